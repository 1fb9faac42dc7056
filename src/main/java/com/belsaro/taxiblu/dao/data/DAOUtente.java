/*
 * Maps Utente models to rows of Db.TABLE_UTENTI, keyed by username, following the same steps as
 * DAOStoricoItem: empty the inherited sbSQL, build the SQL, prepare it with setPrepareQuery, bind
 * by position, then call an inherited execute method. Every write path (insert, update and batch
 * insert-or-replace) passes the model's data value through DateUtil.reverseDateDDMMYYYYHHMMSS
 * before binding it. getRecordFromResultSet hands the stored data text to Utente without that
 * step. Positions must follow Db.TABLE_UTENTI.columns for the inserts and the SET list for the
 * update.
 */
package com.belsaro.taxiblu.dao.data;

import com.belsaro.android.lib.db.DAO;
import com.belsaro.android.lib.db.DAOResultset;
import com.belsaro.android.lib.db.DAOStatement;
import com.belsaro.android.lib.modelinterface.ModelInterface;
import com.belsaro.taxiblu.app.utility.DateUtil;
import com.belsaro.taxiblu.db.Db;
import com.belsaro.taxiblu.model.Utente;

import java.util.ArrayList;

public class DAOUtente extends DAO {

	/**
	 * Passes the base class the SQLite handle from the Db wrapper and the users table descriptor
	 * that every query below reads.
	 */
	protected DAOUtente(Db database) {
		super (database.getSqliteDb(), Db.TABLE_UTENTI);
	}

	/**
	 * Looks up one user by username and casts whatever executeOneQuerySQL returns to Utente.
	 */
	public Utente getRecord(String username) throws Exception{

		// Get the Resultset
		sbSQL.setLength(0);
		sbSQL.append("SELECT ").append(Db.TABLE_UTENTI.columns);
		sbSQL.append(" FROM  ").append(Db.TABLE_UTENTI.name);
		// The username is bound as a parameter, so its characters never become part of the SQL
		// text.
		sbSQL.append(" WHERE username = ?");

		// Set the parameter
		setPrepareQuery(sbSQL.toString())
		.setString(1, username) ;

		// Return the resultset
		return (Utente) executeOneQuerySQL();
	}

	@Override
	public ArrayList<ModelInterface> getRecord() throws Exception{

		// Get the Resultset
		sbSQL.setLength(0);
		sbSQL.append("SELECT ").append(Db.TABLE_UTENTI.columns);
		sbSQL.append(" FROM  ").append(Db.TABLE_UTENTI.name);
		// Sorts usernames as text; under SQLite's default binary collation, unless the column
		// declares another, "Bob" comes before "alice" because uppercase letters sort first.
		sbSQL.append(" ORDER BY username");

		// Prepare the statement
		setPrepareQuery(sbSQL.toString());

		// Return the resultset
		return executeQuerySQL();
	}

