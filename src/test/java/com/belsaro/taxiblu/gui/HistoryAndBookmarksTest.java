/*
 * Tests HistoryActivity and BookmarkActivity for the logged-in user against the data taxiServer
 * holds. openFromDrawer reaches each screen the way a user does, through MainActivity's drawer.
 * Row text comes from the list adapters, and the cancel and remove actions are read from the
 * toolbar menu after a tap or long press. Dialog flows are followed by pressing buttons and
 * waiting for the dialog the server's answer brings. Outcomes are checked on both sides: the
 * status or bookmark held by taxiServer, and the local record, which is only removed once the
 * final dialog is dismissed.
 */
package com.belsaro.taxiblu.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belsaro.taxiblu.AppTest;
import com.belsaro.taxiblu.R;
import com.belsaro.taxiblu.config.GlobalConstant;
import com.belsaro.taxiblu.dao.DAOFactory;
import com.belsaro.taxiblu.model.PreferitiItem;
import com.belsaro.taxiblu.model.StoricoItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** History (drawer item 2) and bookmarks (drawer item 3) of the plus user, against the stub. */
public class HistoryAndBookmarksTest extends AppTest {

	/**
	 * The user every test logs in as with the matching password.
	 */
	private static final String USER = "mario.rossi@example.com";

	/** Picks the main screen's drawer item and opens the screen it starts. */
	private static <T extends Activity> T openFromDrawer(MainActivity main, Class<T> screen, int position) {
		// The drawer is found by type in the decor view rather than by id.
		DrawerLayout drawer = find(main.getWindow().getDecorView(), DrawerLayout.class);
		drawer.openDrawer(GravityCompat.START, false);
		shadowOf(Looper.getMainLooper()).idle();
		find(drawer, RecyclerView.class).findViewHolderForAdapterPosition(position).itemView.performClick();
		Intent intent;
		do {	// the map asks for the location permission too
			intent = shadowOf(main).getNextStartedActivity();
			// Running out of started intents before reaching the wanted screen fails the test with
			// that screen's name.
			assertNotNull(screen.getName() + " not started", intent);
		} while (intent.getComponent() == null || !intent.getComponent().getClassName().equals(screen.getName()));
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();	// the toolbar builds the options menu
		// Drains whatever main started meanwhile, so later checks on main see only new intents.
		while (shadowOf(main).getNextStartedActivity() != null)
			;
		return activity;
	}

	private static HistoryActivity history() throws Exception {
		return openFromDrawer(logIn(USER, "plus1234"), HistoryActivity.class, 2);
	}

	/**
	 * Depth-first search in child order; it returns the first view of that class, or null when
	 * there is none.
	 */
	private static <T extends View> T find(View v, Class<T> c) {
		if (c.isInstance(v))
			return c.cast(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T t = find(((ViewGroup) v).getChildAt(i), c);
			if (t != null)
				return t;
		}
		return null;
	}

