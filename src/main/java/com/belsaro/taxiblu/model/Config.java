package com.belsaro.taxiblu.model;

import com.belsaro.android.lib.modelinterface.ModelInterface;

/**
 * One row of the config table: parameter name and value.
 */
public class Config implements ModelInterface {

	private String key;
	private String value;

	public Config(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

}
