package com.belsaro.taxiblu.sync;

import com.belsaro.taxiblu.config.GlobalConstant;

import java.util.HashMap;
import java.util.Map;

/**
 * Request for the assistance page of the info server; it carries only the function name.
 */
public class RequestAssistance {

	private String function;
	
	public RequestAssistance() {
		// The function name is the only value of this packet.
		setFunction(GlobalConstant.JSON_ASSISTANCEPACKET_SEND_DATA_FUNCTION);
	}

	public String getFunction() {
		return function;
	}

	public void setFunction(String function) {
		this.function = function;
	}
	
	public Map<String, String> getHttpParams() {
		// Sent as it is to the info server, with no language key.
		Map<String, String> httpParams = new HashMap<String, String>();
		httpParams.put(GlobalConstant.JSON_FUNCTION_NAME, getFunction());
		return httpParams;
	}

}
