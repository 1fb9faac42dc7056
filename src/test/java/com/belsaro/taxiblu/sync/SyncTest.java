/*
 * Sends every server function through Sync directly, with no screen, and compares the parsed
 * response objects with the stub server's own records, read back through taxiServer. A fresh Sync
 * and the app's language string are made before each test. The requests use the argument layouts
 * the screens build: callTaxi and bookTaxi turn an address string into fields with AddressParser,
 * and codes turns spinner texts into service codes. The last tests cover the local table wipe in
 * JSONWorker and the exceptions thrown for empty and non-JSON replies.
 */
package com.belsaro.taxiblu.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Resources;

import com.belsaro.taxiblu.AppTest;
import com.belsaro.taxiblu.R;
import com.belsaro.taxiblu.app.utility.AddressParser;
import com.belsaro.taxiblu.app.utility.TaxiPrefTable;
import com.belsaro.taxiblu.config.GlobalConstant;
import com.belsaro.taxiblu.dao.DAOFactory;
import com.belsaro.taxiblu.model.PreferitiItem;
import com.belsaro.taxiblu.model.StoricoItem;

import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.ISODateTimeFormat;
import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Every server function sent through Sync with the request classes and arguments the screens build,
 * the answer parsed by JSONWorker checked against the stub's state.
 */
public class SyncTest extends AppTest {

	/**
	 * The account most calls are made for; other users are written inline where a test needs a
	 * different state.
	 */
	private static final String MARIO = "mario.rossi@example.com";
	private Sync sync;
	private String lang;

	@Before
	public void newSync() {
		// The language string from the app's resources, sent with every request.
		lang = RuntimeEnvironment.getApplication().getString(R.string.lang);
		sync = new Sync();
	}

	@Test
	public void loginAnswersByTheUsersStateAndOnlyAValidatedOneGetsItsData() throws Exception {
		ResponseLogin plus = sync.sendLoginData(new RequestLogin(MARIO, "plus1234"), lang);
		assertEquals("1", plus.getResult());
		assertEquals("1", plus.getUsertype());
		// A validated login carries the user's data, matched here with the stub's own record.
		assertEquals(taxiServer.getUser(MARIO).get("telefono"), plus.getUtente().getTelefono());
		assertEquals("1", plus.getUtente().getCategoriaUtente());
		// History and bookmark ids must arrive in the same order as the stub holds them.
		assertEquals(ids(taxiServer.getHistory(MARIO)), plus.getListHistory().stream().map(StoricoItem::getId).collect(Collectors.toList()));
		assertEquals(ids(taxiServer.getBookmarks(MARIO)), plus.getListBookmark().stream().map(PreferitiItem::getId).collect(Collectors.toList()));
		PreferitiItem bm = plus.getListBookmark().get(0);
		Map<String, String> stubBm = taxiServer.getBookmarks(MARIO).get(0);
		// A bookmark's latitude and longitude come back in its custom1 and custom2 fields.
		assertEquals(Arrays.asList(stubBm.get("street"), stubBm.get("lat"), stubBm.get("long")),
				Arrays.asList(bm.getVia(), bm.getCustom1(), bm.getCustom2()));
		assertEquals(taxiServer.getGeneral().size(), plus.getListGeneral().size());
		assertEquals("COORD_PARK", plus.getListGeneral().get(0).getTabName());
		// The other user logs in with user type "0".
		assertEquals("0", sync.sendLoginData(new RequestLogin("lucia.bianchi@example.com", "std12345"), lang).getUsertype());

		// Each row is a login, a password and the result code expected; three rows expect "0" and
		// one expects "2".
		String[][] refused = {{"paolo.verdi@example.com", "wait1234", "0"}, {"anna.neri@example.com", "ban12345", "2"},
				{MARIO, "wrong123", "0"}, {"giorgio.viola@example.com", "viola777", "0"}};
		for (String[] u : refused) {
			ResponseLogin res = sync.sendLoginData(new RequestLogin(u[0], u[1]), lang);
			assertEquals(u[2], res.getResult());
			// Whatever the code, a refused login leaves the user and all three lists null.
			assertNull(res.getUtente());
			assertNull(res.getListHistory());
			assertNull(res.getListBookmark());
			assertNull(res.getListGeneral());
		}
	}

