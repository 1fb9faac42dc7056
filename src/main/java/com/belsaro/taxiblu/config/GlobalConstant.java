/*
 * Declares the shared configuration values and the text vocabulary of the app as static fields,
 * grouped under comment headings by screen. It holds two server base URLs read from JVM system
 * properties with built-in fallbacks, map and booking thresholds in numeric fields, and many
 * string literals named as JSON keys, command words and result codes. The class has no logic and
 * cannot be instantiated, so every value is reached statically as GlobalConstant.NAME. Most fields
 * are public, static and not final, so any code can reassign them at run time; only the few marked
 * final are true compile-time constants.
 */
package com.belsaro.taxiblu.config;

public class GlobalConstant {
	
    /**
     * Read once, when the class is first initialised: the property must be set before any field of
     * this class is touched, and setting it later has no effect on this already assigned value.
     */
    public static String DEF_SERVER_INFO_URL = System.getProperty("taxiblu.info.url", "http://info.example");
	
		
	
	////////////////////////////////////////////////
	////////////////////////////////////////////////
	//GLOBAL CONSTANT
	////////////////////////////////////////////////
	////////////////////////////////////////////////
	
	public static String APP_TAG_NAME = "Taxiblu";
	/**
	 * A static final field set from a literal is a compile-time constant, which Java copies into
	 * each class that reads it, so changing it needs those classes recompiled too.
	 */
	public static final String FEEDBACK_EMAIL_ADDRESS = "feedback@mail.example";
	/**
	 * Lower-case marker text, unlike the numeric result codes below; compare it with equals, not
	 * ==, because strings built at run time are separate objects.
	 */
	public static String NO_CONNECTION_ERROR = "noconnection";
	/**
	 * Bologna's centre is kept as two strings, while Milan's below is kept as doubles; a caller
	 * needs Double.parseDouble, for example turning "44.4991182" into 44.4991182, before doing any
	 * arithmetic with these.
	 */
	public static String LAT_CENTER_BOLOGNA = "44.4991182";
	public static String LONG_CENTER_BOLOGNA = "11.3316855";
	/**
	 * Stored as a float, so 30000 takes part in float arithmetic without a cast.
	 */
	public static float CHIAMATA_RAPIDA_BOLOGNA_RADIUS = 30000; //30 KM
	/**
	 * Holds the same value, 5, as MIN_TIME_FOR_CANCEL_BOOKING_CHOICE further down, but the two are
	 * separate fields, so changing one leaves the other at 5.
	 */
	public static int MIN_MINUTES_FOR_CHOICE = 5; // minimi per scegliere di prenotare o no
	
	public static float GOOGLEMAPS_ZOOM_LEVEL = 17; //Zoom della mappa
	
	public static float GOOGLEMAPS_ADDRESS_REFRESH = 1000; //Refresh dell'indirizzo
	
	/**
	 * Plain doubles that can go straight into coordinate arithmetic, with no parsing needed,
	 * unlike the Bologna strings above.
	 */
	public static double DEFAULT_LATITUDE_CENTER_MILAN = 45.464090;
	public static double DEFAULT_LONGITUDE_CENTER_MILAN = 9.189308;
	
	/**
	 * Digits held as text in a final field; as a compile-time constant it can also serve as a case
	 * label in a switch on strings.
	 */
	public final static String ACTION_DISMISS = "222";
	
	/**
	 * Built by prefixing the package name, so this action string stays apart from action strings
	 * defined by other apps.
	 */
	public final static String INTENT_ACTION_LOGOUT = "com.belsaro.taxiblu.ACTION_LOGOUT";


	public static int PADDING_ADDRESS_EDITTEXT = 28; 
	
	/**
	 * Final like the few other compile-time constants in this class; its value is upper-case with
	 * an underscore, unlike the lower-case JSON keys around it.
	 */
	public static final String DAO_GENENERALTABLE_COORDPARK = "COORD_PARK";



	////////////////////////////////////////////////
	////////////////////////////////////////////////
	//RISPOSTE PER TUTTE LE ATTIVITA'
	////////////////////////////////////////////////
	////////////////////////////////////////////////
	
	public static String SCRESPONSE_OK = "100";
	/**
	 * The result codes are the consecutive strings "100" to "104", with "100" meaning success;
	 * they are text, so a check must use equals against a received string rather than a numeric
	 * comparison.
	 */
	public static String SCRESPONSE_ERROR_HTTP = "101";
	public static String SCRESPONSE_ERROR_DATAREAD = "102";
	public static String SCRESPONSE_ERROR_USERNOTFOUND = "103";
	public static String SCRESPONSE_ERROR_DPASSWORD_NOT_CORRECT = "104";
	
