/*
 * Persists PreferitiItem entries in the preferiti table, each keyed by a string id. Each entry
 * holds address fields (nazione, citta, cap, via, numero), a data value and five custom fields.
 * Each statement method clears the inherited sbSQL buffer and builds SQL from Db.TABLE_PREFERITI.
 * It binds values by position on the DAOStatement from setPrepareQuery and calls a base execute
 * method. The full listing is sorted by address, and getRecordFromResultSet turns each row back
 * into a PreferitiItem by column name.
 */
package com.belsaro.taxiblu.dao.data;

import com.belsaro.android.lib.db.DAO;
import com.belsaro.android.lib.db.DAOResultset;
import com.belsaro.android.lib.db.DAOStatement;
import com.belsaro.android.lib.modelinterface.ModelInterface;
import com.belsaro.taxiblu.db.Db;
import com.belsaro.taxiblu.model.PreferitiItem;

import java.util.ArrayList;

public class DAOPreferitiItem extends DAO{

	// Constructor
	protected DAOPreferitiItem(Db db) {
		super(db.getSqliteDb() , Db.TABLE_PREFERITI  );
	}

	// ______________ DAO Statements ______________

	public PreferitiItem getRecord( String id ) throws Exception {

		// Reset the buffer shared by all methods so text from an earlier query is not carried
		// over.
		sbSQL.setLength(0);
		sbSQL.append("SELECT ").append(Db.TABLE_PREFERITI.columns);
		sbSQL.append(" FROM  ").append( Db.TABLE_PREFERITI.name );
		sbSQL.append(" WHERE id = ?");
		
		// Create and save Query
		setPrepareQuery(sbSQL.toString()).setString(1, id );
		
		// The cast holds because getRecordFromResultSet only ever builds PreferitiItem objects.
		return (PreferitiItem) executeOneQuerySQL();

	}


	@Override
	@SuppressWarnings("unchecked")
	public ArrayList<ModelInterface> getRecord( ) throws Exception{

		sbSQL.setLength(0);
		sbSQL.append("SELECT ").append(Db.TABLE_PREFERITI.columns);
		sbSQL.append(" FROM  ").append( Db.TABLE_PREFERITI.name );
		// Orders the listing by nazione, then citta within it, then via and numero, so entries on
		// the same street appear together.
		sbSQL.append(" ORDER BY nazione, citta, via, numero");

		// Create and save Query
		setPrepareQuery(sbSQL.toString());
		
		return executeQuerySQL();

	}

	@Override
	public int insertRecord( ModelInterface m, boolean newRecordFlag  ) throws Exception{

		// m must be a PreferitiItem; any other ModelInterface throws ClassCastException before any
		// SQL is built.
		PreferitiItem pi = (PreferitiItem) m;
		
		sbSQL.setLength(0);
		sbSQL.append("INSERT INTO ").append( Db.TABLE_PREFERITI.name );
		sbSQL.append(" ( ").append( Db.TABLE_PREFERITI.columns).append(" ) ");
		// Thirteen placeholders: id, six data fields, five custom fields and the flag, 1 + 6 + 5 +
		// 1. They must follow the order of Db.TABLE_PREFERITI.columns.
		sbSQL.append(" VALUES ( ?,?,?,?,? ,?,?,?,?,? ,?,?,? ) ");

		
		// Create, prepare and save Query
		DAOStatement st = setPrepareQuery(sbSQL.toString());	
		st.setString( 1, pi.getId() );
		st.setString( 2, pi.getNazione() );
		st.setString( 3, pi.getCitta() );
		st.setString( 4, pi.getCap() );
		st.setString( 5, pi.getVia() );
		st.setString( 6, pi.getNumero() );
		st.setString( 7, pi.getData() );
		st.setString( 8, pi.getCustom1() ); 
		st.setString( 9, pi.getCustom2() );
		st.setString( 10, pi.getCustom3() );
		st.setString( 11, pi.getCustom4() );
		st.setString( 12, pi.getCustom5() );
		// The flag is stored as 1 for true and 0 for false.
		st.setInt( 13,  newRecordFlag?  1 : 0 ); 

		return executeUpdateSQL();

	}