	@Test
	public void registerThenValidateWithThePinSentBySms() throws Exception {
		String email = "giulia.conti@example.com";
		// RegisterActivity: the e-mail is also the username; no VAT number or company name
		RequestRegister reg = new RequestRegister(email, "giulia123", email, "Giulia", "Conti", "+393330001111", "", "");
		// Registration answers "1" and stores the user with state "0" until the PIN is given.
		assertEquals("1", sync.sendRegisterData(reg, lang).getResult());
		assertEquals("0", taxiServer.getUser(email).get("stato"));
		// Registering the same e-mail again answers "0", and login is refused until validation.
		assertEquals("0", sync.sendRegisterData(reg, lang).getResult());
		assertEquals("0", sync.sendLoginData(new RequestLogin(email, "giulia123"), lang).getResult());

		String pin = taxiServer.getPin(email);
		// A wrong PIN, here the right one with a digit appended, answers "0" and leaves the state
		// at "0".
		assertEquals("0", sync.sendRegisterPin(new RequestPin(email, pin + "1"), lang).getResult());
		assertEquals("0", taxiServer.getUser(email).get("stato"));
		assertEquals("1", sync.sendRegisterPin(new RequestPin(email, pin), lang).getResult());
		assertEquals("1", taxiServer.getUser(email).get("stato"));
		ResponseLogin login = sync.sendLoginData(new RequestLogin(email, "giulia123"), lang);
		assertEquals("1", login.getResult());
		assertEquals("Giulia", login.getUtente().getNome());
		// A freshly validated user logs in with an empty, non-null history.
		assertTrue(login.getListHistory().isEmpty());
	}

	@Test
	public void lostPasswordNeedsThePhoneAndEMailOfOneUser() throws Exception {
		// The phone and e-mail of one user answer "1"; with another phone the answer is "2".
		assertEquals("1", sync.sendLostPassword(new RequestLostPassword("+393331112222", MARIO), lang).getResult());
		assertEquals("2", sync.sendLostPassword(new RequestLostPassword("+393334445555", MARIO), lang).getResult());
	}

	@Test
	public void tripRequestGetsTheNearestFreeTaxiAndTheConfirmRecordsTheTrip() throws Exception {
		// Vehicle position 0 with bookstart "1".
		ResponseTripReq near = callTaxi("Bologna, Via Indipendenza, 10", 0, "1");
		assertEquals("false", near.getNoTaxi());
		assertEquals("false", near.getIsPendingRequest());
		assertEquals("BOLOGNA 12", near.getNomeTaxi());
		assertEquals(Arrays.asList("Bologna", "Via Indipendenza", "10"), Arrays.asList(near.getCity(), near.getStreet(), near.getNumber()));

		// not yet confirmed: the same request is answered again as pending
		ResponseTripReq pending = callTaxi("Bologna, Via Indipendenza, 10", 0, "1");
		assertEquals("true", pending.getIsPendingRequest());
		// The pending answer repeats the id, taxi and wait of the first offer.
		assertEquals(Arrays.asList(near.getId(), near.getNomeTaxi(), near.getAttesa()),
				Arrays.asList(pending.getId(), pending.getNomeTaxi(), pending.getAttesa()));

		int trips = taxiServer.getHistory(MARIO).size();
		// Confirming with "0" drops the request: esito "1" and the history size unchanged.
		ResponseTripConfirm dropped = sync.sendTripConfirm(new RequestTripConfirm(MARIO, near.getId(), "0"), lang);
		assertEquals("1", dropped.getEsito());
		assertEquals(trips, dropped.getListHistory().size());

		// the dropped request freed the taxi; from farther away it comes later
		ResponseTripReq far = callTaxi("Bologna, Via Ugo Bassi, 30", 0, "1");
		assertEquals("BOLOGNA 12", far.getNomeTaxi());
		// The failure message shows both waits; the farther start must wait strictly longer for
		// the same taxi.
		assertTrue(far.getAttesa() + " > " + near.getAttesa(), Integer.parseInt(far.getAttesa()) > Integer.parseInt(near.getAttesa()));

		ResponseTripConfirm ok = sync.sendTripConfirm(new RequestTripConfirm(MARIO, far.getId(), "1"), lang);
		assertEquals(GlobalConstant.TRIPCONFIRM_RECEIVE_RESULT_OK, ok.getEsito());
		assertEquals(MARIO, ok.getUtente().getUsername());
		StoricoItem trip = ok.getListHistory().get(0);
		// The stored trip carries the second request's address, taxi and wait, with the codes that
		// codes(0) gives for vehicle and payment.
		assertEquals(Arrays.asList(far.getId(), "Via Ugo Bassi", "30", "BOLOGNA 12", far.getAttesa(), "INDF", "CONT"),
				Arrays.asList(trip.getId(), trip.getVia(), trip.getNumero(), trip.getTaxi(), trip.getAttesa(), trip.getVeicolo(), trip.getPagamento()));
		assertEquals(ids(taxiServer.getHistory(MARIO)), ok.getListHistory().stream().map(StoricoItem::getId).collect(Collectors.toList()));
		// "bookstart" 1: the start address joined the bookmarks
		PreferitiItem bm = ok.getListBookmark().get(0);
		assertEquals(Arrays.asList("Bologna", "Via Ugo Bassi", "30"), Arrays.asList(bm.getCitta(), bm.getVia(), bm.getNumero()));
		assertEquals(taxiServer.getBookmarks(MARIO).get(0).get("id"), bm.getId());
	}