	/**
	 * Compared as text, like NO_CONNECTION_ERROR above; the two markers are different strings.
	 */
	public static String ASYNCTASK_OUTPUT_SERVER_ERROR = "servererror";
	
	
	/**
	 * Holds the four-letter text "true", not a boolean, so it matches a value that arrives as a
	 * string; a value that is already a boolean must be turned into text first.
	 */
	public static String JSON_TRUE = "true";
	
	
	
	////////////////////////////////////////////////
	////////////////////////////////////////////////
	//LOGIN ACTIVITY
	////////////////////////////////////////////////
	////////////////////////////////////////////////
	public static String ACTIVITY_EXTRA_EMAIL = "email";
	/**
	 * Extra names are plain strings: each reader must use the same field, or an equal literal, as
	 * the writer.
	 */
	public static String ACTIVITY_EXTRA_PIN = "pin";
	
	/**
	 * Username and password hold the same string, so swapping the two fields would not change
	 * anything that is sent.
	 */
	public static String USERNAME_GUEST = "guestuser"; //USERNAME DA USARE PER IL LOGIN VELOCE
	public static String PASSWORD_GUEST = "guestuser";
	
	
	//COMANDI E PAROLE CHIAVI SINCRONIZZAZIONE
	public static String JSON_FUNCTION_NAME = "functionrequest";
	
	public static String JSON_SEND_DATA_LANG = "lang";
	
	/**
	 * These command names are lower-case with underscores, which keeps them apart from the
	 * upper-case function words used in the packet sections.
	 */
	public static String COMMAND_SYNC_LOGINREQUEST = "login_request";
	public static String COMMAND_SYNC_REGISTEREQUEST = "register_request";
	public static String COMMAND_SYNC_PINREQUEST = "pin_request";
	
	
	//DATI DA INVIARE
	public static String JSON_LOGINPACKET_SEND_DATA_FUNCTION = "LOGINALLDATA";
	/**
	 * The JSON_ keys "username" and "password" differ from the LOGINPACKET_ keys below, which
	 * carry a "login_" prefix, so the two sets cannot be swapped for each other.
	 */
	public static String JSON_LOGINPACKET_SEND_DATA_USERNAME = "username";
	public static String JSON_LOGINPACKET_SEND_DATA_PASSWORD = "password";
	public static String LOGINPACKET_SEND_DATA_EMAIL = "login_email";
	public static String LOGINPACKET_SEND_DATA_PASSWORD = "login_password";
	
	//DATI RICEVUTI
	public static String JSON_LOGINPACKET_RECEIVE_DATA_RESULT = "esito";
	

	//PARAMETRI RICEVUTI
	public static String JSON_LOGINPACKET_RECEIVE_USER_DATA_CATEGORIA = "categoria";
	public static String USER_CATOGORIA_UTENTE_STANDARD = "0";
	public static String USER_CATOGORIA_UTENTE_PLUS = "1";
	public static String USER_CATOGORIA_UTENTE_PIVA = "2";
	
	public static String JSON_LOGINPACKET_RECEIVE_USER_DATA_USERNAME = "username";
	public static String JSON_LOGINPACKET_RECEIVE_USER_DATA_PASSWORD = "password";
	public static String JSON_LOGINPACKET_RECEIVE_USER_DATA_EMAIL = "email";
	public static String JSON_LOGINPACKET_RECEIVE_USER_DATA_CUSTOM1 = "custom1";
	public static String JSON_LOGINPACKET_RECEIVE_USER_DATA_CUSTOM2 = "custom2";
	public static String JSON_LOGINPACKET_RECEIVE_USER_DATA_CUSTOM3 = "custom3";
	public static String JSON_LOGINPACKET_RECEIVE_USER_DATA_CUSTOM4 = "custom4";
	public static String JSON_LOGINPACKET_RECEIVE_USER_DATA_CUSTOM5 = "custom5";
	public static String JSON_LOGINPACKET_RECEIVE_USER_DATA_APPVERSION = "appversion";
	public static String JSON_LOGINPACKET_RECEIVE_USER_DATA_TELEFONO = "telefono";
	public static String JSON_LOGINPACKET_RECEIVE_USER_DATA_NOME = "nome";
	public static String JSON_LOGINPACKET_RECEIVE_USER_DATA_COGNOME = "cognome";
	public static String JSON_LOGINPACKET_RECEIVE_USER_DATA_RAGSOCIALE = "ragsociale";
	public static String JSON_LOGINPACKET_RECEIVE_USER_DATA_PIVA = "piva";
	public static String JSON_LOGINPACKET_RECEIVE_USER_DATA_STATO = "stato";
	public static String JSON_LOGINPACKET_RECEIVE_USER_DATA_DATA = "data";
	/**
	 * Matched against the text read under the "stato" key; "1" marks a validated user, and any
	 * other text matches no constant here.
	 */
	public static String DAO_USER_STATO_VALIDATED = "1";
	
	//PARAMETRI RECUPERO ESTREMI UTENTE
	public static String JSON_LOGINPACKET_RECEIVE_DATA_USERTYPE = "user_type";
	
