package com.belsaro.taxiblu.sync;

/**
 * Address nearest to a point: city, street and number, the number empty when the point has none.
 */
public class ResponseCoordAddress {

	private String city;
	private String street;
	private String number;
	
	public ResponseCoordAddress() {
		this.setCity(null);
		this.setStreet(null);
		this.setNumber(null);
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
}
