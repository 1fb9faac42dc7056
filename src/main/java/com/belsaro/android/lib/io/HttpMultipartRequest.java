package com.belsaro.android.lib.io;

import com.belsaro.android.lib.log.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Http Multipart request
 */
public class HttpMultipartRequest {

	// Boundary for file sending
	private final static String BOUNDARY = "----------V2ymHFg03ehbqgZCaKO6jy";


	// Number of connection retry if a specific connection failure
	final private static int CONNECTION_RETRY_COUNT 	= 3;
	/**
	 * Up to 3 attempts with a 3000 ms pause after each failure, so up to about 9 s before giving
	 * up.
	 */
	final private static int CONNECTION_RETRY_DELAY_MS	= 3000;


	// Connection url
	private String  		url 			= null;

	// Data to send
	private byte[]  		postBytes  		= null; 


	/**
	 * Http Multipart request 
	 * @param fileData  
	 * @param fileName  Used both as form field name and as file name
	 * @param url      	Url to send data
	 * @param fileType 	Media file type
	 * @param params   	Http request params 
	 * @throws Exception 
	 */
	public HttpMultipartRequest(byte[] fileData, String fileName, String url, String fileType, Hashtable params) throws Exception {
		// The whole multipart body is built in memory here, so memory use is roughly the header
		// plus the file plus the trailer.
		this.url 		 = url;

		// Private stream for data composition 	
		ByteArrayOutputStream bos = null;
		
		// Other variables
		String boundary = null;
		String header	= null;
		String trailer	= null;

		try{
			// Boundary message creation
			boundary = getBoundaryString();
			header = getBoundaryMessage (boundary, params, fileName, fileName, fileType); 
			// The closing delimiter must end with "--"; the CRLF before it ends the file content.
			trailer = "\r\n--" + boundary + "--\r\n";  

			bos 	= new ByteArrayOutputStream();
			bos.write(header.getBytes());
			bos.write(fileData);
			bos.write(trailer.getBytes());

			// Otteniamo i dati da inviare al server
			postBytes = bos.toByteArray();

		}finally{
			// If bos was never created, close() throws NullPointerException, and the empty catch
			// swallows it.
			try{bos.close();}catch(Exception ex){}
			System.gc();
		}
	}

	// HttpURLConnection factory method
	private HttpURLConnection makeAndSetHttpURLConnection(String urlStr) throws Exception{
		HttpURLConnection urlConnection = null;
		int retry = 0;
		// Retries only when openConnection or its setup throws; a later HTTP error is not retried
		// here.
		do {
			try {
				URL urlTo = new URL(urlStr);
				urlConnection = (HttpURLConnection)urlTo.openConnection();
				urlConnection.setDoInput(true);				
				urlConnection.setDoOutput(true);
				urlConnection.setRequestMethod("POST");
				urlConnection.setRequestProperty("User-Agent", "Profile/MIDP-2.0 Configuration/CLDC-1.1");
				urlConnection.setRequestProperty("Connection", "close");
			}catch(Exception ex){
				Log.printException("SyncClient.makeAndSetHttpURLConnection",ex);
			}
			if(urlConnection == null){
				Log.println("Sync connection failure "+retry);
				try{Thread.sleep(CONNECTION_RETRY_DELAY_MS);}catch(Exception ex){}
			}
			retry ++;
		} while(urlConnection == null && retry < CONNECTION_RETRY_COUNT);
		if(urlConnection == null){
			// retry equals the number of attempts at this point.
			throw new Exception("Unable to make connection : "+urlStr+" after "+retry+"retry.");
		}
		return urlConnection;
	}

	/**
	 * Compone il mess di richiesta per l'invio del filecon tutte le 
	 * intestazioni necessarie per il fuctionging del web server 
	 * 
	 * @param boundaryString
	 * @param headerParams
	 * @param fieldName
	 * @param fileName
	 * @param fileType
	 * 
	 * @return
	 */
	private String getBoundaryMessage(String boundaryString, Hashtable headerParams, String fieldName, String fileName, String fileType) {
		StringBuffer res = new StringBuffer("--");

		res.append(boundaryString).append("\r\n");

		// Hashtable enumeration order is unspecified, so form fields may arrive in any order.
		Enumeration keys = headerParams.keys();
		while(keys.hasMoreElements()) {
			// I parametri predefiniti VENGONO INVIATI AL SERVER IN UN QUALSIASI ORDINE ...
			// quindi inviare il numero del messaggio sempre prima di altri parametri 
			String key = (String)keys.nextElement();
			String val = (String)headerParams.get(key);


			res.append("Content-Disposition: form-data; name=\"").append(key).append("\"\r\n");
			res.append("\r\n");
			res.append(val).append("\r\n");

			// Each part ends with a boundary line, which also serves as the opening line of the
			// file part that follows.
			res.append("--").append(boundaryString).append("\r\n");
		}

		res.append("Content-Disposition: form-data; name=\""+fieldName+"\"; filename=\""+fileName+"\"\r\n");
		res.append("Content-Type: ").append(fileType).append("\r\n\r\n");

		return res.toString();
	}

	/**
	 * Can be called only once: postBytes is released in finally, and a second call writes null.
	 */
	public boolean send() throws Exception{
		boolean isOk = false;
		DataOutputStream 	oos 		= null;
		HttpURLConnection	connection 	= null;

		try{
			connection	= makeAndSetHttpURLConnection(this.url);

			// Composizione e invio messaggio verso il server
			connection.setRequestProperty(  "Content-Type", "multipart/form-data; boundary="+getBoundaryString());

			// Open data stream
			Log.println("Opening output stream ...");
			oos = new DataOutputStream(connection.getOutputStream());
			Log.println("Writing output stream ...");
			oos.write(postBytes);

			
			// Closing the stream before getResponseCode completes the request body; the second
			// close in finally is harmless.
			try {oos.close();} catch(Exception ex) {};
			Log.println("Output stream closed.");

			// Check http request status (HTTP 200)
			int httpResponseCode = connection.getResponseCode();
			Log.println ("HttpResponseCode : "+httpResponseCode);
			// Only 200 counts as success; other 2xx codes return false.
			if (httpResponseCode == HttpURLConnection.HTTP_OK) {
				isOk = true;
			}

		} finally{
			try{oos.close();}catch(Exception ex){}
			try{connection.disconnect();}catch(Exception ex){}
			// Released even on failure, so a failed send needs a new request object.
			this.postBytes = null; // Release data to send
		}
		return isOk;
	}

	private String getBoundaryString() {
		return BOUNDARY;
	}

}