	@Test
	public void tripRequestTakesOnlyATaxiWithTheAskedVehicle() throws Exception {
		// vehicles: 3 = people carrier 5+1 (one in Bologna), 4 = 6+1 (none in Bologna)
		ResponseTripReq carrier = callTaxi("Bologna, Via Indipendenza, 10", 3, "0");
		assertEquals("BOLOGNA 27", carrier.getNomeTaxi());
		// The optional last argument of callTaxi changes the user.
		assertEquals("MILANO 07", callTaxi("Milano, Via Torino, 1", 0, "0", "lucia.bianchi@example.com").getNomeTaxi());

		int bookmarks = taxiServer.getBookmarks(MARIO).size();
		// Dropping the people-carrier offer clears the pending request before the next call.
		sync.sendTripConfirm(new RequestTripConfirm(MARIO, carrier.getId(), "0"), lang);
		ResponseTripReq none = callTaxi("Bologna, Via Indipendenza, 10", 4, "1");
		assertEquals("true", none.getNoTaxi());
		assertNull(none.getAttesa());
		assertNull(none.getNomeTaxi());
		// Code "4" acknowledges a no-taxi answer; it adds no bookmark even with bookstart "1", and
		// no history entry.
		ResponseTripConfirm ack = sync.sendTripConfirm(new RequestTripConfirm(MARIO, none.getId(), "4"), lang);
		assertEquals("1", ack.getEsito());
		assertEquals(bookmarks, ack.getListBookmark().size());
		assertTrue(ack.getListHistory().stream().noneMatch(h -> h.getId().equals(none.getId())));
	}

	@Test
	public void bookingIsStoredAheadOfTimeAndCancelledByTheRules() throws Exception {
		// An hour past the minimum lead, with seconds and milliseconds cleared so that the stored
		// "dd/MM/yyyy HH:mm:ss" text can match exactly.
		DateTime at = DateTime.now().plusHours(GlobalConstant.MIN_HOURS_INSIDE_BOLOGNA + 1).withSecondOfMinute(0).withMillisOfSecond(0);
		ResponseTripBook book = bookTaxi("Bologna, Via Rizzoli, 20", at);
		assertEquals(GlobalConstant.TRIPBOOK_RECEIVE_TO_ELABORATE, book.getResult());
		StoricoItem b = book.getListHistory().get(0);
		assertEquals(taxiServer.getHistory(MARIO).get(0).get("id"), b.getId());
		assertEquals(Arrays.asList("Via Rizzoli", "20", "1"), Arrays.asList(b.getVia(), b.getNumero(), b.getEsito()));
		// The booking is sent in UTC, but the history text is in the device's default zone.
		assertEquals(DateTimeFormat.forPattern("dd/MM/yyyy HH:mm:ss").withZone(DateTimeZone.getDefault()).print(at), b.getDataprenotazione());
		assertEquals(taxiServer.getBookmarks(MARIO).size(), book.getListBookmark().size());

		// Ten minutes ahead answers "0" and returns no history list.
		ResponseTripBook tooSoon = bookTaxi("Bologna, Via Rizzoli, 20", DateTime.now().plusMinutes(10));
		assertEquals("0", tooSoon.getResult());
		assertNull(tooSoon.getListHistory());

		// 1003: taxi already assigned; 1005: starts in 20 minutes
		String[][] cancels = {{b.getId(), "1"}, {b.getId(), "0"}, {"1003", "2"}, {"1005", "2"}, {"9999", "0"}};
		for (String[] c : cancels)
			assertEquals(c[0], c[1], sync.sendCancelTripBook(new RequestCancelTripBook(MARIO, c[0]), lang).getResult());
		// The cancelled booking stays in the stub's history with esito "0".
		assertEquals("0", taxiServer.getHistory(MARIO).get(0).get("esito"));
	}

