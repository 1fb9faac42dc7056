/*
 * Splits a '|'-separated preference string into vehicle, payment, disabled-service and animals
 * values. parse assigns them only when there are exactly four tokens; otherwise each getter keeps
 * returning null.
 */
package com.belsaro.taxiblu.app.utility;

import com.belsaro.android.lib.util.StringTokenizer;

public class ServicesParser {

    private String servicesToParse;

    private String vettura;
    private String pagamento;
    private String disabile;
    private String animali;


    public ServicesParser(String servicesToParse){
        this.servicesToParse = servicesToParse;

        // Inizializzo i servizi a NULL, se i campi vengono ritornati NULL
        setVettura(null);
        setPagamento(null);
        setDisabile(null);
        setAnimali(null);
    }

    /**
     * Returns the token count. With four tokens, "A | B | C | D" gives vehicle "A", payment "B",
     * disabled "C" and animals "D" after trimming. Fields are never cleared, so a later call with
     * another count keeps the earlier values.
     */
    public int parse() {

        StringTokenizer st = new StringTokenizer(servicesToParse, "|");

        int sizeServices = st.size();
        for (int i = 0; i < sizeServices; i++) {
            // The tokenizer is read by 1-based position, hence i + 1.
            String valoreToken = st.getString(i + 1).trim();

            if (sizeServices == 4) {
                if (i == 0) {
                    setVettura(valoreToken);
                } else if (i == 1) {
                    setPagamento(valoreToken);
                } else if (i == 2) {
                    setDisabile(valoreToken);
                } else if (i == 3) {
                    setAnimali(valoreToken);
                }
            }
        }

        return sizeServices;
    }








    public String getVettura() {
        return vettura;
    }
    /**
     * The setters are public, so callers can overwrite a parsed value directly.
     */
    public void setVettura(String vettura) {
        this.vettura = vettura;
    }
    public String getPagamento() {
        return pagamento;
    }
    public void setPagamento(String pagamento) {
        this.pagamento = pagamento;
    }
    public String getDisabile() {
        return disabile;
    }
    public void setDisabile(String disabile) {
        this.disabile = disabile;
    }
    public String getAnimali() {
        return animali;
    }
    public void setAnimali(String animali) {
        this.animali = animali;
    }
}