	//PARAMETRI PREFERITI ULTIME CHIAMATE DA FARE
	public static String JSON_LOGINPACKET_RECEIVE_HISTORY_BOOKING_DATE = "booking_date";
	/**
	 * Sits next to "booking_date" as a second, separate key, so the same history entry can carry
	 * the booking time under both names.
	 */
	public static String JSON_LOGINPACKET_RECEIVE_HISTORY_BOOKING_DATE_UTC = "booking_date_utc";
	public static String JSON_LOGINPACKET_RECEIVE_HISTORY_TIME_REQUEST_DATE = "time_request_date";
	public static String JSON_LOGINPACKET_RECEIVE_HISTORY_WAITING_TIME  = "waiting_time";
	public static String JSON_LOGINPACKET_RECEIVE_HISTORY_ESITO  = "esito";
	public static String JSON_LOGINPACKET_RECEIVE_HISTORY_STREET  = "street";
	public static String JSON_LOGINPACKET_RECEIVE_HISTORY_CIVIC_NUMBER  = "civic_number";
	public static String JSON_LOGINPACKET_RECEIVE_HISTORY_CITY  = "city";
	public static String JSON_LOGINPACKET_RECEIVE_HISTORY_PROVINCE  = "province";
	public static String JSON_LOGINPACKET_RECEIVE_HISTORY_NATION  = "nation";
	public static String JSON_LOGINPACKET_RECEIVE_HISTORY_CAR  = "car";
	public static String JSON_LOGINPACKET_RECEIVE_HISTORY_PAYMENT  = "payment";
	public static String JSON_LOGINPACKET_RECEIVE_HISTORY_TAXI_NAME  = "taxi_name";
	public static String JSON_LOGINPACKET_RECEIVE_HISTORY_ID  = "id";

	
	//PARAMETRI PREFERITI ULTIMI INDIRIZZI
	public static String JSON_LOGINPACKET_RECEIVE_BOOKMARK_TIME_REQUEST_DATE  = "time_request_date";
	public static String JSON_LOGINPACKET_RECEIVE_BOOKMARK_STREET  = "street";
	public static String JSON_LOGINPACKET_RECEIVE_BOOKMARK_CIVIC_NUMBER  = "civic_number";
	public static String JSON_LOGINPACKET_RECEIVE_BOOKMARK_CITY  = "city";
	public static String JSON_LOGINPACKET_RECEIVE_BOOKMARK_PROVINCE  = "province";
	public static String JSON_LOGINPACKET_RECEIVE_BOOKMARK_NATION  = "nation";
	public static String JSON_LOGINPACKET_RECEIVE_BOOKMARK_ID  = "id";
	public static String JSON_LOGINPACKET_RECEIVE_BOOKMARK_LAT  = "lat";
	public static String JSON_LOGINPACKET_RECEIVE_BOOKMARK_LONG  = "long";
	
	
	//CHIAVI TAVOLA GENERALE
	public static String JSON_LOGINPACKET_RECEIVE_GENERAL_CODE  = "codice";
	public static String JSON_LOGINPACKET_RECEIVE_GENERAL_DESCR1  = "descr1";
	public static String JSON_LOGINPACKET_RECEIVE_GENERAL_DESCR2  = "descr2";
	public static String JSON_LOGINPACKET_RECEIVE_GENERAL_DESCR3  = "descr3";
	public static String JSON_LOGINPACKET_RECEIVE_GENERAL_DESCR4  = "descr4";
	public static String JSON_LOGINPACKET_RECEIVE_GENERAL_DESCR5  = "descr5";
	public static String JSON_LOGINPACKET_RECEIVE_GENERAL_DESCR6  = "descr6";
	public static String JSON_LOGINPACKET_RECEIVE_GENERAL_DESCR7  = "descr7";
	public static String JSON_LOGINPACKET_RECEIVE_GENERAL_DESCR8  = "descr8";
	public static String JSON_LOGINPACKET_RECEIVE_GENERAL_DESCR9  = "descr9";
	public static String JSON_LOGINPACKET_RECEIVE_GENERAL_DESCR10  = "descr10";
	public static String JSON_LOGINPACKET_RECEIVE_GENERAL_TABLENAME  = "tabname";
	
	//VARIABILI COSTANTI
	public static int SYNC_SOCKET_TIMEOUT = 210000;
	public static int SYNC_CONNECTION_TIMEOUT = 210000;
	
	/**
	 * Read from a system property once, at class initialisation, with a built-in fallback, like
	 * DEF_SERVER_INFO_URL.
	 */
	public static String SYNC_SERVER_URL = System.getProperty("taxiblu.sync.url", "http://sync.example/server");
	/**
	 * Starts with a slash while the fallback base URL has no trailing slash, so appending this
	 * path to the fallback gives a single slash before TaxiServlet; a property value ending in a
	 * slash would give two.
	 */
	public static String SYNC_SERVLET_PATH = "/TaxiServlet";
	
	

	
	////////////////////////////////////////////////
	////////////////////////////////////////////////
	//REGISTRAZIONE ACTIVITY
	////////////////////////////////////////////////
	////////////////////////////////////////////////
	
