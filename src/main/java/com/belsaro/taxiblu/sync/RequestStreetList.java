package com.belsaro.taxiblu.sync;

import com.belsaro.taxiblu.config.GlobalConstant;

import java.util.HashMap;
import java.util.Map;

/**
 * Request for the list of the streets of one city.
 */
public class RequestStreetList {

	private String function;
	private String username;
	private String city;
	
	public RequestStreetList(String username, String city) {
		// The function name is fixed at construction.
		setFunction(GlobalConstant.JSON_STREETLISTPACKET_SEND_DATA_FUNCTION);
		setUsername(username);
		setCity(city);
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

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
	
	public Map<String, String> getHttpParams() {
		// A new map on every call; Sync adds the language key before posting.
		Map<String, String> httpParams = new HashMap<String, String>();
		httpParams.put(GlobalConstant.JSON_FUNCTION_NAME, getFunction());
		httpParams.put(GlobalConstant.JSON_STREETLISTPACKET_SEND_DATA_USERNAME, getUsername());
		httpParams.put(GlobalConstant.REQUEST_STREETSLIST_CITY, getCity());
		return httpParams;
	}

}
