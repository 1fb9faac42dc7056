/*
 * Mutable holder for a login reply: the parser fills it through the setters, and callers read it
 * back through the getters. No method validates or copies anything, so every value is exactly what
 * the last setter received.
 */
package com.belsaro.taxiblu.sync;

import com.belsaro.taxiblu.model.GeneralRecord;
import com.belsaro.taxiblu.model.PreferitiItem;
import com.belsaro.taxiblu.model.StoricoItem;
import com.belsaro.taxiblu.model.Utente;

import java.util.List;

/**
 * Result of a login. result and usertype are always set by the parser; user, history, bookmarks
 * and general records are set only for a validated user and stay null otherwise.
 */
public class ResponseLogin {

	private String result;
	private String usertype;
	private Utente utente;
	private List<StoricoItem> listHistory;
	private List<PreferitiItem> listBookmark;
	private List<GeneralRecord> listGeneral;
	
	/**
	 * Every field starts null, so a getter called before its setter returns null, not an empty
	 * string or list.
	 */
	public ResponseLogin() {
		this.setResult(null);
		this.setUsertype(null);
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

	public String getUsertype() {
		return usertype;
	}

	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}

	public Utente getUtente() {
		return utente;
	}

	public void setUtente(Utente utente) {
		this.utente = utente;
	}

	public List<StoricoItem> getListHistory() {
		return listHistory;
	}

	/**
	 * The list reference is stored as passed in, so later changes to that list show up through
	 * getListHistory; the bookmark and general lists behave the same way.
	 */
	public void setListHistory(List<StoricoItem> listHistory) {
		this.listHistory = listHistory;
	}

	public List<PreferitiItem> getListBookmark() {
		return listBookmark;
	}

	public void setListBookmark(List<PreferitiItem> listBookmark) {
		this.listBookmark = listBookmark;
	}

	public List<GeneralRecord> getListGeneral() {
		return listGeneral;
	}

	public void setListGeneral(List<GeneralRecord> listGeneral) {
		this.listGeneral = listGeneral;
	}
}
