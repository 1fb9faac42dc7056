/*
 * Holds the user as seventeen strings, stored by the constructor and returned unchanged by the
 * getters; there are no setters, so an updated profile means building a new object. ResponseLogin
 * carries one of these.
 */
package com.belsaro.taxiblu.model;

import com.belsaro.android.lib.modelinterface.ModelInterface;

/**
 * One row of the users table (the logged-in user).
 */
public class Utente implements ModelInterface {

	private String username;
	private String password;
	private String nome;
	private String cognome;
	private String telefono;
	private String email;
	private String pIva;
	private String ragSociale;
	private String stato;
	private String data;
	private String appversion;
	private String categoriaUtente;
	private String custom1;
	private String custom2;
	private String custom3;
	private String custom4;
	private String custom5;

	/**
	 * The seventeen String parameters bind by position, username first and password second, then
	 * nome, cognome, telefono, email, pIva and ragSociale; swapping any two compiles and fails
	 * silently.
	 */
	public Utente(String username,
			String password,
			String nome,
			String cognome,
			String telefono,
			String email,
			String pIva,
			String ragSociale,
			String stato,
			String data,
			String appversion,
			String categoriaUtente,
			String custom1,
			String custom2,
			String custom3,
			String custom4,
			String custom5) {
		this.username = username;
		this.password = password;
		this.nome = nome;
		this.cognome = cognome;
		this.telefono = telefono;
		this.email = email;
		this.pIva = pIva;
		this.ragSociale = ragSociale;
		this.stato = stato;
		this.data = data;
		// appversion is stored like any other value; nothing in this class compares or checks it.
		this.appversion = appversion;
		this.categoriaUtente = categoriaUtente;
		this.custom1 = custom1;
		this.custom2 = custom2;
		this.custom3 = custom3;
		this.custom4 = custom4;
		this.custom5 = custom5;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public String getNome() {
		return nome;
	}

	public String getCognome() {
		return cognome;
	}

	public String getTelefono() {
		return telefono;
	}

	public String getEmail() {
		return email;
	}

	/**
	 * The accessor keeps the field's lowercase p, so callers use getpIva, not getPIva.
	 */
	public String getpIva() {
		return pIva;
	}

	public String getRagSociale() {
		return ragSociale;
	}

	public String getStato() {
		return stato;
	}

	public String getData() {
		return data;
	}

	public String getAppversion() {
		return appversion;
	}

	public String getCategoriaUtente() {
		return categoriaUtente;
	}

	public String getCustom1() {
		return custom1;
	}

	public String getCustom2() {
		return custom2;
	}

	public String getCustom3() {
		return custom3;
	}

	public String getCustom4() {
		return custom4;
	}

	public String getCustom5() {
		return custom5;
	}

}
