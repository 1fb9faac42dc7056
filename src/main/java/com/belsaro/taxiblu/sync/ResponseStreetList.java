package com.belsaro.taxiblu.sync;

import java.util.ArrayList;

/**
 * The streets of one city, in server order.
 */
public class ResponseStreetList {

	private ArrayList<String> streets;
	
	public ResponseStreetList() {
		this.setStreets(null);
	}

	public ArrayList<String> getStreets() {
		return streets;
	}

	public void setStreets(ArrayList<String> streets) {
		this.streets = streets;
	}
}
