/*
 * Turns raw JSON text from the server into typed response objects, and can wipe the local tables
 * through four DAOs. Each getSC method parses one string, reads fields under keys from
 * GlobalConstant and fills a new response object. A missing key or malformed text throws
 * JSONException to the caller, except for two optional trip-request fields. The login, trip-book
 * and trip-confirm replies are arrays: element 0 carries a status, and only an accepted status
 * leads to reading the user, history, bookmarks and, for login, general records at later
 * positions. The DAOs are used only by removeAllRecords, and the parsing methods keep no state
 * between calls.
 */
package com.belsaro.taxiblu.sync;

import com.belsaro.android.lib.log.Log;
import com.belsaro.taxiblu.config.GlobalConstant;
import com.belsaro.taxiblu.dao.DAOFactory;
import com.belsaro.taxiblu.dao.DAOGeneralRecordExt;
import com.belsaro.taxiblu.dao.DAOPreferitiItemExt;
import com.belsaro.taxiblu.dao.DAOStoricoItemExt;
import com.belsaro.taxiblu.dao.DAOUtenteExt;
import com.belsaro.taxiblu.model.GeneralRecord;
import com.belsaro.taxiblu.model.PreferitiItem;
import com.belsaro.taxiblu.model.StoricoItem;
import com.belsaro.taxiblu.model.Utente;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *	Classe per il parsing delle risposte ricevute dal server in formato JSON
 *
 */
public class JSONWorker {
	
	
	
	/**
	 * DAO handles fetched once at construction; within this class only removeAllRecords uses them.
	 */
	private DAOUtenteExt 			daoUt;
	private DAOStoricoItemExt 		daoSt;
	private DAOPreferitiItemExt 	daoPr;
	private DAOGeneralRecordExt 	daoGenR;
	
	/**
	 * Obtains the four DAOs from DAOFactory, so each worker holds whatever instances the factory
	 * hands out at that moment.
	 */
	public JSONWorker(){
		daoUt = DAOFactory.getDaoUtenteExt();
		daoSt = DAOFactory.getDaoStoricoItemExt();
		daoPr = DAOFactory.getDaoPreferitiItemExt();
		daoGenR = DAOFactory.getDaoGeneralRecordExt();
	}
	
	/**
	 * Empties the user, history, bookmark and general-record tables in that order; if one
	 * deleteAll throws, the later tables are left untouched. The log line is written before any
	 * deletion, so it appears even when deletion fails.
	 */
	public void removeAllRecords() throws Exception{

			Log.println("deleted all records");
			daoUt.deleteAll();
			daoSt.deleteAll();
			daoPr.deleteAll();
			daoGenR.deleteAll();
			
	}

	
	/**
	 * The reply must be a single JSON object; only the result string is read, and a missing key or
	 * a non-object text throws JSONException.
	 */
	public ResponseRegisterData getSCRegisterDataResponse(String datoServer)throws JSONException{
		ResponseRegisterData responseRegisterData = new ResponseRegisterData();
		JSONObject mainData = new JSONObject(datoServer);
		responseRegisterData.setResult(mainData.getString(GlobalConstant.JSON_REGISTERPACKET_RECEIVE_DATA_RESULT));
		
		return responseRegisterData;
	}
	
	/**
	 * Same shape as the registration reply: one object with a single result string.
	 */
	public ResponsePinConfirm getSCPinConfirmResponse(String datoServer) throws JSONException{
		ResponsePinConfirm responsePinConfirm = new ResponsePinConfirm();
		JSONObject mainData = new JSONObject(datoServer);
		responsePinConfirm.setResult(mainData.getString(GlobalConstant.JSON_PINPACKET_RECEIVE_DATA_RESULT));
		return responsePinConfirm;
	}
	
	/**
	 * Reads just the result string from a one-object reply.
	 */
	public ResponseLostPassword getSCLostPassResponse(String datoServer) throws JSONException{
		ResponseLostPassword responseLostPassword = new ResponseLostPassword();
		JSONObject mainData = new JSONObject(datoServer);
		responseLostPassword.setResult(mainData.getString(GlobalConstant.JSON_LOSTPASSPACKET_RECEIVE_DATA_RESULT));
		return responseLostPassword;
	}
	