	@Test
	public void removeBookmarkAnswersOneThenZero() throws Exception {
		assertEquals(GlobalConstant.REMOVE_BOOKMARK_OK, sync.sendRemoveBookmark(new RequestRemoveBookmark(MARIO, "2002"), lang).getResult());
		assertEquals(Arrays.asList("2001", "2003"), ids(taxiServer.getBookmarks(MARIO)));
		// The second removal of the same id answers the none code.
		assertEquals(GlobalConstant.REMOVE_BOOKMARK_NONE, sync.sendRemoveBookmark(new RequestRemoveBookmark(MARIO, "2002"), lang).getResult());
	}

	@Test
	public void addressFunctionsAnswerFromTheStubsStreets() throws Exception {
		// MainActivity sends the map centre as "" + double; a few metres off Via Rizzoli 10
		ResponseCoordAddress at = sync.sendCoordAddressRequest(new RequestCoordAddress("" + 44.49425, "" + 11.34590), lang);
		// The point is nearest a numbered address and gets its house number.
		assertEquals(Arrays.asList("Bologna", "Via Rizzoli", "10"), Arrays.asList(at.getCity(), at.getStreet(), at.getNumber()));
		ResponseCoordAddress square = sync.sendCoordAddressRequest(new RequestCoordAddress("" + 44.49375, "" + 11.34255), lang);
		// A square comes back with an empty number.
		assertEquals(Arrays.asList("Bologna", "Piazza Maggiore", ""), Arrays.asList(square.getCity(), square.getStreet(), square.getNumber()));

		assertEquals(Arrays.asList("Bologna", "Milano"), sync.sendCityListRequest(new RequestCityList(MARIO), lang).getCities());
		assertEquals(Arrays.asList("Corso Buenos Aires", "Via Dante", "Via Torino"),
				sync.sendStreetListRequest(new RequestStreetList(MARIO, "Milano"), lang).getStreets());

		ResponseTripWaitCost shortTrip = sync.sendTripCoord(new RequestTripWaitCost(MARIO, "44.49530", "11.34320", "44.49640", "11.34330"), lang);
		ResponseTripWaitCost longTrip = sync.sendTripCoord(new RequestTripWaitCost(MARIO, "44.49530", "11.34320", "44.50180", "11.34330"), lang);
		// Same start with the destination farther north: both the cost and the wait must be
		// larger.
		assertTrue(Double.parseDouble(longTrip.getCost()) > Double.parseDouble(shortTrip.getCost()));
		assertTrue(Long.parseLong(longTrip.getWait()) > Long.parseLong(shortTrip.getWait()));
	}

	@Test
	public void infoPagesComeFromTheInfoServer() throws Exception {
		// An unstarted activity is enough, since the info requests only take it as an argument.
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		// Both sides are trimmed, and page turns CRLF into LF, so line endings and outer blanks do
		// not count.
		assertEquals(page("news"), sync.sendNewsRequest(new RequestNews(MARIO), activity).trim());
		assertEquals(page("privacy"), sync.sendPrivacyRequest(new RequestPrivacy(MARIO), activity).trim());
		assertEquals(page("assistance"), sync.sendAssistanceRequest(new RequestAssistance(), activity).trim());
	}

	@Test
	public void anEmptyReplyIsServerNotAvailableAndAMalformedOneAJSONException() throws Exception {
		// the stub refuses an unknown user with an empty body
		Exception empty = assertThrows(Exception.class,
				() -> sync.sendRemoveBookmark(new RequestRemoveBookmark("nobody@example.com", "2001"), lang));
		// The trimmed message of the exception thrown for the empty body.
		assertEquals("Server not available", empty.getMessage().trim());

		HttpServer html = answerEverySync("<html>maintenance</html>", new AtomicInteger());
		try {
			// A body that is not JSON surfaces as JSONException rather than the
			// server-not-available exception.
			assertThrows(JSONException.class, () -> sync.sendLoginData(new RequestLogin(MARIO, "plus1234"), lang));
		} finally {
			html.stop(0);
		}
	}

