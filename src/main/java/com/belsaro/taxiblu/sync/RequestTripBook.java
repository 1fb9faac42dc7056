/*
 * Gathers the data of a taxi booking request, including two address groups with coordinates, ride
 * options and device, and converts part of it into a string map of HTTP parameters. The
 * constructor stores every argument through its setter and sets the function name to the book
 * constant, so a caller needs only the constructor and getHttpParams. Setters may change any field
 * afterwards, and getHttpParams reads the current values through the getters on each call.
 */
package com.belsaro.taxiblu.sync;

import com.belsaro.taxiblu.config.GlobalConstant;

import java.util.HashMap;
import java.util.Map;

public class RequestTripBook {

	/**
	 * Holds the function name sent under JSON_FUNCTION_NAME; the constructor sets it, and
	 * setFunction can replace it.
	 */
	private String function;
	private String username;
	/**
	 * Every value, coordinates included, is held as a String, so no parsing, range check or null
	 * check happens anywhere in this class.
	 */
	private String nazionePartenza;
	private String provinciaPartenza;
	private String cittaPartenza;
	private String viaPartenza;
	private String numeroPartenza;
	private String latitudinePartenza;
	private String longitudinePartenza;
	/**
	 * The Arrivo group mirrors the Partenza group field for field, from nazione down to the two
	 * coordinates.
	 */
	private String nazioneArrivo;
	private String provinciaArrivo;
	private String cittaArrivo;
	private String viaArrivo;
	private String numeroArrivo;
	private String latitudineArrivo;
	private String longitudineArrivo;
	private String vettura;
	private String pagamento;
	private String disabili;
	private String animali;
	private String data;
	private String preferitiPartenza;
	private String preferitiArrivo;
	private String device;
	private String taxiNote;
	