	/**
	 * Unlike most replies, the login reply is a JSON array whose element 0 holds the result and
	 * user type. Both are always read, so a reply of length 1 with a non-validated result still
	 * parses and returns with only those two values set.
	 */
	public ResponseLogin getSCLoginResponse(String datoServer) throws JSONException{
		ResponseLogin responseLogin = new ResponseLogin();
		JSONArray mainData = new JSONArray(datoServer);
		JSONObject obj = mainData.getJSONObject(0);
		responseLogin.setResult(obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_DATA_RESULT));
		responseLogin.setUsertype(obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_DATA_USERTYPE));
		
		// Only a result equal to DAO_USER_STATO_VALIDATED leads to reading positions 1 to 4; any
		// other value skips them, and the user and lists are never set.
		if (responseLogin.getResult().equals(GlobalConstant.DAO_USER_STATO_VALIDATED)){
			
			// All four later positions are fetched before any object is built, so a reply with
			// fewer than five elements throws before setUtente is called.
			obj = mainData.getJSONObject(1);
			JSONArray ar2 = mainData.getJSONArray(2);
			JSONArray ar3 = mainData.getJSONArray(3);
			JSONArray ar4 = mainData.getJSONArray(4);
			
			// Thirteen user fields come from the server; arguments 13, 14, 16 and 17 of the
			// seventeen are filled with empty strings, and CUSTOM3 goes into argument 15.
			Utente utenteByJSON = new Utente(obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_USER_DATA_USERNAME),
					obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_USER_DATA_PASSWORD),
					obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_USER_DATA_NOME),
					obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_USER_DATA_COGNOME),
					obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_USER_DATA_TELEFONO), 
					obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_USER_DATA_EMAIL),
					obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_USER_DATA_PIVA), 
					obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_USER_DATA_RAGSOCIALE), 
					obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_USER_DATA_STATO),
					obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_USER_DATA_DATA), 
					obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_USER_DATA_APPVERSION),
					obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_USER_DATA_CATEGORIA),
					"",
					"",
					obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_USER_DATA_CUSTOM3),
					"",
					"");
			responseLogin.setUtente(utenteByJSON);
			
			// Each history object becomes one StoricoItem in array order; an empty array yields an
			// empty list rather than no list. Of the nineteen constructor arguments, positions 2,
			// 3, 5 and 15 to 19 are empty strings.
			List<StoricoItem> listStoricoByJSON = new ArrayList<StoricoItem>();
			for (int i=0; i<ar2.length(); i++){
				
				obj = ar2.getJSONObject(i);
				listStoricoByJSON.add(new StoricoItem(obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_HISTORY_ID),
						"",
						"",
						obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_HISTORY_CITY),
						"",
						obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_HISTORY_STREET),
						obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_HISTORY_CIVIC_NUMBER),
						obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_HISTORY_BOOKING_DATE),
						obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_HISTORY_PAYMENT),
						obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_HISTORY_CAR),
						obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_HISTORY_ESITO),
						obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_HISTORY_TAXI_NAME),
						obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_HISTORY_WAITING_TIME),
						obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_HISTORY_TIME_REQUEST_DATE),
						"",
						"",
						"",
						"",
						"")
				);

			}
			
			responseLogin.setListHistory(listStoricoByJSON);
			
			// Login bookmarks also carry latitude and longitude in arguments 8 and 9. The
			// trip-book and trip-confirm parsers leave those two slots empty.
			List<PreferitiItem> listPreferitiByJSON = new ArrayList<PreferitiItem>();
			
			for (int i=0; i<ar3.length(); i++){
				obj = ar3.getJSONObject(i);
				PreferitiItem prefItem = new PreferitiItem( obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_BOOKMARK_ID),
						obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_BOOKMARK_NATION),
						obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_BOOKMARK_CITY),
						"",
						obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_BOOKMARK_STREET),
						obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_BOOKMARK_CIVIC_NUMBER),
						obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_BOOKMARK_TIME_REQUEST_DATE),
						obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_BOOKMARK_LAT),
						obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_BOOKMARK_LONG),
						"",
						"",
						"");
				listPreferitiByJSON.add(prefItem);
			}
			
			responseLogin.setListBookmark(listPreferitiByJSON);
			
			// General records take all twelve fields from the server, table name, code and ten
			// descriptions, and a missing key in any entry aborts the whole parse.
			List<GeneralRecord> listGenRecordsByJSON= new ArrayList<GeneralRecord>();
			for (int i=0; i<ar4.length(); i++){
				obj = ar4.getJSONObject(i);
				GeneralRecord genRecord = new GeneralRecord( obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_GENERAL_TABLENAME),
						obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_GENERAL_CODE),
						obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_GENERAL_DESCR1),
						obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_GENERAL_DESCR2),
						obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_GENERAL_DESCR3),
						obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_GENERAL_DESCR4),
						obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_GENERAL_DESCR5),
						obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_GENERAL_DESCR6),
						obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_GENERAL_DESCR7),
						obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_GENERAL_DESCR8),
						obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_GENERAL_DESCR9),
						obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_GENERAL_DESCR10));
				listGenRecordsByJSON.add(genRecord);
			}
			
			responseLogin.setListGeneral(listGenRecordsByJSON);
		
		} // fine dello stato in validated
		
		// Returned whether or not the login was validated, so callers must check the result before
		// relying on the user or the lists.
		return responseLogin;
	}
	
	
	/**
	 * A single object with the wait and the cost, both read as strings.
	 */
	public ResponseTripWaitCost getSCTripWaitCostResponse(String datoServer) throws JSONException{
		ResponseTripWaitCost packetRW = new ResponseTripWaitCost();
		
		JSONObject obj = new JSONObject(datoServer);
		packetRW.setWait(obj.getString(GlobalConstant.JSON_WAITCOSTPACKET_RECEIVE_WAIT_RESULT));
		packetRW.setCost(obj.getString(GlobalConstant.JSON_WAITCOSTPACKET_RECEIVE_COST_RESULT));
		
		return packetRW;
	}
	
	/**
	 * Reads the news text from one key of a single object.
	 */
	public ResponseNews getSCNewsResponse(String datoServer) throws JSONException{
		ResponseNews packetNew = new ResponseNews();
		
		JSONObject obj = new JSONObject(datoServer);
		packetNew.setNews(obj.getString(GlobalConstant.JSON_NEWSPACKET_RECEIVE_RESULT));

		return packetNew;
	}
	
	/**
	 * Reads the privacy text from one key of a single object.
	 */
	public ResponsePrivacy getSCPrivacyResponse(String datoServer) throws JSONException{
		ResponsePrivacy packetPriv = new ResponsePrivacy();
		
		JSONObject obj = new JSONObject(datoServer);
		packetPriv.setPrivacy(obj.getString(GlobalConstant.JSON_PRIVACYPACKET_RECEIVE_RESULT));
		
		return packetPriv;
	}
	
	/**
	 * The cities sit in an array under one key of the outer object; elements are copied in order
	 * with getString(i). For example, an array of three names gives a list of three, and an empty
	 * array gives an empty list.
	 */
	public ResponseCityList getSCCityListResponse(String datoServer) throws JSONException{
		ResponseCityList packetCL = new ResponseCityList();
		
		JSONObject obj = new JSONObject(datoServer);
		JSONArray auxJA = obj.getJSONArray(GlobalConstant.JSON_CITYLISTPACKET_RECEIVE_RESULT);
		ArrayList<String> auxList = new ArrayList<String>();
		String item="";
		for (int i=0; i<auxJA.length(); i++){
			item = auxJA.getString(i);
			auxList.add(item);
		}
		
		packetCL.setCities(auxList);

		return packetCL;
	}
	
	/**
	 * Same walk as the city list, reading the street array under its own key.
	 */
	public ResponseStreetList getSCStreetListResponse(String datoServer) throws JSONException{
		ResponseStreetList packetSL = new ResponseStreetList();
		
		JSONObject obj = new JSONObject(datoServer);
		JSONArray auxJA = obj.getJSONArray(GlobalConstant.JSON_STREETLISTPACKET_STREETS_RECEIVE_RESULT);
		ArrayList<String> auxList = new ArrayList<String>();
		String item="";
		for (int i=0; i<auxJA.length(); i++){
			item = auxJA.getString(i);
			auxList.add(item);
		}
		
		packetSL.setStreets(auxList);

		return packetSL;
	}
	
	
	/**
	 * Resolves a reverse lookup reply into city, street and civic number, all three required.
	 */
	public ResponseCoordAddress getSCSCoordAddressResponse(String datoServer) throws JSONException{
		ResponseCoordAddress packetCA = new ResponseCoordAddress();
		
		JSONObject obj = new JSONObject(datoServer);
		
		packetCA.setCity(obj.getString(GlobalConstant.JSON_COORDADDRESSPACKET_RECEIVE_CITY));
		packetCA.setStreet(obj.getString(GlobalConstant.JSON_COORDADDRESSPACKET_RECEIVE_STREET));
		packetCA.setNumber(obj.getString(GlobalConstant.JSON_COORDADDRESSPACKET_RECEIVE_NUMBER));
		return packetCA;
	}
	

	/**
	 * The id, no-taxi flag, pending flag, city, street and number are required and throw when
	 * absent; delay and taxi name are optional.
	 */
	public ResponseTripReq getSCTripReqResponse(String datoServer) throws JSONException{
		ResponseTripReq packetTR = new ResponseTripReq();
		JSONObject obj = new JSONObject(datoServer);
		
		packetTR.setId(obj.getString(GlobalConstant.JSON_TRIPREQ_RECEIVE_ID));
		packetTR.setNoTaxi(obj.getString(GlobalConstant.JSON_TRIPREQ_RECEIVE_IS_NOTAXI));
		packetTR.setIsPendingRequest(obj.getString(GlobalConstant.JSON_TRIPREQ_RECEIVE_IS_PENDING_REQUEST));  
		packetTR.setCity(obj.getString(GlobalConstant.JSON_TRIPREQ_RECEIVE_CITY));
		packetTR.setStreet(obj.getString(GlobalConstant.JSON_TRIPREQ_RECEIVE_STREET));
		packetTR.setNumber(obj.getString(GlobalConstant.JSON_TRIPREQ_RECEIVE_NUMBER));
		// Both optional reads share one try, so a missing delay also skips the taxi name. With a
		// delay but no taxi name, attesa is set and nomeTaxi is not, and the exception is
		// discarded in both cases.
		try{
			packetTR.setAttesa(obj.getString(GlobalConstant.JSON_TRIPREQ_RECEIVE_DELAY));
			packetTR.setNomeTaxi(obj.getString(GlobalConstant.JSON_TRIPREQ_RECEIVE_TAXI_NAME));
		}catch(JSONException e){}
		return packetTR;
	}
	
	
	/**
	 * Like login, the reply is an array with the status at position 0, but two status values are
	 * accepted here and only positions 1 to 3 are read, with no general records.
	 */
	public ResponseTripBook getSCTripBookResponse(String datoServer) throws JSONException{
		ResponseTripBook packetTB = new ResponseTripBook();
		JSONObject obj; 
		JSONArray mainData = new JSONArray(datoServer);
		
		obj = mainData.getJSONObject(0);
		packetTB.setResult(obj.getString(GlobalConstant.JSON_TRIPBOOK_RESPONSE));

		// Either ELABORATED or TO_ELABORATE opens the data section; any other status returns with
		// just the result set.
		if (packetTB.getResult().equals(GlobalConstant.TRIPBOOK_RECEIVE_ELABORATED) 
				|| packetTB.getResult().equals(GlobalConstant.TRIPBOOK_RECEIVE_TO_ELABORATE)){
			
			obj = mainData.getJSONObject(1);
			JSONArray ar2 = mainData.getJSONArray(2);
			JSONArray ar3 = mainData.getJSONArray(3);
			
			// Uses the same login keys and the same seventeen-argument layout as the login parser,
			// so both must change together if the user format changes.
			Utente utenteByJSON = new Utente(obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_USER_DATA_USERNAME),
					obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_USER_DATA_PASSWORD),
					obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_USER_DATA_NOME),
					obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_USER_DATA_COGNOME),
					obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_USER_DATA_TELEFONO), 
					obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_USER_DATA_EMAIL),
					obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_USER_DATA_PIVA), 
					obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_USER_DATA_RAGSOCIALE), 
					obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_USER_DATA_STATO),
					obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_USER_DATA_DATA), 
					obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_USER_DATA_APPVERSION),
					obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_USER_DATA_CATEGORIA),
					"",
					"",
					obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_USER_DATA_CUSTOM3),
					"",
					"");
			packetTB.setUtente(utenteByJSON);
			
			// History mapping is identical to the login one, argument for argument.
			List<StoricoItem> listStoricoByJSON = new ArrayList<StoricoItem>();
			for (int i=0; i<ar2.length(); i++){
				
				obj = ar2.getJSONObject(i);
				listStoricoByJSON.add(new StoricoItem(obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_HISTORY_ID),
						"",
						"",
						obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_HISTORY_CITY),
						"",
						obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_HISTORY_STREET),
						obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_HISTORY_CIVIC_NUMBER),
						obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_HISTORY_BOOKING_DATE),
						obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_HISTORY_PAYMENT),
						obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_HISTORY_CAR),
						obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_HISTORY_ESITO),
						obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_HISTORY_TAXI_NAME),
						obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_HISTORY_WAITING_TIME),
						obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_HISTORY_TIME_REQUEST_DATE),
						"",
						"",
						"",
						"",
						"")
				);

			}
			
			packetTB.setListHistory(listStoricoByJSON);
			
			// Unlike login, these bookmarks take only seven fields; arguments 4 and 8 to 12,
			// including the latitude and longitude slots, are empty strings.
			List<PreferitiItem> listPreferitiByJSON = new ArrayList<PreferitiItem>();
			
			for (int i=0; i<ar3.length(); i++){
				obj = ar3.getJSONObject(i);
				PreferitiItem prefItem = new PreferitiItem( obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_BOOKMARK_ID),
						obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_BOOKMARK_NATION),
						obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_BOOKMARK_CITY),
						"",
						obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_BOOKMARK_STREET),
						obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_BOOKMARK_CIVIC_NUMBER),
						obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_BOOKMARK_TIME_REQUEST_DATE),
						"",
						"",
						"",
						"",
						"");
				listPreferitiByJSON.add(prefItem);
			}
			
			packetTB.setListBookmark(listPreferitiByJSON);
			
		}
		
		// A rejected booking returns here with only the result set.
		return packetTB;
	}
	
	
	/**
	 * One object with a single cancel result string.
	 */
	public ResponseCancelBook getSCCancelBookResponse(String datoServer) throws JSONException{
		ResponseCancelBook packetCancelBook = new ResponseCancelBook();
		JSONObject obj = new JSONObject(datoServer);
		packetCancelBook.setResult(obj.getString(GlobalConstant.JSON_CANCELTRIPBOOK_RESPONSE));
		return packetCancelBook;
	}
	
	/**
	 * One object with a single remove-bookmark result string.
	 */
	public ResponseRemoveBookmark getSCRemoveBookmarkResponse(String datoServer) throws JSONException{
		ResponseRemoveBookmark packetRB = new ResponseRemoveBookmark();
		JSONObject obj = new JSONObject(datoServer);
		packetRB.setResult(obj.getString(GlobalConstant.JSON_REMOVEBOOKMARK_RESPONSE));
		return packetRB;
	}
	
	
	/**
	 * The reply is an array; the outcome at position 0 decides whether the user, history and
	 * bookmarks at positions 1 to 3 are parsed.
	 */
	public ResponseTripConfirm getSCTripConfirmResponse(String datoServer) throws JSONException{
		ResponseTripConfirm packetTC = new ResponseTripConfirm();
		JSONObject obj; 
		JSONArray mainData = new JSONArray(datoServer);
		
		// obj per mainData
		obj = mainData.getJSONObject(0);
		packetTC.setEsito(obj.getString(GlobalConstant.JSON_TRIPCONFIRM_RECEIVE_ESITO));
		
		// Only TRIP_CONFIRM_ALLDATA_RESPONSE_OK unlocks the data section; a reply of any other
		// outcome may be a single-element array.
		if (packetTC.getEsito().equals(GlobalConstant.TRIP_CONFIRM_ALLDATA_RESPONSE_OK)){
			obj = mainData.getJSONObject(1);
			JSONArray ar2 = mainData.getJSONArray(2);
			JSONArray ar3 = mainData.getJSONArray(3);
			
			// The same user mapping as the login and trip-book parsers, with CUSTOM3 in argument
			// 15 and empty strings elsewhere.
			Utente utenteByJSON = new Utente(obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_USER_DATA_USERNAME),
					obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_USER_DATA_PASSWORD),
					obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_USER_DATA_NOME),
					obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_USER_DATA_COGNOME),
					obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_USER_DATA_TELEFONO), 
					obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_USER_DATA_EMAIL),
					obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_USER_DATA_PIVA), 
					obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_USER_DATA_RAGSOCIALE), 
					obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_USER_DATA_STATO),
					obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_USER_DATA_DATA), 
					obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_USER_DATA_APPVERSION),
					obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_USER_DATA_CATEGORIA),
					"",
					"",
					obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_USER_DATA_CUSTOM3),
					"",
					"");
			packetTC.setUtente(utenteByJSON);
			
			// The history layout matches the other two parsers exactly.
			List<StoricoItem> listStoricoByJSON = new ArrayList<StoricoItem>();
			for (int i=0; i<ar2.length(); i++){
				
				obj = ar2.getJSONObject(i);
				listStoricoByJSON.add(new StoricoItem(obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_HISTORY_ID),
						"",
						"",
						obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_HISTORY_CITY),
						"",
						obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_HISTORY_STREET),
						obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_HISTORY_CIVIC_NUMBER),
						obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_HISTORY_BOOKING_DATE),
						obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_HISTORY_PAYMENT),
						obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_HISTORY_CAR),
						obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_HISTORY_ESITO),
						obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_HISTORY_TAXI_NAME),
						obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_HISTORY_WAITING_TIME),
						obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_HISTORY_TIME_REQUEST_DATE),
						"",
						"",
						"",
						"",
						"")
				);

			}
			
			packetTC.setListHistory(listStoricoByJSON);
			
			// As in the trip-book parser, bookmarks carry no coordinates here, and their trailing
			// slots stay empty.
			List<PreferitiItem> listPreferitiByJSON = new ArrayList<PreferitiItem>();
			
			for (int i=0; i<ar3.length(); i++){
				obj = ar3.getJSONObject(i);
				PreferitiItem prefItem = new PreferitiItem( obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_BOOKMARK_ID),
						obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_BOOKMARK_NATION),
						obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_BOOKMARK_CITY),
						"",
						obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_BOOKMARK_STREET),
						obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_BOOKMARK_CIVIC_NUMBER),
						obj.getString(GlobalConstant.JSON_LOGINPACKET_RECEIVE_BOOKMARK_TIME_REQUEST_DATE),
						"",
						"",
						"",
						"",
						"");
				listPreferitiByJSON.add(prefItem);
			}
			
			packetTC.setListBookmark(listPreferitiByJSON);
		} // fine del controllo sull'"esito" equivale a "ALLDATA_RESPONSE"
		
		// Without an OK outcome, only esito is set on the returned object.
		return packetTC;
	}
	
	
	
	
}