	//DATI DA INVIARE
		public static String JSON_REGISTERPACKET_SEND_DATA_FUNCTION = "REGISTER";
		public static String JSON_REGISTERPACKET_SEND_DATA_USERNAME = "username";
		public static String JSON_REGISTERPACKET_SEND_DATA_PASSWORD = "password";
		public static String JSON_REGISTERPACKET_SEND_DATA_EMAIL = "email";
		/**
		 * Registration sends English keys such as "firstname", "lastname" and "phonenumber", while
		 * the login reply above uses "nome", "cognome" and "telefono", so the key for the same
		 * personal detail depends on the direction of travel.
		 */
		public static String JSON_REGISTERPACKET_SEND_DATA_NOME = "firstname";
		public static String JSON_REGISTERPACKET_SEND_DATA_COGNOME = "lastname";
		public static String JSON_REGISTERPACKET_SEND_DATA_TELEFONO = "phonenumber";
		public static String JSON_REGISTERPACKET_SEND_DATA_PIVA = "piva";
		public static String JSON_REGISTERPACKET_SEND_DATA_RAGIONESOCIALE = "ragsociale";
		
		
		//DATI RICEVUTI
		public static String JSON_REGISTERPACKET_RECEIVE_DATA_RESULT = "esito";
		/**
		 * Named as a password field but holds the key "pin", so the registration reply delivers
		 * its value under "pin".
		 */
		public static String JSON_REGISTERPACKET_RECEIVE_DATA_PASSWORD = "pin";
		
		/**
		 * An int limit; with 4, a three-character password is below it and a four-character one
		 * reaches it.
		 */
		public static int MIN_PASSWORDLENGHT = 4;

		
		
		
	////////////////////////////////////////////////
	////////////////////////////////////////////////
	//PIN ACTIVITY
	////////////////////////////////////////////////
	////////////////////////////////////////////////
		
		
		//DATA TO SEND
		public static String JSON_PINPACKET_SEND_DATA_FUNCTION = "VALIDATIONREGISTER";
		public static String JSON_PINPACKET_SEND_DATA_USERNAME = "username";
		public static String JSON_PINPACKET_SEND_DATA_PIN = "pin";
		/**
		 * Carry a "pin_" prefix and so differ from the JSON keys "username" and "pin" just above,
		 * even though both sets name the same two details.
		 */
		public static String PINPACKET_SEND_DATA_EMAIL = "pin_email";
		public static String PINPACKET_SEND_DATA_PIN = "pin_pin";
		
		
		//DATA TO RECEIVE
		public static String JSON_PINPACKET_RECEIVE_DATA_RESULT = "esito";

		
		
	////////////////////////////////////////////////
	////////////////////////////////////////////////
	//MAINACTIVITY  AND TaxiTrackingActivity
	////////////////////////////////////////////////
	////////////////////////////////////////////////
		
		public static String MAINACTIVITY_ADDRESS = "partenza";
		public static String MAINACTIVITY_LAT = "latitude";
		public static String MAINACTIVITY_LONG = "longitude";
		public static String MAINACTIVITY_NOTES = "notes";
		/**
		 * Final, so unlike its non-final neighbours it cannot be reassigned at run time and is
		 * inlined into the classes that read it.
		 */
		public static final String MAINACTIVITY_ADDRESS_WITH_NO_NUMBER = "awnn";
		
		//MOVE TO TAXI TYPE SUMMARY INTENT EXTRAS
		public static String INTENT_EXTRA_START_ADDRESS = "intentstartaddress";
		public static String INTENT_EXTRA_BOOKING_DATE = "intentbookingdate";
		
		
	////////////////////////////////////////////////
	////////////////////////////////////////////////
	//TaxiPrefActivity
	////////////////////////////////////////////////
	////////////////////////////////////////////////
		
		public static final String TAXI_PREF_ANIMALI_SI = "1";
		public static final String TAXI_PREF_ANIMALI_NO = "0";
	
