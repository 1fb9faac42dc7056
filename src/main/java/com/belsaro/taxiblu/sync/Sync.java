/*
 * Sends the app's requests to its servers over HTTP POST and returns the replies. Each JSON call
 * asks its request object for a parameter map, adds the language, posts it to the fixed sync
 * server and hands the UTF-8 reply text to the shared JSONWorker for parsing into a typed
 * response. The three info calls (news, privacy, assistance) instead post to a URL built from
 * ParamConfig and a string resource, and return the ISO-8859-1 text unparsed. Every path ends in
 * httpPost, which builds a new client per call and blocks until the reply is read.
 */
package com.belsaro.taxiblu.sync;

import android.app.Activity;

import com.belsaro.android.lib.log.Log;
import com.belsaro.taxiblu.R;
import com.belsaro.taxiblu.config.GlobalConstant;
import com.belsaro.taxiblu.config.ParamConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;

/********************************************************************
* Sync. Gestisce la sincronizzazione con il server
* 
*/

public class Sync {
	
	/**
	 * A single parser instance serves every call made on this Sync object.
	 */
	final private JSONWorker jWorker = new JSONWorker();
	
	/**
	 * Every JSON method follows these steps: take the request's parameter map, add the language,
	 * post to the sync server, reject a null body and parse the text into the typed reply.
	 * Exceptions from httpPost are not caught here and pass straight to the caller.
	 */
	public ResponseRegisterData sendRegisterData(RequestRegister request, String lang) throws Exception{
		Map<String, String> httpParams = request.getHttpParams();
		// put replaces any value the request already placed under the language key, so the lang
		// argument always wins.
		httpParams.put(GlobalConstant.JSON_SEND_DATA_LANG, lang);
		// 1. Chiamata HTTP 
		String responseString = httpPostRequest(httpParams);
		
		// 2. La risposta contiene un JSON
		if (responseString == null){
			// A null string means the server answered with an empty body; the caller then gets a
			// plain Exception with this message instead of a parsed reply.
			Log.println("Server not available (send)");
			throw new Exception("Server not available ");
		}		
		// ...uso del parse, mi posso ritrovare un oggetto facilmente
		return jWorker.getSCRegisterDataResponse(responseString);
	}

	public ResponsePinConfirm sendRegisterPin(RequestPin request, String lang) throws Exception{
		Map<String, String> httpParams = request.getHttpParams();
		httpParams.put(GlobalConstant.JSON_SEND_DATA_LANG, lang);
		String responseString = httpPostRequest(httpParams);
		if (responseString == null){
			Log.println("Server not available (send)");
			throw new Exception("Server not available ");
		}
		return jWorker.getSCPinConfirmResponse(responseString);
	}

	public ResponseLostPassword sendLostPassword(RequestLostPassword request, String lang) throws Exception{
		Map<String, String> httpParams = request.getHttpParams();
		httpParams.put(GlobalConstant.JSON_SEND_DATA_LANG, lang);
		String responseString = httpPostRequest(httpParams);
		if (responseString == null){
			Log.println("Server not available (send)");
			throw new Exception("Server not available ");
		}
		return jWorker.getSCLostPassResponse(responseString);
	}

	public ResponseLogin sendLoginData(RequestLogin request, String lang) throws Exception{
		Map<String, String> httpParams = request.getHttpParams();
		httpParams.put(GlobalConstant.JSON_SEND_DATA_LANG, lang);
		String responseString = httpPostRequest(httpParams);
		if (responseString == null){
			Log.println("Server not available (send)");
			throw new Exception("Server not available ");
		}		
		return jWorker.getSCLoginResponse(responseString);
	}

	public ResponseTripWaitCost sendTripCoord(RequestTripWaitCost request, String lang) throws Exception{
		Map<String, String> httpParams = request.getHttpParams();
		httpParams.put(GlobalConstant.JSON_SEND_DATA_LANG, lang);
		String responseString = httpPostRequest(httpParams);
		if (responseString == null){
			Log.println("Server not available (send)");
			throw new Exception("Server not available ");
		}			
		return jWorker.getSCTripWaitCostResponse(responseString);
	}

	public ResponseTripReq sendTripReq(RequestTripReq request, String lang) throws Exception{
		Map<String, String> httpParams = request.getHttpParams();
		httpParams.put(GlobalConstant.JSON_SEND_DATA_LANG, lang);
		String responseString = httpPostRequest(httpParams);
		if (responseString == null){
			Log.println("Server not available (send)");
			throw new Exception("Server not available ");
		}			
		return jWorker.getSCTripReqResponse(responseString);
	}

