package com.belsaro.taxiblu.sync;

import com.belsaro.taxiblu.config.GlobalConstant;

import java.util.HashMap;
import java.util.Map;

/**
 * Request for the list of the cities the service covers.
 */
public class RequestCityList {

	private String function;
	private String username;
	
	public RequestCityList(String username) {
		// The function name is fixed at construction.
		setFunction(GlobalConstant.JSON_CITYLISTPACKET_SEND_DATA_FUNCTION);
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
		// A new map on every call; Sync adds the language key before posting.
		Map<String, String> httpParams = new HashMap<String, String>();
		httpParams.put(GlobalConstant.JSON_FUNCTION_NAME, getFunction());
		httpParams.put(GlobalConstant.JSON_CITYLISTPACKET_SEND_DATA_USERNAME, getUsername());
		return httpParams;
	}

}