		/**
		 * "lat_p", "long_p", "notes", "attesa", "vettura", "importo", "pagamento" and
		 * "data_prenotazione" equal the matching TaxiDest and MainActivity literals, so both
		 * screens use the same key strings.
		 */
		public static String TAXIPREFACTIVITY_START_ADDRESS = "partenza";
		public static String TAXIPREFACTIVITY_START_LAT = "lat_p";
		public static String TAXIPREFACTIVITY_START_LONG = "long_p";
		public static String TAXIPREFACTIVITY_NOTES = "notes";
		public static String TAXIPREFACTIVITY_WAIT = "attesa";
		public static String TAXIPREFACTIVITY_BOOKINGDATE = "data_prenotazione";
		public static String TAXIPREFACTIVITY_VEICLE = "vettura";
		public static String TAXIPREFACTIVITY_COST = "importo";
		public static String TAXIPREFACTIVITY_PAYMENT = "pagamento";
		public static String TAXIPREFACTIVITY_ANIMALS = "animali";
		public static String TAXIPREFACTIVITY_DISABILI = "disabili";
		
		
	////////////////////////////////////////////////
	////////////////////////////////////////////////
	//TaxiDestActivity
	////////////////////////////////////////////////
	////////////////////////////////////////////////
		
	
		public static String TAXIDESTACTIVITY_START_ADDRESS = "partenza";
		public static String TAXIDESTACTIVITY_START_LAT = "lat_p";
		public static String TAXIDESTACTIVITY_START_LONG = "long_p";
		public static String TAXIDESTACTIVITY_END_ADDRESS = "arrivo";
		public static String TAXIDESTACTIVITY_END_LAT = "lat_a";
		public static String TAXIDESTACTIVITY_END_LONG = "long_A";
		public static String TAXIDESTACTIVITY_WAIT = "attesa";
		public static String TAXIDESTACTIVITY_DATAPRENOTAZIONE = "data_prenotazione";
		public static String TAXIDESTACTIVITY_VEICLE = "vettura";
		public static String TAXIDESTACTIVITY_COST = "importo";
		public static String TAXIDESTACTIVITY_PAYMENT = "pagamento";
		
		

	////////////////////////////////////////////////
	////////////////////////////////////////////////
	//TaxiTypeSummaryActivity
	////////////////////////////////////////////////
	////////////////////////////////////////////////
		
		public static int  MIN_HOURS_OUTSIDE_BOLOGNA = 3;
		public static int  MIN_HOURS_INSIDE_BOLOGNA = 1;
		
		//SEND DATA BOOKING
		public static String JSON_TAXISUMMPACKET_BOOK_SEND_DATA_FUNCTION = "TRIPBOOKINGALLDATA";
		public static String JSON_TAXISUMMPACKET_BOOK_SEND_DATA_USERNAME = "username";
		//DATA START
		public static String JSON_TAXISUMMPACKET_BOOK_SEND_DATA_NATION = "nation";
		public static String JSON_TAXISUMMPACKET_BOOK_SEND_DATA_PROVINCE = "province";
		public static String JSON_TAXISUMMPACKET_BOOK_SEND_DATA_CITY = "city";
		public static String JSON_TAXISUMMPACKET_BOOK_SEND_DATA_STREET = "street";
		public static String JSON_TAXISUMMPACKET_BOOK_SEND_DATA_NUMBER = "number";
		public static String JSON_TAXISUMMPACKET_BOOK_SEND_DATA_LAT = "latp";
		public static String JSON_TAXISUMMPACKET_BOOK_SEND_DATA_LONG = "longp";
		//DATA END
		public static String JSON_TAXISUMMPACKET_BOOK_SEND_DATA_NATION_ARRIVO = "nation_end";
		public static String JSON_TAXISUMMPACKET_BOOK_SEND_DATA_PROVINCE_ARRIVO = "province_end";
		public static String JSON_TAXISUMMPACKET_BOOK_SEND_DATA_CITY_ARRIVO = "city_end";
		public static String JSON_TAXISUMMPACKET_BOOK_SEND_DATA_STREET_ARRIVO = "street_end";
		public static String JSON_TAXISUMMPACKET_BOOK_SEND_DATA_NUMBER_ARRIVO = "number_end";
		public static String JSON_TAXISUMMPACKET_BOOK_SEND_DATA_LAT_ARRIVO = "lata";
		public static String JSON_TAXISUMMPACKET_BOOK_SEND_DATA_LONG_ARRIVO = "longa";
		//DATA HANDICAP
		public static String JSON_TAXISUMMPACKET_BOOK_SEND_DATA_CAR = "car";
		public static String JSON_TAXISUMMPACKET_BOOK_SEND_DATA_PAYMENT = "payment";
		public static String JSON_TAXISUMMPACKET_BOOK_SEND_DATA_ANIMALS = "animals";
		public static String JSON_TAXISUMMPACKET_BOOK_SEND_DATA_DISABLED = "disabled";
		public static String JSON_TAXISUMMPACKET_BOOK_SEND_DATA_TAXINOTE = "taxinote";
		public static String JSON_TAXISUMMPACKET_BOOK_SEND_DATA_TIME = "time";
		public static String JSON_TAXISUMMPACKET_BOOK_SEND_DATA_PREF_PARTENZA = "bookstart";
		public static String JSON_TAXISUMMPACKET_BOOK_SEND_DATA_PREF_ARRIVO = "bookend";
		public static String JSON_TAXISUMMPACKET_BOOK_SEND_DATA_DEVICE = "device";
		
		//RECEIVE DATA BOOKING
		public static String JSON_TRIPBOOK_RESPONSE = "esito";
		
