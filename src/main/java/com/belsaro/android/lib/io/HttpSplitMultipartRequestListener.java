/*
 * Callback receiving each segment's starting offset and total length before upload.
 */
package com.belsaro.android.lib.io;

public interface HttpSplitMultipartRequestListener {

	public void onSendProgress(String fileName, int offset, int totalLength);
	
}
