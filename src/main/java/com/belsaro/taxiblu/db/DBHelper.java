package com.belsaro.taxiblu.db;

import android.content.Context;

import com.belsaro.taxiblu.dao.DAOFactory;

/**
 * Singleton holder; getInstance returns null until init has been called, normally through checkDb.
 */
public class DBHelper {
	
	private static DBHelper me = null;
	
	public static void init() {
		if (me == null)
			me = new DBHelper();
	}
	
	private DBHelper() {};
	
	public static DBHelper getInstance() {
		return me;
	}
	
	//--------------------------------------------------------------------------------
	
	/**
	 * Verifica la presenza del DB. Lo crea se non presente.</br>
	 * Inoltre inizializza il factory dei DAO.
	 * 
	 * @param context
	 * @throws Exception
	 */
	public static void checkDb(Context context) throws Exception {
		
		// se db non inizializzato
		if (Db.getInstance() == null) {
			// Db.init must run first: DAOFactory.init is handed Db.getInstance(), which stays null
			// until Db.init succeeds.
			Db.init(context);
			DAOFactory.init(Db.getInstance());
			DBHelper.init();
		}
		
	}
	
	/**
	 * Cancella i dati delle tabelle utenti, storico e preferiti
	 *
	 * @throws Exception
	 */
	public static void deleteDataTable() throws Exception {
		// Each table is emptied in its own call, so if one throws, the tables already cleared stay
		// empty.
		DAOFactory.getDaoUtenteExt().deleteAll();
		DAOFactory.getDaoStoricoItemExt().deleteAll();
		DAOFactory.getDaoPreferitiItemExt().deleteAll();
	}
	
}
