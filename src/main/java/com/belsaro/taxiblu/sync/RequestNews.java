package com.belsaro.taxiblu.sync;

import com.belsaro.taxiblu.config.GlobalConstant;

import java.util.HashMap;
import java.util.Map;

/**
 * Request for the news page of the info server; the reply is HTML, not JSON.
 */
public class RequestNews {

	private String function;
	private String username;
	
	public RequestNews(String username) {
		// The function name is fixed at construction.
		setFunction(GlobalConstant.JSON_NEWSPACKET_SEND_DATA_FUNCTION);
		setUsername(username);
	}

	public String getFunction() {
		return function;
	}

	public void setFunction(String function) {
		this.function = function;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
	
	public Map<String, String> getHttpParams() {
		// Sent as it is to the info server, with no language key.
		Map<String, String> httpParams = new HashMap<String, String>();
		httpParams.put(GlobalConstant.JSON_FUNCTION_NAME, getFunction());
		httpParams.put(GlobalConstant.JSON_NEWSPACKET_SEND_DATA_USERNAME, getUsername());
		return httpParams;
	}

}
