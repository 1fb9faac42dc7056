package com.belsaro.taxiblu.sync;

import java.util.ArrayList;

/**
 * The cities the service covers, in server order.
 */
public class ResponseCityList {

	private ArrayList<String> cities;
	
	public ResponseCityList() {
		this.setCities(null);
	}

	public ArrayList<String> getCities() {
		return cities;
	}

	public void setCities(ArrayList<String> cities) {
		this.cities = cities;
	}
}
