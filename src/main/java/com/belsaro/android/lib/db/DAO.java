package com.belsaro.android.lib.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belsaro.android.lib.log.Log;
import com.belsaro.android.lib.modelinterface.ModelInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Base for table DAOs: subclasses build SQL with setPrepareQuery, bind values on the returned
 * statement, then run one of the execute methods, which always read the current pstmt.
 */
public abstract class DAO {


	// Logging and debugging
	private static final String 	LOG_TAG = "MDC_LIB_DAO";		
	private static final boolean 	DEBUG 	= false;	


	/**
	 * These statics are shared by every DAO instance, so pTimeStamp writes the same Calendar and
	 * buffer from all DAOs and is not reentrant across threads.
	 */
	private static long 			startTime = 0;
	private static long				endTime	= 0;
	private static Calendar 		calendar = Calendar.getInstance();
	private static StringBuffer 	timeStampBuffer = new StringBuffer("");

	// ModelInterface instance to use during the execution
	private ModelInterface 			modelInterface = null;

	// PreparedStatement
	private DAOStatement 			pstmt	= null;
	/**
	 * Built once in the constructor from the subclass SQL, so
	 * getSqlStatementForMassiveInsertOrReplace runs before the subclass constructor body and must
	 * not depend on subclass fields.
	 */
	private DAOStatement 			pstmtMI = null; // pstmt instance for the massive insert


	// DataBase instance
	private SQLiteDatabase  		db		= null;  

	// Table descriptor
	private DAOTableDesc 			table 	= null; 

	// Timestamp variable used in all DAO
	private long 					lTimeStamp = 0; 

	// Number of parameters for the execution
	private int 					param_count = 0;

	// Variable used for SQL on all DAO
	protected StringBuffer 			sbSQL = null;


	// Constructor
	protected DAO(SQLiteDatabase db, DAOTableDesc tableDesc) {
		Log.println("DB : "+db);
		this.db  	= db;  // Memorize instance of database class 
		this.table	= tableDesc;
		this.sbSQL  = new StringBuffer(""); // StringBuffer for the query string
		// Fixed at construction time, not refreshed per call, so every write through this DAO
		// shares the same timestamp value.
		this.lTimeStamp = pTimeStamp();      // Compose TimeStamp
		pstmtMI = DAOStatement.prepareStatement(getSqlStatementForMassiveInsertOrReplace().toString());
	}

	// *** ZONA REPOSITORY PROTECTED **************************

	// Execute the query and return the resultset
	protected DAOResultset executeRawQuery() throws Exception{
		DAOResultset ret = null;
		// Execute query
		Cursor cursor = db.rawQuery(pstmt.getQuery(), pstmt.getParams());
		ret = new DAOResultset(cursor);
		return ret;
	}	
	

	// Metodo protetto per l'esecuzione di una query di interrogazione
	// e recupero del singolo record utilizzato nelle classi figlie
	protected ModelInterface executeOneQuerySQL() throws Exception {
		return executeOneQuerySQL(false);
	}

	// Metodo protetto per l'esecuzione di una query di interrogazione
	// e recupero del singolo record utilizzato nelle classi figlie
	protected ModelInterface executeOneQuerySQL(boolean isPrint) throws Exception {
		if (isPrint) {
			Log.println(pstmt.toString());
		}
		// Execute query
		Cursor cursor = db.rawQuery(pstmt.getQuery(), pstmt.getParams());
		DAOResultset rs = new DAOResultset(cursor);
		// Reset first so a query with no rows returns null rather than the previous record.
		modelInterface = null;
		// Only the first row is read; any further rows are ignored. The cursor is closed even
		// when mapping the row throws.
		try {
			if (rs.first()) {
				modelInterface = getRecordFromResultSet(rs);
			}
		} finally {
			rs.close();
		}
		return modelInterface;
	}

	// Metodo protetto per l'esecuzione di una query di interrogazione
	// che restituisce più record utilizzato nelle classi figlie
	protected ArrayList<ModelInterface> executeQuerySQL() throws Exception {
		return executeQuerySQL(false);
	}

