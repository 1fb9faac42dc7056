package com.belsaro.taxiblu.sync;

/**
 * The privacy text of the server.
 */
public class ResponsePrivacy {

	private String privacy;
	
	public ResponsePrivacy() {
		this.setPrivacy(null);
	}

	public String getPrivacy() {
		return privacy;
	}

	public void setPrivacy(String privacy) {
		this.privacy = privacy;
	}
}