		//SEND DATA TAXI SUMMARY 
		public static String JSON_TAXISUMMPACKET_SEND_DATA_FUNCTION = "TRIPREQUEST";
		public static String JSON_TAXISUMMPACKET_SEND_DATA_USERNAME = "username";
		//DATA START
		public static String JSON_TAXISUMMPACKET_SEND_DATA_NATION = "nation";
		public static String JSON_TAXISUMMPACKET_SEND_DATA_PROVINCE = "province";
		public static String JSON_TAXISUMMPACKET_SEND_DATA_CITY = "city";
		public static String JSON_TAXISUMMPACKET_SEND_DATA_STREET = "street";
		public static String JSON_TAXISUMMPACKET_SEND_DATA_NUMBER = "number";
		public static String JSON_TAXISUMMPACKET_SEND_DATA_LAT = "latp";
		public static String JSON_TAXISUMMPACKET_SEND_DATA_LONG = "longp";
		//DATA END
		public static String JSON_TAXISUMMPACKET_SEND_DATA_NATION_ARRIVO = "nation_end";
		public static String JSON_TAXISUMMPACKET_SEND_DATA_PROVINCE_ARRIVO = "province_end";
		public static String JSON_TAXISUMMPACKET_SEND_DATA_CITY_ARRIVO = "city_end";
		public static String JSON_TAXISUMMPACKET_SEND_DATA_STREET_ARRIVO = "street_end";
		public static String JSON_TAXISUMMPACKET_SEND_DATA_NUMBER_ARRIVO = "number_end";
		public static String JSON_TAXISUMMPACKET_SEND_DATA_LAT_ARRIVO = "lata";
		public static String JSON_TAXISUMMPACKET_SEND_DATA_LONG_ARRIVO = "longa";
		//DATA HANDICAP
		public static String JSON_TAXISUMMPACKET_SEND_DATA_CAR = "car";
		public static String JSON_TAXISUMMPACKET_SEND_DATA_PAYMENT = "payment";
		public static String JSON_TAXISUMMPACKET_SEND_DATA_ANIMALS = "animals";
		public static String JSON_TAXISUMMPACKET_SEND_DATA_DISABLED = "disabled";
		public static String JSON_TAXISUMMPACKET_SEND_DATA_TAXINOTE = "taxinote";
		public static String JSON_TAXISUMMPACKET_SEND_DATA_DEVICE = "device";
		public static String JSON_TAXISUMMPACKET_SEND_DATA_PREF_PARTENZA = "bookstart";
		
		//RECEIVE DATA TAXI SUMMARY
		public static String JSON_TRIPREQ_RECEIVE_ID = "id";
		public static String JSON_TRIPREQ_RECEIVE_IS_NOTAXI = "no_taxi";
		public static String JSON_TRIPREQ_RECEIVE_CITY = "city";
		public static String JSON_TRIPREQ_RECEIVE_STREET = "street";
		public static String JSON_TRIPREQ_RECEIVE_NUMBER = "number";
		public static String JSON_TRIPREQ_RECEIVE_IS_PENDING_REQUEST = "request_pending";
		public static String JSON_TRIPREQ_RECEIVE_DELAY = "delay";
		public static String JSON_TRIPREQ_RECEIVE_TAXI_NAME = "taxi_name";

		
		/**
		 * A trip request result is "1" or "0"; these are the same strings as the cancel and
		 * bookmark results, so a comparison only means something against the value read under the
		 * matching packet key.
		 */
		public static String TRIPREQ_RECEIVE_OK = "1";
		public static String TRIPREQ_RECEIVE_NONE = "0";
		
		/**
		 * A booking moves through three text states: "1" when inserted, "2" while being handled,
		 * and "0" when cancelled.
		 */
		public static String TRIPBOOK_RECEIVE_CANCELLED = "0"; //QUELLA CHE ESCE QUANDO LA PRENOTAZIONE VIENE ANNULLATA
		public static String TRIPBOOK_RECEIVE_TO_ELABORATE = "1"; //QUELLA CHE ESCE QUANDO LA PRENOTAZIONE VIENE INSERITA 
		public static String TRIPBOOK_RECEIVE_ELABORATED = "2"; //QUELLA CHE ESCE FINO ALLA CHIUSURA
		
		////////////////////////////////////////////////
		////////////////////////////////////////////////
		//TAXI TAXI TRACKING ACTIVITY
		///////////////////////////////////////////////
		////////////////////////////////////////////////
		
		public static int MIN_TIME_FOR_CANCEL_BOOKING = 30; //In minuti
		public static int MIN_TIME_FOR_CANCEL_BOOKING_CHOICE = 5; //In minuti
		
		public static String JSON_CANCELBOOKPACKET_SEND_DATA_FUNCTION = "CANCELTRIPBOOKING";
		public static String JSON_CANCELBOOKPACKET_SEND_DATA_USERNAME = "username";
		public static String JSON_CANCELBOOKPACKET_SEND_DATA_TRIPID = "id";
		
