package com.belsaro.taxiblu.app.utility;

import android.content.Context;

import com.belsaro.taxiblu.R;
import com.belsaro.taxiblu.config.GlobalConstant;

import java.util.HashMap;
import java.util.Map;

/**
 *
 *
Vettura
INDF                indifferente
MON5        monovolume 5 +1
MON6        monovolume 6 +1
SWG           giant station wagon
SWN           normal station wagon
BASS           bassa (disabili)

Pagamento
BMAT          bancomat
VISA          carta di credito VISA
DINR          carta di credito DINERS
AMEX       carta di credito American Express
CLES          contactless
CONT       contanti
ABBN      abbonato

Disabili
DIS1          carrozzina pieghevole
DIS2          carrozzina fissa

Animali
ANIM         Animali

 */

public class TaxiPrefTable {

    private final String CODE_VEHICLE_INDIFFERENTE = "INDF";
    private final String CODE_VEHICLE_MONOVOLUME5PIU1 = "MON5";
    private final String CODE_VEHICLE_MONOVOLUME6PIU1 = "MON6";
    private final String CODE_VEHICLE_STATIONWAGONGRANDE = "SWG";
    private final String CODE_VEHICLE_STATIONWAGONNORMALE = "SWN";
    private final String CODE_VEHICLE_AUTOBASSA = "BASS";

    private final String CODE_PAYMENT_BANCOMAT = "BMAT";
    private final String CODE_PAYMENT_DINERS = "DINR";
    private final String CODE_PAYMENT_CONTANTI = "CONT";
    private final String CODE_PAYMENT_VISA = "VISA";
    private final String CODE_PAYMENT_AMERICANEXPRESS = "AMEX";
    private final String CODE_PAYMENT_CONTACTLESS = "CLES";
    private final String CODE_PAYMENT_ABBONATO = "ABBN";

    private final String CODE_SERVICE_DISABLED_CARROZZINAPIEGHEVOLE = "DIS1";
    private final String CODE_SERVICE_DISABLED_CARROZZINAFISSA = "DIS2";
    private final String CODE_SERVICE_ANIMALI = "ANIM";
    private final String CODE_SERVICE_TEST = "TEST";


    /**
     * Maps localized display names, taken from the resource arrays, to fixed service codes, so
     * lookups depend on the current locale's strings.
     */
    private Map<String,String> services;

    public TaxiPrefTable (Context context){

        // The array positions below are fixed: the vehicle and payment arrays need at least 6
        // entries and the disabled array at least 3, or construction throws.
        String[] vehicleNames = context.getResources().getStringArray(R.array.vetture_arrays);
        String[] paymentNames = context.getResources().getStringArray(R.array.pagamento_arrays);
        String[] disabledNames = context.getResources().getStringArray(R.array.disabili_arrays);

        String INDIFFERENTE = vehicleNames[0];
        String STATION_WAGON_NORMALE = vehicleNames[1];
        String STATION_WAGON_GRANDE = vehicleNames[2];
        String MONOVOLUME5 = vehicleNames[3];
        String MONOVOLUME6 = vehicleNames[4];
        String BASSA = vehicleNames[5];


        String CONTANTI = paymentNames[0];
        String BANCOMAT = paymentNames[1];
        String VISA = paymentNames[2];
        String AMERICAN_EXPRESS = paymentNames[3];
        String CONTACTLESS = paymentNames[4];
        String ABBONATO = paymentNames[5];

        // Entry 0 of the disabled array is read but never put in the map, so looking it up returns
        // an empty code.
        String NESSUNO = disabledNames[0];
        String CARROZZINA_PIEGHEVOLE = disabledNames[1];
        String CARROZZINA_FISSA = disabledNames[2];


        // A HashMap holds one value per key, so two equal display names across arrays would keep
        // only the last code put.
        services = new HashMap<>();
        services.put(INDIFFERENTE, CODE_VEHICLE_INDIFFERENTE);
        services.put(MONOVOLUME5, CODE_VEHICLE_MONOVOLUME5PIU1);
        services.put(MONOVOLUME6, CODE_VEHICLE_MONOVOLUME6PIU1);
        services.put(STATION_WAGON_GRANDE, CODE_VEHICLE_STATIONWAGONGRANDE);
        services.put(STATION_WAGON_NORMALE, CODE_VEHICLE_STATIONWAGONNORMALE);
        services.put(BASSA, CODE_VEHICLE_AUTOBASSA);

        services.put(CONTANTI, CODE_PAYMENT_CONTANTI);
        services.put(BANCOMAT, CODE_PAYMENT_BANCOMAT);
        services.put(VISA, CODE_PAYMENT_VISA);
        services.put(AMERICAN_EXPRESS, CODE_PAYMENT_AMERICANEXPRESS);
        services.put(CONTACTLESS, CODE_PAYMENT_CONTACTLESS);
        services.put(ABBONATO, CODE_PAYMENT_ABBONATO);

        services.put(CARROZZINA_PIEGHEVOLE, CODE_SERVICE_DISABLED_CARROZZINAPIEGHEVOLE);
        services.put(CARROZZINA_FISSA, CODE_SERVICE_DISABLED_CARROZZINAFISSA);
        // The animal service is keyed by the animals flag's "yes" value rather than by a display name.
        services.put(GlobalConstant.TAXI_PREF_ANIMALI_SI, CODE_SERVICE_ANIMALI);
    }


    /**
     * Get the service code depending on the service name
     * @param code service name
     * @return service unique code, empty if unknown
     */
    public String getServiceCode(String code){
        // An unknown name, and also null, gives an empty string.
        String value =  services.get(code);

        if(value==null)
            value = "";

        return  value;
    }

    /**
     * Get the service name depending on the service code
     * @param service unique code
     * @return service name, null if unknown
     */
    public String getServiceName(String service){
        // A linear reverse lookup; if more than one name maps to the same code, which name comes
        // back depends on HashMap iteration order.
        for(String currKey: services.keySet())
            if(services.get(currKey).equals(service))
                return currKey;


        return null;
    }

}
