/*
 * Holds a taxi request's answer as plain strings: an id, the noTaxi and isPendingRequest flags,
 * the pickup city, street and number, plus attesa and nomeTaxi. The constructor sets each field to
 * null through its setter, so a field that the caller never fills reads back as null. Getters and
 * setters only store and return the value, with no parsing or checks, so a caller compares the
 * flags as text.
 */
package com.belsaro.taxiblu.sync;

/**
 * Result of a taxi request. Flags are the strings "true"/"false" as sent; attesa and nomeTaxi stay
 * null when the server sends no taxi.
 */
public class ResponseTripReq {

	private String id;
	private String noTaxi;
	private String isPendingRequest;
	private String city;
	private String street;
	private String number;
	private String attesa;
	private String nomeTaxi;
	
	/**
	 * Every field starts as null, which the class comment treats as "not sent" for attesa and
	 * nomeTaxi.
	 */
	public ResponseTripReq() {
		this.setId(null);
		this.setNoTaxi(null);
		this.setIsPendingRequest(null);
		this.setCity(null);
		this.setStreet(null);
		this.setNumber(null);
		this.setAttesa(null);
		this.setNomeTaxi(null);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNoTaxi() {
		return noTaxi;
	}

	public void setNoTaxi(String noTaxi) {
		this.noTaxi = noTaxi;
	}

	public String getIsPendingRequest() {
		return isPendingRequest;
	}

	public void setIsPendingRequest(String isPendingRequest) {
		this.isPendingRequest = isPendingRequest;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getAttesa() {
		return attesa;
	}

	public void setAttesa(String attesa) {
		this.attesa = attesa;
	}

	public String getNomeTaxi() {
		return nomeTaxi;
	}

	public void setNomeTaxi(String nomeTaxi) {
		this.nomeTaxi = nomeTaxi;
	}
}