		public static String JSON_CANCELTRIPBOOK_RESPONSE = "esito";
		
		/**
		 * The cancel result adds "2" for a refused request alongside "1" and "0", so any check
		 * needs three branches, not a yes or no.
		 */
		public static String CANCEL_TRIP_BOOKING_OK = "1";
		public static String CANCEL_TRIP_BOOKING_NONE = "0";
		public static String CANCEL_TRIP_BOOKING_DENIED = "2";

		//Costo di Attesa
		
		//DATI DA INVIARE
		public static String JSON_WAITCOSTPACKET_SEND_DATA_FUNCTION = "TRIPWAITCOST";
		public static String JSON_WAITCOSTPACKET_SEND_DATA_USERNAME = "username";
		public static String JSON_WAITCOSTPACKET_SEND_DATA_LAT_P = "latp";
		public static String JSON_WAITCOSTPACKET_SEND_DATA_LONG_P = "longp";
		public static String JSON_WAITCOSTPACKET_SEND_DATA_LAT_A = "lata";
		public static String JSON_WAITCOSTPACKET_SEND_DATA_LONG_A = "longa";
		
		//DATI RICEVUTI
		public static String JSON_WAITCOSTPACKET_RECEIVE_COST_RESULT = "tripcost";
		public static String JSON_WAITCOSTPACKET_RECEIVE_WAIT_RESULT = "tripwait";
		
		
		
		//////////////////////////////////////////////////
		//////////////////////////////////////////////////
		//DETTAGLI TAXI - TAXI TYPE DIALOG FRAGMENT
		//////////////////////////////////////////////////
		//////////////////////////////////////////////////
		//DATI DA INVIARE
		public static String JSON_TAXISUMMPACKET_SEND_CONFIRM_FUNCTION = "CONFIRMTRIPREQUESTALLDATA";
		/**
		 * The confirm keys carry a "trip_request_" prefix, so they differ from the plain
		 * "username" and "id" keys that other packets use.
		 */
		public static String JSON_TAXISUMMPACKET_SEND_CONFIRM_USERNAME = "trip_request_username";
		public static String JSON_TAXISUMMPACKET_SEND_CONFIRM_ID = "trip_request_id";
		public static String JSON_TAXISUMMPACKET_SEND_CONFIRM_ACCEPT = "trip_request_accept";
		
		//DATI RICEVUTI
		public static String JSON_TRIPCONFIRM_RECEIVE_ESITO = "esito";
		
		//TIPO ACCETTAZIONE
		public static String TRIPCONFIRM_RECEIVE_RESULT_ERROR = "0";
		/**
		 * Both this and TRIP_CONFIRM_ALLDATA_RESPONSE_OK hold "1"; they are separate fields, so
		 * changing one does not change the other.
		 */
		public static String TRIPCONFIRM_RECEIVE_RESULT_OK = "1";
		
		public static String TRIP_CONFIRM_ALLDATA_RESPONSE_OK = "1";
		
		//////////////////////////////////////////////////
		//////////////////////////////////////////////////
		//ADDRESS FROM COORDS ACTIVITY
		//////////////////////////////////////////////////
		//////////////////////////////////////////////////
		public static String JSON_COORDADDRESSPACKET_SEND_DATA_FUNCTION = "COORDS_ADDRESS";
		/**
		 * Coordinates go out under "lat" and "lng"; REQUEST_COORDADDRESS_LAT and
		 * REQUEST_COORDADDRESS_LNG below hold the same two strings.
		 */
		public static String JSON_COORDADDRESSPACKET_SEND_DATA_LAT = "lat";
		public static String JSON_COORDADDRESSPACKET_SEND_DATA_LNG = "lng";
		
		//DATI RICEVUTI
		public static String JSON_COORDADDRESSPACKET_RECEIVE_STREET = "street";
		public static String JSON_COORDADDRESSPACKET_RECEIVE_NUMBER = "number";
		/**
		 * The address reply carries street, number and city only, with no province or nation keys.
		 */
		public static String JSON_COORDADDRESSPACKET_RECEIVE_CITY = "city";

		//requestCoordAddress
		public static String REQUEST_COORDADDRESS_LAT = "lat";
		public static String REQUEST_COORDADDRESS_LNG = "lng";
		

		
		//////////////////////////////////////////////////
		//////////////////////////////////////////////////
		//CITY LIST ACTIVITY
		//////////////////////////////////////////////////
		//////////////////////////////////////////////////
		public static String JSON_CITYLISTPACKET_SEND_DATA_FUNCTION = "CITIESLIST";
		/**
		 * The city list request carries only the function word and a username, and the whole list
		 * returns under the single key "citieslist".
		 */
		public static String JSON_CITYLISTPACKET_SEND_DATA_USERNAME = "username";

