/*
 * Maps StoricoItem models to rows of Db.TABLE_STORICO and back, using the sbSQL buffer and
 * statement helpers inherited from DAO. Each query method empties sbSQL, builds its SQL text,
 * prepares it with setPrepareQuery, binds values by position and hands execution to an inherited
 * execute method. Because binding is positional, the order of the setString calls must follow
 * Db.TABLE_STORICO.columns for inserts and the SET list for the update. Rows come back through
 * getRecordFromResultSet, which reads columns by name. Batch writes use a separate INSERT OR
 * REPLACE text from getSqlStatementForMassiveInsertOrReplace, bound row by row in
 * massiveInsertOrReplaceRecord.
 */
package com.belsaro.taxiblu.dao.data;

import com.belsaro.android.lib.db.DAO;
import com.belsaro.android.lib.db.DAOResultset;
import com.belsaro.android.lib.db.DAOStatement;
import com.belsaro.android.lib.modelinterface.ModelInterface;
import com.belsaro.taxiblu.db.Db;
import com.belsaro.taxiblu.model.StoricoItem;

import java.util.ArrayList;

public class DAOStoricoItem extends DAO {

	/**
	 * Passes the base class the SQLite handle from the Db wrapper and the table descriptor; every
	 * query below reads that descriptor's name and columns.
	 */
	protected DAOStoricoItem(Db database) {
		super (database.getSqliteDb(), Db.TABLE_STORICO);
	}

	/**
	 * Looks up one history row by id, bound as a string, and casts whatever executeOneQuerySQL
	 * returns to StoricoItem.
	 */
	public StoricoItem getRecord(String id) throws Exception{
		
		// Get the Resultset
		sbSQL.setLength(0);
		// The column list comes from the table descriptor, the same string the insert statements
		// pair with their placeholders.
		sbSQL.append("SELECT ").append(Db.TABLE_STORICO.columns);
		sbSQL.append(" FROM  ").append(Db.TABLE_STORICO.name);
		// The id travels as a bind parameter, not appended text, so quote characters in it cannot
		// alter the SQL.
		sbSQL.append(" WHERE id = ?");
		
		// Set the parameter
		setPrepareQuery(sbSQL.toString())
			.setString(1, id) ;
		
		// Return the resultset
		return (StoricoItem) executeOneQuerySQL();
	}
	
	/**
	 * Returns every row of the table, with the highest numeric id first.
	 */
	@Override
	public ArrayList<ModelInterface> getRecord() throws Exception{
		
		// Get the Resultset
		sbSQL.setLength(0);
		sbSQL.append("SELECT ").append(Db.TABLE_STORICO.columns);
		sbSQL.append(" FROM  ").append(Db.TABLE_STORICO.name);
		// The cast makes ids compare as numbers: with ids "9" and "10", text order descending
		// gives "9" first, while the cast puts 10 first; in SQLite an id with no leading digits
		// casts to 0 and sorts last.
		sbSQL.append(" ORDER BY cast(id AS INTEGER) DESC");
		
		// Prepare the statement
		setPrepareQuery(sbSQL.toString());
		
		// Return the resultset
		return executeQuerySQL();
	}

	/**
	 * Adds one new row built from all nineteen model fields plus the modified flag, through a
	 * freshly prepared statement.
	 */
	@Override
	public int insertRecord(ModelInterface model, boolean modified) throws Exception{
		
		// Cast to the model class
		StoricoItem storicoItem = (StoricoItem)model;
		
		// Query
		sbSQL.setLength(0);
		sbSQL.append("INSERT INTO ").append(Db.TABLE_STORICO.name);
		sbSQL.append(" ( ").append(Db.TABLE_STORICO.columns).append(" ) ");
		// Twenty placeholders: nineteen model fields from id to custom5, then modified, filled in
		// the order of Db.TABLE_STORICO.columns; adding a column means changing the columns
		// string, this count and the bindings together.
		sbSQL.append(" VALUES ( ?,?,?,?,? ,?,?,?,?,? ,?,?,?,?,? ,?,?,?,?,? ) ");
		
		// Set the parameter
		DAOStatement prepare_query = setPrepareQuery(sbSQL.toString());
		prepare_query.setString(1,  storicoItem.getId());
		prepare_query.setString(2,  storicoItem.getNazione());
		prepare_query.setString(3,  storicoItem.getProvincia());
		prepare_query.setString(4,  storicoItem.getCitta());
		prepare_query.setString(5,  storicoItem.getCap());
		prepare_query.setString(6,  storicoItem.getVia());
		prepare_query.setString(7,  storicoItem.getNumero());
		prepare_query.setString(8,  storicoItem.getDataprenotazione());
		prepare_query.setString(9,  storicoItem.getPagamento());
		prepare_query.setString(10, storicoItem.getVeicolo());
		prepare_query.setString(11, storicoItem.getEsito());
		prepare_query.setString(12, storicoItem.getTaxi());
		prepare_query.setString(13, storicoItem.getAttesa());
		prepare_query.setString(14, storicoItem.getData());
		prepare_query.setString(15, storicoItem.getCustom1());
		prepare_query.setString(16, storicoItem.getCustom2());
		prepare_query.setString(17, storicoItem.getCustom3());
		prepare_query.setString(18, storicoItem.getCustom4());
		prepare_query.setString(19, storicoItem.getCustom5());
		// The flag is stored as an integer, so true binds 1 and false binds 0.
		prepare_query.setInt(20, (modified)?1:0);

		// Return the number of affected rows
		return executeUpdateSQL();
	}
	
