package com.belsaro.taxiblu.sync;

import com.belsaro.taxiblu.config.GlobalConstant;

import java.util.HashMap;
import java.util.Map;

/**
 * Request packet for cancelling one booking of a user, named by its trip id.
 */
public class RequestCancelTripBook {

	private String function;
	private String username;
	private String id;
	
	public RequestCancelTripBook(String username, String id) {
		// The function name is fixed at construction; the setter can still overwrite it before the
		// params are built.
		setFunction(GlobalConstant.JSON_CANCELBOOKPACKET_SEND_DATA_FUNCTION);
		setUsername(username);
		setId(id);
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

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	public Map<String, String> getHttpParams() {
		// A new map on every call, so changes through the setters show up in the next call.
		Map<String, String> httpParams = new HashMap<String, String>();
		httpParams.put(GlobalConstant.JSON_FUNCTION_NAME, getFunction());
		httpParams.put(GlobalConstant.JSON_CANCELBOOKPACKET_SEND_DATA_USERNAME, getUsername());
		httpParams.put(GlobalConstant.JSON_CANCELBOOKPACKET_SEND_DATA_TRIPID, getId());
		return httpParams;
	}

}
