/*
 * Finds one favourite by matching its stored coordinates, with custom1 holding the latitude and
 * custom2 the longitude, both bound as parameters.
 */
package com.belsaro.taxiblu.dao;

import com.belsaro.android.lib.db.DAOStatement;
import com.belsaro.taxiblu.dao.data.DAOPreferitiItem;
import com.belsaro.taxiblu.db.Db;
import com.belsaro.taxiblu.model.PreferitiItem;

public class DAOPreferitiItemExt extends DAOPreferitiItem{

	
	protected DAOPreferitiItemExt(Db s) {
		super(s);
	}

	public PreferitiItem getRecord(String latitude, String longitude) throws Exception{
		
		sbSQL.setLength(0);
		sbSQL.append("SELECT ").append(Db.TABLE_PREFERITI.columns);
		sbSQL.append(" FROM  ").append(Db.TABLE_PREFERITI.name);
		sbSQL.append(" WHERE custom1 = ?");
		sbSQL.append(" AND custom2 = ?");

        DAOStatement ps = setPrepareQuery(sbSQL.toString());
        ps.setString(1, latitude);
        ps.setString(2, longitude);
		
		// The single result is cast to PreferitiItem, so the parent DAO's row mapping must yield
		// that type.
		return (PreferitiItem) executeOneQuerySQL();
	}
	
	
}
