package com.belsaro.taxiblu.sync;

import com.belsaro.taxiblu.config.GlobalConstant;

import java.util.HashMap;
import java.util.Map;

/**
 * Request packet for the login: username and password are sent as typed, and the server answers
 * with the user and all of its data when the user is validated.
 */
public class RequestLogin {

	private String function;
	private String username;
	private String password;
	
	public RequestLogin(String username, String password) {
		// The function name is fixed, so this packet always asks for the login with all data.
		setFunction(GlobalConstant.JSON_LOGINPACKET_SEND_DATA_FUNCTION);
		setUsername(username);
		setPassword(password);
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

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
	
	public Map<String, String> getHttpParams() {
		// A new map on every call; Sync adds the language key before posting.
		Map<String, String> httpParams = new HashMap<String, String>();
		httpParams.put(GlobalConstant.JSON_FUNCTION_NAME, getFunction());
		httpParams.put(GlobalConstant.JSON_LOGINPACKET_SEND_DATA_USERNAME, getUsername());
		httpParams.put(GlobalConstant.JSON_LOGINPACKET_SEND_DATA_PASSWORD, getPassword());
		return httpParams;
	}

}
