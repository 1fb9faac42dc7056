/*
 * Gathers a taxi request's details as plain strings and turns part of them into the form
 * parameters that Sync.sendTripReq posts. Those details are the departure and arrival address with
 * coordinates, car, payment, disabled and animal options, amount, wait, bookmarks, device and a
 * note. The constructor stamps the operation name from GlobalConstant and copies each argument
 * through its setter. getHttpParams reads the fields at the moment it is called, so setter calls
 * made after construction still reach the map that Sync then extends with the language key.
 */
package com.belsaro.taxiblu.sync;

import com.belsaro.taxiblu.config.GlobalConstant;

import java.util.HashMap;
import java.util.Map;

public class RequestTripReq{

	/**
	 * Operation name the server dispatches on; the constructor sets it to the trip request
	 * constant, and only setFunction can change it afterwards.
	 */
	private String function;
	private String username;
	private String vettura;
	private String pagamento;
	private String disabili;
	private String animali;
	private String importo;
	private String attesa;
	/**
	 * Departure address parts; of this block only city, street and number are placed in the
	 * parameter map, while nation, province and coordinates remain readable through their getters.
	 */
	private String nazionePartenza;
	private String provinciaPartenza;
	private String cittaPartenza;
	private String viaPartenza;
	private String numeroPartenza;
	/**
	 * Coordinates are held as text and never parsed or range-checked here, so whatever format the
	 * caller passes is exactly what the getters return.
	 */
	private String latitudinePartenza;
	private String longitudinePartenza;
	private String nazioneArrivo;
	private String provinciaArrivo;
	private String cittaArrivo;
	private String viaArrivo;
	private String numeroArrivo;
	private String latitudineArrivo;
	private String longitudineArrivo;
	/**
	 * Bookmark values for the two ends of the trip; only the departure one goes into the parameter
	 * map, under its own key.
	 */
	private String preferitiPartenza;
	private String preferitiArrivo;
	private String device;
	private String taxiNote;
	
	/*
	 * Constructor
	 */
	
	public RequestTripReq(	String username,
							String nazionePartenza,
							String provinciaPartenza, 
							String cittaPartenza, 
							String viaPartenza, 
							String numeroPartenza,
							String latitudinePartenza, 
							String longitudinePartenza, 
							String nazioneArrivo, 
							String provinciaArrivo, 
							String cittaArrivo, 
							String viaArrivo, 
							String numeroArrivo,
							String latitudineArrivo, 
							String longitudineArrivo, 
							String vettura, 
							String pagamento, 
							String disabili,
							String animali,
							String importo,
							String attesa,
							String preferitiPartenza,
							String preferitiArrivo,
							String device,
							String taxiNote) {
		
		// All 25 parameters are Strings, so two arguments passed in swapped order still compile;
		// the order here is username, departure block, arrival block, then car, payment, disabled,
		// animals, amount, wait, the two bookmarks, device and note, which differs from the field
		// order above.
		super();
		// Fixed here rather than taken as an argument, so every new instance starts out as a trip
		// request.
		this.setFunction(GlobalConstant.JSON_TAXISUMMPACKET_SEND_DATA_FUNCTION);
		this.setUsername(username);
		
		this.setNazionePartenza(nazionePartenza);
		this.setProvinciaPartenza(provinciaPartenza);
		this.setCittaPartenza(cittaPartenza);
		this.setViaPartenza(viaPartenza);
		this.setNumeroPartenza(numeroPartenza);
		this.setLatitudinePartenza(latitudinePartenza);
		this.setLongitudinePartenza(longitudinePartenza);

		this.setNazioneArrivo(nazioneArrivo);
		this.setProvinciaArrivo(provinciaArrivo);
		this.setCittaArrivo(cittaArrivo);
		this.setViaArrivo(viaArrivo);
		this.setNumeroArrivo(numeroArrivo);
		this.setLatitudineArrivo(latitudineArrivo);
		this.setLongitudineArrivo(longitudineArrivo);

		this.setVettura(vettura);
		this.setPagamento(pagamento);
		this.setDisabili(disabili);
		this.setAnimali(animali);
		this.setImporto(importo);
		this.setAttesa(attesa);
		
		this.setPreferitiPartenza(preferitiPartenza);
		this.setPreferitiArrivo(preferitiArrivo);
		
		this.setDevice(device);
		this.setTaxiNote(taxiNote);
	}

	/*
	 * Getters and Setters
	 */
	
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
	public String getImporto() {
		return importo;
	}
	public void setImporto(String importo) {
		this.importo = importo;
	}
	public String getAttesa() {
		return attesa;
	}
	public void setAttesa(String attesa) {
		this.attesa = attesa;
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
	 * Builds a new HashMap on each call, so the caller may add entries to it (Sync puts the
	 * language key) without touching this object. It holds the function name, username, departure
	 * city, street and number, car, payment, disabled and animal options, device, note and
	 * departure bookmark. Arrival data, coordinates, nation, province, amount, wait and the
	 * arrival bookmark are left out. A null field is stored as a null value, since HashMap accepts
	 * nulls.
	 */
	public Map<String, String> getHttpParams(){
		Map<String, String> httpParams = new HashMap<String, String>();
		// The function key is the generic one also used by RequestTripWaitCost; every other key
		// here is specific to the trip request.
		httpParams.put(GlobalConstant.JSON_FUNCTION_NAME, this.getFunction());
		httpParams.put(GlobalConstant.JSON_TAXISUMMPACKET_SEND_DATA_USERNAME, this.getUsername());
		
		httpParams.put(GlobalConstant.JSON_TAXISUMMPACKET_SEND_DATA_CITY, this.getCittaPartenza());
		httpParams.put(GlobalConstant.JSON_TAXISUMMPACKET_SEND_DATA_STREET, this.getViaPartenza());
		httpParams.put(GlobalConstant.JSON_TAXISUMMPACKET_SEND_DATA_NUMBER, this.getNumeroPartenza());
		
		httpParams.put(GlobalConstant.JSON_TAXISUMMPACKET_SEND_DATA_CAR, this.getVettura());
		httpParams.put(GlobalConstant.JSON_TAXISUMMPACKET_SEND_DATA_PAYMENT, this.getPagamento());
		httpParams.put(GlobalConstant.JSON_TAXISUMMPACKET_SEND_DATA_DISABLED, this.getDisabili());
		httpParams.put(GlobalConstant.JSON_TAXISUMMPACKET_SEND_DATA_ANIMALS, this.getAnimali());
		
		httpParams.put(GlobalConstant.JSON_TAXISUMMPACKET_SEND_DATA_DEVICE, this.getDevice());
		httpParams.put(GlobalConstant.JSON_TAXISUMMPACKET_SEND_DATA_TAXINOTE, this.getTaxiNote());
		httpParams.put(GlobalConstant.JSON_TAXISUMMPACKET_SEND_DATA_PREF_PARTENZA, this.getPreferitiPartenza());
		return httpParams;
	}
}
