/*
 * Holds one trip as nineteen strings, stored by the constructor and read back through getters,
 * with no setters and no parsing, so every value stays in whatever text form the caller passed.
 * ResponseLogin carries a list of these, and any conversion to numbers or dates is left to the
 * code that reads them.
 */
package com.belsaro.taxiblu.model;

import com.belsaro.android.lib.modelinterface.ModelInterface;

/**
 * One trip of the history table.
 */
public class StoricoItem implements ModelInterface {

	private String id;
	private String nazione;
	private String provincia;
	private String citta;
	private String cap;
	private String via;
	private String numero;
	private String dataprenotazione;
	private String pagamento;
	private String veicolo;
	private String esito;
	private String taxi;
	private String attesa;
	private String data;
	private String custom1;
	private String custom2;
	private String custom3;
	private String custom4;
	private String custom5;

	/**
	 * All nineteen parameters are String and bound by position; dataprenotazione comes eighth and
	 * data fourteenth, so the two similarly named values can be swapped without any compile error.
	 * A null argument is stored and later returned as null.
	 */
	public StoricoItem(String id,
			String nazione,
			String provincia,
			String citta,
			String cap,
			String via,
			String numero,
			String dataprenotazione,
			String pagamento,
			String veicolo,
			String esito,
			String taxi,
			String attesa,
			String data,
			String custom1,
			String custom2,
			String custom3,
			String custom4,
			String custom5) {
		this.id = id;
		this.nazione = nazione;
		this.provincia = provincia;
		this.citta = citta;
		this.cap = cap;
		this.via = via;
		this.numero = numero;
		this.dataprenotazione = dataprenotazione;
		this.pagamento = pagamento;
		this.veicolo = veicolo;
		// esito and attesa are kept as text, so a caller testing them must compare strings, not
		// numbers.
		this.esito = esito;
		this.taxi = taxi;
		this.attesa = attesa;
		this.data = data;
		this.custom1 = custom1;
		this.custom2 = custom2;
		this.custom3 = custom3;
		this.custom4 = custom4;
		this.custom5 = custom5;
	}

	public String getId() {
		return id;
	}

	public String getNazione() {
		return nazione;
	}

	public String getProvincia() {
		return provincia;
	}

	public String getCitta() {
		return citta;
	}

	public String getCap() {
		return cap;
	}

	public String getVia() {
		return via;
	}

	public String getNumero() {
		return numero;
	}

	public String getDataprenotazione() {
		return dataprenotazione;
	}

	public String getPagamento() {
		return pagamento;
	}

	public String getVeicolo() {
		return veicolo;
	}

	public String getEsito() {
		return esito;
	}

	public String getTaxi() {
		return taxi;
	}

	public String getAttesa() {
		return attesa;
	}

	public String getData() {
		return data;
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
