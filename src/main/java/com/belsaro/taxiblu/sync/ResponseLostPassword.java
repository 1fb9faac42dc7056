package com.belsaro.taxiblu.sync;

/**
 * Result of a lost password request: "1" sent, "2" wrong data, "0" error.
 */
public class ResponseLostPassword {

	private String result;
	
	public ResponseLostPassword() {
		this.setResult(null);
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
