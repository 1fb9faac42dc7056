/*
 * Stores GeneralRecord rows in the general table, each identified by the pair tab_name and codice
 * and carrying ten text fields, descr1 to descr10. Every statement method resets the inherited
 * sbSQL buffer and builds SQL from Db.TABLE_GENERAL. It then binds values by position on the
 * DAOStatement returned by setPrepareQuery and runs the statement through a base execute method.
 * Inserts and the bulk insert-or-replace bind thirteen values in column-list order. updateRecord
 * names its columns and puts the two key values last, for its WHERE clause. getRecordFromResultSet
 * maps a result row back to a GeneralRecord by column name.
 */
package com.belsaro.taxiblu.dao.data;

import com.belsaro.android.lib.db.DAO;
import com.belsaro.android.lib.db.DAOResultset;
import com.belsaro.android.lib.db.DAOStatement;
import com.belsaro.android.lib.modelinterface.ModelInterface;
import com.belsaro.taxiblu.db.Db;
import com.belsaro.taxiblu.model.GeneralRecord;

import java.util.ArrayList;

public class DAOGeneralRecord extends DAO {

	// Constructor
	protected DAOGeneralRecord(Db db) {
		super(db.getSqliteDb() , Db.TABLE_GENERAL  );
	}

	// ______________ DAO Statements ______________

	public GeneralRecord getRecord( String tabName, String codice ) throws Exception {

		// Reset the buffer shared by all methods before building, so no earlier query text
		// remains.
		sbSQL.setLength(0);
		sbSQL.append("SELECT ").append(Db.TABLE_GENERAL.columns);
		sbSQL.append(" FROM  ").append( Db.TABLE_GENERAL.name );
		sbSQL.append(" WHERE tab_name= ? AND codice=?");
		
		// Create and save Query
		DAOStatement st = setPrepareQuery(sbSQL.toString());	
		st.setString(1, tabName);
		st.setString(2, codice);
		
		// The cast holds because getRecordFromResultSet only ever builds GeneralRecord objects.
		return (GeneralRecord) executeOneQuerySQL();

	}


	@Override
	public ArrayList<ModelInterface> getRecord( ) throws Exception{

		sbSQL.setLength(0);
		sbSQL.append("SELECT ").append(Db.TABLE_GENERAL.columns);
		sbSQL.append(" FROM  ").append( Db.TABLE_GENERAL.name );

		// Create and save Query
		setPrepareQuery(sbSQL.toString());
		
		return executeQuerySQL();

	}

	@Override
	public int insertRecord( ModelInterface m, boolean newRecordFlag  ) throws Exception{

		// m must be a GeneralRecord; any other ModelInterface throws ClassCastException before any
		// SQL is built.
		GeneralRecord record = (GeneralRecord) m;
				
		sbSQL.setLength(0);
		sbSQL.append("INSERT INTO ").append(Db.TABLE_GENERAL.name);
		sbSQL.append(" ( ").append(Db.TABLE_GENERAL.columns).append(" ) ");
		// Thirteen placeholders: tab_name, codice, descr1 to descr10 and the flag, 2 + 10 + 1.
		// They must match the count and order of Db.TABLE_GENERAL.columns.
		sbSQL.append(" VALUES ( ?,?,?,?,?,?,?,?,?,? ,?,?,? ) ");
		
		// Create, prepare and save Query
		DAOStatement st = setPrepareQuery(sbSQL.toString());
		st.setString( 1, record.getTabName() );
		st.setString( 2, record.getCodice() );
		st.setString( 3, record.getDescr1() );
		st.setString( 4, record.getDescr2() );
		st.setString( 5, record.getDescr3() );
		st.setString( 6, record.getDescr4() );
		st.setString( 7, record.getDescr5() );
		st.setString( 8, record.getDescr6() );
		st.setString( 9, record.getDescr7() );
		st.setString( 10, record.getDescr8() );
		st.setString( 11, record.getDescr9() );
		st.setString( 12, record.getDescr10() );
		// The flag is stored as 1 for true and 0 for false.
		st.setInt( 13,  newRecordFlag ? 1 : 0 );

		return executeUpdateSQL();

	}

