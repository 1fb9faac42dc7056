/*
 * Builds the parameters of a registration call: the constructor fixes the function name and stores
 * the eight user values, the setters can change any of them afterwards, and getHttpParams turns
 * the current values into a fresh map on each call. Values are neither checked nor trimmed, so an
 * empty or null field ends up in the map as it is.
 */
package com.belsaro.taxiblu.sync;

import com.belsaro.taxiblu.config.GlobalConstant;

import java.util.HashMap;
import java.util.Map;

/**
 * Request packet for a new registration; the server answers with a result only, and the PIN
 * that validates the user arrives apart.
 */
public class RequestRegister {

	private String function;
	private String username;
	private String password;
	private String email;
	private String nome;
	private String cognome;
	private String telefono;
	private String piva;
	private String ragioneSociale;
	
	/**
	 * The eight String parameters bind by position, email third before nome and cognome, and
	 * telefono before piva; swapping any two compiles and sends the values under the wrong keys.
	 */
	public RequestRegister(String username, String password, String email, String nome, String cognome, String telefono, String piva, String ragioneSociale) {
		// The function name is fixed at construction; every other value is stored as given.
		setFunction(GlobalConstant.JSON_REGISTERPACKET_SEND_DATA_FUNCTION);
		setUsername(username);
		setPassword(password);
		setEmail(email);
		setNome(nome);
		setCognome(cognome);
		setTelefono(telefono);
		setPiva(piva);
		setRagioneSociale(ragioneSociale);
	}

	public String getFunction() {
		return function;
	}

	/**
	 * Calling this after construction points the packet at another server function while the
	 * register keys stay the same.
	 */
	public void setFunction(String function) {
		this.function = function;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getCognome() {
		return cognome;
	}

	public void setCognome(String cognome) {
		this.cognome = cognome;
	}

	public String getTelefono() {
		return telefono;
	}

	public void setTelefono(String telefono) {
		this.telefono = telefono;
	}

	public String getPiva() {
		return piva;
	}

	public void setPiva(String piva) {
		this.piva = piva;
	}

	public String getRagioneSociale() {
		return ragioneSociale;
	}

	public void setRagioneSociale(String ragioneSociale) {
		this.ragioneSociale = ragioneSociale;
	}
	
	/**
	 * A HashMap holds a null value under its key, so an unset field still appears as an entry; the
	 * map has no defined order, so nothing may rely on the order of its entries.
	 */
	public Map<String, String> getHttpParams() {
		// Every stored field is sent, under the register keys of GlobalConstant.
		Map<String, String> httpParams = new HashMap<String, String>();
		httpParams.put(GlobalConstant.JSON_FUNCTION_NAME, getFunction());
		httpParams.put(GlobalConstant.JSON_REGISTERPACKET_SEND_DATA_USERNAME, getUsername());
		httpParams.put(GlobalConstant.JSON_REGISTERPACKET_SEND_DATA_PASSWORD, getPassword());
		httpParams.put(GlobalConstant.JSON_REGISTERPACKET_SEND_DATA_EMAIL, getEmail());
		httpParams.put(GlobalConstant.JSON_REGISTERPACKET_SEND_DATA_NOME, getNome());
		httpParams.put(GlobalConstant.JSON_REGISTERPACKET_SEND_DATA_COGNOME, getCognome());
		httpParams.put(GlobalConstant.JSON_REGISTERPACKET_SEND_DATA_TELEFONO, getTelefono());
		httpParams.put(GlobalConstant.JSON_REGISTERPACKET_SEND_DATA_PIVA, getPiva());
		httpParams.put(GlobalConstant.JSON_REGISTERPACKET_SEND_DATA_RAGIONESOCIALE, getRagioneSociale());
		return httpParams;
	}

}
