/*
 * Holds the reply to a trip booking, as returned by Sync.sendTripBook: a result string, the
 * history, bookmark and general record lists, and the user record. It has no behaviour of its own;
 * whatever builds it sets the fields through the setters after the constructor.
 */
package com.belsaro.taxiblu.sync;

import com.belsaro.taxiblu.model.GeneralRecord;
import com.belsaro.taxiblu.model.PreferitiItem;
import com.belsaro.taxiblu.model.StoricoItem;
import com.belsaro.taxiblu.model.Utente;

import java.util.List;

public class ResponseTripBook{

	private String result;
	private List<StoricoItem> listHistory;
	private List<PreferitiItem> listBookmark;
	private Utente utente;
	private List<GeneralRecord> listGeneral;
	
	/**
	 * Every field starts null, so code reading this reply must null-check the result, the user and
	 * each list before use.
	 */
	public ResponseTripBook(){	
		
		this.setResult(null);		
		this.setUtente(null);
		this.setListHistory(null);
		this.setListBookmark(null);
		this.setListGeneral(null);
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public List<StoricoItem> getListHistory() {
		return listHistory;
	}

	public void setListHistory(List<StoricoItem> listHistory) {
		this.listHistory = listHistory;
	}

	public List<PreferitiItem> getListBookmark() {
		return listBookmark;
	}

	public void setListBookmark(List<PreferitiItem> listBookmark) {
		this.listBookmark = listBookmark;
	}

	public Utente getUtente() {
		return utente;
	}

	public void setUtente(Utente utente) {
		this.utente = utente;
	}
	
	public List<GeneralRecord> getListGeneral() {
		return listGeneral;
	}

	public void setListGeneral(List<GeneralRecord> listGeneral) {
		this.listGeneral = listGeneral;
	}
}
