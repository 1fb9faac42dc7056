package com.belsaro.taxiblu.sync;

/**
 * Result of a registration: the server's result string only.
 */
public class ResponseRegisterData {

	private String result;
	
	public ResponseRegisterData() {
		this.setResult(null);
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
