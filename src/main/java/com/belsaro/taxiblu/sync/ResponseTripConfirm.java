/*
 * Holds the reply to a trip confirmation, as returned by Sync.sendTripConfirm: an outcome string
 * plus user, history, bookmark and general record data. It only stores values; the no-argument
 * constructor leaves them empty and the setters fill them in.
 */
package com.belsaro.taxiblu.sync;

import com.belsaro.taxiblu.model.GeneralRecord;
import com.belsaro.taxiblu.model.PreferitiItem;
import com.belsaro.taxiblu.model.StoricoItem;
import com.belsaro.taxiblu.model.Utente;

import java.util.List;

public class ResponseTripConfirm{

	private String esito;
	private List<StoricoItem> listHistory;
	private List<PreferitiItem> listBookmark;
	private Utente utente;
	private List<GeneralRecord> listGeneral;
	
	/**
	 * All five fields begin as null, and any the builder never sets stay null, so callers must
	 * check each one before dereferencing it.
	 */
	public ResponseTripConfirm(){	
		
		this.setEsito(null);		
		this.setUtente(null);
		this.setListHistory(null);
		this.setListBookmark(null);
		this.setListGeneral(null);
	}

	public String getEsito() {
		return esito;
	}

	public void setEsito(String esito) {
		this.esito = esito;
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
