/*
 * Maps Config key/value pairs to and from the config table through the DAO base class. Each
 * statement method empties the inherited sbSQL buffer and builds its SQL from the table name and
 * column list in Db.TABLE_CONFIGTABLE. It then binds values by position on the DAOStatement
 * returned by setPrepareQuery and calls one of the base execute methods. Writes bind a key, a
 * value and a 1/0 flag into three placeholders, so the column list must name three columns in that
 * order. getRecordFromResultSet builds Config objects, which is what the read methods cast their
 * results to.
 */
package com.belsaro.taxiblu.dao.data;

import com.belsaro.android.lib.db.DAO;
import com.belsaro.android.lib.db.DAOResultset;
import com.belsaro.android.lib.db.DAOStatement;
import com.belsaro.android.lib.modelinterface.ModelInterface;
import com.belsaro.taxiblu.db.Db;
import com.belsaro.taxiblu.model.Config;

import java.util.ArrayList;

public class DAOConfig extends DAO{

	// Constructor
	protected DAOConfig(Db db) {
		super(db.getSqliteDb() , Db.TABLE_CONFIGTABLE );
	}

	// ______________ DAO Statements ______________

	public Config getRecord(String paramName) throws Exception {

		// sbSQL is shared by every method of this DAO, so it is emptied first; otherwise the new
		// text would be appended to the previous query.
		sbSQL.setLength(0);
		sbSQL.append("SELECT ").append(Db.TABLE_CONFIGTABLE.columns);
		sbSQL.append(" FROM  ").append( Db.TABLE_CONFIGTABLE.name );
		sbSQL.append(" WHERE paramname= ? ");
		
		// Create and save Query
		setPrepareQuery(sbSQL.toString()).setString(1, paramName );
		
		// The cast holds because getRecordFromResultSet only ever builds Config objects.
		return (Config) executeOneQuerySQL();

	}


	@Override
	@SuppressWarnings("unchecked")
	public ArrayList<ModelInterface> getRecord( ) throws Exception{

		sbSQL.setLength(0);
		sbSQL.append("SELECT ").append(Db.TABLE_CONFIGTABLE.columns);
		sbSQL.append(" FROM  ").append( Db.TABLE_CONFIGTABLE.name );

		// Create and save Query
		setPrepareQuery(sbSQL.toString());
		
		return executeQuerySQL();

	}

	@Override
	public int insertRecord( ModelInterface m, boolean newRecordFlag  ) throws Exception{

		// m must be a Config; any other ModelInterface throws ClassCastException here, before any
		// SQL is built.
		Config config = (Config) m;
				
		sbSQL.setLength(0);
		sbSQL.append("INSERT INTO ").append(Db.TABLE_CONFIGTABLE.name);
		sbSQL.append(" ( ").append(Db.TABLE_CONFIGTABLE.columns).append(" ) ");
		sbSQL.append(" VALUES ( ?,?,? ) ");
		
		// Create, prepare and save Query
		DAOStatement st = setPrepareQuery(sbSQL.toString());	
		st.setString( 1, config.getKey() );
		st.setString( 2, config.getValue() );
		// The third column takes the flag as an integer, 1 for true and 0 for false.
		st.setInt( 3,  newRecordFlag ? 1 : 0 );

		return executeUpdateSQL();

	}

	@Override
	public int updateRecord( ModelInterface m, boolean newRecordFlag   ) throws Exception{

		Config config = (Config) m;


		sbSQL.setLength(0);
		// SQLite's REPLACE INTO deletes any existing row that conflicts on a unique or primary key
		// and then inserts, so unlike a plain UPDATE it also writes a key not yet present.
		sbSQL.append("REPLACE INTO ").append(Db.TABLE_CONFIGTABLE.name);
		sbSQL.append(" ( ").append(Db.TABLE_CONFIGTABLE.columns).append(" ) ");
		sbSQL.append(" VALUES ( ?,?,? ) ");
        
		// Create, prepare and save Query
		DAOStatement st = setPrepareQuery(sbSQL.toString());	
		st.setString( 1, config.getKey() );
		st.setString( 2, config.getValue() );
		st.setInt( 3,  newRecordFlag ? 1 : 0 ); 

		return executeUpdateSQL();

	}


	@Override
	public int deleteRecord( ModelInterface m ) throws Exception{

		Config config = (Config) m;

		sbSQL.setLength(0);
		sbSQL.append("DELETE FROM ").append(Db.TABLE_CONFIGTABLE.name);
		sbSQL.append(" WHERE paramname= ? ");
		
		// Create, prepare and save Query
		setPrepareQuery(sbSQL.toString()).setString(1, config.getKey() );
		
		return executeUpdateSQL();
	}


	@Override
	protected StringBuffer getSqlStatementForMassiveInsertOrReplace() {
		StringBuffer sb = new StringBuffer();
		sb.setLength(0);
		// Only supplies the SQL text; massiveInsertOrReplaceRecord binds values into the statement
		// from getMassiveInsertOrReplaceStatement and runs it with
		// executeMassiveInsertOrReplaceSQL.
		sb.append("INSERT OR REPLACE INTO ").append(Db.TABLE_CONFIGTABLE.name);
		sb.append(" ( ").append(Db.TABLE_CONFIGTABLE.columns).append(" ) ");
		sb.append(" VALUES ( ?,?,? ) ");
		return sb;
	}

	
	@Override
	public int massiveInsertOrReplaceRecord(ModelInterface m, boolean newRecordFlag) throws Exception {

		Config config = (Config) m;

		// Bind order matches insertRecord: key at 1, value at 2, flag at 3.
		DAOStatement st = getMassiveInsertOrReplaceStatement();
		st.setString( 1, config.getKey() );
		st.setString( 2, config.getValue() );
		st.setInt( 3,  newRecordFlag ? 1 : 0 ); 

		return executeMassiveInsertOrReplaceSQL();

	}

	// ___________________ Data Processing ______________

	@Override
	protected ModelInterface getRecordFromResultSet(DAOResultset result) throws Exception  {

		// Reads columns by name, so it does not depend on the order in
		// Db.TABLE_CONFIGTABLE.columns; the third column is not read back.
		return new Config(
				result.getString("paramname"),
				result.getString("paramvalue") );

	}
	
}
