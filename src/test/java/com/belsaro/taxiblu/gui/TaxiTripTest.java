/*
 * Drives the trip screens under Robolectric against the stub server. Each test logs in, builds
 * TaxiPrefActivity with prefs, sets its spinners and booking switch with choose and pickBooking,
 * and presses next with goOn. When an intent comes back, summary builds TaxiSummActivity from it
 * and the test presses confirm. Results are checked in the intent extras, in dialogs found by
 * title, in the stub's history, in the local DAO tables, and in the shadowed alarm and
 * notification managers. Every click and wait idles or polls the main looper, because button
 * handlers and asynchronous answers are delivered there.
 */
package com.belsaro.taxiblu.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.belsaro.taxiblu.AppTest;
import com.belsaro.taxiblu.R;
import com.belsaro.taxiblu.app.service.BookingReminder;
import com.belsaro.taxiblu.config.GlobalConstant;
import com.belsaro.taxiblu.dao.DAOFactory;
import com.belsaro.taxiblu.model.PreferitiItem;
import com.belsaro.taxiblu.model.StoricoItem;

import com.sun.net.httpserver.HttpServer;

import java.time.Duration;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.joda.time.DateTime;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The map's trip button opens TaxiPrefActivity (preferences, booking date and time), which
 * opens TaxiSummActivity (call a taxi now, or book one) against the stub server.
 */
public class TaxiTripTest extends AppTest {

	/**
	 * The login that every test after the first uses; the second test shows that its booking
	 * switch is visible.
	 */
	private static final String PLUS = "mario.rossi@example.com";
	/**
	 * The zone whose date and hour fields are typed into the pickers and formatted into the
	 * expected texts.
	 */
	private static final ZoneId ITALY = ZoneId.of("Europe/Rome");
	/** Tomorrow at 10:00 in Italy: never within MIN_HOURS_INSIDE_BOLOGNA of now, whatever the hour. */
	private static final ZonedDateTime TOMORROW_10 = ZonedDateTime.now(ITALY).plusDays(1).with(LocalTime.of(10, 0));

	@Test
	public void theStandardUserCannotBook() throws Exception {
		logIn("lucia.bianchi@example.com", "std12345");
		// With this login the booking switch is hidden, so this user can only call a taxi now.
		assertEquals(View.GONE, prefs("Milano, Via Dante, 10").findViewById(R.id.sw_chiamaprenota).getVisibility());
	}

	@Test
	public void thePlusUserPicksDateAndTimeAndTheSummaryGetsTheChoices() throws Exception {
		logIn(PLUS, "plus1234");
		TaxiPrefActivity p = prefs("Bologna, Via Rizzoli, 10");
		assertEquals(View.VISIBLE, p.findViewById(R.id.sw_chiamaprenota).getVisibility());
		// Spinner positions 3, 3 and 1, with animals off, come back in the extras below as the
		// vehicle, payment and wheelchair texts and as "0".
		choose(p, 3, 3, 1, false);
		pickBooking(p, TOMORROW_10);
		// After the pickers close, the booking row is shown, and each spinner holds the picked
		// value at position 0.
		assertEquals(View.VISIBLE, p.findViewById(R.id.ll_chiamaprenota).getVisibility());
		assertEquals(TOMORROW_10.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")),
				((Spinner) p.findViewById(R.id.et_dataprenotazione)).getItemAtPosition(0));
		assertEquals("10:00", ((Spinner) p.findViewById(R.id.et_oraprenotazione)).getItemAtPosition(0));

		// goOn returns the started intent, so a null here would mean the screen refused to go on.
		Intent s = goOn(p);
		assertEquals(TaxiSummActivity.class.getName(), s.getComponent().getClassName());
		assertEquals("Bologna, Via Rizzoli, 10", s.getStringExtra(GlobalConstant.TAXIPREFACTIVITY_START_ADDRESS));
		assertEquals("citofono Rossi", s.getStringExtra(GlobalConstant.TAXIPREFACTIVITY_NOTES));
		assertEquals("People carrier 5+1", s.getStringExtra(GlobalConstant.TAXIPREFACTIVITY_VEICLE));
		assertEquals("American Express credit card", s.getStringExtra(GlobalConstant.TAXIPREFACTIVITY_PAYMENT));
		assertEquals("Folding wheelchair", s.getStringExtra(GlobalConstant.TAXIPREFACTIVITY_DISABILI));
		assertEquals("0", s.getStringExtra(GlobalConstant.TAXIPREFACTIVITY_ANIMALS));
		// The booking extra is an ISO text parsed by Joda, and comparing epoch milliseconds checks
		// the instant whatever offset it was written with.
		assertEquals(TOMORROW_10.toInstant().toEpochMilli(),
				DateTime.parse(s.getStringExtra(GlobalConstant.TAXIPREFACTIVITY_BOOKINGDATE)).getMillis());
	}