	@Override
	public int updateRecord( ModelInterface m, boolean newRecordFlag   ) throws Exception{
		
		GeneralRecord record = (GeneralRecord) m;

		sbSQL.setLength(0);
		// A plain UPDATE: if no row has this tab_name and codice, nothing changes, and
		// insertRecord or massiveInsertOrReplaceRecord is needed to create the row.
		sbSQL.append("UPDATE ").append(Db.TABLE_GENERAL.name);
		sbSQL.append(" SET ");
		sbSQL.append("descr1 = ? "); 
		sbSQL.append(", descr2= ? "); 
		sbSQL.append(", descr3= ? "); 
		sbSQL.append(", descr4= ? "); 
		sbSQL.append(", descr5= ? "); 
		sbSQL.append(", descr6= ? "); 
		sbSQL.append(", descr7= ? "); 
		sbSQL.append(", descr8= ? "); 
		sbSQL.append(", descr9= ? "); 
		sbSQL.append(", descr10= ? "); 		
		// The modified column receives the same 1/0 flag that the inserts bind last.
		sbSQL.append(", modified = ? ");
		sbSQL.append(" WHERE ");
		sbSQL.append(" tab_name = ? ");
		sbSQL.append(" AND ");
		// Key columns come last in the text, so their values are bound last: descr1 at 1 through
		// descr10 at 10, the flag at 11, tab_name at 12 and codice at 13. Adding a SET column
		// shifts both key positions.
		sbSQL.append(" codice = ? ");
		
		// Create, prepare and save Query
		DAOStatement st = setPrepareQuery( sbSQL.toString() );
		st.setString( 1, record.getDescr1() );
		st.setString( 2, record.getDescr2() );
		st.setString( 3, record.getDescr3() );
		st.setString( 4, record.getDescr4() );
		st.setString( 5, record.getDescr5() );
		st.setString( 6, record.getDescr6() );
		st.setString( 7, record.getDescr7() );
		st.setString( 8, record.getDescr8() );
		st.setString( 9, record.getDescr9() );
		st.setString( 10, record.getDescr10() );
		st.setInt( 11,  newRecordFlag ? 1 : 0 ); 
		st.setString( 12, record.getTabName());
		st.setString( 13, record.getCodice());

		return executeUpdateSQL();

	}


	@Override
	public int deleteRecord( ModelInterface m ) throws Exception{
		
		GeneralRecord record = (GeneralRecord) m;

		sbSQL.setLength(0);
		sbSQL.append("DELETE FROM ").append(Db.TABLE_GENERAL.name);
		// Deletes only by the two key parts; the descr fields of the passed record are ignored.
		sbSQL.append(" WHERE tab_name=? AND codice= ?");
		
		// Create, prepare and save Query
		DAOStatement st = setPrepareQuery(sbSQL.toString());
		st.setString(1, record.getTabName());
		st.setString(2, record.getCodice());
			
		return executeUpdateSQL();
	}

	
	@Override
	protected StringBuffer getSqlStatementForMassiveInsertOrReplace() {
		StringBuffer sb = new StringBuffer();
		sb.setLength(0);
		// SQLite's INSERT OR REPLACE removes any row that conflicts on a unique or primary key
		// before inserting, so re-sending a record overwrites it instead of failing.
		sb.append("INSERT OR REPLACE INTO ").append(Db.TABLE_GENERAL.name);
		sb.append(" ( ").append(Db.TABLE_GENERAL.columns).append(" ) ");
		sb.append(" VALUES ( ?,?,?,?,?,?,?,?,?,?, ?,?,? ) ");
		return sb;
	}
	
	@Override
	public int massiveInsertOrReplaceRecord(ModelInterface m, boolean newRecordFlag) throws Exception {

		GeneralRecord record = (GeneralRecord) m;

		// Same bind layout as insertRecord, so both must change together with the column list.
		DAOStatement st = getMassiveInsertOrReplaceStatement();
		st.setString( 1, record.getTabName() );
		st.setString( 2, record.getCodice() );
		st.setString( 3, record.getDescr1() );
		st.setString( 4, record.getDescr2() );
		st.setString( 5, record.getDescr3() );
		st.setString( 6, record.getDescr4() );
		st.setString( 7, record.getDescr5() );
		st.setString( 8, record.getDescr6() );
		st.setString( 9, record.getDescr7() );
		st.setString( 10, record.getDescr8() );
		st.setString( 11, record.getDescr9() );
		st.setString( 12, record.getDescr10() );
		st.setInt( 13,  newRecordFlag ? 1 : 0 );

		return executeMassiveInsertOrReplaceSQL();

	}

	// ___________________ Data Processing ______________

	@Override
	protected ModelInterface getRecordFromResultSet(DAOResultset result)  {

		// Builds a GeneralRecord by column name in the constructor's argument order: tab_name,
		// codice, then descr1 to descr10. The modified column is not read back.
		return new GeneralRecord(
			result.getString( "tab_name"),
			result.getString( "codice"),
			result.getString( "descr1" ),
			result.getString( "descr2" ),
			result.getString( "descr3" ),
			result.getString( "descr4" ),
			result.getString( "descr5" ),
			result.getString( "descr6" ),
			result.getString( "descr7" ),
			result.getString( "descr8" ),
			result.getString( "descr9" ),
			result.getString( "descr10" )
         );

	}

}
