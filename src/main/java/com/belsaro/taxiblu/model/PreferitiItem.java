/*
 * Holds one bookmarked address as twelve strings that the constructor stores and the getters
 * return unchanged; with no setters, a changed bookmark needs a new object. ResponseLogin carries
 * a list of these.
 */
package com.belsaro.taxiblu.model;

import com.belsaro.android.lib.modelinterface.ModelInterface;

/**
 * One bookmarked address; custom1 and custom2 hold its latitude and longitude.
 */
public class PreferitiItem implements ModelInterface {

	private String id;
	private String nazione;
	private String citta;
	private String cap;
	private String via;
	private String numero;
	private String data;
	private String custom1;
	private String custom2;
	private String custom3;
	private String custom4;
	private String custom5;

	/**
	 * Every parameter is a String taken by position, so the order id, nazione, citta, cap, via,
	 * numero, data, then custom1 to custom5 must match at each call; a swap compiles and goes
	 * unnoticed.
	 */
	public PreferitiItem(String id,
			String nazione,
			String citta,
			String cap,
			String via,
			String numero,
			String data,
			String custom1,
			String custom2,
			String custom3,
			String custom4,
			String custom5) {
		this.id = id;
		this.nazione = nazione;
		this.citta = citta;
		this.cap = cap;
		this.via = via;
		this.numero = numero;
		this.data = data;
		this.custom1 = custom1;
		this.custom2 = custom2;
		this.custom3 = custom3;
		this.custom4 = custom4;
		this.custom5 = custom5;
	}

	public String getId() {
		return id;
	}

	public String getNazione() {
		return nazione;
	}

	public String getCitta() {
		return citta;
	}

	public String getCap() {
		return cap;
	}

	public String getVia() {
		return via;
	}

	public String getNumero() {
		return numero;
	}

	public String getData() {
		return data;
	}

	public String getCustom1() {
		return custom1;
	}

	public String getCustom2() {
		return custom2;
	}

	public String getCustom3() {
		return custom3;
	}

	public String getCustom4() {
		return custom4;
	}

	public String getCustom5() {
		return custom5;
	}

}
