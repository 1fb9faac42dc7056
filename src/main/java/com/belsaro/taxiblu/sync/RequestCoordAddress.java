package com.belsaro.taxiblu.sync;

import com.belsaro.taxiblu.config.GlobalConstant;

import java.util.HashMap;
import java.util.Map;

/**
 * Request for the address nearest to a point; latitude and longitude are sent as strings, as
 * the caller formats them.
 */
public class RequestCoordAddress {

	private String function;
	private String lat;
	private String lng;
	
	public RequestCoordAddress(String lat, String lng) {
		// The function name is fixed, so this request always targets the reverse address lookup.
		setFunction(GlobalConstant.JSON_COORDADDRESSPACKET_SEND_DATA_FUNCTION);
		setLat(lat);
		setLng(lng);
	}

	public String getFunction() {
		return function;
	}

	public void setFunction(String function) {
		this.function = function;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}
	
	public Map<String, String> getHttpParams() {
		// A new map on every call; Sync adds the language key before posting.
		Map<String, String> httpParams = new HashMap<String, String>();
		httpParams.put(GlobalConstant.JSON_FUNCTION_NAME, getFunction());
		httpParams.put(GlobalConstant.JSON_COORDADDRESSPACKET_SEND_DATA_LAT, getLat());
		httpParams.put(GlobalConstant.JSON_COORDADDRESSPACKET_SEND_DATA_LNG, getLng());
		return httpParams;
	}

}
