/*
 * Two-step sign-up. attemptRegister checks the form and starts a RegisterTask with the
 * registration data, and the result reaches taskFinished. On success the form is hidden and the
 * PIN field is shown. attemptPin then starts a RegisterTask with the saved username and the PIN,
 * reported through secondTaskFinished, and an OK result lets the dialog button close the screen.
 * mAuthTask keeps only one request running at a time.
 */
package com.belsaro.taxiblu.gui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.belsaro.android.lib.log.Log;
import com.belsaro.taxiblu.R;
import com.belsaro.taxiblu.config.GlobalConstant;
import com.belsaro.taxiblu.sync.RequestPin;
import com.belsaro.taxiblu.sync.RequestRegister;
import com.belsaro.taxiblu.sync.Sync;

/**
 * Registration screen: checks the form and sends it (REGISTER); on success the form is replaced
 * by the PIN field, whose value is sent for validation (VALIDATIONREGISTER). A validated PIN
 * closes the screen and the user is back on the login screen.
 */
public class RegisterActivity extends AppCompatActivity implements InterfaceAsyncResponse {

	//Esito OK, ogni altro valore è un rifiuto
	private static String RESULT_OK = "1";

	// UI references.
	private EditText emailView;
	private EditText passwordView;
	private EditText nomeView;
	private EditText cognomeView;
	private EditText telView;
	private EditText pivaView;
	private EditText ragSocialeView;
	private EditText pinView;
	private View registerFormView;
	private View pinFormView;
	private View progressView;
	/**
	 * Read from resources in onCreate and sent with both requests.
	 */
	private String lang;

	// Username registered, sent again with the PIN
	private String username;

	/**
	 * Not null while a request runs; both attempt methods return early then, and onPostExecute or
	 * onCancelled clear it.
	 */
	private AsyncTask<Void, Void, Boolean> mAuthTask = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		lang = this.getResources().getString(R.string.lang);

		//Toolbar personalizzata
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		if(getSupportActionBar() != null)
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		progressView     = findViewById(R.id.pb_pregress_register);
		registerFormView = findViewById(R.id.sv_form_register);
		pinFormView      = findViewById(R.id.ll_pin_register);
		emailView        = (EditText) findViewById(R.id.et_email_register);
		passwordView     = (EditText) findViewById(R.id.et_password_register);
		nomeView         = (EditText) findViewById(R.id.et_nome_register);
		cognomeView      = (EditText) findViewById(R.id.et_cognome_register);
		telView          = (EditText) findViewById(R.id.et_telefono_register);
		pivaView         = (EditText) findViewById(R.id.et_piva_register);
		ragSocialeView   = (EditText) findViewById(R.id.et_ragsociale_register);
		pinView          = (EditText) findViewById(R.id.et_pin_register);

		findViewById(R.id.btn_next_register).setOnClickListener(view -> attemptRegister());
		findViewById(R.id.btn_pin_register).setOnClickListener(view -> attemptPin());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			NavUtils.navigateUpFromSameTask(this);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void hideKeyboard() {
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The form's window token is used for both steps, since both fields are in the same
		// window.
		inputManager.hideSoftInputFromWindow(registerFormView.getWindowToken(), 0);
	}

	public void attemptRegister() {

		hideKeyboard();

		if (mAuthTask != null)
			return;

		// Get data
		String email = emailView.getText().toString().trim();
		// Unlike the other fields, the password is not trimmed, so spaces at its ends are kept.
		String password = passwordView.getText().toString();
		String nome = nomeView.getText().toString().trim();
		String cognome = cognomeView.getText().toString().trim();
		// Spaces anywhere are removed, for example "12 34 5" becomes "12345".
		String tel = telView.getText().toString().replace(" ", "");
		String piva = pivaView.getText().toString().trim();
		String ragSociale = ragSocialeView.getText().toString().trim();

		View focusView = null;

		// Campi obbligatori, controllati nell'ordine del form
		EditText[] required = { emailView, passwordView, nomeView, cognomeView, telView };
		// Index-aligned with required, so values[i] is the text checked for required[i].
		String[] values = { email, password, nome, cognome, tel };
		for (int i = 0; i < required.length; i++) {
			required[i].setError(null);
			if (TextUtils.isEmpty(values[i])) {
				required[i].setError(getString(R.string.message_register_error_field_required));
				if (focusView == null) focusView = required[i];
			}
		}

		// The email format is checked only when the field passed the required check, so one field
		// never gets two errors.
		if (emailView.getError() == null && !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
			emailView.setError(getString(R.string.message_register_error_invalid_email));
			if (focusView == null) focusView = emailView;
		}
		// A password with an error keeps focus only if no earlier field already took it.
		if (passwordView.getError() == null && !isPasswordValid(password)) {
			passwordView.setError(getString(R.string.message_register_error_invalid_password));
			if (focusView == null) focusView = passwordView;
		}

		if (focusView != null) {
			focusView.requestFocus();
		} else {
			// Saved here because the PIN request must carry the same username, and that request is
			// sent later from attemptPin.
			username = email;
			showProgress(true);
			// L'email è anche lo username
			mAuthTask = new RegisterTask(new RequestRegister(email, password, email, nome, cognome, tel, piva, ragSociale), null, this);
			// A request with a null PIN makes the task report through taskFinished.
			mAuthTask.execute((Void) null);
		}
	}

	public void attemptPin() {

		hideKeyboard();

		if (mAuthTask != null)
			return;

		pinView.setError(null);
		String pin = pinView.getText().toString().trim();

		if (TextUtils.isEmpty(pin)) {
			pinView.setError(getString(R.string.message_register_error_field_required));
			pinView.requestFocus();
		} else {
			showProgress(true);
			// A null registration request makes the task send the PIN and report through
			// secondTaskFinished.
			mAuthTask = new RegisterTask(null, new RequestPin(username, pin), this);
			mAuthTask.execute((Void) null);
		}
	}