	// Metodo protetto per l'esecuzione di una query di interrogazione
	// che restituisce più record utilizzato nelle classi figlie
	protected ArrayList<ModelInterface> executeQuerySQL(boolean isPrint) throws Exception {
		ArrayList<ModelInterface> coll = new ArrayList<ModelInterface>();
		if (isPrint) {
			Log.println(pstmt.toString());
		}
		// Execute query
		Cursor cursor = db.rawQuery(pstmt.getQuery(), pstmt.getParams());
		DAOResultset rs = new DAOResultset(cursor);
		// Rows for which getRecordFromResultSet returns null are skipped, so the list can be
		// shorter than the row count.
		try {
			while (rs.next()) {
				modelInterface = getRecordFromResultSet(rs);
				if (modelInterface != null) {
					coll.add(modelInterface);
				}
			}
		} finally {
			rs.close();
		}
		return coll;
	}

	// Metodo protetto per l'esecuzione di un'update
	// utilizzato nelle classi figlie
	protected int executeUpdateSQL() throws Exception {
		return executeUpdateSQL(false);
	}
	
	/**
	 * Always returns 0; execSQL gives no affected-row count.
	 */
	protected int executeUpdateSQL(boolean isPrint) throws Exception {
		int recNumber = 0;
		if (isPrint) {
			Log.println(pstmt.toString());
		}
		// Execute update
		db.execSQL(pstmt.getQuery(),pstmt.getParams());
		return recNumber;
	}
	
	// Metodo protetto per l'esecuzione di un'update
	// utilizzato nelle classi figlie
	protected int executeMassiveInsertOrReplaceSQL() throws Exception {
		return executeMassiveInsertOrReplaceSQL(false);
	}
	
	/**
	 * Always returns 0. The shared pstmtMI keeps the values bound for the previous record until
	 * they are overwritten, so every parameter must be set before each call.
	 */
	protected int executeMassiveInsertOrReplaceSQL(boolean isPrint) throws Exception {
		int recNumber = 0;
		if (isPrint) {
			Log.println(pstmtMI.toString());
		}
		// Execute update
		db.execSQL(pstmtMI.getQuery(),pstmtMI.getParams());
		return recNumber;
	}

	// Utilizzato da Dao derivati per generare i propri statement
	protected DAOStatement setPrepareQuery(String query) throws Exception {
		// sbSQL is shared by all builder methods, so it is cleared before reuse.
		sbSQL.setLength(0); // Reset buffer for field's list
		sbSQL.append(query);
		// Any statement still bound from an earlier query is dropped; references to it held
		// elsewhere become unusable.
		if (pstmt != null) {
			pstmt.close();
			pstmt = null;
		}
		// Make a new prepare statement
		pstmt =  DAOStatement.prepareStatement(query);
		return pstmt;
	}
	
	// Restitusice il DaoStatement per l'algoritmo
	// massimo insert or replace
	protected DAOStatement getMassiveInsertOrReplaceStatement() {
		return pstmtMI;
	}

	// *** ZONA METODI ASTRATTI - CLASSI DAI DERIVATE *********

	// Restituisce lo statement per l'algoritmo
	// dell'insert or replace massimo
	abstract protected StringBuffer getSqlStatementForMassiveInsertOrReplace();
	

	// Inserisce un nuovo Model con l'ausilio dell'algoritmo per
	// l'insert o il replace massivo dei dati
	// Se, durante l'inserimento, viene trovato un record uguale
	// allora verrà effettuata la replace dei dati 
	abstract public int massiveInsertOrReplaceRecord     (ModelInterface mi, boolean isNewRecord) throws Exception;

	// Inserisce un Model
	abstract public int insertRecord     (ModelInterface mi, boolean isNewRecord) throws Exception;

	// Aggiorna un Model 
	abstract public int updateRecord     (ModelInterface mi, boolean isNewRecord) throws Exception;

	// Cancellazione di un Model
	abstract public int deleteRecord     (ModelInterface mi) throws Exception;

