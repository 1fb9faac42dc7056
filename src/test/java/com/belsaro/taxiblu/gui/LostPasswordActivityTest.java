/*
 * Robolectric tests of the lost-password screen, reached through the login screen's link so that
 * it receives the intent that link really starts. The send helper fills the phone and e-mail
 * fields and taps next. waitForDialog waits for a new framework AlertDialog. The tests check three
 * outcomes: a matching phone and e-mail pair gets the sent dialog, whose OK closes the screen; a
 * mismatched pair gets the wrong-data dialog and the screen stays open; a too-short phone number
 * gets a field error and no task is started.
 */
package com.belsaro.taxiblu.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.belsaro.taxiblu.AppTest;
import com.belsaro.taxiblu.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class LostPasswordActivityTest extends AppTest {

	/** The lost password screen, opened from the login screen's link with the intent it starts. */
	private static Activity openLostPassword() {
		Activity login = LoginActivityTest.openLogin();
		login.findViewById(R.id.tv_link_retrievepassword).performClick();
		Intent intent = shadowOf(login).getNextStartedActivity();
		// Fails early if the link starts anything other than LostPasswordActivity.
		assertEquals(LostPasswordActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(LostPasswordActivity.class, intent).setup().get();
	}

	private static void send(Activity screen, String tel, String email) {
		((TextView) screen.findViewById(R.id.et_num_lostpass)).setText(tel);
		((TextView) screen.findViewById(R.id.et_email_lostpass)).setText(email);
		screen.findViewById(R.id.btn_next_lostpass).performClick();
	}

	private static AlertDialog waitForDialog(AlertDialog previous) throws InterruptedException {
		// Same identity check as the login helper, but it reads ShadowAlertDialog because this
		// screen's dialog is checked as an android.app.AlertDialog.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog() != previous && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void phoneAndEmailOfAUserGiveTheSentDialogWhoseOkClosesTheScreen() throws Exception {
		Activity screen = openLostPassword();
		send(screen, "+39 333 444 5555", "lucia.bianchi@example.com");
		AlertDialog dialog = waitForDialog(null);
		assertEquals(screen.getString(R.string.message_lostpass_ok_dialog), shadowOf(dialog).getMessage().toString());
		// The screen stays open until the user confirms the dialog.
		assertTrue(!screen.isFinishing());
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		// Runs the OK handler queued on the main looper, which must finish the screen.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aPairOfNoUserGetsWrongDataAndAShortPhoneNoRequest() throws Exception {
		Activity screen = openLostPassword();
		// mario's phone with lucia's e-mail
		send(screen, "+393331112222", "lucia.bianchi@example.com");
		AlertDialog dialog = waitForDialog(null);
		assertEquals(screen.getString(R.string.message_lostpass_wrong_error_dialog), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// After the wrong-data dialog is dismissed the screen remains, so a second attempt can be
		// made on it.
		assertTrue(!screen.isFinishing());

		long before = LoginActivityTest.tasksStarted();
		// A two-digit phone number fails format validation locally: the phone field gets the
		// formatted error, the e-mail field gets none, and no task is counted.
		send(screen, "12", "lucia.bianchi@example.com");
		assertEquals(screen.getString(R.string.message_lostpass_error_field_formatted),
				((TextView) screen.findViewById(R.id.et_num_lostpass)).getError().toString());
		assertNull(((TextView) screen.findViewById(R.id.et_email_lostpass)).getError());
		assertEquals(before, LoginActivityTest.tasksStarted());
	}
}
