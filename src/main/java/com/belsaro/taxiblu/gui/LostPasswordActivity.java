/*
 * Requests a password reset for an account identified by phone number and email. sendRequest
 * strips spaces from the phone, checks it with libphonenumber and the email with the Android
 * pattern, then shows the spinner and runs LostPasswordTask. mAuthTask blocks a second request
 * while one runs. The task checks connectivity, sends both values with the resource language, and
 * accepts only the ok and wrong-credentials codes. onPostExecute hides the spinner and passes a
 * code to taskFinished, which shows a matching dialog and closes the screen after OK only on
 * success.
 */
package com.belsaro.taxiblu.gui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.belsaro.android.lib.log.Log;
import com.belsaro.taxiblu.R;
import com.belsaro.taxiblu.config.GlobalConstant;
import com.belsaro.taxiblu.sync.RequestLostPassword;
import com.belsaro.taxiblu.sync.ResponseLostPassword;
import com.belsaro.taxiblu.sync.Sync;

public class LostPasswordActivity extends AppCompatActivity implements InterfaceAsyncResponse  {

	//Esito SUCC/ERR
	private static String RESULT_ERROR = "0";
	/**
	 * The task treats RESULT_OK and RESULT_WRONG_CREDENTIALS as completed requests, and throws on
	 * any other code.
	 */
	private static String RESULT_OK = "1";
	private static String RESULT_WRONG_CREDENTIALS = "2";

	// UI references.
	private EditText telView;
	private EditText emailView;
	private View lostPassFormView;
	private View progressView;
	private TextView tvAssistance;
	/**
	 * Language string from resources, sent with every request.
	 */
	private String lang;

