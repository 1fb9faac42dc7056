package com.belsaro.taxiblu.sync;

import com.belsaro.taxiblu.config.GlobalConstant;

import java.util.HashMap;
import java.util.Map;

/**
 * Request packet for a lost password: the phone number and the e-mail must belong to the same
 * user for the server to send the password.
 */
public class RequestLostPassword {

	private String function;
	private String tel;
	private String email;
	
	public RequestLostPassword(String tel, String email) {
		// The function name is fixed at construction.
		setFunction(GlobalConstant.JSON_LOSTPASSPACKET_SEND_DATA_FUNCTION);
		setTel(tel);
		setEmail(email);
	}

	public String getFunction() {
		return function;
	}

	public void setFunction(String function) {
		this.function = function;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
	
	public Map<String, String> getHttpParams() {
		// A new map on every call; Sync adds the language key to it.
		Map<String, String> httpParams = new HashMap<String, String>();
		httpParams.put(GlobalConstant.JSON_FUNCTION_NAME, getFunction());
		httpParams.put(GlobalConstant.JSON_LOSTPASSPACKET_SEND_DATA_TEL, getTel());
		httpParams.put(GlobalConstant.JSON_LOSTPASSPACKET_SEND_DATA_EMAIL, getEmail());
		return httpParams;
	}

}