	/** The row the list draws for that position: its shown lines, one a line. */
	private static String row(ListView list, int pos) {
		// A fresh row view is built with no view to reuse, and only its visible children are read,
		// each as a TextView.
		ViewGroup row = (ViewGroup) list.getAdapter().getView(pos, null, list);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < row.getChildCount(); i++)
			if (row.getChildAt(i).getVisibility() == View.VISIBLE)
				sb.append(((TextView) row.getChildAt(i)).getText()).append('\n');
		return sb.toString();
	}

	private static int position(ListView list, String id) {
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			// A list holds either history or bookmark items, and both are matched by id.
			if (id.equals(item instanceof StoricoItem ? ((StoricoItem) item).getId() : ((PreferitiItem) item).getId()))
				return i;
		}
		throw new AssertionError("no row " + id);
	}

	/** Taps the history row of that id and tells whether the cancel action is then shown. */
	private static boolean tap(HistoryActivity history, String id) {
		ListView list = history.getListView();
		int pos = position(list, id);
		// The row view is built from the adapter because the click handler receives the view a
		// real list would pass.
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
		return menu(history).findItem(R.id.menu_action_cancelbooking).isVisible();
	}

	/** Long-presses the bookmark row of that id and tells whether the remove action is then shown. */
	private static boolean longPress(BookmarkActivity bookmarks, String id) {
		ListView list = bookmarks.getListView();
		int pos = position(list, id);
		// The long-click listener is called directly, and it must return true to report the press
		// as handled.
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(pos, null, list), pos, pos));
		return menu(bookmarks).findItem(R.id.menu_action_removebookmark).isVisible();
	}

	/** The options menu the screen's toolbar holds (the screens fill it without calling super). */
	private static Menu menu(Activity screen) {
		return ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu();
	}

	private static AlertDialog dialog(String title) {
		// The latest dialog must be an appcompat AlertDialog that is still showing, with the
		// expected title.
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals(title, ((TextView) d.findViewById(R.id.alertTitle)).getText().toString());
		return d;
	}

	private static void press(AlertDialog dialog, int button) {
		// Idling runs the work the button's handler posted.
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Presses the dialog's button and waits for the dialog the server's answer brings. */
	private static AlertDialog answer(AlertDialog asked, int button, String title) throws Exception {
		press(asked, button);
		// A different latest dialog means the server's answer has been shown.
		waitFor(() -> ShadowDialog.getLatestDialog() != asked);
		return dialog(title);
	}

	private static Map<String, String> stubTrip(String id) {
		// Returns the trip taxiServer holds under that id, or null when it holds none.
		for (Map<String, String> h : taxiServer.getHistory(USER))
			if (h.get("id").equals(id))
				return h;
		return null;
	}

	@Test
	public void historyListsTheTripsNewestFirstAndOffersCancelOnlyForFutureBookings() throws Exception {
		HistoryActivity history = history();
		ListView list = history.getListView();
		List<Map<String, String>> trips = taxiServer.getHistory(USER);
		assertEquals(trips.size(), list.getCount());
		// Ids must fall strictly from row to row, so the newest trip is listed first; each row
		// starts with its address line and date line.
		for (int i = 0; i < list.getCount(); i++) {
			Map<String, String> h = stubTrip(((StoricoItem) list.getItemAtPosition(i)).getId());
			if (i > 0)
				assertTrue(Integer.parseInt(h.get("id")) < Integer.parseInt(((StoricoItem) list.getItemAtPosition(i - 1)).getId()));
			assertTrue(row(list, i).startsWith("Address: " + h.get("street") + " " + h.get("civic_number") + ", "
					+ h.get("city") + "\nDate: " + h.get("time_request_date") + "\n"));
		}
		// An immediate call shows no booking line, a past booking shows its date with no hint, and
		// a future booking adds the cancel hint.
		assertTrue(row(list, position(list, "1001")).endsWith("\nVehicle: Any\nPayment: Cash\nTaxi: BOLOGNA 12\n"));
		assertTrue(row(list, position(list, "1002")).endsWith("\nVehicle: People carrier 5+1\nPayment: VISA credit card\n"
				+ "Taxi: BOLOGNA 27\nBooked for: " + stubTrip("1002").get("booking_date") + "\n"));
		assertTrue(row(list, position(list, "1003")).endsWith("\nVehicle: Station wagon\nPayment: Cash\nTaxi: BOLOGNA 12\n"
				+ "Booked for: " + stubTrip("1003").get("booking_date") + "\nTap to cancel this booking\n"));

		// The cancel action stays hidden until a row is tapped.
		assertFalse(menu(history).findItem(R.id.menu_action_cancelbooking).isVisible());
		assertTrue(tap(history, "1003"));		// booked, two days ahead
		assertFalse(tap(history, "1002"));		// booked, five days ago
		// 1005 is offered cancel even though it is too close to cancel; the limit is applied only
		// when the action is chosen.
		assertTrue(tap(history, "1005"));
		assertFalse(tap(history, "1006"));		// cancelled
		assertFalse(tap(history, "1001"));		// called at once, no booking
	}

	@Test
	public void cancellingABookingAheadAsksSendsTheRequestAndRemovesTheRecord() throws Exception {
		HistoryActivity history = history();
		assertTrue(tap(history, "1004"));
		menu(history).performIdentifierAction(R.id.menu_action_cancelbooking, 0);
		AlertDialog ask = dialog("Cancel booking");
		// The status before the request, to compare with the cancelled status afterwards.
		assertEquals("1", stubTrip("1004").get("esito"));
		List<Runnable> request = new ArrayList<>();
		// Background tasks are collected instead of run, so the request runs only when the test
		// runs it, after another row has been tapped.
		ShadowPausedAsyncTask.overrideExecutor(request::add);
		press(ask, AlertDialog.BUTTON_POSITIVE);
		assertTrue(tap(history, "1003"));		// another row, tapped while the request runs
		request.get(0).run();
		waitFor(() -> ShadowDialog.getLatestDialog() != ask);
		AlertDialog ok = dialog("Booking cancelled");
		// The request cancelled 1004, the row chosen before the dialog, not 1003, which was tapped
		// during the request.
		assertEquals(GlobalConstant.TRIPBOOK_RECEIVE_CANCELLED, stubTrip("1004").get("esito"));
		// The local record stays until the confirmation is dismissed; dismissing it removes the
		// record and closes the screen.
		assertNotNull(DAOFactory.getDaoStoricoItemExt().getRecord("1004"));
		press(ok, AlertDialog.BUTTON_NEUTRAL);
		assertNull(DAOFactory.getDaoStoricoItemExt().getRecord("1004"));
		assertNotNull(DAOFactory.getDaoStoricoItemExt().getRecord("1003"));
		assertTrue(history.isFinishing());
	}

	@Test
	public void aBookingWithATaxiIsRefusedAndOneTooCloseOffersACall() throws Exception {
		HistoryActivity history = history();
		assertTrue(tap(history, "1003"));
		menu(history).performIdentifierAction(R.id.menu_action_cancelbooking, 0);
		answer(dialog("Cancel booking"), AlertDialog.BUTTON_POSITIVE, "Cancellation refused");
		// After the refusal, taxiServer's status for 1003 is 2 and the local record is kept.
		assertEquals("2", stubTrip("1003").get("esito"));
		assertNotNull(DAOFactory.getDaoStoricoItemExt().getRecord("1003"));

		assertTrue(tap(history, "1005"));		// twenty minutes ahead
		menu(history).performIdentifierAction(R.id.menu_action_cancelbooking, 0);
		// The too-late dialog sends no request: the status stays 1, its Call button starts a dial
		// intent, and the screen stays open.
		AlertDialog late = dialog("Too late to cancel");
		assertEquals("Call", late.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
		press(late, AlertDialog.BUTTON_NEUTRAL);
		Intent dial = shadowOf(history).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("1", stubTrip("1005").get("esito"));
		assertFalse(history.isFinishing());
	}

	@Test
	public void bookmarksAreListedAndATapOpensTheAddressScreen() throws Exception {
		BookmarkActivity bookmarks = openFromDrawer(logIn(USER, "plus1234"), BookmarkActivity.class, 3);
		ListView list = bookmarks.getListView();
		List<String> shown = new ArrayList<>(), stored = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++)
			shown.add(row(list, i));
		for (Map<String, String> b : taxiServer.getBookmarks(USER))
			stored.add(b.get("street") + ", " + b.get("civic_number") + ", " + b.get("city") + "\n");
		// Both sides are sorted because the list order is not under test, only that each served
		// bookmark shows as "street, number, city".
		Collections.sort(shown);
		Collections.sort(stored);
		assertEquals(stored, shown);
		assertTrue(shown.contains("Via Indipendenza, 40, Bologna\n"));
		assertFalse(menu(bookmarks).findItem(R.id.menu_action_removebookmark).isVisible());

		int pos = position(list, "2001");
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
		Intent address = shadowOf(bookmarks).getNextStartedActivity();
		assertEquals(AddressActivity.class.getName(), address.getComponent().getClassName());
		// The tapped bookmark reaches the address screen as "city, street, number".
		assertEquals("Bologna, Via Indipendenza, 40", address.getStringExtra(GlobalConstant.MAINACTIVITY_ADDRESS));
	}

	@Test
	public void aLongPressOffersRemovalWhichAsksSendsTheRequestAndRemovesTheRecord() throws Exception {
		BookmarkActivity bookmarks = openFromDrawer(logIn(USER, "plus1234"), BookmarkActivity.class, 3);
		assertTrue(longPress(bookmarks, "2003"));
		menu(bookmarks).performIdentifierAction(R.id.menu_action_removebookmark, 0);
		AlertDialog ok = answer(dialog("Delete bookmark"), AlertDialog.BUTTON_POSITIVE, "Bookmark deleted");
		// taxiServer no longer holds 2003, but the local record stays until the confirmation is
		// dismissed.
		for (Map<String, String> b : taxiServer.getBookmarks(USER))
			assertFalse(b.get("id").equals("2003"));
		assertNotNull(DAOFactory.getDaoPreferitiItemExt().getRecord("2003"));
		press(ok, AlertDialog.BUTTON_NEUTRAL);
		assertNull(DAOFactory.getDaoPreferitiItemExt().getRecord("2003"));
		assertTrue(bookmarks.isFinishing());
	}

	@Test
	public void removingABookmarkTheServerDoesNotKnowShowsItsDialog() throws Exception {
		MainActivity main = logIn(USER, "plus1234");
		// a bookmark still stored here that the server no longer holds
		DAOFactory.getDaoPreferitiItemExt().insertRecord(
				new PreferitiItem("9999", "IT", "Bologna", "", "Via Zamboni", "3", "", "", "", "", "", ""), false);
		BookmarkActivity bookmarks = openFromDrawer(main, BookmarkActivity.class, 3);
		int before = taxiServer.getBookmarks(USER).size();
		assertTrue(longPress(bookmarks, "9999"));
		menu(bookmarks).performIdentifierAction(R.id.menu_action_removebookmark, 0);
		press(answer(dialog("Delete bookmark"), AlertDialog.BUTTON_POSITIVE, "Request not completed"), AlertDialog.BUTTON_NEUTRAL);
		// After the refusal, taxiServer holds the same number of bookmarks, the local record is
		// kept and the screen stays open.
		assertEquals(before, taxiServer.getBookmarks(USER).size());
		assertNotNull(DAOFactory.getDaoPreferitiItemExt().getRecord("9999"));
		assertFalse(bookmarks.isFinishing());
	}
}