	/**
	 * Rewrites every column except id on the row whose id matches the model's; the id only selects
	 * the row and cannot be changed here.
	 */
	@Override
	public int updateRecord(ModelInterface model, boolean modified) throws Exception{
		
		// Cast to the model class
		StoricoItem storicoItem = (StoricoItem)model;
		
		// Query
		sbSQL.setLength(0);
		sbSQL.append("UPDATE ").append(Db.TABLE_STORICO.name);
		sbSQL.append(" SET ");
		sbSQL.append(" nazione = ? ");
		sbSQL.append(", provincia = ? ");
		sbSQL.append(", citta = ? ");
		sbSQL.append(", cap = ? ");
		sbSQL.append(", via = ? ");
		sbSQL.append(", numero = ? ");
		sbSQL.append(", dataprenotazione = ? ");
		sbSQL.append(", pagamento = ? ");
		sbSQL.append(", veicolo = ? ");
		sbSQL.append(", esito = ? ");
		sbSQL.append(", taxi = ? ");
		sbSQL.append(", attesa = ? ");
		sbSQL.append(", data = ? ");
		sbSQL.append(", custom1 = ? ");
		sbSQL.append(", custom2 = ? ");
		sbSQL.append(", custom3 = ? ");
		sbSQL.append(", custom4 = ? ");
		sbSQL.append(", custom5 = ? ");
		sbSQL.append(", modified = ? ");
		sbSQL.append(" WHERE ");
		// The WHERE parameter follows the nineteen SET parameters, which is why the id binds at
		// position 20; if no row has that id, nothing is updated.
		sbSQL.append(" id = ? ");
				
		// Set the parameter
		DAOStatement prepare_query = setPrepareQuery(sbSQL.toString());
		prepare_query.setString(1, storicoItem.getNazione());
		prepare_query.setString(2, storicoItem.getProvincia());
		prepare_query.setString(3, storicoItem.getCitta());
		prepare_query.setString(4, storicoItem.getCap());
		prepare_query.setString(5, storicoItem.getVia());
		prepare_query.setString(6, storicoItem.getNumero());
		prepare_query.setString(7, storicoItem.getDataprenotazione());
		prepare_query.setString(8, storicoItem.getPagamento());
		prepare_query.setString(9, storicoItem.getVeicolo());
		prepare_query.setString(10, storicoItem.getEsito());
		prepare_query.setString(11, storicoItem.getTaxi());
		prepare_query.setString(12, storicoItem.getAttesa());
		prepare_query.setString(13, storicoItem.getData());
		
		prepare_query.setString(14, storicoItem.getCustom1());
		prepare_query.setString(15, storicoItem.getCustom2());
		prepare_query.setString(16, storicoItem.getCustom3());
		prepare_query.setString(17, storicoItem.getCustom4());
		prepare_query.setString(18, storicoItem.getCustom5());

		prepare_query.setInt(19, (modified)?1:0);
		prepare_query.setString(20, storicoItem.getId());

		// Return the number of affected rows
		return executeUpdateSQL();
	}

