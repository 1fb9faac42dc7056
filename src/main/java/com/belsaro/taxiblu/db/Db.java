package com.belsaro.taxiblu.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.belsaro.android.lib.db.DAOTableDesc;

public class Db {
	
	/*
	 * CONSTANTS
	 */
	
	public static final DAOTableDesc TABLE_CONFIGTABLE = new DAOTableDesc(2, "configtable"," paramname,paramvalue,modified", "modified");
	
	public static final DAOTableDesc TABLE_UTENTI = new DAOTableDesc(4, "utenti","username,password,nome,cognome,telefono,email,piva, ragsociale,stato,data,appversion,categoriautente,custom1,custom2,custom3,custom4,custom5,modified", "modified");
	
	public static final DAOTableDesc TABLE_STORICO = new DAOTableDesc(6, "storico"," id,nazione,provincia,citta,cap,via,numero,dataprenotazione,pagamento,veicolo,esito,taxi,attesa,data,custom1,custom2,custom3,custom4,custom5,modified", "modified");
	
	public static final DAOTableDesc TABLE_PREFERITI = new DAOTableDesc(8, "preferiti"," id,nazione,citta,cap,via,numero,data,custom1,custom2,custom3,custom4,custom5,modified", "modified");
	
	public static final DAOTableDesc TABLE_GENERAL = new DAOTableDesc(10, "generaltable"," tab_name,codice,descr1,descr2,descr3,descr4,descr5,descr6,descr7,descr8,descr9,descr10,modified", "modified");
	
	
	
	/*
	 * OBJECT
	 */
	private static Db me = null;
	
	private Context context = null;
	
	private SQLiteDatabase db;
	
	// Constructor setup the context
	private  Db(Context context) {
		this.context = context;
	}
	
	/** 
	 * Initialize the singleton of Db
	 * 
	 * @param context The application's context.
	 */
	public static void init( Context context) throws Exception {
		// A second call is ignored, so a later context never replaces the first one and the
		// database is opened only once.
		if (me == null) {
			Db opened = new Db(context);
			// Set only once open succeeds, so after a failed open a later init call tries again.
			opened.open();
			me = opened;
		}
	}
	
	/**
	 * Return the Db singleton.
	 * 
	 * @return The Db singleton, or null if not initialized.
	 */
	public static Db getInstance() {
		return me;
	}
	
	/**
	 * Open the SQLite database.
	 */
	private void open() throws Exception {
		// getWritableDatabase runs onCreate on first use, so the tables exist before any DAO reads
		// them.
		db = new DbOpenHelper(context).getWritableDatabase();
	}
	
	/**
	 * Return the SQLite database object.
	 * 
	 * @return The SQLite database object.
	 */
	public SQLiteDatabase getSqliteDb() {
		return db;
	}
	
	
}
