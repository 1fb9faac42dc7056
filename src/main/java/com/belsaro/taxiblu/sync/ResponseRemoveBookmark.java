package com.belsaro.taxiblu.sync;

/**
 * Result of a bookmark removal: "1" ok, "0" none.
 */
public class ResponseRemoveBookmark {

	private String result;
	
	public ResponseRemoveBookmark() {
		this.setResult(null);
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