	/** TaxiSummActivity's CallTaxiTask: start address "city, street, number", no destination, spinner texts to codes. */
	private ResponseTripReq callTaxi(String partenza, int vehicle, String bookstart, String... user) throws Exception {
		// Splits "city, street, number" into the request's address fields.
		AddressParser ad = new AddressParser(partenza);
		ad.parse();
		String[] c = codes(vehicle);
		// The destination fields are blank and two fields are null, as for a call for now; the
		// varargs give the user, or MARIO when empty.
		return sync.sendTripReq(new RequestTripReq(user.length > 0 ? user[0] : MARIO, ad.getNazione(), ad.getProvincia(), ad.getCitta(),
				ad.getVia(), ad.getNumero(), "", "", "", "", "", "", "", "", "", c[0], c[1], c[2], c[3], null, null,
				bookstart, "0", "15## robolectric**2.2.1", ""), lang);
	}

	@Test
	public void removeAllRecordsEmptiesTheTablesTheLoginFilled() throws Exception {
		JSONWorker worker = new JSONWorker();
		// The login fills one record in each of four tables, so each count below starts above
		// zero.
		ResponseLogin login = sync.sendLoginData(new RequestLogin(MARIO, "plus1234"), lang);
		DAOFactory.getDaoUtenteExt().insertRecord(login.getUtente(), true);
		DAOFactory.getDaoStoricoItemExt().insertRecord(login.getListHistory().get(0), true);
		DAOFactory.getDaoPreferitiItemExt().insertRecord(login.getListBookmark().get(0), true);
		DAOFactory.getDaoGeneralRecordExt().insertRecord(login.getListGeneral().get(0), true);
		int config = DAOFactory.getDaoConfigExt().getRecordCount();

		// removeAllRecords must empty the four login-filled tables and leave the config table as
		// it was.
		worker.removeAllRecords();

		assertEquals(0, DAOFactory.getDaoUtenteExt().getRecordCount());
		assertEquals(0, DAOFactory.getDaoStoricoItemExt().getRecordCount());
		assertEquals(0, DAOFactory.getDaoPreferitiItemExt().getRecordCount());
		assertEquals(0, DAOFactory.getDaoGeneralRecordExt().getRecordCount());
		// The config count taken before the wipe must be unchanged after it.
		assertEquals(config, DAOFactory.getDaoConfigExt().getRecordCount());
	}

	/** TaxiSummActivity's BookTaxiTask, the date as TaxiPrefActivity writes it (ISO, UTC). */
	private ResponseTripBook bookTaxi(String partenza, DateTime at) throws Exception {
		// Same address split and codes as callTaxi, with vehicle position 0.
		AddressParser ad = new AddressParser(partenza);
		ad.parse();
		String[] c = codes(0);
		// The date goes as an ISO text in UTC.
		return sync.sendTripBook(new RequestTripBook(MARIO, ad.getNazione(), ad.getProvincia(), ad.getCitta(), ad.getVia(),
				ad.getNumero(), "", "", "", "", "", "", "", "", "", c[0], c[1], c[2], c[3],
				at.toString(ISODateTimeFormat.dateTime().withZone(DateTimeZone.UTC)), "0", "0", "15## robolectric**2.2.1", ""), lang);
	}

	/** Vehicle at that spinner position, cash, no wheelchair, no animals ("0"). */
	private static String[] codes(int vehicle) {
		// Looks up the service code of each spinner text; payment and wheelchair use position 0,
		// and animals uses the text "0".
		Resources r = RuntimeEnvironment.getApplication().getResources();
		TaxiPrefTable tl = new TaxiPrefTable(RuntimeEnvironment.getApplication());
		return new String[] {tl.getServiceCode(r.getStringArray(R.array.vetture_arrays)[vehicle]),
				tl.getServiceCode(r.getStringArray(R.array.pagamento_arrays)[0]),
				tl.getServiceCode(r.getStringArray(R.array.disabili_arrays)[0]), tl.getServiceCode("0")};
	}

	private static List<String> ids(List<Map<String, String>> records) {
		// Keeps record order, so comparisons with the parsed lists also check order.
		return records.stream().map(m -> m.get("id")).collect(Collectors.toList());
	}

	private static String page(String name) throws Exception {
		// Reads the stub's page relative to the working directory, normalising CRLF to LF and
		// trimming, to match how the answers are compared.
		return new String(Files.readAllBytes(Paths.get("stubs/server/data", name + ".html")), StandardCharsets.UTF_8)
				.replace("\r\n", "\n").trim();
	}
}
