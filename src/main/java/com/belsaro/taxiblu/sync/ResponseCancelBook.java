package com.belsaro.taxiblu.sync;

/**
 * Result of a booking cancellation: "1" ok, "0" none, "2" denied.
 */
public class ResponseCancelBook {

	private String result;
	
	public ResponseCancelBook() {
		this.setResult(null);
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
