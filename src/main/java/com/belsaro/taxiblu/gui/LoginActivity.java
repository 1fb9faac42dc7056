/*
 * Signs a user in and loads their account data onto the device. onCreate wires the form, offers
 * device account emails as suggestions and, if a stored user record exists, starts a login with
 * its saved credentials. attemptLogin checks that both fields are filled, then login shows the
 * spinner and runs UserLoginTask. mAuthTask stays set while a task runs, which blocks a second
 * attempt. The task checks connectivity and sends the credentials with the resource language; on a
 * validated result it replaces the local user, history, bookmark and general tables with the
 * server's data. onPostExecute either opens MainActivity and finishes, or hands a result code to
 * taskFinished, which maps it to an error dialog.
 */
package com.belsaro.taxiblu.gui;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belsaro.android.lib.log.Log;
import com.belsaro.taxiblu.R;
import com.belsaro.taxiblu.config.GlobalConstant;
import com.belsaro.taxiblu.dao.DAOFactory;
import com.belsaro.taxiblu.dao.DAOGeneralRecordExt;
import com.belsaro.taxiblu.dao.DAOPreferitiItemExt;
import com.belsaro.taxiblu.dao.DAOStoricoItemExt;
import com.belsaro.taxiblu.dao.DAOUtenteExt;
import com.belsaro.taxiblu.model.GeneralRecord;
import com.belsaro.taxiblu.model.PreferitiItem;
import com.belsaro.taxiblu.model.StoricoItem;
import com.belsaro.taxiblu.model.Utente;
import com.belsaro.taxiblu.sync.RequestLogin;
import com.belsaro.taxiblu.sync.ResponseLogin;
import com.belsaro.taxiblu.sync.Sync;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends Activity implements InterfaceAsyncResponse{

	/**
	 * Server result codes that taskFinished compares against the code the login task hands on, to
	 * tell a non-validated user from a banned one. The validated code comes from GlobalConstant
	 * instead.
	 */
	private final String DAO_USER_STATO_NOT_VALIDATED = "0";
	private final String DAO_USER_STATO_BANNED = "2";

	private AutoCompleteTextView emailView;
	private EditText passwordView;
	private View loginFormView;
	private View progressView;
	private TextView tvLostPass;
	/**
	 * Non-null while a login task runs. attemptLogin returns early while it is set, and
	 * onPostExecute and onCancelled set it back to null.
	 */
	private UserLoginTask mAuthTask = null;
	/**
	 * Language string from resources, sent with every login request.
	 */
	private String lang;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		lang = this.getResources().getString(R.string.lang);

		loginFormView = findViewById(R.id.sv_form_login);
		progressView = findViewById(R.id.pb_pregress_login);
		tvLostPass    = (TextView) findViewById(R.id.tv_link_retrievepassword);

		emailView     = (AutoCompleteTextView) findViewById(R.id.et_email_login);
		passwordView  = (EditText) findViewById(R.id.et_password_login);
		passwordView.setOnEditorActionListener((view, actionId, event) -> {
			// The keyboard's Search or Done action, or an Enter key-down (which comes with no
			// action id). Returning true consumes the event so it is not processed again.
			if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
				attemptLogin();
				return true;
			}
			return false;
		});

		//Click button login
		Button btnLogin = (Button) findViewById(R.id.btn_login_login);
		btnLogin.setOnClickListener(view -> attemptLogin());

		//btn lost password
		tvLostPass.setOnClickListener(view -> {
			Intent intent = new Intent(getBaseContext(), LostPasswordActivity.class);
			startActivity(intent); 
		});

		//Se esiste un utente in memoria, logga direttamente
		DAOUtenteExt daoUtenteExt = DAOFactory.getDaoUtenteExt();
		// The saved username and password are sent again without waiting for input. Any exception
		// from the DAO is only printed, and the form stays usable for a manual login.
		try {
			Utente utente = daoUtenteExt.getFirstRecord();
			if(utente != null)
				login(utente.getUsername(), utente.getPassword());
		} catch (Exception e) {e.printStackTrace();}

		// carico le email dall'account del dispositivo
		Account[] accounts = AccountManager.get(this).getAccounts();
		// Only account names that match the email pattern are suggested, and each name is added
		// once even if several accounts share it.
		ArrayList<String> emailAddressList = new ArrayList<String>();
		for (Account account : accounts) {
			String possibleEmail = account.name;
			if (Patterns.EMAIL_ADDRESS.matcher(possibleEmail).matches() && !emailAddressList.contains(possibleEmail))
				emailAddressList.add(possibleEmail);
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
				android.R.layout.simple_dropdown_item_1line, emailAddressList);
		emailView.setAdapter(adapter);

	}

	/**
	 * Called from the login button and from the password field's keyboard action. The keyboard is
	 * hidden first, even when a task is already running and the method returns at once.
	 */
	public void attemptLogin() {

		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
		inputManager.hideSoftInputFromWindow(loginFormView.getWindowToken(), 0); 

		if (mAuthTask != null)
			return;

		// Reset errors.
		emailView.setError(null);
		passwordView.setError(null);

		// Store values at the time of the login attempt.
		String email = emailView.getText().toString();
		String password = passwordView.getText().toString();

		// Both fields are checked, so every empty field shows its own error. focusView keeps the
		// first failing field, with email taking priority over password.
		boolean cancel = false;
		View focusView = null;

		// Check that email is filled in
		if (TextUtils.isEmpty(email)) {
			emailView.setError(getString(R.string.message_login_error_field_required));
			focusView = emailView;
			cancel = true;
		} 

		// Check that password is filled in
		if (TextUtils.isEmpty(password)) {
			passwordView.setError(getString(R.string.message_login_error_field_required));
			if (focusView == null) focusView = passwordView;
			cancel = true;
		} 

		if (cancel) {
			// There was an error; don't attempt login and focus the first form field with an error.
			focusView.requestFocus();
		} else {
			login(email, password);
		}

	}

	/**
	 * Also called from onCreate for a stored user, and that path skips the empty-field checks and
	 * the mAuthTask check.
	 */
	private void login(String email, String password){
		// Show a progress spinner, and kick off a background task to perform the user login attempt.
		showProgress(true);
		// The activity is passed as the delegate, so the task's result code reaches taskFinished.
		mAuthTask = new UserLoginTask(email, password, this);
		mAuthTask.execute((Void) null);
	}

	private boolean isEmailValid(String email) {
		return android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	private boolean isPasswordValid(String password) {
		// Strictly greater than: with a limit of 5, six characters pass and five do not.
		return password.length() > GlobalConstant.MIN_PASSWORDLENGHT;
	}

	/**
	 * Public, void and taking a View, which is the signature Android requires for an XML onClick
	 * handler. It opens the registration screen.
	 */
	public void onRegister(View view) {
		Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
		startActivity(intent);
	}

	/**
	 * Shows or hides the progress UI.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	public void showProgress(final boolean show) {
		// Below Honeycomb MR2 there is no fade, only a visibility switch.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

			// Visibility is set before the alpha animation starts and again in onAnimationEnd, so
			// the view ends in the requested state.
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
	 * Represents an asynchronous login task used to authenticate
	 * the user.
	 */
	public class UserLoginTask extends AsyncTask<Void, Void, Boolean> {

		/**
		 * Result code read from the server response. It is set only when a response arrived, and
		 * onPostExecute reads it.
		 */
		private String esito;

		private InterfaceAsyncResponse delegate = null;

		/**
		 * Set only when no active network is found. This lets onPostExecute tell a missing
		 * connection apart from a server or request failure.
		 */
		private boolean noConnection = false;

		private final String email;
		private final String password;
		private final Sync sync;

		UserLoginTask (String email, String password, LoginActivity context) {
			this.email = email;
			this.password = password;
			this.sync = new Sync();
			this.delegate = context;
		}

		/**
		 * Runs off the UI thread. It returns false when there is no network or when anything
		 * throws, such as a null response, a request error or a database write error. It returns
		 * true once a response code is read, whatever that code is.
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
					RequestLogin req = new RequestLogin(email, password);
					ResponseLogin res = sync.sendLoginData(req, lang);

					// A null response is turned into an exception, so it follows the same false
					// path as a failed request.
					if (res == null) throw new Exception("ResponseLogin getResult == null ");

					esito = res.getResult();

					// Local data is rewritten only for a validated user. Any other code leaves the
					// database as it was.
					if(esito.equals(GlobalConstant.DAO_USER_STATO_VALIDATED)){
						setDbAllUserData(res);
					}					

				} catch (Exception e) {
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
		 * Runs on the UI thread. mAuthTask is cleared first so a new attempt can start. A
		 * validated result opens MainActivity with NEW_TASK and CLEAR_TOP and finishes this
		 * screen. taskFinished is called in every case.
		 */
		@Override
		protected void onPostExecute(final Boolean result) {
			mAuthTask = null;
			// This local holds what is handed to taskFinished, while this.esito holds the server's
			// code.
			String esito = "";
			Log.println("*onPostExecute* " + this.esito);

			if (result) {
				if(this.esito.equals(GlobalConstant.DAO_USER_STATO_VALIDATED)){
					Intent intent = new Intent(getBaseContext(), MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}else{
					//L'utente non è attivo (Non validato o bannato)
					esito = this.esito;
				}
			} else {
				//Errore di comunicazione con il server o no connessione
				esito = noConnection ? GlobalConstant.NO_CONNECTION_ERROR : GlobalConstant.ASYNCTASK_OUTPUT_SERVER_ERROR;
				showProgress(false);
			}
			delegate.taskFinished(esito);
		}

		/**
		 * Runs instead of onPostExecute when the task is cancelled. It clears the running-task
		 * guard and hides the spinner.
		 */
		@Override
		protected void onCancelled() {
			mAuthTask = null;
			showProgress(false);
		}

		/**
		 * All four tables are deleted before anything is inserted, so the local store holds only
		 * the latest server data. An exception from any step reaches doInBackground's catch and
		 * makes the task return false.
		 */
		private void setDbAllUserData(ResponseLogin res) throws Exception{
			//DAO
			DAOUtenteExt daoUtente = DAOFactory.getDaoUtenteExt();
			DAOStoricoItemExt daoStoricoItem = DAOFactory.getDaoStoricoItemExt();
			DAOPreferitiItemExt daoPreferitiItem = DAOFactory.getDaoPreferitiItemExt();
			DAOGeneralRecordExt daoGeneralRecord = DAOFactory.getDaoGeneralRecordExt();

			//Cancello dati precedenti
			daoUtente.deleteAll();
			daoStoricoItem.deleteAll();
			daoPreferitiItem.deleteAll();
			daoGeneralRecord.deleteAll();

			//Ottengo le liste dei dati
			Utente utente = res.getUtente();
			List<StoricoItem> listStorico = res.getListHistory();
			List<PreferitiItem> listPref = res.getListBookmark();
			List<GeneralRecord> listGeneral = res.getListGeneral();

			//Salvo
			daoUtente.insertRecord(utente, true);
			Log.println("*DB* -- Insert Utente");
			for(int i=0; i<listStorico.size(); i++){
				daoStoricoItem.insertRecord(listStorico.get(i), true);
				Log.println("*DB* -- Insert StoricoItem");
			}
			for(int i=0; i<listPref.size(); i++){
				daoPreferitiItem.insertRecord(listPref.get(i), true);
				Log.println("*DB* -- Insert PreferitiItem");
			}
			for(int i=0; i<listGeneral.size(); i++){
				daoGeneralRecord.insertRecord(listGeneral.get(i), true);
				Log.println("*DB* -- Insert GeneralRecord");
			}

		}
	}

	@Override
	public void secondTaskFinished(String output) {
	}

	/**
	 * Maps the code from UserLoginTask to one of four dialogs: server error, no connection, not
	 * validated or banned. Each of these also clears both fields, and any other code shows
	 * nothing. The dialog's OK button hides the spinner, which onPostExecute leaves visible for
	 * the not-validated and banned cases.
	 */
	@Override
	public void taskFinished(String output) {
		String title = "";
		String message = "";
		boolean showDialog = false;
		Log.println("###outoput### " + output);
		if(output.equals(GlobalConstant.ASYNCTASK_OUTPUT_SERVER_ERROR)){
			title = this.getString(R.string.title_server_communication_error_dialog);
			message = this.getString(R.string.message_server_communication_error_dialog);
			emailView.setText("");
			passwordView.setText("");
			showDialog=true;

		}else if(output.equals(GlobalConstant.NO_CONNECTION_ERROR)){
			title = this.getString(R.string.title_no_connection_error_dialog);
			message = this.getString(R.string.message_no_connection_error_dialog);
			emailView.setText("");
			passwordView.setText("");
			showDialog=true;

		}else if(output.equals(DAO_USER_STATO_NOT_VALIDATED)){
			title = this.getString(R.string.title_login_notvalid_error_dialog);
			message = this.getString(R.string.message_login_notvalid_error_dialog);
			emailView.setText("");
			passwordView.setText("");
			showDialog=true;

		}else if(output.equals(DAO_USER_STATO_BANNED)){
			title = this.getString(R.string.title_login_banned_error_dialog);
			message = this.getString(R.string.message_login_banned_error_dialog);
			emailView.setText("");
			passwordView.setText("");
			showDialog=true;

		}

		if(showDialog){
			// Any exception from building or showing the dialog is only logged.
			try{
				new AlertDialog.Builder(this, R.style.DialogTheme)
				.setTitle(title)
				.setMessage(message)
				.setNeutralButton(android.R.string.ok, (dialog, which) -> showProgress(false)).show();
			}catch(Exception e){
				Log.println("new AlertDialog.Builder(this) exception");
			}
		}

	}
}