	@Override
	public int insertRecord(ModelInterface model, boolean modified) throws Exception{

		// Cast to the model class
		Utente utente = (Utente)model;

		// Query
		sbSQL.setLength(0);
		sbSQL.append("INSERT INTO ").append(Db.TABLE_UTENTI.name);
		sbSQL.append(" ( ").append(Db.TABLE_UTENTI.columns).append(" ) ");
		// Eighteen placeholders: seventeen model fields from username to custom5, then modified,
		// in the order of Db.TABLE_UTENTI.columns.
		sbSQL.append(" VALUES ( ?,?,?,?,? ,?,?,?,?,? ,?,?,?,?,? ,?,?,? ) ");

		// Set the parameter
		DAOStatement prepare_query = setPrepareQuery(sbSQL.toString());
		prepare_query.setString(1,  utente.getUsername());
		prepare_query.setString(2,  utente.getPassword());
		prepare_query.setString(3,  utente.getNome());
		prepare_query.setString(4,  utente.getCognome());
		prepare_query.setString(5,  utente.getTelefono());
		prepare_query.setString(6,  utente.getEmail());
		prepare_query.setString(7,  utente.getpIva());
		prepare_query.setString(8,  utente.getRagSociale());
		prepare_query.setString(9,  utente.getStato());
		// The date is converted before it is stored, and the read path does not undo this, so a
		// model loaded back holds the stored form of data.
		prepare_query.setString(10,  DateUtil.reverseDateDDMMYYYYHHMMSS(utente.getData()));
		prepare_query.setString(11,  utente.getAppversion());
		prepare_query.setString(12, utente.getCategoriaUtente());
		prepare_query.setString(13, utente.getCustom1());
		prepare_query.setString(14, utente.getCustom2());
		prepare_query.setString(15, utente.getCustom3());
		prepare_query.setString(16, utente.getCustom4());
		prepare_query.setString(17, utente.getCustom5());
		// The flag is stored as an integer, so true binds 1 and false binds 0.
		prepare_query.setInt(18, (modified)?1:0);

		// Return the number of affected rows
		return executeUpdateSQL();
	}

	/**
	 * Writes every column except username, which only selects the row, so this method cannot
	 * rename a user.
	 */
	@Override
	public int updateRecord(ModelInterface model, boolean modified) throws Exception{

		// Cast to the model class
		Utente utente = (Utente)model;

		// Query
		sbSQL.setLength(0);
		sbSQL.append("UPDATE ").append(Db.TABLE_UTENTI.name);
		sbSQL.append(" SET ");
		sbSQL.append("password = ? ");
		sbSQL.append(", nome = ? ");
		sbSQL.append(", cognome= ? ");
		sbSQL.append(", telefono= ? ");
		sbSQL.append(", email= ? ");
		sbSQL.append(", piva= ? ");
		sbSQL.append(", ragsociale= ? ");
		sbSQL.append(", stato= ? ");
		sbSQL.append(", data= ? ");
		sbSQL.append(", appversion= ? ");
		sbSQL.append(", categoriautente= ? ");
		sbSQL.append(", custom1= ? ");
		sbSQL.append(", custom2= ? ");
		sbSQL.append(", custom3= ? ");
		sbSQL.append(", custom4= ? ");
		sbSQL.append(", custom5= ? ");
		sbSQL.append(", modified = ? ");
		sbSQL.append(" WHERE ");
		// The username parameter comes after seventeen SET values, so it binds at position 18; an
		// unknown username updates no row.
		sbSQL.append(" username = ? ");


		// Set the parameter
		DAOStatement prepare_query = setPrepareQuery(sbSQL.toString());
		prepare_query.setString(1, utente.getPassword());
		prepare_query.setString(2, utente.getNome());
		prepare_query.setString(3, utente.getCognome());
		prepare_query.setString(4, utente.getTelefono());
		prepare_query.setString(5, utente.getEmail());
		prepare_query.setString(6, utente.getpIva());
		prepare_query.setString(7, utente.getRagSociale());
		prepare_query.setString(8, utente.getStato());
		prepare_query.setString(9, DateUtil.reverseDateDDMMYYYYHHMMSS(utente.getData()));
		prepare_query.setString(10, utente.getAppversion());
		prepare_query.setString(11, utente.getCategoriaUtente());
		prepare_query.setString(12, utente.getCustom1());
		prepare_query.setString(13, utente.getCustom2());
		prepare_query.setString(14, utente.getCustom3());
		prepare_query.setString(15, utente.getCustom4());
		prepare_query.setString(16, utente.getCustom5());

		prepare_query.setInt(17, (modified)?1:0);
		prepare_query.setString(18, utente.getUsername());

		// Return the number of affected rows
		return executeUpdateSQL();
	}

