/*
 * Stands in for the taxi server (GlobalConstant.SYNC_SERVER_URL + "/TaxiServlet"): a small working
 * replacement for local runs and tests, not the real server. Written from what the app sends and
 * reads (sync/Sync, sync/JSONWorker). Plain JDK: form POST in, JSON out (UTF-8).
 * Users, trips, bookings and bookmarks live in memory, loaded at start from the data files
 * (users.txt, history.txt, bookmarks.txt, general.txt, addresses.txt, taxis.txt); every reply is
 * computed from the request and that state. A malformed request gets HTTP 400 with an empty body.
 * Run alone: java stubs/server/stub/TaxiServer.java [port [dataDir]]  (default 8080 stubs/server/data)
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TaxiServer {

	/** booking_date and time_request_date: the app parses them with "dd/MM/yyyy HH:mm:ss". */
	static final DateTimeFormatter BOOK_FMT = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");
	/** The user's "data" field. */
	static final DateTimeFormatter DATA_FMT = DateTimeFormatter.ofPattern("ddMMyyyyHHmmss");
	static final int MIN_HOURS_BOOKING = 1;			// GlobalConstant.MIN_HOURS_INSIDE_BOLOGNA
	static final int MIN_MINUTES_CANCEL = 30;		// GlobalConstant.MIN_TIME_FOR_CANCEL_BOOKING
	static final double MAX_TAXI_KM = 30;			// no taxi farther than this is sent (CHIAMATA_RAPIDA radius)
	static final double MAX_ADDRESS_KM = 2;			// COORDS_ADDRESS finds nothing farther than this
	static final double TAXI_SPEED_KMH = 25, ROAD_FACTOR = 1.3;

	static final String[] USER_KEYS = {"username", "password", "nome", "cognome", "telefono", "email", "piva",
			"ragsociale", "stato", "data", "appversion", "categoria", "custom3"};
	static final String[] HIST_KEYS = {"id", "city", "street", "civic_number", "booking_date", "payment", "car",
			"esito", "taxi_name", "waiting_time", "time_request_date"};
	static final String[] BM_KEYS = {"id", "nation", "city", "street", "civic_number", "time_request_date", "lat", "long"};
	static final String[] GEN_KEYS = {"tabname", "codice", "descr1", "descr2", "descr3", "descr4", "descr5", "descr6",
			"descr7", "descr8", "descr9", "descr10"};
	static final String[] ADDR_KEYS = {"city", "street", "number", "lat", "lon"};
	static final String[] TAXI_KEYS = {"name", "vehicle", "services", "lat", "lon"};

	private final HttpServer http;
	private final Map<String, Map<String, String>> users = new LinkedHashMap<>();
	private final Map<String, String> pins = new HashMap<>();
	private final Map<String, List<Map<String, String>>> history = new HashMap<>();
	private final Map<String, List<Map<String, String>>> bookmarks = new HashMap<>();
	private final List<Map<String, String>> general = new ArrayList<>();
	private final List<Map<String, String>> addresses = new ArrayList<>();
	private final List<Map<String, String>> taxis = new ArrayList<>();
	/** Trip requests not yet answered by CONFIRMTRIPREQUESTALLDATA, by id. */
	private final Map<String, Map<String, String>> requests = new LinkedHashMap<>();
	/** Taxi name -> epoch millis until which it is not free (held by a request or driving to a trip). */
	private final Map<String, Long> busyUntil = new HashMap<>();
	private final SecureRandom random = new SecureRandom();
	private int nextId = 1000;

	private TaxiServer(int port, Path dataDir) throws IOException {
		load(dataDir);
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	/** Starts the server on loopback; port 0 takes a free port. */
	public static TaxiServer start(int port, Path dataDir) {
		try {
			return new TaxiServer(port, dataDir);
		} catch (IOException e) {
			throw new IllegalStateException("Taxi stub server cannot start: " + e, e);
		}
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		Path dir = Paths.get(args.length > 1 ? args[1] : "stubs/server/data");
		TaxiServer s = start(port, dir);
		System.out.println("Taxi stub server: http://127.0.0.1:" + s.getPort() + "/server (servlet /TaxiServlet)");
	}

	// ---- read-only views for tests ----

	/** The PIN sent "by SMS" to a user awaiting validation, or null. */
	public synchronized String getPin(String username) {
		return pins.get(username);
	}

	/** The user's fields (USER_KEYS), or null. */
	public synchronized Map<String, String> getUser(String username) {
		Map<String, String> u = users.get(username);
		return u == null ? null : new LinkedHashMap<>(u);
	}

	/** The user's trips and bookings, newest first, with the keys sent at login. */
	public synchronized List<Map<String, String>> getHistory(String username) {
		return copy(history.get(username));
	}

	public synchronized List<Map<String, String>> getBookmarks(String username) {
		return copy(bookmarks.get(username));
	}

	/** General records (COORD_PARK taxi ranks). */
	public synchronized List<Map<String, String>> getGeneral() {
		return copy(general);
	}

	/** Taxis: name, vehicle, services (comma-separated codes), lat, lon. */
	public synchronized List<Map<String, String>> getTaxis() {
		return copy(taxis);
	}

	/** Address points: city, street, number ("" for a street point), lat, lon. */
	public synchronized List<Map<String, String>> getAddresses() {
		return copy(addresses);
	}

	private static List<Map<String, String>> copy(List<Map<String, String>> list) {
		List<Map<String, String>> out = new ArrayList<>();
		if (list != null)
			for (Map<String, String> m : list)
				out.add(new LinkedHashMap<>(m));
		return out;
	}

	// ---- data files ----

	private void load(Path dir) throws IOException {
		for (String[] f : read(dir, "users.txt")) {
			Map<String, String> u = rec(USER_KEYS, f, 0);
			u.put("data", when(u.get("data"), DATA_FMT));
			users.put(u.get("username"), u);
			if (f.length > USER_KEYS.length && !f[USER_KEYS.length].isEmpty())
				pins.put(u.get("username"), f[USER_KEYS.length]);
		}
		for (String[] f : read(dir, "history.txt")) {
			Map<String, String> h = rec(HIST_KEYS, f, 1);
			h.put("booking_date", when(h.get("booking_date"), BOOK_FMT));
			h.put("time_request_date", when(h.get("time_request_date"), BOOK_FMT));
			history.computeIfAbsent(f[0], k -> new ArrayList<>()).add(h);
			bumpId(h.get("id"));
		}
		for (String[] f : read(dir, "bookmarks.txt")) {
			Map<String, String> b = rec(BM_KEYS, f, 1);
			b.put("time_request_date", when(b.get("time_request_date"), BOOK_FMT));
			bookmarks.computeIfAbsent(f[0], k -> new ArrayList<>()).add(b);
			bumpId(b.get("id"));
		}
		for (String[] f : read(dir, "general.txt"))
			general.add(rec(GEN_KEYS, f, 0));
		for (String[] f : read(dir, "addresses.txt"))
			addresses.add(rec(ADDR_KEYS, f, 0));
		for (String[] f : read(dir, "taxis.txt"))
			taxis.add(rec(TAXI_KEYS, f, 0));
	}

	/** Non-empty, non-comment lines split on '|', fields trimmed. */
	private static List<String[]> read(Path dir, String name) throws IOException {
		List<String[]> out = new ArrayList<>();
		for (String line : Files.readAllLines(dir.resolve(name), StandardCharsets.UTF_8)) {
			if (line.isBlank() || line.startsWith("#"))
				continue;
			String[] f = line.split("\\|", -1);
			for (int i = 0; i < f.length; i++)
				f[i] = f[i].trim();
			out.add(f);
		}
		return out;
	}

	private static Map<String, String> rec(String[] keys, String[] f, int from) {
		Map<String, String> m = new LinkedHashMap<>();
		for (int i = 0; i < keys.length; i++)
			m.put(keys[i], from + i < f.length ? f[from + i] : "");
		return m;
	}

	private static final Pattern REL = Pattern.compile("now|([+-]\\d+)([mhd])");
	/** The server's dates are Italy's, whatever the machine's zone. */
	static final ZoneId ITALY = ZoneId.of("Europe/Rome");

	/** "now", "+2d", "-5d", "+3h", "+20m" -> that moment (to the minute) in fmt; anything else as it is. */
	static String when(String spec, DateTimeFormatter fmt) {
		Matcher m = REL.matcher(spec);
		if (!m.matches())
			return spec;
		LocalDateTime t = LocalDateTime.now(ITALY).truncatedTo(ChronoUnit.MINUTES);
		if (m.group(1) != null) {
			long n = Long.parseLong(m.group(1));
			t = m.group(2).equals("m") ? t.plusMinutes(n) : m.group(2).equals("h") ? t.plusHours(n) : t.plusDays(n);
		}
		return fmt.format(t);
	}

	private void bumpId(String id) {
		try {
			nextId = Math.max(nextId, Integer.parseInt(id) + 1);
		} catch (NumberFormatException e) {
			// not a numeric id: it does not move the counter
		}
	}

	private String newId() {
		return Integer.toString(nextId++);
	}

	// ---- HTTP ----

	private void handle(HttpExchange ex) throws IOException {
		String reply = null;
		try {
			if (ex.getRequestURI().getPath().endsWith("/TaxiServlet")) {
				Map<String, String> p = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				p.putAll(form(ex.getRequestURI().getRawQuery()));
				synchronized (this) {
					reply = dispatch(p);
				}
			}
		} catch (RuntimeException e) {
			System.out.println("TaxiServer: bad request: " + e);
			reply = null;
		}
		if (reply == null) {
			ex.sendResponseHeaders(ex.getRequestURI().getPath().endsWith("/TaxiServlet") ? 400 : 404, -1);
			ex.close();
			return;
		}
		byte[] body = reply.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	/** application/x-www-form-urlencoded -> map; a key without '=' maps to "". */
	static Map<String, String> form(String s) {
		Map<String, String> m = new HashMap<>();
		if (s == null || s.isEmpty())
			return m;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		return m;
	}

	private String dispatch(Map<String, String> p) {
		String f = p.getOrDefault("functionrequest", "");
		switch (f) {
			case "LOGINALLDATA": return login(p);
			case "REGISTER": return register(p);
			case "VALIDATIONREGISTER": return validate(p);
			case "LOSTPASSWORD": return lostPassword(p);
			case "COORDS_ADDRESS": return coordsAddress(p);
			case "CITIESLIST": return json(obj("citieslist", new ArrayList<>(cities())));
			case "STREETSLIST": return streets(p);
			case "TRIPWAITCOST": return waitCost(p);
			case "TRIPREQUEST": return tripRequest(p);
			case "CONFIRMTRIPREQUESTALLDATA": return confirm(p);
			case "TRIPBOOKINGALLDATA": return book(p);
			case "CANCELTRIPBOOKING": return cancel(p);
			case "REMOVEBOOKMARK": return removeBookmark(p);
			default: throw new IllegalArgumentException("unknown functionrequest '" + f + "'");
		}
	}

	private static String arg(Map<String, String> p, String key) {
		String v = p.get(key);
		return v == null ? "" : v.trim();
	}

	/** The user named by key, or IllegalArgumentException (HTTP 400). */
	private Map<String, String> user(Map<String, String> p, String key) {
		Map<String, String> u = users.get(arg(p, key));
		if (u == null)
			throw new IllegalArgumentException("unknown user '" + arg(p, key) + "'");
		return u;
	}

	// ---- functions ----

	/** esito = the user's stato ("1" validated, "0" not validated, "2" banned); "0" too for an unknown user or a wrong password. */
	private String login(Map<String, String> p) {
		Map<String, String> u = users.get(arg(p, "username"));
		String esito = u == null || !u.get("password").equals(p.getOrDefault("password", "")) ? "0" : u.get("stato");
		List<Object> out = new ArrayList<>();
		out.add(obj("esito", esito, "user_type", u == null ? "" : u.get("categoria")));
		if ("1".equals(esito)) {
			String un = u.get("username");
			out.add(u);
			out.add(history.getOrDefault(un, List.of()));
			out.add(bookmarks.getOrDefault(un, List.of()));
			out.add(general);
		}
		return json(out);
	}

	private String register(Map<String, String> p) {
		String un = arg(p, "username");
		if (un.isEmpty() || arg(p, "password").isEmpty() || users.containsKey(un))
			return json(obj("esito", "0"));
		String piva = arg(p, "piva");
		Map<String, String> u = rec(USER_KEYS, new String[] {un, arg(p, "password"), arg(p, "firstname"), arg(p, "lastname"),
				arg(p, "phonenumber"), arg(p, "email"), piva, arg(p, "ragsociale"), "0", when("now", DATA_FMT), "",
				piva.isEmpty() ? "0" : "2", ""}, 0);
		users.put(un, u);
		int digits = 4 + random.nextInt(3);
		int low = (int) Math.pow(10, digits - 1);
		String pin = Integer.toString(low + random.nextInt(9 * low));
		pins.put(un, pin);
		System.out.println("SMS to " + u.get("telefono") + " (" + un + "): your PIN is " + pin);
		return json(obj("esito", "1"));
	}

	/** "1" when the PIN is the one sent to that not yet validated user (who becomes validated), else "0". */
	private String validate(Map<String, String> p) {
		String un = arg(p, "username");
		Map<String, String> u = users.get(un);
		String pin = pins.get(un);
		if (u == null || pin == null || !"0".equals(u.get("stato")) || !pin.equals(arg(p, "pin")))
			return json(obj("esito", "0"));
		u.put("stato", "1");
		pins.remove(un);
		return json(obj("esito", "1"));
	}

	/** "1" sent when e-mail and phone belong to one user, "2" wrong data, "0" a field missing. */
	private String lostPassword(Map<String, String> p) {
		String email = arg(p, "email"), tel = digits(arg(p, "tel"));
		if (email.isEmpty() || tel.isEmpty())
			return json(obj("esito", "0"));
		for (Map<String, String> u : users.values())
			if (u.get("email").equalsIgnoreCase(email) && digits(u.get("telefono")).equals(tel)) {
				System.out.println("SMS to " + u.get("telefono") + " (" + u.get("username") + "): your password is " + u.get("password"));
				return json(obj("esito", "1"));
			}
		return json(obj("esito", "2"));
	}

	/** Phone digits only, international prefix "00" dropped: "+39 333 1112222" and "00393331112222" match. */
	private static String digits(String tel) {
		String d = tel.replaceAll("\\D", "");
		return d.startsWith("00") ? d.substring(2) : d;
	}

	/** The nearest address point within MAX_ADDRESS_KM; all fields "" when there is none. */
	private String coordsAddress(Map<String, String> p) {
		double lat = Double.parseDouble(arg(p, "lat")), lng = Double.parseDouble(arg(p, "lng"));
		Map<String, String> best = null;
		double bestKm = MAX_ADDRESS_KM;
		for (Map<String, String> a : addresses) {
			double km = km(lat, lng, a);
			if (km <= bestKm) {
				bestKm = km;
				best = a;
			}
		}
		return best == null ? json(obj("city", "", "street", "", "number", ""))
				: json(obj("city", best.get("city"), "street", best.get("street"), "number", best.get("number")));
	}

	private TreeSet<String> cities() {
		TreeSet<String> c = new TreeSet<>();
		for (Map<String, String> a : addresses)
			c.add(a.get("city"));
		return c;
	}

	private String streets(Map<String, String> p) {
		String city = arg(p, "city");
		TreeSet<String> s = new TreeSet<>();
		for (Map<String, String> a : addresses)
			if (a.get("city").equalsIgnoreCase(city)) {
				city = a.get("city");
				s.add(a.get("street"));
			}
		return json(obj("cityname", city, "streetslist", new ArrayList<>(s)));
	}

	/** tripcost in euro (3.50 + 1.10 per road km), tripwait in seconds at TAXI_SPEED_KMH. */
	private String waitCost(Map<String, String> p) {
		double road = ROAD_FACTOR * km(Double.parseDouble(arg(p, "latp")), Double.parseDouble(arg(p, "longp")),
				Double.parseDouble(arg(p, "lata")), Double.parseDouble(arg(p, "longa")));
		return json(obj("tripcost", String.format(Locale.ROOT, "%.2f", 3.50 + 1.10 * road),
				"tripwait", Long.toString(Math.round(road / TAXI_SPEED_KMH * 3600))));
	}

	/**
	 * Locates the start (city/street/number, else latp/longp), then takes the nearest free taxi within
	 * MAX_TAXI_KM with the asked vehicle and services; delay in seconds (the app shows delay/60 minutes).
	 * A user's request still waiting for its confirmation is answered again, with request_pending "true".
	 */
	private String tripRequest(Map<String, String> p) {
		String un = user(p, "username").get("username");
		for (Map<String, String> r : requests.values())
			if (un.equals(r.get("user")) && "false".equals(r.get("no_taxi")))
				return json(tripReply(r, "true"));
		requests.values().removeIf(r -> un.equals(r.get("user")));
		Map<String, String> r = new LinkedHashMap<>();
		r.put("user", un);
		r.put("id", newId());
		r.put("car", arg(p, "car"));
		r.put("payment", arg(p, "payment"));
		r.put("bookstart", arg(p, "bookstart"));
		Map<String, String> start = locate(p);
		r.put("city", start != null ? start.get("city") : arg(p, "city"));
		r.put("street", start != null ? start.get("street") : arg(p, "street"));
		r.put("number", start != null ? start.get("number") : arg(p, "number"));
		r.put("lat", start != null ? start.get("lat") : "");
		r.put("lon", start != null ? start.get("lon") : "");
		Map<String, String> taxi = null;
		double bestKm = MAX_TAXI_KM;
		if (start != null)
			for (Map<String, String> t : taxis) {
				double km = km(Double.parseDouble(start.get("lat")), Double.parseDouble(start.get("lon")), t);
				if (km <= bestKm && fits(t, p) && busyUntil.getOrDefault(t.get("name"), 0L) < System.currentTimeMillis()) {
					bestKm = km;
					taxi = t;
				}
			}
		r.put("no_taxi", taxi == null ? "true" : "false");
		if (taxi != null) {
			r.put("delay", Long.toString(60 + (long) Math.ceil(ROAD_FACTOR * bestKm / TAXI_SPEED_KMH * 3600)));
			r.put("taxi_name", taxi.get("name"));
			busyUntil.put(taxi.get("name"), Long.MAX_VALUE);
		}
		requests.put(r.get("id"), r);
		return json(tripReply(r, "false"));
	}

	private static Map<String, Object> tripReply(Map<String, String> r, String pending) {
		Map<String, Object> o = obj("id", r.get("id"), "no_taxi", r.get("no_taxi"), "request_pending", pending,
				"city", r.get("city"), "street", r.get("street"), "number", r.get("number"));
		if (r.containsKey("taxi_name")) {
			o.put("delay", r.get("delay"));
			o.put("taxi_name", r.get("taxi_name"));
		}
		return o;
	}

	/** The address point of city/street/number (a street without that number: its first point, with the asked number), else latp/longp, else null. */
	private Map<String, String> locate(Map<String, String> p) {
		String city = arg(p, "city"), street = arg(p, "street"), number = arg(p, "number");
		Map<String, String> onStreet = null;
		for (Map<String, String> a : addresses)
			if (a.get("city").equalsIgnoreCase(city) && a.get("street").equalsIgnoreCase(street)) {
				if (a.get("number").equalsIgnoreCase(number))
					return a;
				if (onStreet == null) {
					onStreet = new LinkedHashMap<>(a);
					onStreet.put("number", number);
				}
			}
		if (onStreet != null)
			return onStreet;
		try {
			double lat = Double.parseDouble(arg(p, "latp")), lon = Double.parseDouble(arg(p, "longp"));
			return rec(ADDR_KEYS, new String[] {city, street, number, Double.toString(lat), Double.toString(lon)}, 0);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** The taxi has the asked vehicle ("" or INDF: any) and every asked payment, disabled and animal service. */
	private static boolean fits(Map<String, String> taxi, Map<String, String> p) {
		String car = arg(p, "car");
		if (!car.isEmpty() && !car.equals("INDF") && !car.equals(taxi.get("vehicle")))
			return false;
		List<String> services = Arrays.asList(taxi.get("services").split(","));
		for (String key : new String[] {"payment", "disabled", "animals"})
			if (!arg(p, key).isEmpty() && !services.contains(arg(p, key)))
				return false;
		return true;
	}

	/**
	 * accept "1" (taxi assigned) records the trip, "0" drops the request, "4" (no taxi) acknowledges it;
	 * each answers esito "1" with the user's data. Unknown id or an accept that does not fit: esito "0".
	 */
	private String confirm(Map<String, String> p) {
		String un = user(p, "trip_request_username").get("username");
		Map<String, String> r = requests.get(arg(p, "trip_request_id"));
		String accept = arg(p, "trip_request_accept");
		boolean hasTaxi = r != null && "false".equals(r.get("no_taxi"));
		if (r == null || !un.equals(r.get("user")) || !(accept.equals("0") || accept.equals(hasTaxi ? "1" : "4")))
			return json(List.of(obj("esito", "0")));
		requests.remove(r.get("id"));
		if (hasTaxi)
			busyUntil.remove(r.get("taxi_name"));
		if (accept.equals("1")) {
			long delay = Long.parseLong(r.get("delay"));
			busyUntil.put(r.get("taxi_name"), System.currentTimeMillis() + delay * 1000);
			addHistory(un, r, "", "2", r.get("taxi_name"), r.get("delay"));
			if ("1".equals(r.get("bookstart")))
				addBookmark(un, r);
		}
		return allData(un);
	}

	/** Stores a booking (esito "1") at least MIN_HOURS_BOOKING ahead, at a located address, when some taxi fits; else esito "0". */
	private String book(Map<String, String> p) {
		String un = user(p, "username").get("username");
		Instant time;
		try {
			time = OffsetDateTime.parse(arg(p, "time")).toInstant();
		} catch (RuntimeException e) {
			return json(List.of(obj("esito", "0")));
		}
		Map<String, String> start = locate(p);
		boolean fleet = taxis.stream().anyMatch(t -> fits(t, p));
		if (start == null || !fleet || time.isBefore(Instant.now().plus(MIN_HOURS_BOOKING, ChronoUnit.HOURS)))
			return json(List.of(obj("esito", "0")));
		Map<String, String> r = new LinkedHashMap<>(start);
		r.put("id", newId());
		r.put("payment", arg(p, "payment"));
		r.put("car", arg(p, "car"));
		addHistory(un, r, BOOK_FMT.format(time.atZone(ITALY)), "1", "", "0");
		if ("1".equals(arg(p, "bookstart")))
			addBookmark(un, r);
		return allData(un);
	}

	/** "1" cancelled; "2" denied (taxi assigned, or it starts within MIN_MINUTES_CANCEL); "0" no such open booking. */
	private String cancel(Map<String, String> p) {
		String un = user(p, "username").get("username"), id = arg(p, "id");
		for (Map<String, String> h : history.getOrDefault(un, List.of()))
			if (h.get("id").equals(id) && !h.get("booking_date").isEmpty() && !h.get("esito").equals("0")) {
				LocalDateTime at = LocalDateTime.parse(h.get("booking_date"), BOOK_FMT);
				if (h.get("esito").equals("2") || at.isBefore(LocalDateTime.now(ITALY).plusMinutes(MIN_MINUTES_CANCEL)))
					return json(obj("esito", "2"));
				h.put("esito", "0");
				return json(obj("esito", "1"));
			}
		return json(obj("esito", "0"));
	}

	private String removeBookmark(Map<String, String> p) {
		String un = user(p, "username").get("username"), id = arg(p, "id");
		boolean removed = bookmarks.getOrDefault(un, new ArrayList<>()).removeIf(b -> b.get("id").equals(id));
		return json(obj("esito", removed ? "1" : "0"));
	}

	private void addHistory(String un, Map<String, String> r, String bookingDate, String esito, String taxi, String wait) {
		Map<String, String> h = rec(HIST_KEYS, new String[] {r.get("id"), r.get("city"), r.get("street"), r.get("number"),
				bookingDate, r.get("payment"), r.get("car"), esito, taxi, wait, when("now", BOOK_FMT)}, 0);
		history.computeIfAbsent(un, k -> new ArrayList<>()).add(0, h);
	}

	/** Adds the start address to the bookmarks unless the same address is already there. */
	private void addBookmark(String un, Map<String, String> r) {
		List<Map<String, String>> list = bookmarks.computeIfAbsent(un, k -> new ArrayList<>());
		for (Map<String, String> b : list)
			if (b.get("city").equalsIgnoreCase(r.get("city")) && b.get("street").equalsIgnoreCase(r.get("street"))
					&& b.get("civic_number").equalsIgnoreCase(r.get("number")))
				return;
		list.add(0, rec(BM_KEYS, new String[] {newId(), "IT", r.get("city"), r.get("street"), r.get("number"),
				when("now", BOOK_FMT), r.getOrDefault("lat", ""), r.getOrDefault("lon", "")}, 0));
	}

	/** [ {esito "1"}, user, [history], [bookmarks] ] */
	private String allData(String un) {
		return json(List.of(obj("esito", "1"), users.get(un), history.getOrDefault(un, List.of()),
				bookmarks.getOrDefault(un, List.of())));
	}

	// ---- geometry ----

	private static double km(double lat, double lon, Map<String, String> point) {
		return km(lat, lon, Double.parseDouble(point.get("lat")), Double.parseDouble(point.get("lon")));
	}

	/** Great-circle distance (haversine), km. */
	static double km(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	// ---- JSON writer ----

	/** Key/value pairs -> ordered map. */
	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	/** Maps become objects, collections arrays, anything else a string. */
	static String json(Object o) {
		StringBuilder sb = new StringBuilder();
		write(sb, o);
		return sb.toString();
	}

	private static void write(StringBuilder sb, Object o) {
		if (o instanceof Map) {
			sb.append('{');
			String sep = "";
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				sb.append(sep);
				string(sb, String.valueOf(e.getKey()));
				sb.append(':');
				write(sb, e.getValue());
				sep = ",";
			}
			sb.append('}');
		} else if (o instanceof Collection) {
			sb.append('[');
			String sep = "";
			for (Object e : (Collection<?>) o) {
				sb.append(sep);
				write(sb, e);
				sep = ",";
			}
			sb.append(']');
		} else {
			string(sb, o == null ? "" : o.toString());
		}
	}

	private static void string(StringBuilder sb, String s) {
		sb.append('"');
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\')
				sb.append('\\').append(c);
			else if (c < 0x20)
				sb.append(String.format("\\u%04x", (int) c));
			else
				sb.append(c);
		}
		sb.append('"');
	}
}