	public ResponseTripBook sendTripBook(RequestTripBook request, String lang) throws Exception{
		Map<String, String> httpParams = request.getHttpParams();
		httpParams.put(GlobalConstant.JSON_SEND_DATA_LANG, lang);
		String responseString = httpPostRequest(httpParams);
		if (responseString == null){
			Log.println("Server not available (send)");
			throw new Exception("Server not available ");
		}			
		return jWorker.getSCTripBookResponse(responseString);
	}

	public ResponseCancelBook sendCancelTripBook(RequestCancelTripBook request, String lang) throws Exception{
		Map<String, String> httpParams = request.getHttpParams();
		httpParams.put(GlobalConstant.JSON_SEND_DATA_LANG, lang);
		String responseString = httpPostRequest(httpParams);
		if (responseString == null){
			Log.println("Server not available (send)");
			throw new Exception("Server not available ");
		}			
		return jWorker.getSCCancelBookResponse(responseString);
	}

	public ResponseRemoveBookmark sendRemoveBookmark(RequestRemoveBookmark request, String lang) throws Exception{
		Map<String, String> httpParams = request.getHttpParams();
		httpParams.put(GlobalConstant.JSON_SEND_DATA_LANG, lang);
		String responseString = httpPostRequest(httpParams);
		if (responseString == null){
			Log.println("Server not available (send)");
			throw new Exception("Server not available ");
		}			
		return jWorker.getSCRemoveBookmarkResponse(responseString);
	}

	public ResponseTripConfirm sendTripConfirm(RequestTripConfirm request, String lang) throws Exception{
		Map<String, String> httpParams = request.getHttpParams();
		httpParams.put(GlobalConstant.JSON_SEND_DATA_LANG, lang);
		String responseString = httpPostRequest(httpParams);
		if (responseString == null){
			Log.println("Server not available (send)");
			throw new Exception("Server not available ");
		}			
		return jWorker.getSCTripConfirmResponse(responseString);
	}
	
	/**
	 * Unlike the JSON calls, the info requests post to a separate base URL from ParamConfig, add
	 * no language key, decode the reply as ISO-8859-1 and return the raw text without parsing.
	 */
	public String sendNewsRequest(RequestNews request, Activity activity) throws Exception{
		
		String servlet = activity.getResources().getString(R.string.info_news);
		// The resource path is appended directly with no separator added, so the configured base
		// must already end where the path begins.
		String serverInfo = ParamConfig.getStringValue(ParamConfig.KEY_SERVER_INFO_URL) + servlet;
		String responseString = httpPostRequest(request.getHttpParams(), serverInfo);
		if (responseString == null){
			Log.println("Server not available (send)");
			throw new Exception("Server not available ");
		}
		return responseString;
	}
	
	public String sendPrivacyRequest(RequestPrivacy request, Activity activity) throws Exception{
		
		String servlet = activity.getResources().getString(R.string.info_privacy);
		String serverInfo = ParamConfig.getStringValue(ParamConfig.KEY_SERVER_INFO_URL) + servlet;
		String responseString = httpPostRequest(request.getHttpParams(), serverInfo);
		if (responseString == null){
			Log.println("Server not available (send)");
			throw new Exception("Server not available ");
		}
		return responseString;
	}
	
	public String sendAssistanceRequest(RequestAssistance request, Activity activity) throws Exception{		
		
		String servlet = activity.getResources().getString(R.string.info_assistance);
		String serverInfo = ParamConfig.getStringValue(ParamConfig.KEY_SERVER_INFO_URL) + servlet;
		String responseString = httpPostRequest(request.getHttpParams(), serverInfo);
		if (responseString == null){
			Log.println("Server not available (send)");
			throw new Exception("Server not available ");
		}
		return responseString;
	}	
	
	public ResponseCityList sendCityListRequest(RequestCityList request, String lang) throws Exception{
		Map<String, String> httpParams = request.getHttpParams();
		httpParams.put(GlobalConstant.JSON_SEND_DATA_LANG, lang);
		String responseString = httpPostRequest(httpParams);
		if (responseString == null){
			Log.println("Server not available (send)");
			throw new Exception("Server not available ");
		}			
		return jWorker.getSCCityListResponse(responseString);
	}
	
	public ResponseStreetList sendStreetListRequest(RequestStreetList request, String lang) throws Exception{
		Map<String, String> httpParams = request.getHttpParams();
		httpParams.put(GlobalConstant.JSON_SEND_DATA_LANG, lang);
		String responseString = httpPostRequest(httpParams);
		if (responseString == null){
			Log.println("Server not available (send)");
			throw new Exception("Server not available ");
		}			
		return jWorker.getSCStreetListResponse(responseString);
	}
	