	/**
	 * Only the username picks the row to delete; the other model fields are ignored.
	 */
	@Override
	public int deleteRecord(ModelInterface model) throws Exception{

		// Cast to the model class
		Utente utente = (Utente)model;

		// Query
		sbSQL.setLength(0);
		sbSQL.append("DELETE FROM ").append(Db.TABLE_UTENTI.name);
		sbSQL.append(" WHERE username= ?");

		// Set the parameter
		DAOStatement prepare_query = setPrepareQuery(sbSQL.toString());
		prepare_query.setString(1, utente.getUsername());

		// Return the number of affected rows
		return executeUpdateSQL();
	}

	/**
	 * Uses its own new buffer instead of sbSQL, so this text does not depend on the last query
	 * built.
	 */
	@Override
	protected StringBuffer getSqlStatementForMassiveInsertOrReplace() {

		// Query
		StringBuffer sbMassiveInsertOrReplaceSQL = new StringBuffer();
		sbMassiveInsertOrReplaceSQL.setLength(0);
		sbMassiveInsertOrReplaceSQL.append("INSERT OR REPLACE INTO ").append(Db.TABLE_UTENTI.name);
		sbMassiveInsertOrReplaceSQL.append(" ( ").append(Db.TABLE_UTENTI.columns).append(" ) ");
		// The eighteen placeholders must line up with the eighteen bindings in
		// massiveInsertOrReplaceRecord, the last one being modified.
		sbMassiveInsertOrReplaceSQL.append(" VALUES ( ?,?,?,?,?, ?,?,?,?,?, ?,?,?,?,? ,?,?,? ) ");

		return sbMassiveInsertOrReplaceSQL;
	}

	/**
	 * Binds in the same order as insertRecord, with the same date conversion, onto the statement
	 * from getMassiveInsertOrReplaceStatement; sbSQL is not touched.
	 */
	@Override
	public int massiveInsertOrReplaceRecord(ModelInterface model, boolean modified) throws Exception{

		// Cast to the model class
		Utente utente = (Utente)model;

		// Set the parameter
		DAOStatement prepare_query = getMassiveInsertOrReplaceStatement();
		prepare_query.setString(1, utente.getUsername());
		prepare_query.setString(2, utente.getPassword());
		prepare_query.setString(3, utente.getNome());
		prepare_query.setString(4, utente.getCognome());
		prepare_query.setString(5, utente.getTelefono());
		prepare_query.setString(6, utente.getEmail());
		prepare_query.setString(7, utente.getpIva());
		prepare_query.setString(8, utente.getRagSociale());
		prepare_query.setString(9, utente.getStato());
		prepare_query.setString(10, DateUtil.reverseDateDDMMYYYYHHMMSS(utente.getData()));
		prepare_query.setString(11, utente.getAppversion());
		prepare_query.setString(12, utente.getCategoriaUtente());
		prepare_query.setString(13, utente.getCustom1());
		prepare_query.setString(14, utente.getCustom2());
		prepare_query.setString(15, utente.getCustom3());
		prepare_query.setString(16, utente.getCustom4());
		prepare_query.setString(17, utente.getCustom5());
		prepare_query.setInt(18, (modified)?1:0);

		// Return the number of affected rows
		return executeMassiveInsertOrReplaceSQL();
	}

	/**
	 * Reads seventeen columns by name; modified is not read, and data is passed along as stored,
	 * without converting it back.
	 */
	@Override
	protected ModelInterface getRecordFromResultSet(DAOResultset rs) {

		// Build the model from the current row
		return new Utente(
				rs.getString("username"), 
				rs.getString("password"), 
				rs.getString("nome"), 
				rs.getString("cognome"),
				rs.getString("telefono"), 
				rs.getString("email"),
				rs.getString("piva"), 
				rs.getString("ragsociale"), 
				rs.getString("stato"),
				rs.getString("data"),
				rs.getString("appversion"),
				rs.getString("categoriautente"),
				rs.getString("custom1"), 
				rs.getString("custom2"), 
				rs.getString("custom3"), 
				rs.getString("custom4"),  
				rs.getString("custom5")

				);
	}

}