	/**
	 * The argument order must match the field order declared above. Because every parameter is a
	 * String, swapping two arguments still compiles and stores the values in the wrong fields
	 * without any error.
	 */
	public RequestTripBook(String username, String nazionePartenza, String provinciaPartenza, String cittaPartenza,
			String viaPartenza, String numeroPartenza, String latitudinePartenza, String longitudinePartenza, String nazioneArrivo, 
			String provinciaArrivo, String cittaArrivo, String viaArrivo, String numeroArrivo, String latitudineArrivo, String longitudineArrivo, 
			String vettura, String pagamento, String disabili, String animali, String data, String preferitiPartenza, String preferitiArrivo,
			String device, String taxiNote) {

		// super() only runs Object's constructor. The function name is set first, and the
		// remaining setters follow in parameter order.
		super();
		setFunction(GlobalConstant.JSON_TAXISUMMPACKET_BOOK_SEND_DATA_FUNCTION);
		setUsername(username);
		setNazionePartenza(nazionePartenza);
		setProvinciaPartenza(provinciaPartenza);
		setCittaPartenza(cittaPartenza);
		setViaPartenza(viaPartenza);
		setNumeroPartenza(numeroPartenza);
		setLatitudinePartenza(latitudinePartenza);
		setLongitudinePartenza(longitudinePartenza);
		setNazioneArrivo(nazioneArrivo);
		setProvinciaArrivo(provinciaArrivo);
		setCittaArrivo(cittaArrivo);
		setViaArrivo(viaArrivo);
		setNumeroArrivo(numeroArrivo);
		setLatitudineArrivo(latitudineArrivo);
		setLongitudineArrivo(longitudineArrivo);
		setVettura(vettura);
		setPagamento(pagamento);
		setDisabili(disabili);
		setAnimali(animali);
		setData(data);
		setPreferitiPartenza(preferitiPartenza);
		setPreferitiArrivo(preferitiArrivo);
		setDevice(device);
		setTaxiNote(taxiNote);
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getFunction() {
		return function;
	}

	public void setFunction(String function) {
		this.function = function;
	}

	public String getVettura() {
		return vettura;
	}

	public void setVettura(String vettura) {
		this.vettura = vettura;
	}

	public String getPagamento() {
		return pagamento;
	}

	public void setPagamento(String pagamento) {
		this.pagamento = pagamento;
	}

	public String getNazionePartenza() {
		return nazionePartenza;
	}

	public void setNazionePartenza(String nazionePartenza) {
		this.nazionePartenza = nazionePartenza;
	}

	public String getProvinciaPartenza() {
		return provinciaPartenza;
	}

	public void setProvinciaPartenza(String provinciaPartenza) {
		this.provinciaPartenza = provinciaPartenza;
	}

	public String getCittaPartenza() {
		return cittaPartenza;
	}

	public void setCittaPartenza(String cittaPartenza) {
		this.cittaPartenza = cittaPartenza;
	}

	public String getViaPartenza() {
		return viaPartenza;
	}

	public void setViaPartenza(String viaPartenza) {
		this.viaPartenza = viaPartenza;
	}

	public String getNumeroPartenza() {
		return numeroPartenza;
	}

	public void setNumeroPartenza(String numeroPartenza) {
		this.numeroPartenza = numeroPartenza;
	}

	public String getLatitudinePartenza() {
		return latitudinePartenza;
	}

	public void setLatitudinePartenza(String latitudinePartenza) {
		this.latitudinePartenza = latitudinePartenza;
	}

	public String getLongitudinePartenza() {
		return longitudinePartenza;
	}

	public void setLongitudinePartenza(String longitudinePartenza) {
		this.longitudinePartenza = longitudinePartenza;
	}

	public String getNazioneArrivo() {
		return nazioneArrivo;
	}

	public void setNazioneArrivo(String nazioneArrivo) {
		this.nazioneArrivo = nazioneArrivo;
	}

	public String getProvinciaArrivo() {
		return provinciaArrivo;
	}

	public void setProvinciaArrivo(String provinciaArrivo) {
		this.provinciaArrivo = provinciaArrivo;
	}

	public String getCittaArrivo() {
		return cittaArrivo;
	}

	public void setCittaArrivo(String cittaArrivo) {
		this.cittaArrivo = cittaArrivo;
	}

	public String getViaArrivo() {
		return viaArrivo;
	}

	public void setViaArrivo(String viaArrivo) {
		this.viaArrivo = viaArrivo;
	}

	public String getNumeroArrivo() {
		return numeroArrivo;
	}

	public void setNumeroArrivo(String numeroArrivo) {
		this.numeroArrivo = numeroArrivo;
	}

	public String getLatitudineArrivo() {
		return latitudineArrivo;
	}

	public void setLatitudineArrivo(String latitudineArrivo) {
		this.latitudineArrivo = latitudineArrivo;
	}

	public String getLongitudineArrivo() {
		return longitudineArrivo;
	}

	public void setLongitudineArrivo(String longitudineArrivo) {
		this.longitudineArrivo = longitudineArrivo;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	/**
	 * preferitiPartenza is read by getHttpParams and sent under the PREF_PARTENZA key.
	 */
	public String getPreferitiPartenza() {
		return preferitiPartenza;
	}

	public void setPreferitiPartenza(String preferitiPartenza) {
		this.preferitiPartenza = preferitiPartenza;
	}

	public String getPreferitiArrivo() {
		return preferitiArrivo;
	}

	public void setPreferitiArrivo(String preferitiArrivo) {
		this.preferitiArrivo = preferitiArrivo;
	}

	public String getDevice() {
		return device;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public String getTaxiNote() {
		return taxiNote;
	}

	public void setTaxiNote(String taxiNote) {
		this.taxiNote = taxiNote;
	}

	/**
	 * disabili and animali are plain strings, so whatever text the caller passes is sent unchanged
	 * under the DISABLED and ANIMALS keys.
	 */
	public String getDisabili() {
		return disabili;
	}

	public void setDisabili(String disabili) {
		this.disabili = disabili;
	}

	public String getAnimali() {
		return animali;
	}

	public void setAnimali(String animali) {
		this.animali = animali;
	}
	
	/**
	 * Creates a new HashMap on each call with thirteen puts: function, username, the Partenza
	 * city, street and number, vettura, pagamento, disabili, animali, device, data, taxiNote and
	 * preferitiPartenza. Null fields become null values. HashMap iteration order is not insertion
	 * order, so any code reading this map must look values up by key.
	 */
	public Map<String, String> getHttpParams() {
		Map<String, String> httpParams = new HashMap<String, String>();
		httpParams.put(GlobalConstant.JSON_FUNCTION_NAME, getFunction());
		httpParams.put(GlobalConstant.JSON_TAXISUMMPACKET_BOOK_SEND_DATA_USERNAME, getUsername());
		httpParams.put(GlobalConstant.JSON_TAXISUMMPACKET_BOOK_SEND_DATA_CITY, getCittaPartenza());
		httpParams.put(GlobalConstant.JSON_TAXISUMMPACKET_BOOK_SEND_DATA_STREET, getViaPartenza());
		httpParams.put(GlobalConstant.JSON_TAXISUMMPACKET_BOOK_SEND_DATA_NUMBER, getNumeroPartenza());
		httpParams.put(GlobalConstant.JSON_TAXISUMMPACKET_BOOK_SEND_DATA_CAR, getVettura());
		httpParams.put(GlobalConstant.JSON_TAXISUMMPACKET_BOOK_SEND_DATA_PAYMENT, getPagamento());
		httpParams.put(GlobalConstant.JSON_TAXISUMMPACKET_BOOK_SEND_DATA_DISABLED, getDisabili());
		httpParams.put(GlobalConstant.JSON_TAXISUMMPACKET_BOOK_SEND_DATA_ANIMALS, getAnimali());
		httpParams.put(GlobalConstant.JSON_TAXISUMMPACKET_BOOK_SEND_DATA_DEVICE, getDevice());
		// The TIME key takes the value of getData, so data travels as the exact string the caller
		// supplied, with no formatting applied here.
		httpParams.put(GlobalConstant.JSON_TAXISUMMPACKET_BOOK_SEND_DATA_TIME, getData());
		httpParams.put(GlobalConstant.JSON_TAXISUMMPACKET_BOOK_SEND_DATA_TAXINOTE, getTaxiNote());
		httpParams.put(GlobalConstant.JSON_TAXISUMMPACKET_BOOK_SEND_DATA_PREF_PARTENZA, getPreferitiPartenza());
		return httpParams; 
	}
	
}
