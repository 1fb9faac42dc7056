/*
 * Defines the on-disk SQLite schema behind Db: Db.open calls getWritableDatabase, and when the
 * database file does not yet exist SQLiteOpenHelper runs onCreate once to build five tables. Later
 * opens at the same version skip creation and reuse the file. The column names match the lists in
 * Db's table descriptors, so a column change belongs in both places.
 */
package com.belsaro.taxiblu.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DbOpenHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "gtaxicosepuri.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file; raising it to 2 on an
     * existing database calls onUpgrade(db, 1, 2) rather than onCreate.
     */
    private static final int DATABASE_VERSION = 1;

    // configtable create statement
	private static final String CONFIG_TABLENAME = "configtable";
    /**
     * The key on paramname allows one row per parameter name; the tab inside PRIMARY KEY is just
     * whitespace to SQLite.
     */
    private static final String CONFIG_CREATE =  "CREATE TABLE " + CONFIG_TABLENAME + "(" + "paramname VARCHAR(50),paramvalue VARCHAR(255),modified INT(11),PRIMARY KEY\t(paramname))";
    
    private static final String UTENTI_TABLENAME = "utenti";
    private static final String UTENTI_CREATE =  "CREATE TABLE " + UTENTI_TABLENAME + "(" + "username VARCHAR(100),password VARCHAR(50),nome VARCHAR(50),cognome VARCHAR(50),telefono VARCHAR(50),email VARCHAR(100),piva VARCHAR(50),ragsociale VARCHAR(50),stato VARCHAR(50),data VARCHAR(14),appversion VARCHAR(50),categoriautente VARCHAR(50),custom1 VARCHAR(50),custom2 VARCHAR(50),custom3 VARCHAR(50),custom4 VARCHAR(50),custom5 VARCHAR(50),modified INT(11),PRIMARY KEY\t(username))";
    
    private static final String STORICO_TABLENAME = "storico";
    private static final String STORICO_CREATE =  "CREATE TABLE " + STORICO_TABLENAME + "(" + "id VARCHAR(20),nazione VARCHAR(50),provincia VARCHAR(50),citta VARCHAR(50),cap VARCHAR(10),via VARCHAR(50),numero VARCHAR(10),dataprenotazione VARCHAR(14),pagamento VARCHAR(50),veicolo VARCHAR(50),esito VARCHAR(50),taxi VARCHAR(50),attesa VARCHAR(50),data VARCHAR(14),custom1 VARCHAR(50),custom2 VARCHAR(50),custom3 VARCHAR(50),custom4 VARCHAR(50),custom5 VARCHAR(50),modified INT(11),PRIMARY KEY\t(id))";
    
    private static final String PREFERITI_TABLENAME = "preferiti";
    private static final String PREFERITI_CREATE =  "CREATE TABLE " + PREFERITI_TABLENAME + "(" + "id VARCHAR(20),nazione VARCHAR(50),citta VARCHAR(50),cap VARCHAR(10),via VARCHAR(50),numero VARCHAR(10),data VARCHAR(14),custom1 VARCHAR(50),custom2 VARCHAR(50),custom3 VARCHAR(50),custom4 VARCHAR(50),custom5 VARCHAR(50),modified INT(11),PRIMARY KEY\t(id))";
    
    private static final String GENERAL_TABLENAME = "generaltable";
    /**
     * The composite key lets the same codice appear once under each distinct tab_name, e.g. codice
     * "01" under two different tab_name values.
     */
    private static final String GENERAL_CREATE =  "CREATE TABLE " + GENERAL_TABLENAME + "(" + "tab_name VARCHAR(20),codice VARCHAR(20),descr1 VARCHAR(50),descr2 VARCHAR(50),descr3 VARCHAR(50),descr4 VARCHAR(50),descr5 VARCHAR(50),descr6 VARCHAR(50),descr7 VARCHAR(50),descr8 VARCHAR(50),descr9 VARCHAR(50),descr10 VARCHAR(50),modified INT(11),PRIMARY KEY\t(tab_name,codice))";
    
    
    
	
	DbOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper runs onCreate inside a transaction, so if any statement throws, no
        // table is kept and the next open tries creation again.
        db.execSQL(CONFIG_CREATE);
        
        db.execSQL(UTENTI_CREATE);
        db.execSQL(STORICO_CREATE);
        db.execSQL(PREFERITI_CREATE);
        db.execSQL(GENERAL_CREATE);
        
    }

    /**
     * With an empty body, a version increase leaves existing tables and rows exactly as they were.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	    
    }
    
}