		//DATI RICEVUTI
		public static String JSON_CITYLISTPACKET_RECEIVE_RESULT = "citieslist";
		

		//////////////////////////////////////////////////
		//////////////////////////////////////////////////
		//LOST PASSWORD ACTIVITY
		//////////////////////////////////////////////////
		//////////////////////////////////////////////////
		public static String JSON_LOSTPASSPACKET_SEND_DATA_FUNCTION = "LOSTPASSWORD";
		/**
		 * Password recovery sends an email and a phone number under "email" and "tel", with no
		 * username.
		 */
		public static String JSON_LOSTPASSPACKET_SEND_DATA_EMAIL = "email";
		public static String JSON_LOSTPASSPACKET_SEND_DATA_TEL = "tel";
		
		//DATI RICEVUTI
		public static String JSON_LOSTPASSPACKET_RECEIVE_DATA_RESULT = "esito";	
		
		

		//////////////////////////////////////////////////
		//////////////////////////////////////////////////
		//NEWS FRAGMENT
		//////////////////////////////////////////////////
		//////////////////////////////////////////////////
		public static String JSON_NEWSPACKET_SEND_DATA_FUNCTION = "NEWS";
		/**
		 * The news reply arrives under the single key "news".
		 */
		public static String JSON_NEWSPACKET_SEND_DATA_USERNAME = "username";

		//DATI RICEVUTI
		public static String JSON_NEWSPACKET_RECEIVE_RESULT = "news";

		//////////////////////////////////////////////////
		//////////////////////////////////////////////////
		//BOOKMARK FRAGMENT
		//////////////////////////////////////////////////
		//////////////////////////////////////////////////
		public static String JSON_REMOVEBOOKMARKPACKET_SEND_DATA_FUNCTION = "REMOVEBOOKMARK";
		public static String JSON_REMOVEBOOKMARKPACKET_SEND_DATA_USERNAME = "username";
		/**
		 * A bookmark is removed by its "id", the same key the bookmark entries above use.
		 */
		public static String JSON_REMOVEBOOKMARKPACKET_SEND_DATA_ID = "id";
		
		//DATI RICEVUTI
		public static String JSON_REMOVEBOOKMARK_RESPONSE = "esito";
		
		//RISPOSTE POSSIBILI
		public static String REMOVE_BOOKMARK_OK = "1";
		public static String REMOVE_BOOKMARK_NONE = "0";
		
		//////////////////////////////////////////////////
		//////////////////////////////////////////////////
		//ASSISTANCE PACKET
		//////////////////////////////////////////////////
		//////////////////////////////////////////////////
		public static String JSON_ASSISTANCEPACKET_SEND_DATA_FUNCTION = "ASSISTANCE";
		
		//////////////////////////////////////////////////
		//////////////////////////////////////////////////
		//PRIVACY
		//////////////////////////////////////////////////
		//////////////////////////////////////////////////
		public static String JSON_PRIVACYPACKET_SEND_DATA_FUNCTION = "PRIVACY";
		/**
		 * Like the news request, the privacy request sends only a username and reads its reply
		 * under one key, "privacy".
		 */
		public static String JSON_PRIVACYPACKET_SEND_DATA_USERNAME = "username";

		//RISPOSTE POSSIBILI
		public static String JSON_PRIVACYPACKET_RECEIVE_RESULT = "privacy";

		//////////////////////////////////////////////////
		//////////////////////////////////////////////////
		//LISTA STRADE
		//////////////////////////////////////////////////
		//////////////////////////////////////////////////
		public static String JSON_STREETLISTPACKET_SEND_DATA_FUNCTION = "STREETSLIST";
		public static String JSON_STREETLISTPACKET_SEND_DATA_USERNAME = "username";
		/**
		 * Final, unlike the keys around it; its literal "city" equals several non-final city keys
		 * elsewhere in this class.
		 */
		public static final String REQUEST_STREETSLIST_CITY = "city";
		public static String JSON_STREETLISTPACKET_CITY_RECEIVE_RESULT = "cityname";
		public static String JSON_STREETLISTPACKET_STREETS_RECEIVE_RESULT = "streetslist";


		//////////////////////////////////////////////////
		//////////////////////////////////////////////////
		//RICHIESTA INDIRIZZO MANUALE
		//////////////////////////////////////////////////
		//////////////////////////////////////////////////
		public final static int REQCODE_MANUAL_ADDRESS = 231;
		public static final String INTENT_DATA_ADDRESSACTIVITY_STREET = "i_aa_street";
		public static final String INTENT_DATA_ADDRESSACTIVITY_CITY = "i_aa_city";
		public static final String INTENT_DATA_ADDRESSACTIVITY_NUMBER = "i_aa_number";
		
		
		/**
		 * A private constructor means no instance can be created outside this class, so the fields
		 * are reached only statically.
		 */
		private GlobalConstant() {}
}
