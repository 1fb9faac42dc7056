/*
 * Prepares the app at start: it sets the log tag, brings up the database layer, and on success
 * stores the sync and info server URLs in ParamConfig.
 */
package com.belsaro.taxiblu.app;

import android.content.Context;

import com.belsaro.android.lib.log.Log;
import com.belsaro.taxiblu.config.GlobalConstant;
import com.belsaro.taxiblu.config.ParamConfig;
import com.belsaro.taxiblu.dao.DAOFactory;
import com.belsaro.taxiblu.db.DBHelper;
import com.belsaro.taxiblu.db.Db;

public class InitAppManager {

	private boolean bRet = false;
	
	public InitAppManager() {
		Log.setLogTag(GlobalConstant.APP_TAG_NAME);
	}
	
	public boolean init(Context ctx) {
		
		boolean isOK = true;
		
		// ------------------------------------------------
		// Inizializzazione del DB
		
		try
		{
			// DAOFactory receives Db.getInstance() right after Db.init, and DBHelper.init runs
			// last; any exception skips the remaining steps and the URL settings, and init returns
			// false.
			Db.init(ctx);
			DAOFactory.init(Db.getInstance());
			DBHelper.init();
		}
		catch (Exception e)
		{
			Log.printException(this, e);
			isOK = false;
		}
		
		// ------------------------------------------------
		// Inizializzazioni comuni a tutti le installazioni
		
		if (isOK)
		{
			ParamConfig.setValue(ParamConfig.KEY_SERVER_URL, GlobalConstant.SYNC_SERVER_URL);
			ParamConfig.setValue(ParamConfig.KEY_SERVER_INFO_URL, GlobalConstant.DEF_SERVER_INFO_URL);
			bRet = true;
		}
    	
		return bRet;
	}

}
