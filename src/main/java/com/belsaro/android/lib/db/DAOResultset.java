/*
 * Wraps an Android Cursor so DAO code can move through rows and read columns by index or by column
 * name. Every string read is passed through StringUtil.trim before it is returned.
 */
package com.belsaro.android.lib.db;

import android.database.Cursor;

import com.belsaro.android.lib.util.StringUtil;

public class DAOResultset{

	private Cursor cursor = null;
	
	
	public DAOResultset(Cursor cursor){
		this.cursor = cursor;
	}
	

    /**
     * Moves to the first row; it returns false when the result holds no rows.
     */
    public boolean first (){
    	return cursor.moveToFirst();
    }
    
    public boolean next (){
    	return cursor.moveToNext();
    }

    public boolean previous (){
    	return cursor.moveToPrevious();
    }

    public boolean last (){
    	return cursor.moveToLast();
    }

	public void close(){
		cursor.close();
	}
	
	public String getString(int index) {
		return StringUtil.trim(cursor.getString(index));
	}
	
	/**
	 * The name is looked up with getColumnIndex, which gives -1 for an unknown column, and that
	 * index is then read like any other.
	 */
	public String getString(String columnName) {
		return this.getString(cursor.getColumnIndex(columnName));
	}
	
	public int getInt(int index) {
		return cursor.getInt(index);
	}
	
	public int getInt(String columnName) {
		return this.getInt(cursor.getColumnIndex(columnName));
	}

	public long getLong(int index) {
		return cursor.getLong(index);
	}
	
	public long getLong(String columnName) {
		return this.getLong(cursor.getColumnIndex(columnName));
	}

	public double getDouble(int index) {
		return cursor.getDouble(index);
	}
	
	public double getDouble(String columnName) {
		return this.getDouble(cursor.getColumnIndex(columnName));
	}
	
	
	
}
