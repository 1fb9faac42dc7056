/*
 * Holds SQL text with one bind slot for each "?" counted in it. Setters fill the slots as strings,
 * and getParams hands them to SQLiteDatabase.
 */
package com.belsaro.android.lib.db;

import com.belsaro.android.lib.util.StringUtil;

public class DAOStatement {
	
	private String sql		= null; 
	private String params[] = null;
	
	private DAOStatement(String sql, int count) {
		this.sql = sql;
		params	= new String[count];
	}
	
	public static DAOStatement prepareStatement(String sql){
	
		int count = StringUtil.countOccurrences(sql, "?");
		return new DAOStatement(sql,count);
	}
	
	public String getQuery(){
		return this.sql;
	}
	
	public String[] getParams(){
		return this.params;
	}
	
	/**
	 * Indexes are 1-based, so setInt(1, 5) stores "5" in params[0].
	 */
	public void setInt(int index, int value) throws Exception{
		this.params[index-1] = String.valueOf(value);
	}

	public void setString(int index, String value) throws Exception{
		this.params[index-1] = value;
	}

	public void setLong(int index, long value) throws Exception{
		this.params[index-1] = String.valueOf(value);
	}
	
	/**
	 * A null Double becomes the string "null" through String.valueOf.
	 */
	public void setDouble(int index, Double value) throws Exception{
		this.params[index-1] = String.valueOf(value);
	}
	
	public void close(){
		this.sql = null;
		this.params = null;
	}	
	
	
	@Override
	public String toString() {
		String string = "SQL : " + sql;
		for (int i = 0; i < params.length; i++) {
			string += "\nPARAM "+i+" : " + params[i];
		}
		return string;
	}
	
}
