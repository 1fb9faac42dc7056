package com.belsaro.taxiblu.sync;

import com.belsaro.taxiblu.config.GlobalConstant;

import java.util.HashMap;
import java.util.Map;

/**
 * Request packet that answers a taxi offer: accept is "1" to confirm, "0" to cancel, "4" to
 * acknowledge that no taxi was found.
 */
public class RequestTripConfirm {

	private String function;
	private String username;
	private String id;
	private String accept;
	
	public RequestTripConfirm(String username, String id, String accept) {
		// The function name is fixed, so this packet always asks for the confirmation with all data.
		setFunction(GlobalConstant.JSON_TAXISUMMPACKET_SEND_CONFIRM_FUNCTION);
		setUsername(username);
		setId(id);
		setAccept(accept);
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

	public String getAccept() {
		return accept;
	}

	public void setAccept(String accept) {
		this.accept = accept;
	}
	
	public Map<String, String> getHttpParams() {
		// The confirm packet sends its values under the "trip_request_" keys.
		Map<String, String> httpParams = new HashMap<String, String>();
		httpParams.put(GlobalConstant.JSON_FUNCTION_NAME, getFunction());
		httpParams.put(GlobalConstant.JSON_TAXISUMMPACKET_SEND_CONFIRM_USERNAME, getUsername());
		httpParams.put(GlobalConstant.JSON_TAXISUMMPACKET_SEND_CONFIRM_ID, getId());
		httpParams.put(GlobalConstant.JSON_TAXISUMMPACKET_SEND_CONFIRM_ACCEPT, getAccept());
		return httpParams;
	}

}
