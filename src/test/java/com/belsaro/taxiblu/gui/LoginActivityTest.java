/*
 * Robolectric tests that drive the login screen through its launch intent. They type credentials,
 * tap the button and then check either the local SQLite tables against the data held by the
 * inherited taxiServer or the dialog shown. The static helpers openLogin, typeAndLogin,
 * waitForDialog and tasksStarted are also used by the lost-password and registration tests. The
 * tests cover four cases: a validated login copies user, history, bookmarks and parking
 * coordinates locally and starts MainActivity; refused or banned logins show their dialog; an
 * empty field sends nothing; and a stored user logs in on the next launch.
 */
package com.belsaro.taxiblu.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.belsaro.taxiblu.AppTest;
import com.belsaro.taxiblu.R;
import com.belsaro.taxiblu.config.GlobalConstant;
import com.belsaro.taxiblu.db.Db;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class LoginActivityTest extends AppTest {

	private static final String MARIO = "mario.rossi@example.com";

	/** The launcher screen, opened with the launch intent as the app is started. */
	static Activity openLogin() {
		// Uses the launcher intent from the package manager rather than a bare one, so the
		// activity sees the same intent as a real app start.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// setup() runs create, start and resume, so the returned activity already has its views
		// and listeners attached.
		return Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
	}

	/** Types the credentials and taps the login button. */
	static void typeAndLogin(Activity login, String email, String password) {
		((TextView) login.findViewById(R.id.et_email_login)).setText(email);
		((TextView) login.findViewById(R.id.et_password_login)).setText(password);
		login.findViewById(R.id.btn_login_login).performClick();
	}

	/** Waits for a dialog other than previous and returns its message. */
	static String waitForDialog(Dialog previous) throws InterruptedException {
		// Compares by identity with previous, so a caller that passes the dialog it just closed
		// waits for a newer one; with previous null, any showing dialog qualifies.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != previous
				&& ShadowDialog.getLatestDialog().isShowing());
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
	}

	static long tasksStarted() {
		// getTaskCount is the number of tasks ever scheduled on the pool, so an unchanged value
		// before and after an action shows that no AsyncTask was submitted.
		return ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getTaskCount();
	}

	private static List<String> column(String sql) {
		List<String> out = new ArrayList<>();
		// try-with-resources closes the cursor even when an assertion later fails; each
		// first-column value is trimmed before it is collected.
		try (Cursor c = Db.getInstance().getSqliteDb().rawQuery(sql, null)) {
			while (c.moveToNext())
				out.add(c.getString(0).trim());
		}
		return out;
	}

	private static List<String> ids(List<Map<String, String>> rows) {
		List<String> out = new ArrayList<>();
		for (Map<String, String> r : rows)
			out.add(r.get("id"));
		return out;
	}

	private static void assertMainStarted(Activity login) throws InterruptedException {
		// Waits until the activity calls finish, then pops the next intent it started, which must
		// target MainActivity.
		waitFor(login::isFinishing);
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void validatedUserFillsTheLocalTablesAndStartsMain() throws Exception {
		Activity login = openLogin();
		typeAndLogin(login, MARIO, "plus1234");
		assertMainStarted(login);

		assertEquals(List.of(MARIO), column("SELECT username FROM utenti"));
		assertEquals(List.of("1"), column("SELECT categoriautente FROM utenti"));
		List<String> history = column("SELECT id FROM storico");
		history.sort(null);
		List<String> expected = ids(taxiServer.getHistory(MARIO));
		expected.sort(null);
		// Guards against the local and server lists both being empty, which would make the
		// equality check pass vacuously.
		assertTrue(!expected.isEmpty());
		assertEquals(expected, history);
		List<String> bookmarks = column("SELECT id FROM preferiti");
		bookmarks.sort(null);
		expected = ids(taxiServer.getBookmarks(MARIO));
		expected.sort(null);
		assertTrue(!expected.isEmpty());
		assertEquals(expected, bookmarks);
		// The number of coordpark rows stored locally must match the size of the server's general
		// list.
		assertEquals(taxiServer.getGeneral().size(),
				column("SELECT tab_name FROM generaltable WHERE tab_name = '" + GlobalConstant.DAO_GENENERALTABLE_COORDPARK + "'").size());
	}

	@Test
	public void refusedLoginsGetTheirDialogsAndTheScreenIsUsableAgain() throws Exception {
		Activity login = openLogin();
		Dialog previous = null;
		// Each pair is expected to get the same not-valid dialog, with both fields cleared and the
		// progress bar hidden after OK.
		String[][] failed = {{MARIO, "wrong123"}, {"giorgio.viola@example.com", "viola777"}, {"paolo.verdi@example.com", "wait1234"}};
		for (String[] u : failed) {
			typeAndLogin(login, u[0], u[1]);
			assertEquals(login.getString(R.string.message_login_notvalid_error_dialog), waitForDialog(previous));
			// Keeping the closed dialog lets the next iteration's waitForDialog skip it and wait
			// for the dialog of the new attempt.
			previous = ShadowDialog.getLatestDialog();
			assertEquals(login.getString(R.string.title_login_notvalid_error_dialog),
					((TextView) previous.findViewById(R.id.alertTitle)).getText().toString());
			assertEquals("", ((TextView) login.findViewById(R.id.et_email_login)).getText().toString());
			assertEquals("", ((TextView) login.findViewById(R.id.et_password_login)).getText().toString());
			((AlertDialog) previous).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
			// Idling the main looper lets the button's handlers run before the progress bar
			// visibility is read.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(View.GONE, login.findViewById(R.id.pb_pregress_login).getVisibility());
		}

		typeAndLogin(login, "anna.neri@example.com", "ban12345");
		assertEquals(login.getString(R.string.message_login_banned_error_dialog), waitForDialog(previous));
		assertEquals("", ((TextView) login.findViewById(R.id.et_email_login)).getText().toString());
		assertTrue(!login.isFinishing());
		// A banned login leaves the activity open and writes no user row locally.
		assertEquals(0, column("SELECT username FROM utenti").size());
	}

	@Test
	public void emptyEmailGetsTheFieldErrorAndNoRequest() {
		Activity login = openLogin();
		long before = tasksStarted();
		typeAndLogin(login, "", "plus1234");
		assertEquals(login.getString(R.string.message_login_error_field_required),
				((TextView) login.findViewById(R.id.et_email_login)).getError().toString());
		assertNull(((TextView) login.findViewById(R.id.et_password_login)).getError());
		// Unchanged task count: validation stopped the login before any request was made.
		assertEquals(before, tasksStarted());
		assertEquals(View.GONE, login.findViewById(R.id.pb_pregress_login).getVisibility());
	}

	@Test
	public void serverDownGivesTheServerErrorDialog() throws Exception {
		String url = GlobalConstant.SYNC_SERVER_URL;
		int closedPort;
		// Port 0 binds a free loopback port; closing the socket at once leaves a port number that
		// nothing listens on.
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			closedPort = s.getLocalPort();
		}
		// The static server URL is pointed at that closed port, and the finally block restores it
		// so later tests reach the server again.
		GlobalConstant.SYNC_SERVER_URL = "http://127.0.0.1:" + closedPort + "/server";
		try {
			Activity login = openLogin();
			typeAndLogin(login, MARIO, "plus1234");
			assertEquals(login.getString(R.string.message_server_communication_error_dialog), waitForDialog(null));
			assertTrue(!login.isFinishing());
		} finally {
			GlobalConstant.SYNC_SERVER_URL = url;
		}
	}

	@Test
	public void aStoredUserLogsInByItself() throws Exception {
		Activity first = openLogin();
		typeAndLogin(first, "lucia.bianchi@example.com", "std12345");
		// The first login stores lucia locally.
		assertMainStarted(first);

		// the app opened again: nothing typed
		assertMainStarted(openLogin());
		assertEquals(List.of("lucia.bianchi@example.com"), column("SELECT username FROM utenti"));
	}
}
