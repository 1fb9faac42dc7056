/*
 * Writes debug and error lines to Android's LogCat under one tag held in a static field shared by
 * every caller. setLogTag replaces that tag for all later calls, so it is normally called once at
 * startup; until then the default string is used. The error methods pass the exception as LogCat's
 * throwable argument, so its stack trace is printed after the class name.
 */
package com.belsaro.android.lib.log;

import com.belsaro.android.lib.util.StringUtil;

/**
 * Write message to LogCat.
 * 
 * <p>All messages are written using the tag set with {@link Log#setLogTag(String)}.
 * 
 * <p>The "println" method writes a debug message, the "printException" methods
 * write an error message together with the given Exception.
 */
public class Log {

	// =============================================
	// Attributes
	// =============================================
	
	/** Tag used to filter the logger into LogCat (similar to a folder)*/
	private static String LOG_TAG = "SET_CLASS_TAG";
	
	// =============================================
	// Methods
	// =============================================
	
	/**	Set the new Log TAG ({@link Log#LOG_TAG}) used by the LogCat */
	public static void setLogTag(String logTag){		
		Log.LOG_TAG = logTag;		
	}	
	
	/**
	 * Print the given (trimmed) message to the LogCat at debug level.
	 * <p>This method uses {@link Log#LOG_TAG} as tag
	 */
	public static void println(String message){
		message = StringUtil.trim(message);
		android.util.Log.d(LOG_TAG, message);
	}
	
	/**
	 * Print the name of the given class and the given exception to the LogCat at error level.
	 * <p>This method uses {@link Log#LOG_TAG} as tag
	 */
	public static void printException(Class<?> clazz, Exception ex) {
		String message = StringUtil.trim(clazz.getName());
		android.util.Log.e(LOG_TAG, message, ex);
	}
	
	/**
	 * Print the class name of the given object and the given exception to the LogCat at error level.
	 * <p>This method uses {@link Log#LOG_TAG} as tag
	 */
	public static void printException(Object clazz, Exception ex) {
		// Only the runtime class of the object is logged, not its toString, so any object, such as
		// the calling instance, can serve as the label.
		String message = StringUtil.trim(clazz.getClass().getName());
		android.util.Log.e(LOG_TAG, message, ex);
	}
}