	@Test
	public void aBookingTooSoonOrWithRefusedPreferencesGetsItsDialog() throws Exception {
		logIn(PLUS, "plus1234");
		TaxiPrefActivity p = prefs("Bologna, Via Rizzoli, 10");
		pickBooking(p, TOMORROW_10);
		// Each row is a vehicle position, a wheelchair position and an animals flag, with payment
		// at 0. Every row is refused on the booking path, so goOn yields no intent and the
		// preference-booking dialog is the latest one.
		for (int[] c : new int[][] {{0, 0, 1}, {4, 0, 0}, {0, 2, 0}}) {	// animals, vehicle 4, fixed wheelchair
			choose(p, c[0], 0, c[1], c[2] == 1);
			assertNull(goOn(p));
			assertEquals(p.getString(R.string.title_preftaxi_pref_booking_dialog), title(ShadowAlertDialog.getLatestAlertDialog()));
			// The neutral button closes the dialog, and the loop goes on with the same preferences
			// screen.
			click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEUTRAL);
		}
		choose(p, 0, 0, 0, false);
		p.findViewById(R.id.sw_chiamaprenota).performClick();	// off: the picked date is dropped
		// pickBooking presses the switch again, turning it back on, and picks a moment 30 minutes
		// ahead, which the screen refuses with the time-booking dialog.
		pickBooking(p, ZonedDateTime.now(ITALY).plusMinutes(30));
		assertNull(goOn(p));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(p.getString(R.string.title_preftaxi_time_booking_dialog), title(d));
		// The refusal message names the minimum lead time, built from MIN_HOURS_INSIDE_BOLOGNA
		// followed by " hours".
		assertTrue(shadowOf(d).getMessage().toString().contains(GlobalConstant.MIN_HOURS_INSIDE_BOLOGNA + " hours"));
	}

	@Test
	public void aCallNowWithTheFixedWheelchairGoesOnWithTheFirstVehicle() throws Exception {
		logIn(PLUS, "plus1234");
		TaxiPrefActivity p = prefs("Bologna, Via Rizzoli, 10");
		// Vehicle 2, wheelchair position 2 and animals on, with no booking picked, so this is a
		// call for now.
		choose(p, 2, 0, 2, true);
		assertNull(goOn(p));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(p.getString(R.string.title_preftaxi_pref_tripreq_dialog), title(d));
		// Only after the neutral button of the trip-request dialog does the screen start the
		// summary, so the intent is read after the click.
		click(d, DialogInterface.BUTTON_NEUTRAL);
		Intent s = shadowOf(p).getNextStartedActivity();
		// The vehicle is sent as "Any" rather than the vehicle picked, while the wheelchair and
		// animals choices stay as chosen.
		assertEquals("Any", s.getStringExtra(GlobalConstant.TAXIPREFACTIVITY_VEICLE));
		assertEquals("Fixed wheelchair", s.getStringExtra(GlobalConstant.TAXIPREFACTIVITY_DISABILI));
		assertEquals("1", s.getStringExtra(GlobalConstant.TAXIPREFACTIVITY_ANIMALS));
		// A call for now sends an empty booking date, not a missing one.
		assertEquals("", s.getStringExtra(GlobalConstant.TAXIPREFACTIVITY_BOOKINGDATE));
	}

	@Test
	public void aCallNowConfirmedIsInTheHistoryAndTheStarredStartInTheBookmarks() throws Exception {
		logIn(PLUS, "plus1234");
		TaxiPrefActivity p = prefs("Bologna, Via Indipendenza, 10");
		choose(p, 1, 2, 0, false);		// station wagon, VISA: only BOLOGNA 12 near Bologna
		TaxiSummActivity s = summary(goOn(p));
		// Stars the start address; the bookmark scan below checks that it reached the local
		// bookmarks.
		s.findViewById(R.id.ll_summary_preferiti_partenza).performClick();
		s.findViewById(R.id.btn_summary_confirm).performClick();
		android.support.v7.app.AlertDialog d = waitForDialog(s.getString(R.string.title_taxisumm_taxi_available));
		// The offer text is kept before the dialog closes, so that it can be compared with the
		// waiting time the stub stored.
		String offer = message(d);
		click(d, DialogInterface.BUTTON_POSITIVE);
		d = waitForDialog(s.getString(R.string.title_taxisumm_taxi_confirmed));

		Map<String, String> trip = taxiServer.getHistory(PLUS).get(0);
		assertEquals("BOLOGNA 12", trip.get("taxi_name"));
		assertEquals("SWN", trip.get("car"));
		assertEquals("VISA", trip.get("payment"));
		// The stub stores the wait in seconds, rounded here to whole minutes; for example, 330 s
		// gives 5.5 and rounds to 6.
		long minutes = Math.round(Long.parseLong(trip.get("waiting_time")) / 60f);
		assertTrue(offer, offer.contains("Waiting time: " + minutes + " minutes") && offer.contains("Taxi: BOLOGNA 12"));
		assertTrue(message(d).contains(" " + minutes + " minutes."));
		// The confirmed trip must also be in the local history, under the stub's id.
		assertEquals(trip.get("id"), localTrip(trip.get("id")).getId());
		boolean starred = false;
		// Rebuilds each bookmark as "city, street, number" so that it can be compared with the
		// start address as it was passed in.
		for (Object o : DAOFactory.getDaoPreferitiItemExt().getRecord()) {
			PreferitiItem b = (PreferitiItem) o;
			starred |= (b.getCitta() + ", " + b.getVia() + ", " + b.getNumero()).equals("Bologna, Via Indipendenza, 10");
		}
		assertTrue(starred);
		backToTheMap(s, d);
	}

	@Test
	public void aCallNowCancelledOrWithNoTaxiEndsTheRequest() throws Exception {
		logIn(PLUS, "plus1234");
		// The history size before the calls; neither the cancelled nor the unserved call may add
		// to it.
		int trips = taxiServer.getHistory(PLUS).size();
		TaxiPrefActivity p = prefs("Bologna, Via Ugo Bassi, 15");
		choose(p, 3, 0, 0, false);		// people carrier 5+1: BOLOGNA 27
		TaxiSummActivity s = summary(goOn(p));
		s.findViewById(R.id.btn_summary_confirm).performClick();
		android.support.v7.app.AlertDialog d = waitForDialog(s.getString(R.string.title_taxisumm_taxi_available));
		assertTrue(message(d).contains("Taxi: BOLOGNA 27"));
		// The negative button turns the offer down, and the cancelled dialog follows.
		click(d, DialogInterface.BUTTON_NEGATIVE);
		backToTheMap(s, waitForDialog(s.getString(R.string.title_taxisumm_taxi_coancelled)));
		assertEquals(trips, taxiServer.getHistory(PLUS).size());

		choose(p, 5, 2, 0, false);		// low car, VISA: no taxi has both
		TaxiSummActivity none = summary(goOn(p));
		none.findViewById(R.id.btn_summary_confirm).performClick();
		click(waitForDialog(none.getString(R.string.title_taxisumm_no_taxi_available)), DialogInterface.BUTTON_NEUTRAL);
		waitFor(none::isFinishing);	// the server took the acknowledgement ("4"): back to the map, no dialog
		// getNextStartedActivity hands back the intent the summary started when it closed.
		assertEquals(MainActivity.class.getName(), shadowOf(none).getNextStartedActivity().getComponent().getClassName());
		assertEquals(trips, taxiServer.getHistory(PLUS).size());
	}

	@Test
	public void aCallStillInProcessAfterTheLastRetryGetsTheServerErrorDialog() throws Exception {
		logIn(PLUS, "plus1234");
		TaxiSummActivity s = summary(goOn(prefs("Bologna, Via Rizzoli, 10")));
		// a server that keeps answering that the request is still being processed (pending, no id)
		AtomicInteger asked = new AtomicInteger();
		// This server answers every sync call with the pending body, and asked counts the calls
		// for the check below.
		HttpServer busy = answerEverySync(
				"{\"id\":\"\",\"no_taxi\":\"false\",\"request_pending\":\"true\",\"city\":\"\",\"street\":\"\",\"number\":\"\"}", asked);
		try {
			s.findViewById(R.id.btn_summary_confirm).performClick();
			String title = s.getString(R.string.title_server_communication_error_dialog);
			waitFor(() -> {		// each retry comes 15 s after the answer before it
				// Moves the paused looper clock 15 s on each poll, so the delayed retries run
				// without real waiting.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
				return ShadowDialog.getLatestDialog() != null && title.equals(title(ShadowDialog.getLatestDialog()));
			});
			assertEquals(21, asked.get());		// the request and its 20 retries
			click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEUTRAL);
			// After the error dialog closes, the progress bar is hidden again.
			assertEquals(View.GONE, s.findViewById(R.id.pb_pregress_taxi_summ).getVisibility());
		} finally {
			// Stopped in finally so that a failing assertion does not leave the busy server
			// running for later tests.
			busy.stop(0);
		}
	}

	@Test
	public void aBookingIsStoredAndOneNoTaxiCanServeIsNot() throws Exception {
		logIn(PLUS, "plus1234");
		TaxiPrefActivity p = prefs("Bologna, Via San Felice, 90");
		choose(p, 3, 3, 0, false);		// people carrier 5+1, American Express
		pickBooking(p, TOMORROW_10);
		TaxiSummActivity s = summary(goOn(p));
		// The summary shows the booking chosen on the preferences screen, to the minute.
		assertEquals(TOMORROW_10.format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm")),
				((TextView) s.findViewById(R.id.et_summary_prenotazione)).getText().toString());
		s.findViewById(R.id.btn_summary_confirm).performClick();
		android.support.v7.app.AlertDialog d = waitForDialog(s.getString(R.string.title_taxisumm_book_ok));
		// The booking is the first record of the stub's history for this user.
		Map<String, String> booking = taxiServer.getHistory(PLUS).get(0);
		assertEquals("Via San Felice", booking.get("street"));
		// Positions 3 and 3 reach the stub as these service codes.
		assertEquals("MON5", booking.get("car"));
		assertEquals("AMEX", booking.get("payment"));
		// the history shows the hour chosen on the preferences screen
		assertEquals(TOMORROW_10.format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss")),
				localTrip(booking.get("id")).getDataprenotazione());
		// the reminder alarm, MIN_HOURS_INSIDE_BOLOGNA before, gives the notification that opens the history
		ShadowAlarmManager alarms = shadowOf((AlarmManager) s.getSystemService(Context.ALARM_SERVICE));
		// Only one alarm is expected: the reminder the booking scheduled.
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		// The trigger is the booking instant less MIN_HOURS_INSIDE_BOLOGNA whole hours, in epoch
		// milliseconds.
		assertEquals(TOMORROW_10.minusHours(GlobalConstant.MIN_HOURS_INSIDE_BOLOGNA).toInstant().toEpochMilli(), alarm.getTriggerAtMs());
		// Firing sends the alarm's pending intent, and idling lets whatever it starts record the
		// service start.
		alarms.fireAlarm(alarm);
		shadowOf(Looper.getMainLooper()).idle();
		// Robolectric records a started service without running it, so the recorded intent is used
		// to build and start BookingReminder by hand.
		Robolectric.buildService(BookingReminder.class, shadowOf(s.getApplication()).getNextStartedService()).create().startCommand(0, 1);
		Notification n = shadowOf((NotificationManager) s.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
		assertEquals("You have a taxi booked for " + TOMORROW_10.format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm"))
				+ " from Bologna, Via San Felice, 90", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
		// The notification's content intent opens the history screen.
		assertEquals(HistoryActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		backToTheMap(s, d);

		int trips = taxiServer.getHistory(PLUS).size();
		choose(p, 5, 2, 0, false);		// low car, VISA: no taxi of the fleet has both
		s = summary(goOn(p));
		s.findViewById(R.id.btn_summary_confirm).performClick();
		waitForDialog(s.getString(R.string.title_taxisumm_book_none));
		assertEquals(trips, taxiServer.getHistory(PLUS).size());
		// A booking that no taxi can serve leaves no reminder alarm pending.
		assertNull(alarms.peekNextScheduledAlarm());
	}

	// ---- helpers ----

	/** The preferences screen as MainActivity's trip button opens it. */
	private static TaxiPrefActivity prefs(String address) {
		// Coordinates and notes are passed as the map would pass them, with latitude and longitude
		// as text.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaxiPrefActivity.class);
		intent.putExtra(GlobalConstant.MAINACTIVITY_ADDRESS, address);
		intent.putExtra(GlobalConstant.MAINACTIVITY_LAT, Double.valueOf(44.4953).toString());
		intent.putExtra(GlobalConstant.MAINACTIVITY_LONG, Double.valueOf(11.3432).toString());
		intent.putExtra(GlobalConstant.MAINACTIVITY_NOTES, "citofono Rossi");
		// setup runs the activity through create, start and resume, so its views are ready for
		// findViewById.
		return Robolectric.buildActivity(TaxiPrefActivity.class, intent).setup().get();
	}

	/**
	 * Takes spinner positions, not texts; the order of the items in each spinner decides which
	 * vehicle, payment or wheelchair is meant.
	 */
	private static void choose(TaxiPrefActivity p, int vehicle, int payment, int disabled, boolean animals) {
		((Spinner) p.findViewById(R.id.sp_vettura)).setSelection(vehicle);
		((Spinner) p.findViewById(R.id.sp_pagamento)).setSelection(payment);
		((Spinner) p.findViewById(R.id.sp_disabili)).setSelection(disabled);
		((android.widget.CompoundButton) p.findViewById(R.id.sw_animali)).setChecked(animals);
	}

	/** Switches booking on and sets the moment's Italian date and time in the two pickers. */
	private static void pickBooking(TaxiPrefActivity p, ZonedDateTime at) {
		// Pressing the switch opens the date picker, and idling lets it show before it is fetched
		// as the latest dialog.
		p.findViewById(R.id.sw_chiamaprenota).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog counts months from zero, so March, month value 3, is passed as 2.
		date.updateDate(at.getYear(), at.getMonthValue() - 1, at.getDayOfMonth());
		click(date, DialogInterface.BUTTON_POSITIVE);
		// Only the positive click on the date picker opens the time picker, which is then the
		// latest dialog.
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(at.getHour(), at.getMinute());
		click(time, DialogInterface.BUTTON_POSITIVE);
	}

	/** Presses the next button; the started intent, or null. */
	private static Intent goOn(TaxiPrefActivity p) {
		// Idling after the click runs what the button posted before the started activity is read.
		p.findViewById(R.id.btn_next_taxipref).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Each read takes the intent off the shadow's queue, so a later call sees only activities
		// started after it.
		return shadowOf(p).getNextStartedActivity();
	}

	private static TaxiSummActivity summary(Intent intent) {
		return Robolectric.buildActivity(TaxiSummActivity.class, intent).setup().get();
	}

	private static android.support.v7.app.AlertDialog waitForDialog(String title) throws Exception {
		// All three conditions must hold: a support AlertDialog that is showing and has this
		// title. The poll goes on through AppTest's waitFor until they do.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog
				&& ShadowDialog.getLatestDialog().isShowing() && title.equals(title(ShadowDialog.getLatestDialog())));
		return (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** The dialog's OK starts the map screen and closes the summary. */
	private static void backToTheMap(TaxiSummActivity s, android.support.v7.app.AlertDialog d) {
		// The neutral button is the one that closes the summary and starts the map screen.
		click(d, DialogInterface.BUTTON_NEUTRAL);
		assertTrue(s.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
	}

	/** Presses a dialog button; the dialog hands the click on through the main looper. */
	private static void click(Dialog d, int which) {
		(d instanceof AlertDialog ? ((AlertDialog) d).getButton(which)
				: ((android.support.v7.app.AlertDialog) d).getButton(which)).performClick();
		// Idling delivers the click's handler, since the dialog passes the click on through the
		// main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static StoricoItem localTrip(String id) throws Exception {
		// A linear scan of the local history table; the AssertionError fails the test when the id
		// is absent.
		for (Object o : DAOFactory.getDaoStoricoItemExt().getRecord())
			if (((StoricoItem) o).getId().equals(id))
				return (StoricoItem) o;
		throw new AssertionError("trip " + id + " not in the local history");
	}

	private static String title(Dialog d) {
		// Platform dialogs report their title through the shadow, while support dialogs are read
		// from their alertTitle view, which gives null when the layout has none.
		if (d instanceof AlertDialog)
			return shadowOf((AlertDialog) d).getTitle().toString();
		TextView t = d.findViewById(R.id.alertTitle);
		return t == null ? null : t.getText().toString();
	}

	private static String message(Dialog d) {
		// Reads the platform's message view, which both dialog kinds used here contain.
		return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
	}
}
