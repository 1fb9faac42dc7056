/*
 * Holds the parameters of a remove-bookmark request and turns them into a string map for an HTTP
 * call. The constructor fixes the function name to the remove-bookmark constant. getHttpParams
 * reads the current field values through the getters on each call, so setters used afterwards
 * change the next map.
 */
package com.belsaro.taxiblu.sync;

import com.belsaro.taxiblu.config.GlobalConstant;

import java.util.HashMap;
import java.util.Map;

public class RequestRemoveBookmark {

	private String function;
	private String username;
	private String bookamrkId;
	
	public RequestRemoveBookmark(String username, String bookamrkId) {
		setFunction(GlobalConstant.JSON_REMOVEBOOKMARKPACKET_SEND_DATA_FUNCTION);
		setUsername(username);
		setBookamrkId(bookamrkId);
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
	public String getBookamrkId() {
		return bookamrkId;
	}
	public void setBookamrkId(String bookamrkId) {
		this.bookamrkId = bookamrkId;
	}
	
	/**
	 * Builds a new HashMap on each call with three puts; a null username or id is stored as a null
	 * value, which HashMap allows.
	 */
	public Map<String, String> getHttpParams() {
		Map<String, String> httpParams = new HashMap<String, String>();
		httpParams.put(GlobalConstant.JSON_FUNCTION_NAME, getFunction());
		httpParams.put(GlobalConstant.JSON_REMOVEBOOKMARKPACKET_SEND_DATA_USERNAME, getUsername());
		httpParams.put(GlobalConstant.JSON_REMOVEBOOKMARKPACKET_SEND_DATA_ID, getBookamrkId());
		return httpParams; 
	}

}