	/**
	 * Only the model's id is used to pick the row; all other fields are ignored.
	 */
	@Override
	public int deleteRecord(ModelInterface model) throws Exception{

		// Cast to the model class
		StoricoItem storicoItem = (StoricoItem)model;
		
		// Query
		sbSQL.setLength(0);
		sbSQL.append("DELETE FROM ").append(Db.TABLE_STORICO.name);
		sbSQL.append(" WHERE id= ?");

		// Set the parameter
		DAOStatement prepare_query = setPrepareQuery(sbSQL.toString());
		prepare_query.setString(1, storicoItem.getId());

		// Return the number of affected rows
		return executeUpdateSQL();
	}

	/**
	 * Builds a new buffer on each call rather than using sbSQL, so this text stays apart from
	 * whatever query sbSQL currently holds.
	 */
	@Override
	protected StringBuffer getSqlStatementForMassiveInsertOrReplace() {

		// Query
		StringBuffer sbMassiveInsertOrReplaceSQL = new StringBuffer();
		sbMassiveInsertOrReplaceSQL.setLength(0);
		// With INSERT OR REPLACE, SQLite removes a row that would break a unique constraint and
		// inserts the new one, instead of failing on the conflict.
		sbMassiveInsertOrReplaceSQL.append("INSERT OR REPLACE INTO ").append(Db.TABLE_STORICO.name);
		sbMassiveInsertOrReplaceSQL.append(" ( ").append(Db.TABLE_STORICO.columns).append(" ) ");
		sbMassiveInsertOrReplaceSQL.append(" VALUES ( ?,?,?,?,? ,?,?,?,?,? ,?,?,?,?,? ,?,?,?,?,? ) ");
		
		return sbMassiveInsertOrReplaceSQL;
	}

	/**
	 * Binds in the same order as insertRecord, but onto the statement from
	 * getMassiveInsertOrReplaceStatement rather than a freshly prepared one, and leaves sbSQL
	 * untouched.
	 */
	@Override
	public int massiveInsertOrReplaceRecord(ModelInterface model, boolean isModified) throws Exception {

		// Cast to the model class
		StoricoItem storicoItem = (StoricoItem)model;
		
		// Set the parameter
		DAOStatement prepare_query = getMassiveInsertOrReplaceStatement();
		prepare_query.setString(1,  storicoItem.getId());
		prepare_query.setString(2,  storicoItem.getNazione());
		prepare_query.setString(3,  storicoItem.getProvincia());
		prepare_query.setString(4,  storicoItem.getCitta());
		prepare_query.setString(5,  storicoItem.getCap());
		prepare_query.setString(6,  storicoItem.getVia());
		prepare_query.setString(7,  storicoItem.getNumero());
		prepare_query.setString(8,  storicoItem.getDataprenotazione());
		prepare_query.setString(9,  storicoItem.getPagamento());
		prepare_query.setString(10, storicoItem.getVeicolo());
		prepare_query.setString(11, storicoItem.getEsito());
		prepare_query.setString(12, storicoItem.getTaxi());
		prepare_query.setString(13, storicoItem.getAttesa());
		prepare_query.setString(14, storicoItem.getData());
		prepare_query.setString(15, storicoItem.getCustom1());
		prepare_query.setString(16, storicoItem.getCustom2());
		prepare_query.setString(17, storicoItem.getCustom3());
		prepare_query.setString(18, storicoItem.getCustom4());
		prepare_query.setString(19, storicoItem.getCustom5());
		prepare_query.setInt(20, (isModified)?1:0);
		
		// Return the number of affected rows
		return executeMassiveInsertOrReplaceSQL();
	}

	/**
	 * Columns are read by name, so their order in the SELECT does not matter here; the modified
	 * column is not read, so the model receives nineteen string fields.
	 */
	@Override
    protected ModelInterface getRecordFromResultSet(DAOResultset rs) {

    	// Build the model from the current row
        return new StoricoItem(
	    		rs.getString("id"), 
	    		rs.getString("nazione"),
	    		rs.getString("provincia"),
	    		rs.getString("citta"),
	    		rs.getString("cap"),
	    		rs.getString("via"),
	    		rs.getString("numero"),
	    		rs.getString("dataprenotazione"),
	    		rs.getString("pagamento"),
	    		rs.getString("veicolo"),
	    		rs.getString("esito"),
	    		rs.getString("taxi"),
	    		rs.getString("attesa"),
	    		rs.getString("data"),

	    		rs.getString("custom1"),
	    		rs.getString("custom2"),
	    		rs.getString("custom3"),
	    		rs.getString("custom4"),  
	    		rs.getString("custom5")      		
		);
    }

}
