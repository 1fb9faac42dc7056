/*
 * Robolectric tests of the registration screen, opened through the login screen's register
 * control. A fixed surname and phone number are filled in, and results are checked both on screen
 * and against the server state exposed by the inherited taxiServer. One path runs the full flow:
 * registering creates an unvalidated user (stato "0") and shows the PIN panel, the server's PIN
 * validates it (stato "1"), and the new credentials then log in. The other tests cover a duplicate
 * e-mail, a wrong PIN, and local validation that sends nothing.
 */
package com.belsaro.taxiblu.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.belsaro.taxiblu.AppTest;
import com.belsaro.taxiblu.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class RegisterActivityTest extends AppTest {

	/** The registration screen, opened from the login screen's register control with the intent it starts. */
	private static Activity openRegister() {
		Activity login = LoginActivityTest.openLogin();
		login.findViewById(R.id.tv_link_register).performClick();
		Intent intent = shadowOf(login).getNextStartedActivity();
		// Fails early if the control starts anything other than RegisterActivity.
		assertEquals(RegisterActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
	}

	private static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	/** Fills the form (no VAT number, no company name) and taps Register. */
	private static void register(Activity screen, String email, String password, String nome) {
		type(screen, R.id.et_email_register, email);
		type(screen, R.id.et_password_register, password);
		type(screen, R.id.et_nome_register, nome);
		type(screen, R.id.et_cognome_register, "Gialli");
		type(screen, R.id.et_telefono_register, "+39 333 123 4567");
		screen.findViewById(R.id.btn_next_register).performClick();
	}

	/** Taps OK on the dialog shown last. */
	private static Dialog ok() {
		// Returns the dialog it confirmed so the caller can pass it as previous to the next wait.
		Dialog d = ShadowDialog.getLatestDialog();
		((AlertDialog) d).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		// Idling the main looper runs the button's handler before the caller checks the screen
		// state.
		shadowOf(Looper.getMainLooper()).idle();
		return d;
	}

	private static String error(Activity screen, int id) {
		CharSequence e = ((TextView) screen.findViewById(id)).getError();
		// null when the field has no error, so callers can assert its absence with assertNull.
		return e == null ? null : e.toString();
	}

	@Test
	public void aNewEmailRegistersThePinValidatesItAndTheUserLogsIn() throws Exception {
		String email = "carla.gialli@example.com";
		Activity screen = openRegister();
		register(screen, email, "gial1234", "Carla");
		assertEquals(screen.getString(R.string.message_register_pin_dialog), LoginActivityTest.waitForDialog(null));
		// Right after registration the server user exists but is unvalidated.
		assertEquals("0", taxiServer.getUser(email).get("stato"));
		assertEquals("Carla", taxiServer.getUser(email).get("nome"));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_pin_register).getVisibility());
		Dialog pinSent = ok();

		// The PIN is read from the server, so the test does not depend on how it is generated.
		type(screen, R.id.et_pin_register, taxiServer.getPin(email));
		screen.findViewById(R.id.btn_pin_register).performClick();
		// Waiting past pinSent ensures the dialog read is the one for the PIN check.
		assertEquals(screen.getString(R.string.message_register_ok_dialog), LoginActivityTest.waitForDialog(pinSent));
		assertEquals("1", taxiServer.getUser(email).get("stato"));
		ok();
		// Confirming the success dialog finishes the registration screen.
		assertTrue(screen.isFinishing());

		Activity login = LoginActivityTest.openLogin();
		// A new login with the just-validated credentials must reach MainActivity.
		LoginActivityTest.typeAndLogin(login, email, "gial1234");
		waitFor(login::isFinishing);
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anEmailAlreadyRegisteredIsRefused() throws Exception {
		Activity screen = openRegister();
		register(screen, "lucia.bianchi@example.com", "other123", "Lucia");
		assertEquals(screen.getString(R.string.message_register_refused_dialog), LoginActivityTest.waitForDialog(null));
		assertEquals(View.GONE, screen.findViewById(R.id.ll_pin_register).getVisibility());
		// The refused registration leaves the existing user's password unchanged on the server.
		assertEquals("std12345", taxiServer.getUser("lucia.bianchi@example.com").get("password"));
	}

	@Test
	public void aWrongPinGetsItsDialogAndTheUserStaysUnvalidated() throws Exception {
		String email = "marco.blu@example.com";
		Activity screen = openRegister();
		register(screen, email, "blu12345", "Marco");
		LoginActivityTest.waitForDialog(null);
		Dialog pinSent = ok();

		// PINs have no leading zero
		type(screen, R.id.et_pin_register, "0" + taxiServer.getPin(email));
		// The padded value is expected to get the wrong-PIN dialog, leave stato at "0" and keep
		// the PIN panel visible.
		screen.findViewById(R.id.btn_pin_register).performClick();
		assertEquals(screen.getString(R.string.message_register_wrong_pin_dialog), LoginActivityTest.waitForDialog(pinSent));
		ok();
		assertEquals("0", taxiServer.getUser(email).get("stato"));
		assertTrue(!screen.isFinishing());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_pin_register).getVisibility());
	}

	@Test
	public void anEmptyRequiredFieldOrAShortPasswordGetsItsErrorAndNoRequest() {
		Activity screen = openRegister();
		long before = LoginActivityTest.tasksStarted();
		// Only the empty name field gets the required error; the email and password fields stay
		// without errors.
		register(screen, "sara.rosa@example.com", "rosa1234", "");
		assertEquals(screen.getString(R.string.message_register_error_field_required), error(screen, R.id.et_nome_register));
		assertNull(error(screen, R.id.et_email_register));
		assertNull(error(screen, R.id.et_password_register));

		// a password is longer than MIN_PASSWORDLENGHT (4)
		register(screen, "sara.rosa@example.com", "rosa", "Sara");
		// The 4-character password is refused, and the name error from the first attempt is
		// cleared now that a name is filled in.
		assertEquals(screen.getString(R.string.message_register_error_invalid_password), error(screen, R.id.et_password_register));
		assertNull(error(screen, R.id.et_nome_register));
		assertEquals(before, LoginActivityTest.tasksStarted());
		// Neither attempt started a task, and no user was created on the server.
		assertNull(taxiServer.getUser("sara.rosa@example.com"));
	}
}
