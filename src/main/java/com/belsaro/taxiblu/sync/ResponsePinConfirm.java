package com.belsaro.taxiblu.sync;

/**
 * Result of a PIN validation: the server's result string only.
 */
public class ResponsePinConfirm {

	private String result;
	
	public ResponsePinConfirm() {
		this.setResult(null);
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
