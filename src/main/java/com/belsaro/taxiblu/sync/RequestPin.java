package com.belsaro.taxiblu.sync;

import com.belsaro.taxiblu.config.GlobalConstant;

import java.util.HashMap;
import java.util.Map;

/**
 * Request packet for validating a registration with the PIN the user received.
 */
public class RequestPin {

	private String function;
	private String username;
	private String pin;
	
	public RequestPin(String username, String pin) {
		// The function name is fixed, so this packet always targets the validation function.
		setFunction(GlobalConstant.JSON_PINPACKET_SEND_DATA_FUNCTION);
		setUsername(username);
		setPin(pin);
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

	public String getPin() {
		return pin;
	}

	public void setPin(String pin) {
		this.pin = pin;
	}
	
	public Map<String, String> getHttpParams() {
		// A new map on every call, so changes through the setters show up in the next call.
		Map<String, String> httpParams = new HashMap<String, String>();
		httpParams.put(GlobalConstant.JSON_FUNCTION_NAME, getFunction());
		httpParams.put(GlobalConstant.JSON_PINPACKET_SEND_DATA_USERNAME, getUsername());
		httpParams.put(GlobalConstant.JSON_PINPACKET_SEND_DATA_PIN, getPin());
		return httpParams;
	}

}