	@Override
	public int updateRecord( ModelInterface m, boolean newRecordFlag   ) throws Exception{

		PreferitiItem pi = (PreferitiItem) m;
		
		sbSQL.setLength(0);
		// A plain UPDATE: if no row has this id, nothing is written.
		sbSQL.append("UPDATE ").append( Db.TABLE_PREFERITI.name );
		sbSQL.append(" SET ");
		sbSQL.append(" nazione = ? "); 
		sbSQL.append(", citta = ? ");
		sbSQL.append(", cap = ? ");
		sbSQL.append(", via = ? ");
		sbSQL.append(", numero = ? ");
		sbSQL.append(", data = ? ");
		sbSQL.append(", custom1 = ? ");
		sbSQL.append(", custom2 = ? ");
		sbSQL.append(", custom3 = ? ");
		sbSQL.append(", custom4 = ? ");
		sbSQL.append(", custom5 = ? ");
		sbSQL.append(", modified = ? ");
		sbSQL.append(" WHERE ");
		// id sits last in the text, so after nazione at 1 through custom5 at 11 and the flag at
		// 12, it is bound at 13.
		sbSQL.append(" id = ? ");
		
		// Create, prepare and save Query
		 DAOStatement st = setPrepareQuery( sbSQL.toString() );
		 st.setString( 1, pi.getNazione() );
		 st.setString( 2, pi.getCitta() );
		 st.setString( 3, pi.getCap() );
		 st.setString( 4, pi.getVia() );
		 st.setString( 5, pi.getNumero() );
		 st.setString( 6, pi.getData() );
		 st.setString( 7, pi.getCustom1() );
		 st.setString( 8, pi.getCustom2() );
		 st.setString( 9, pi.getCustom3() );
		 st.setString( 10, pi.getCustom4() );
		 st.setString( 11, pi.getCustom5() );
		 
		 st.setInt( 12,  newRecordFlag ? 1 : 0 ); 
		 st.setString( 13, pi.getId() );

		return executeUpdateSQL();

	}


	@Override
	public int deleteRecord( ModelInterface m ) throws Exception{

		PreferitiItem pi = (PreferitiItem) m;
		
		sbSQL.setLength(0);
		sbSQL.append("DELETE FROM ").append( Db.TABLE_PREFERITI.name );
		// Only id is used; the other fields of the passed item are ignored.
		sbSQL.append(" WHERE id= ?");
		
		// Create, prepare and save Query
		setPrepareQuery(sbSQL.toString()).setString(1, pi.getId());
		
		return executeUpdateSQL();
	}


	@Override
	protected StringBuffer getSqlStatementForMassiveInsertOrReplace() {
		StringBuffer sb = new StringBuffer();
		sb.setLength(0);
		// INSERT OR REPLACE overwrites a row that conflicts on a unique or primary key instead of
		// failing, so a bulk load can re-send existing ids.
		sb.append("INSERT OR REPLACE INTO ").append( Db.TABLE_PREFERITI.name );
		sb.append(" ( ").append(Db.TABLE_PREFERITI.columns).append(" ) ");
		sb.append(" VALUES ( ?,?,?,?,? ,?,?,?,?,? ,?,?,? ) ");
		return sb;
	}
	
	@Override
	public int massiveInsertOrReplaceRecord(ModelInterface m, boolean newRecordFlag) throws Exception {

		PreferitiItem pi = (PreferitiItem) m;

		// Same bind layout as insertRecord: id at 1, the flag at 13, so both change together with
		// the column list.
		DAOStatement st = getMassiveInsertOrReplaceStatement();
		 st.setString( 1, pi.getId() );
		 st.setString( 2, pi.getNazione() );
		 st.setString( 3, pi.getCitta() );
		 st.setString( 4, pi.getCap() );
		 st.setString( 5, pi.getVia() );
		 st.setString( 6, pi.getNumero() );
		 st.setString( 7, pi.getData() );
		 st.setString( 8, pi.getCustom1() );
		 st.setString( 9, pi.getCustom2() );
		 st.setString( 10, pi.getCustom3() );
		 st.setString( 11, pi.getCustom4() );
		 st.setString( 12, pi.getCustom5() );
		 st.setInt( 13,  newRecordFlag ? 1 : 0 ); 

		return executeMassiveInsertOrReplaceSQL();
		
	}


	

	// ___________________ Data Processing ______________

	@Override
	protected ModelInterface getRecordFromResultSet(DAOResultset result)  {

		// Maps columns by name in the constructor's argument order; the modified column is not
		// read back.
		return new PreferitiItem(
			result.getString("id"),
			result.getString("nazione"),
			result.getString("citta"),
			result.getString("cap"),
			result.getString("via"),
			result.getString("numero"), 
			result.getString("data"),
			result.getString("custom1"),
			result.getString("custom2"),
			result.getString("custom3"),
			result.getString("custom4"),
			result.getString("custom5") );

	}
	
}