	// Recupero di una lista di Model con scorrimento record per record
	abstract protected ArrayList<ModelInterface> getRecord(       ) throws Exception;

	// Recupero di un singolo dalla resultset utilizzato qui sopra
	abstract protected ModelInterface getRecordFromResultSet(DAOResultset rs) throws Exception;

	// *** ZONA METODI PUBLIC *********************************

	// Restituisce la collection che contiene tutti gli elementi
	// che sono stati modificati sull'apparato periferico
	public ArrayList<ModelInterface> getModifiedRecord() {
		ArrayList<ModelInterface> coll = new ArrayList<ModelInterface>();
		try {
			sbSQL.setLength(0); // Reset buffer for field's list
			sbSQL.append("SELECT ").append(table.columns); 
			sbSQL.append(" FROM  ").append(table.name);
			// Column name is written literally here; table.modifiedFieldName is not used.
			sbSQL.append(" WHERE modified = 1"); 

			// DAOStatement
			setPrepareQuery(sbSQL.toString());

			// Exequte query and get the collection of Records
			coll = executeQuerySQL();
		} catch (Exception ex) {
			Log.printException("DAO.getModifiedRecord()",ex);
		}
		return coll;
	}

	// Get Model's record count
	public int getRecordCount(){
		int recno = 0;
		try {
			sbSQL.setLength(0); // Reset buffer for field's list
			sbSQL.append("SELECT COUNT(*) AS nreccount"); 
			sbSQL.append(" FROM  ").append(table.name);

			// DAOStatement
			DAOStatement pstmt = DAOStatement.prepareStatement(sbSQL.toString());

			// Execute query
			Cursor cursor = db.rawQuery(pstmt.getQuery(), pstmt.getParams());
			DAOResultset rs = new DAOResultset(cursor);
			// COUNT(*) yields one row; on an empty table recno becomes 0.
			while (rs.next()) {
				recno = rs.getInt("nreccount");
			}
			rs.close();
			pstmt.close();
			
		} catch (Exception ex) {
			Log.printException("DAO.getRecordCount",ex);
		}
		return recno;
	}

	// Cancellazione di tutti i record della tabella
	public void deleteAll() throws Exception {
		sbSQL.setLength(0); // Reset buffer for field's list
		sbSQL.append("DELETE");
		sbSQL.append(" FROM  ").append(table.name); 
		// DAOStatement
		setPrepareQuery(sbSQL.toString());
		// Execute delete
		executeUpdateSQL();
	}
	
	// Chiusura di tutti i PreparedStatement aperti
	public void close(){
		// Chiudo il prepared statement
		if (pstmt != null) {
			try {pstmt.close();} catch (Exception ex) {}
		}
	}

	// *** ZONA METODI PRIVATE ********************************


	// Compose TimeStamp for Last Update Information
	private long pTimeStamp(){
		// Builds yyyyMMddHHmmss as a number in local time, e.g. 2 Mar 2024 09:05:07 gives
		// 20240302090507. Month is +1 because Calendar.MONTH is zero-based.
		long lTimeStamp = 0L;

		// Recupero la data corrente per il campo TIMESTAMP
		Date  		dtNow = new Date();

		calendar.setTime(dtNow);
		int year 	= calendar.get(Calendar.YEAR);
		int month	= calendar.get(Calendar.MONTH) + 1;
		int day		= calendar.get(Calendar.DAY_OF_MONTH);
		int hour   	= calendar.get(Calendar.HOUR_OF_DAY);
		int minute  = calendar.get(Calendar.MINUTE);
		int second 	= calendar.get(Calendar.SECOND);

		timeStampBuffer.setLength(0);
		timeStampBuffer
		.append(year)
		.append(month < 10 ? "0"+month : month)
		.append(day < 10 ? "0"+day : day)
		.append(hour < 10 ? "0"+hour : hour)
		.append(minute < 10 ? "0"+minute : minute)
		.append(second < 10 ? "0"+second : second);
		lTimeStamp = Long.parseLong(timeStampBuffer.toString());

		return lTimeStamp;
	}

}
