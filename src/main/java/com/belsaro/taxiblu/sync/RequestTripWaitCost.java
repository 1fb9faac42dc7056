/*
 * Carries a username and four coordinate strings and turns them into the form parameters that
 * Sync.sendTripCoord posts to obtain a wait and cost reply. The constructor stamps the wait-cost
 * operation name from GlobalConstant. getHttpParams puts all six fields into a new map, reading
 * them at call time, and Sync then adds the language key.
 */
package com.belsaro.taxiblu.sync;

import com.belsaro.taxiblu.config.GlobalConstant;

import java.util.HashMap;
import java.util.Map;

public class RequestTripWaitCost{

	private String function;
	private String username;
	/**
	 * The four coordinates are kept as text and not parsed or range-checked, so the caller's
	 * format reaches the server unchanged.
	 */
	private String latP;
	private String longP;
	private String latA;
	private String longA;
	
	/*
	 * Constructor
	 */
	
	public RequestTripWaitCost(	String username,
								String latP,
								String longP, 
								String latA, 
								String longA) {
		
		super();
		this.setFunction(GlobalConstant.JSON_WAITCOSTPACKET_SEND_DATA_FUNCTION);
		this.setUsername(username);
		this.setLatP(latP);
		this.setLongP(longP);
		this.setLatA(latA);
		this.setLongA(longA);
	}

	/*
	 * Getters and Setters
	 */
	
	public String getFunction() {
		return function;
	}

	public void setFunction(String function) {
		this.function = function;
	}

	public String getLatP() {
		return latP;
	}

	public void setLatP(String latP) {
		this.latP = latP;
	}

	public String getLongP() {
		return longP;
	}

	public void setLongP(String longP) {
		this.longP = longP;
	}

	public String getLatA() {
		return latA;
	}

	public void setLatA(String latA) {
		this.latA = latA;
	}

	public String getLongA() {
		return longA;
	}

	public void setLongA(String longA) {
		this.longA = longA;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/*
	 * Methods
	 */
	
	public Map<String, String> getHttpParams(){
		// A fresh map on each call, so Sync can add the language key without altering this object.
		Map<String, String> httpParams = new HashMap<String, String>();
		httpParams.put(GlobalConstant.JSON_FUNCTION_NAME, getFunction());
		httpParams.put(GlobalConstant.JSON_WAITCOSTPACKET_SEND_DATA_USERNAME, getUsername());
		httpParams.put(GlobalConstant.JSON_WAITCOSTPACKET_SEND_DATA_LAT_P, getLatP());
		httpParams.put(GlobalConstant.JSON_WAITCOSTPACKET_SEND_DATA_LONG_P, getLongP());
		httpParams.put(GlobalConstant.JSON_WAITCOSTPACKET_SEND_DATA_LAT_A, getLatA());
		httpParams.put(GlobalConstant.JSON_WAITCOSTPACKET_SEND_DATA_LONG_A, getLongA());
		return httpParams;
	}

}