	private boolean isPasswordValid(String password) {
		// Strictly longer: a password of exactly MIN_PASSWORDLENGHT characters is rejected.
		return password.length() > GlobalConstant.MIN_PASSWORDLENGHT;
	}

	/**
	 * Shows or hides the progress UI.
	 */
	public void showProgress(final boolean show) {
		int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

		// Visibility is set before the fade and again when it ends.
		progressView.setVisibility(show ? View.VISIBLE : View.GONE);
		progressView.animate().setDuration(shortAnimTime).alpha(show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				progressView.setVisibility(show ? View.VISIBLE : View.GONE);
			}
		});
	}

	/**
	 * True if a network is active, as the other screens check it.
	 */
	private boolean isConnected() {
		ConnectivityManager cm = (ConnectivityManager) getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		// False when there is no active network at all or when it is neither connected nor
		// connecting.
		return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
	}

	/**
	 * Sends the registration data, or the PIN, in the background; reports through taskFinished,
	 * or secondTaskFinished for the PIN.
	 */
	private class RegisterTask extends AsyncTask<Void, Void, Boolean> {

		private final RequestRegister request;
		private final RequestPin pinRequest;
		private final InterfaceAsyncResponse delegate;
		/**
		 * Set only when isConnected fails, so every other failure is reported as a server error.
		 */
		private boolean noConnection = false;
		private String esito;

		RegisterTask(RequestRegister request, RequestPin pinRequest, RegisterActivity context) {
			this.request = request;
			this.pinRequest = pinRequest;
			this.delegate = context;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			if (!isConnected()) {
				noConnection = true;
				return false;
			}
			// Which of the two requests is sent depends on whether pinRequest is null.
			try {
				esito = pinRequest == null ? new Sync().sendRegisterData(request, lang).getResult()
						: new Sync().sendRegisterPin(pinRequest, lang).getResult();
				// A null result counts as a failure, so the callbacks always receive a non-null
				// string to compare.
				if (esito == null) throw new Exception("getResult == null");
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(final Boolean result) {
			mAuthTask = null;
			showProgress(false);
			// On success the server's result string is passed on as it is, for example "1"; on
			// failure one of the two error constants is passed.
			String output = result ? esito : (noConnection ? GlobalConstant.NO_CONNECTION_ERROR : GlobalConstant.ASYNCTASK_OUTPUT_SERVER_ERROR);
			if (pinRequest == null)
				delegate.taskFinished(output);
			else
				delegate.secondTaskFinished(output);
		}

		@Override
		protected void onCancelled() {
			// A cancelled task gives no callback and only frees the slot.
			mAuthTask = null;
			showProgress(false);
		}
	}

	/**
	 * Registration result: on OK the PIN field replaces the form, otherwise a dialog.
	 */
	@Override
	public void taskFinished(String esito) {
		// RESULT_OK here is this class's String field, which hides the int Activity.RESULT_OK.
		if (esito.equals(RESULT_OK)) {
			registerFormView.setVisibility(View.GONE);
			pinFormView.setVisibility(View.VISIBLE);
			pinView.requestFocus();
			// The PIN dialog does not finish the screen, so the user can type the PIN.
			showDialog(getString(R.string.title_register_pin_dialog), getString(R.string.message_register_pin_dialog), false);
		} else if (!showErrorDialog(esito)) {
			// Any other result from the server counts as a refusal, and the form stays for
			// changes.
			showDialog(getString(R.string.title_register_refused_dialog), getString(R.string.message_register_refused_dialog), false);
		}
	}

	/**
	 * PIN result: on OK a dialog whose button closes the screen, otherwise a dialog and the PIN
	 * field stays for another try.
	 */
	@Override
	public void secondTaskFinished(String esito) {
		if (esito.equals(RESULT_OK)) {
			// Only this dialog passes true, so its button closes the screen.
			showDialog(getString(R.string.title_register_ok_dialog), getString(R.string.message_register_ok_dialog), true);
		} else if (!showErrorDialog(esito)) {
			// The PIN field and the saved username stay, so another PIN can be sent.
			showDialog(getString(R.string.title_register_wrong_pin_dialog), getString(R.string.message_register_wrong_pin_dialog), false);
		}
	}

	/**
	 * Shows the server error or no connection dialog; false if esito is neither.
	 */
	private boolean showErrorDialog(String esito) {
		if (esito.equals(GlobalConstant.ASYNCTASK_OUTPUT_SERVER_ERROR)) {
			showDialog(getString(R.string.title_server_communication_error_dialog), getString(R.string.message_server_communication_error_dialog), false);
		} else if (esito.equals(GlobalConstant.NO_CONNECTION_ERROR)) {
			showDialog(getString(R.string.title_no_connection_error_dialog), getString(R.string.message_no_connection_error_dialog), false);
		} else {
			// False tells the caller that the result came from the server and was not an error.
			return false;
		}
		return true;
	}

	/**
	 * When finish is true, the OK button also closes the activity.
	 */
	private void showDialog(String title, String message, final boolean finish) {
		try{
			new AlertDialog.Builder(this, R.style.DialogTheme)
			.setTitle(title)
			.setMessage(message)
			.setNeutralButton(android.R.string.ok, (dialog, which) -> {
				if (finish) finish();
			}).show();
		}catch(Exception e){
			// A failure to build or show the dialog is only logged; in that case the finish
			// through the button does not happen.
			Log.println("new AlertDialog.Builder(this) exception");
		}
	}
}