	/**
	 * Non-null while a request runs. sendRequest returns early while it is set, and onPostExecute
	 * and onCancelled clear it.
	 */
	private LostPasswordTask mAuthTask = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lost_password);

		lang = this.getResources().getString(R.string.lang);

		//Toolbar personalizzata
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// Show the Up button in the action bar.
		if(getSupportActionBar() != null)
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		progressView = findViewById(R.id.pb_pregress_lostpass);
		lostPassFormView  = findViewById(R.id.sv_form_lostpass);
		telView     = (EditText) findViewById(R.id.et_num_lostpass);
		emailView     = (EditText) findViewById(R.id.et_email_lostpass);
		tvAssistance = (TextView) findViewById(R.id.tv_link_assistance_lostpass);

		Button btnLogin = (Button) findViewById(R.id.btn_next_lostpass);
		btnLogin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				sendRequest();
			}
		});

		tvAssistance.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getBaseContext(), AssistanceActivity.class);
				startActivity(intent);

			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.lost_password, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// android.R.id.home is the Up arrow enabled in onCreate, and it navigates to this
		// activity's declared parent. Other items go to the superclass.
		if (id == android.R.id.home) {
			NavUtils.navigateUpFromSameTask(this);  
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Hides the keyboard, then returns at once if a request is already running.
	 */
	public void sendRequest() {

		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
		inputManager.hideSoftInputFromWindow(lostPassFormView.getWindowToken(), 0);

		if (mAuthTask != null)
			return;

		// Reset errors.
		telView.setError(null);
		emailView.setError(null);

		// Get data
		String tel = telView.getText().toString();
		String email = emailView.getText().toString();

		boolean cancel = false;
		View focusView = null;

		// Spaces are removed before checking and sending, so "+1 202 555 0100" becomes
		// "+12025550100".
		String telcleared = tel.replace(" ", "");

		// Check if tel are valid
		if (TextUtils.isEmpty(telcleared)) {
			telView.setError(getString(R.string.message_lostpass_error_field_required));
			focusView = telView;
			cancel = true;
		} 
		else if(!isValidTelNumber(telcleared)){
			telView.setError(getString(R.string.message_lostpass_error_field_formatted));
			focusView = telView;
			cancel = true;
		}

		// Check if email are valid
		if (TextUtils.isEmpty(email)) {
			emailView.setError(getString(R.string.message_lostpass_error_field_required));
			// The email field takes focus only if the phone field had no error, so focus goes to
			// the topmost invalid field.
			if (focusView == null) focusView = emailView;
			cancel = true;
		} 
		else if (!isEmailValid(email)) {
			emailView.setError(getString(R.string.message_register_error_invalid_email));
			if (focusView == null) focusView = emailView;
			cancel = true;
		}

		if (cancel) {
			// There was an error; don't send the request and focus the first form field with an error.
			focusView.requestFocus();
		} else {
			//Effettuo l'invio richiesta
			showProgress(true);
			mAuthTask = new LostPasswordTask(telcleared, email, this);
			mAuthTask.execute((Void) null);

		}

	}

	private boolean isEmailValid(String email) {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/**
	 * With a null default region, libphonenumber parses only numbers written with a leading + and
	 * a country code. A parse failure leaves number null and returns false. isPossibleNumber
	 * checks whether the length fits the region, not whether the number is in use.
	 */
	private boolean isValidTelNumber (String mNumber) {

		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
		Phonenumber.PhoneNumber number = null;
		try {
			number = phoneUtil.parse(mNumber, null);
		} catch (NumberParseException e) {
			e.printStackTrace();
		}
		return number !=null ? phoneUtil.isPossibleNumber(number) : false;

	}

	/**
	 * Shows or hides the progress UI.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	public void showProgress(final boolean show) {
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

			// Visibility is set before the alpha animation starts and again when it ends, so the
			// view ends in the requested state.
			progressView.setVisibility(show ? View.VISIBLE : View.GONE);
			progressView.animate().setDuration(shortAnimTime).alpha(show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					progressView.setVisibility(show ? View.VISIBLE : View.GONE);
				}
			});

		} else {

			progressView.setVisibility(show ? View.VISIBLE : View.GONE);

		}
	}

	/**
	 * Sends the lost password request in the background.
	 */
	public class LostPasswordTask extends AsyncTask<Void, Void, Boolean> {

		/**
		 * Server result code, set only when a response arrived.
		 */
		private String esito;

		private InterfaceAsyncResponse delegate = null;

		/**
		 * Set only when no active network is found, so onPostExecute reports a missing connection
		 * instead of a server error.
		 */
		private boolean noConnection = false;

		private final String tel;
		private final String email;
		private final Sync sync;

		LostPasswordTask (String tel, String email, LostPasswordActivity context) {
			this.tel = tel;
			this.email = email;
			this.sync = new Sync();
			this.delegate = context;
		}

		/**
		 * Runs off the UI thread. It returns true only when a response arrives with RESULT_OK or
		 * RESULT_WRONG_CREDENTIALS. A missing network returns false with noConnection set. A null
		 * response, any other code or a request exception also return false, and these are
		 * reported as a server error.
		 */
		@Override
		protected Boolean doInBackground(Void... params) {
			//check connectivity
			ConnectivityManager cm = (ConnectivityManager) getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
			boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
			if(isConnected){
				try {
					// Invio richiesta
					RequestLostPassword req = new RequestLostPassword(tel, email);
					ResponseLostPassword res = sync.sendLostPassword(req, lang);

					if (res == null) throw new Exception("sync.sendLostPassword(req) == null");				

					esito = res.getResult();

					// The empty branch accepts the two expected codes. Any other code is thrown,
					// with the code as the message, so it reaches the catch.
					if(esito.equals(RESULT_OK) || esito.equals(RESULT_WRONG_CREDENTIALS)){
					}else{
						throw new Exception(res.getResult());
					}					

				} catch (Exception e) {e.printStackTrace();
				return false;
				}
				return true;
			}else{
				//fallimento per NO CONNESSIONE!
				noConnection = true;
				return false;
			}
		}

		/**
		 * Both branches hide the spinner before reporting, so the form is usable again while the
		 * dialog shows.
		 */
		@Override
		protected void onPostExecute(final Boolean result) {
			mAuthTask = null;

			// This local holds what is passed to taskFinished, while this.esito holds the server's
			// code.
			String esito = "";

			if (result) {
				esito = this.esito;
				showProgress(false);
			} else {
				//Errore di comunicazione con il server o no connessione
				esito = noConnection ? GlobalConstant.NO_CONNECTION_ERROR : GlobalConstant.ASYNCTASK_OUTPUT_SERVER_ERROR;
				showProgress(false);
			}

			delegate.taskFinished(esito);

		}

		/**
		 * Runs instead of onPostExecute on cancellation. It clears the guard and hides the
		 * spinner.
		 */
		@Override
		protected void onCancelled() {
			mAuthTask = null;
			showProgress(false);
		}

	}

	/**
	 * Left empty, because this activity starts only LostPasswordTask.
	 */
	@Override
	public void secondTaskFinished(String esito) { }


	/**
	 * The error codes show a dialog whose OK only dismisses it. RESULT_OK shows a dialog whose OK
	 * closes the activity. An unmatched code shows nothing.
	 */
	@Override
	public void taskFinished(String esito) {
		String title = "";
		String message = "";
		// finish here is a local flag. The finish() call inside the success listener refers to the
		// Activity method.
		boolean showDialog = false, finish = false;
		if(esito.equals(GlobalConstant.ASYNCTASK_OUTPUT_SERVER_ERROR)){
			title = this.getString(R.string.title_server_communication_error_dialog);
			message = this.getString(R.string.message_server_communication_error_dialog);
			showDialog=true;

		}else if(esito.equals(GlobalConstant.NO_CONNECTION_ERROR)){
			title = this.getString(R.string.title_no_connection_error_dialog);
			message = this.getString(R.string.message_no_connection_error_dialog);
			showDialog=true;

		}else if(esito.equals(RESULT_ERROR)){
			title = this.getString(R.string.title_pin_generic_server_error_dialog);
			message = this.getString(R.string.message_pin_generic_server_error_dialog);
			showDialog=true;

		}else if(esito.equals(RESULT_WRONG_CREDENTIALS)){
			title = this.getString(R.string.title_lostpass_wrong_error_dialog);
			message = this.getString(R.string.message_lostpass_wrong_error_dialog);
			showDialog=true;
		}else if(esito.equals(RESULT_OK)){
			title = this.getString(R.string.title_lostpass_ok_dialog);
			message = this.getString(R.string.message_lostpass_ok_dialog);
			finish = true;
		}

		//Mostro dialog
		if(showDialog){
			// Any exception from building or showing the dialog is only logged.
			try{
				new AlertDialog.Builder(this, R.style.DialogTheme)
				.setTitle(title)
				.setMessage(message)
				.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
			}catch(Exception e){
				Log.println("new AlertDialog.Builder(this) exception");
			}
		}else if(finish){
			try{
				new AlertDialog.Builder(this, R.style.DialogTheme)
				.setTitle(title)
				.setMessage(message)
				.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).show();
			}catch(Exception e){
				Log.println("new AlertDialog.Builder(this) exception");
			}

		}

	}

}
