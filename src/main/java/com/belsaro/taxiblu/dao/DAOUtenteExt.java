package com.belsaro.taxiblu.dao;

import com.belsaro.android.lib.modelinterface.ModelInterface;
import com.belsaro.taxiblu.dao.data.DAOUtente;
import com.belsaro.taxiblu.db.Db;
import com.belsaro.taxiblu.model.Utente;

import java.util.ArrayList;

public class DAOUtenteExt extends DAOUtente{

	
	protected DAOUtenteExt(Db s) {
		super(s); 
	}

	/**
	 * Non avendo un valore chiave non so quale record si recupera
	 * @return
	 * @throws Exception
	 */
	public Utente getFirstRecord() throws Exception {
        Utente utente = null;

        // Returns null when the table is empty; with several rows, the one returned depends on the
        // order of the unordered query.
        ArrayList<ModelInterface> list = this.getRecord();

        if(list != null && list.size() > 0 )
            utente = (Utente) list.get(0);

        return utente;
    }


}
