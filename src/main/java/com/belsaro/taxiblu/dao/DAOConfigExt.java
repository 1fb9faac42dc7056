package com.belsaro.taxiblu.dao;

import com.belsaro.android.lib.db.DAOStatement;
import com.belsaro.taxiblu.dao.data.DAOConfig;
import com.belsaro.taxiblu.db.Db;
import com.belsaro.taxiblu.model.Config;

public class DAOConfigExt extends DAOConfig{

	DAOConfigExt(Db s) {
		super(s);
	}
	
	/**
	 * INSERT OR REPLACE writes the key, the value and the modified flag as 1 or 0 in a single
	 * statement; it assumes the table has exactly these three columns in this order.
	 */
	public int insertOrUpdateRecords(Config config, boolean newRecordFlag) throws Exception
	{		
		// The shared buffer is reset because each call builds a new query in the same instance.
		sbSQL.setLength(0);
		sbSQL.append("INSERT OR REPLACE INTO ").append(Db.TABLE_CONFIGTABLE.name);
		sbSQL.append(" ( ").append(Db.TABLE_CONFIGTABLE.columns).append(" ) ");
		sbSQL.append(" VALUES ( ?,?,? ) ");
		
		DAOStatement ps = setPrepareQuery(sbSQL.toString());
		ps.setString(1, config.getKey());
		ps.setString(2, config.getValue());
		ps.setInt(3, newRecordFlag ? 1 : 0);
		return executeUpdateSQL();
	}

}
