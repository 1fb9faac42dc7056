/*
 * Adds no queries to DAOStoricoItem; DAOFactory creates it with the shared Db.
 */
package com.belsaro.taxiblu.dao;

import com.belsaro.taxiblu.dao.data.DAOStoricoItem;
import com.belsaro.taxiblu.db.Db;

public class DAOStoricoItemExt extends DAOStoricoItem {

	protected DAOStoricoItemExt(Db s) {
		super(s);
	}

}
