package com.belsaro.taxiblu.sync;

/**
 * Waiting time and cost of a trip, both kept as the strings the server sends.
 */
public class ResponseTripWaitCost {

	private String wait;
	private String cost;
	
	public ResponseTripWaitCost() {
		this.setWait(null);
		this.setCost(null);
	}

	public String getWait() {
		return wait;
	}

	public void setWait(String wait) {
		this.wait = wait;
	}

	public String getCost() {
		return cost;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}
}