	public ResponseCoordAddress sendCoordAddressRequest(RequestCoordAddress request, String lang) throws Exception{
		Map<String, String> httpParams = request.getHttpParams();
		httpParams.put(GlobalConstant.JSON_SEND_DATA_LANG, lang);
		String responseString = httpPostRequest(httpParams);
		if (responseString == null){
			Log.println("Server not available (send)");
			throw new Exception("Server not available ");
		}
		return jWorker.getSCSCoordAddressResponse(responseString);
	}
	
	/*
	 * Send data to server
	 */
	
	private String httpPostRequest(Map<String, String> httpParams,  String serverInfo) throws IOException, URISyntaxException, JSONException {
		// Info-server variant: the caller supplies the full URL and the reply is read as
		// ISO-8859-1.
		return httpPost(httpParams,serverInfo,false);
	}	
	
	private String httpPostRequest(Map<String, String> httpParams) throws IOException, URISyntaxException, JSONException {
		// Default variant: posts to the sync server URL joined from two GlobalConstant values and
		// reads the reply as UTF-8.
		return httpPost(httpParams,(GlobalConstant.SYNC_SERVER_URL + GlobalConstant.SYNC_SERVLET_PATH),true);
	}
	
	/**
	 * Posts the parameters form-encoded and returns the body as text, or null if the body is
	 * empty. Connection and read timeouts come from GlobalConstant, and a timeout surfaces as an
	 * IOException to the caller. A new client is built on every call and shut down after it.
	 */
	private String httpPost(Map<String, String> httpParams, String serverURL, boolean utf8) throws  URISyntaxException, IOException, JSONException {
		String result=null;
		
		// Creo i parametri e setto il tempo di connessione e di attesa
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, GlobalConstant.SYNC_CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, GlobalConstant.SYNC_SOCKET_TIMEOUT);

		// Creo l'URL verso cui inviare i dati e il POST
		URI uri = new URI(serverURL);
		HttpPost post = new HttpPost(uri);
		
		// Creo l'HTTP client
		HttpClient httpClient = new DefaultHttpClient(params);
		
		// Creo i parametri della richiesta hhtp
		List<NameValuePair> pairs = new ArrayList<NameValuePair>(2);
		// HashMap iteration order is unspecified, so the order of fields in the posted form is not
		// fixed and the server cannot rely on it.
		for (Iterator<Map.Entry<String, String>> iter = httpParams.entrySet().iterator(); iter.hasNext(); ) {
			Map.Entry<String, String> param = iter.next();
			pairs.add(new BasicNameValuePair(param.getKey(), param.getValue()));
		}
		
		// Aggiungo i parametri nel POST, in UTF-8
	    UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairs, "UTF-8"); 
	    post.setEntity(entity);
		
		// Eseguo; the client's connections are shut down once the reply is read or the call fails
		try {
			// Blocks until the reply arrives or a timeout fires; the status code is not inspected,
			// so whatever body comes back is read and returned.
			HttpResponse response = httpClient.execute(post); 
			if (utf8){
				result = readStringFromResponse(response);
			} else{
				result = readStringFromResponseISO(response);
			}
		} finally {
			// Runs on success and on failure, so the client's connections are released even when
			// execute or the read throws.
			httpClient.getConnectionManager().shutdown();
		}
		// The whole reply text, or null, is logged on every call.
		Log.println("httpPost response: " + result);		
		return result;
	}
	
	
	// Estraggo la STRINGA
	private String readStringFromResponse(HttpResponse response) throws UnsupportedEncodingException, IOException, JSONException {
		StringBuilder sb = null;
		String result= null;

		// Leggo come stream
		sb = new StringBuilder();
		String line = null;
		// try-with-resources closes the reader and the underlying content stream even if a read
		// fails.
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"))) {
			// readLine drops each line ending and a newline is appended instead, so a non-empty
			// result always ends with one newline: a body of x, CR, LF, y comes back as x,
			// newline, y, newline.
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		}
		
		// Concateno	
		if(!sb.toString().equals("")){
			result = sb.toString();
		}
		
		// Ritorno
		Log.println("readStringFromResponse " + result);
		return result;
	}
	
	// Estraggo la STRINGA
	private String readStringFromResponseISO(HttpResponse response) throws UnsupportedEncodingException, IOException, JSONException {
		StringBuilder sb = null;
		String result= null;

		// Leggo come stream
		sb = new StringBuilder();
		String line = null;
		// ISO-8859-1 maps each byte to exactly one char, so any byte sequence decodes without
		// error.
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "ISO-8859-1"))) {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		}
		
		// Concateno	
		if(!sb.toString().equals("")){
			result = sb.toString();
		}

		// Ritorno
		return result;
	}
}
