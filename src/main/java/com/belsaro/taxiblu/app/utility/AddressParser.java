/*
 * Splits a comma-separated address into city, street and house number. The constructor sets every
 * part to an empty string, and parse then fills only the parts that its token count allows. As a
 * result the getters never return null unless setNazione is given one.
 */
package com.belsaro.taxiblu.app.utility;

import com.belsaro.android.lib.util.StringTokenizer;

public class AddressParser {

    private String addressToParse;
    private String nazione;
    private String provincia;
    private String citta;
    private String via;
    private String numero;

    public AddressParser(String addressToParse){
        this.addressToParse = addressToParse;
        nazione = "";
        provincia = "";  // PROVINCIA NON SPECIFICATA
        citta = "";
        via = "";
        numero = "";
    }

    /**
     * Returns the token count so callers can tell which parts were filled; counts other than 2 or
     * 3 leave every field unchanged. Example: "Roma, Via Appia, 12" gives city "Roma", street "Via
     * Appia", number "12".
     */
    public int parse() {

        StringTokenizer st = new StringTokenizer(addressToParse, ",");

        int sizeIndirizzo = st.size();
        for (int i = 0; i < sizeIndirizzo; i++) {
            // Tokens are read by 1-based position, hence i + 1, and trimmed so the spaces after
            // commas are dropped.
            String valoreToken = st.getString(i + 1).trim();

            if (sizeIndirizzo == 3) {
                if (i == 0) {
                    setCitta(valoreToken);
                } else if (i == 1) {
                    setVia(valoreToken);
                } else if (i == 2) {
                    setNumero(valoreToken);
                }
            }
            else if (sizeIndirizzo == 2) {
                if (i == 0) {
                    setCitta(valoreToken);
                } else if (i == 1) {
                    setVia(valoreToken);
                }
            }
        }

        return sizeIndirizzo;
    }

    public String getNazione() {
        return nazione;
    }

    public void setNazione(String nazione) {
        this.nazione = nazione;
    }

    public String getProvincia() {
        return provincia;
    }

    private void setProvincia(String provincia) {
        this.provincia = provincia;
    }

    public String getCitta() {
        return citta;
    }

    private void setCitta(String citta) {
        this.citta = citta;
    }

    public String getVia() {
        return via;
    }

    private void setVia(String via) {
        this.via = via;
    }

    public String getNumero() {
        return numero;
    }

    private void setNumero(String numero) {
        this.numero = numero;
    }


}
