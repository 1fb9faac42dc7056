package com.belsaro.taxiblu.config;

import com.belsaro.android.lib.log.Log;
import com.belsaro.taxiblu.dao.DAOFactory;
import com.belsaro.taxiblu.model.Config;

import java.util.Hashtable;

/**
 * The Class ParamConfig.
 */
public class ParamConfig {

	/**
	 * Instantiates a new param config.
	 */
	private ParamConfig() {}

	/**
	 * Key of the current server url.
	 */
	public static final String KEY_SERVER_URL = "serverurl";

	/**
	 * Key of the server info url.
	 */
	public static final String KEY_SERVER_INFO_URL = "serverinfourl";

	/** Cache of the values read from the config table. */
	private static final Hashtable<String, String> hsValues = new Hashtable<String, String>();

	/**
	 * Gets the value.
	 *
	 * @param key
	 *            the key
	 * @return the value
	 */
	public static String getValue(String key) {
		// Returns the cached value when the key is present, otherwise reads the config table and
		// caches the value only when a record exists, so missing keys are queried again on every
		// call.
		String value = "";
		if (hsValues.containsKey(key)) {
			value = hsValues.get(key);
		} else {
			try {
				Config config = DAOFactory.getDaoConfigExt().getRecord(key);
				if (config != null) {
					value = config.getValue();
					hsValues.put(key, value);
				}
			} catch (Exception e) {
				// Database errors are logged and the method returns an empty string instead of
				// throwing.
				Log.printException("ParamConfig.getValue", e);
			}
		}
		// A stored null value is turned into an empty string, so callers never receive null.
		if (value == null) {
			value = "";
		}
		return value;
	}

    public static void clearCahchedParams() {
        try {
            hsValues.clear();
        } catch (Exception e) {
        }
    }


	/**
	 * Gets the int value.
	 *
	 * @param key
	 *            the key
	 * @return the int value
	 */
	public static int getIntValue(String key) {
		int result = 0;
		try {
			// A missing or non-numeric value yields 0 without logging.
			result = Integer.parseInt(getValue(key));
		} catch (Exception e) {
		}
		return result;
	}

    public static String getStringValue(String key) {
        return getValue(key);
    }

	/**
	 * Gets the long value.
	 *
	 * @param key
	 *            the key
	 * @return the long value
	 */
	public static long getLongValue(String key) {
		long result = 0;
		try {
			// A missing or non-numeric value yields 0, and the parse error is logged.
			result = Long.parseLong(getValue(key));
		} catch (Exception e) {
			Log.printException("ParamConfig.getLongValue", e);
		}
		return result;
	}

    /**
     * Gets the string value, or the default value when it is empty.
     * @param key
     * @param defaultValue
     * @return
     */
    public static String getStringValue(String key, String defaultValue) {
        String value = getValue(key);
        // Treats empty and absent values the same, since getValue turns both into an empty string.
        if (value == null || value.equals("")) {
            value = defaultValue;
        }
        return value;
    }

	/**
	 * Sets the value.
	 *
	 * @param key
	 *            the key
	 * @param value
	 *            the value
	 */
	public static void setValue(String key, String value) {
		Config config = new Config(key, value);
		// A null key or value is ignored and neither the cache nor the table is updated.
		if (key != null && value != null) {
			// The cache is updated before the write, so it keeps the new value even if both the
			// insert and the update fail.
			hsValues.put(key, value);
			try {
				// An insert on an existing key is expected to throw, and that case falls back to
				// an update.
				DAOFactory.getDaoConfigExt().insertRecord(config, true);
			} catch (Exception e) {
				try {
					DAOFactory.getDaoConfigExt().updateRecord(config, true);
				} catch (Exception e1) {
					Log.printException("ParamConfig.setValue", e1);
				}

			}
		}
	}

	/**
	 * Sets the value.
	 *
	 * @param key
	 *            the key
	 * @param value
	 *            the value
	 */
	public static void setValue(String key, int value) {
		setValue(key, String.valueOf(value));
	}

	/**
	 * Sets the value.
	 *
	 * @param key
	 *            the key
	 * @param value
	 *            the value
	 */
	public static void setValue(String key, long value) {
		setValue(key, String.valueOf(value));
	}

}
