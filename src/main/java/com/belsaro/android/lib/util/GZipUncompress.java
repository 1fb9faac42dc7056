/*
 * Inflates a complete gzip byte array in memory by reading 1 KB chunks into a growing buffer. On
 * an IOException, such as input that is not gzip data, it logs the exception and returns null, so
 * callers must check for null. Both streams are closed in finally.
 */
package com.belsaro.android.lib.util;

import com.belsaro.android.lib.log.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public class GZipUncompress {
	
	public static byte[] uncompress(byte[] buffer) throws IOException{
	
		GZIPInputStream in = null;
		ByteArrayOutputStream byteBuffer = null;

		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
			in = new GZIPInputStream(bais);
			byteBuffer = new ByteArrayOutputStream();
			int read = -1;
		    byte[] b = new byte[1024];
		    while ((read = in.read(b)) > 0) 
		    	byteBuffer.write(b, 0, read);
		    // toByteArray runs before the finally block closes the streams, so the returned copy
		    // is complete.
		    return byteBuffer.toByteArray();
		    
		} catch (IOException e) {
		    Log.printException("GZipUncompress.uncompress", e);
		} finally {
			if(in != null){
				try {
					in.close();
				} catch (Exception e2) {}
			}
			if (byteBuffer != null) {
				try {
					byteBuffer.close();
				} catch (Exception e2) {}
			}
		}
		return null;
	}
}
