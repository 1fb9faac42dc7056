package com.belsaro.android.lib.db;

/**
 * Immutable description of one table, used by DAO to build generic SQL.
 */
public class DAOTableDesc {

	// Table's id
	public final int 		id;

	// Table's name
	public final String 	name;

	// Table's columns
	public final String 	columns;

	// Table's modified field name
	public final String		modifiedFieldName;

	public DAOTableDesc(int tableId, String tableName, String tableColumns, String fieldModified) {
		this.id   = tableId;
		this.name = tableName;
		// Inserted as-is after SELECT, so it must be a valid column list such as "a, b, c".
		this.columns = tableColumns;
		this.modifiedFieldName = fieldModified;
	}
	
}
