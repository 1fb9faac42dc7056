/*
 * Lets the user type or correct a pickup address by hand and passes it on to TaxiPrefActivity.
 * onCreate fills the fields from the address extra and starts a ListTask with no city, which
 * downloads the city list. When that task ends, taskFinished sets the city suggestions and calls
 * loadStreets, which starts a second ListTask for the city in the field; its result reaches
 * secondTaskFinished. Both tasks hand their list over in the shared suggestions field, and
 * mAuthTask lets only one task run at a time.
 */
package com.belsaro.taxiblu.gui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.belsaro.android.lib.log.Log;
import com.belsaro.taxiblu.R;
import com.belsaro.taxiblu.app.utility.AddressParser;
import com.belsaro.taxiblu.config.GlobalConstant;
import com.belsaro.taxiblu.dao.DAOFactory;
import com.belsaro.taxiblu.sync.RequestCityList;
import com.belsaro.taxiblu.sync.RequestStreetList;
import com.belsaro.taxiblu.sync.Sync;

import java.util.ArrayList;

/**
 * Manual address: city (suggested from CITIESLIST), street (suggested from STREETSLIST for the
 * city), number and notes, filled from the extras; the next button opens TaxiPrefActivity with
 * "city, street, number" and the notes. City list results come back through taskFinished, street
 * list results through secondTaskFinished.
 */
public class AddressActivity extends AppCompatActivity implements InterfaceAsyncResponse {

    // Me
    private AddressActivity me;

    // Task
    private AsyncTask<Void, Void, Boolean> mAuthTask = null;

    // UI reference
    private View progressView;
    private AutoCompleteTextView acCity;
    private AutoCompleteTextView acStreet;
    private EditText etNumber;
    private EditText etNotes;

    // Suggestions from the last completed task
    private ArrayList<String> suggestions = null;

    /**
     * Read once in onCreate and sent with both the city list request and the street list request.
     */
    private String lang;

    // Logout receiver
    private BroadcastReceiver broadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        me = this;
        lang = me.getResources().getString(R.string.lang);

        setContentView(R.layout.activity_address);

        // Set toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Get views
        progressView = findViewById(R.id.pb_pregress_address);
        acCity       = (AutoCompleteTextView) findViewById(R.id.ac_city_address);
        acStreet     = (AutoCompleteTextView) findViewById(R.id.ac_street_address);
        etNumber     = (EditText) findViewById(R.id.et_number_address);
        etNotes      = (EditText) findViewById(R.id.et_notes_address);

        // Fill from extras ("city, street[, number]" and notes)
        Intent intent = getIntent();
        // The parser splits the incoming "city, street[, number]" text, and its three parts
        // prefill the three fields, so the user only corrects what is wrong.
        AddressParser aP = new AddressParser(intent.getStringExtra(GlobalConstant.MAINACTIVITY_ADDRESS));
        aP.parse();
        acCity.setText(aP.getCitta());
        acStreet.setText(aP.getVia());
        etNumber.setText(aP.getNumero());
        etNotes.setText(intent.getStringExtra(GlobalConstant.MAINACTIVITY_NOTES));

        // A city chosen from the suggestions loads its streets
        acCity.setOnItemClickListener((adapterView, view, pos, id) -> loadStreets());

        // The next button only validates and forwards; nothing is sent to the server from this
        // screen.
        findViewById(R.id.btn_next_address).setOnClickListener(view -> attemptGoOn());

        // Receiver che chiude l'activity al logout
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(GlobalConstant.INTENT_ACTION_LOGOUT);
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
        // The receiver is paired with the unregisterReceiver call in onDestroy, so a logout sent
        // from any screen closes this one too.
        registerReceiver(broadcastReceiver, intentFilter);

        // City list
        showProgress(true);
        // A null city makes ListTask fetch the city list and report through taskFinished rather
        // than secondTaskFinished.
        mAuthTask = new ListTask(null, this);
        mAuthTask.execute((Void) null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate.
        unregisterReceiver(broadcastReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up goes to the parent activity declared for this screen, not simply back in the
            // stack.
            NavUtils.navigateUpFromSameTask(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts the street list task for the city in the city field
     */
    private void loadStreets() {
        String city = acCity.getText().toString().trim();
        // Skipped while a list task is running or the city is blank, so two tasks never write
        // suggestions at once. This works from taskFinished because onPostExecute clears mAuthTask
        // before it calls back.
        if (mAuthTask != null || TextUtils.isEmpty(city))
            return;
        showProgress(true);
        mAuthTask = new ListTask(city, this);
        mAuthTask.execute((Void) null);
    }

    /**
     * Checks city, street and number and opens TaxiPrefActivity
     */
    private void attemptGoOn() {

        View focusView = null;

        // Every field is checked, so all empty ones show an error together; for example, with only
        // the city filled, street and number are both marked and focus goes to the street.
        EditText[] fields = { acCity, acStreet, etNumber };
        for (EditText field : fields) {
            field.setError(null);
            if (TextUtils.isEmpty(field.getText().toString().trim())) {
                field.setError(getString(R.string.message_address_error_field_required));
                if (focusView == null) focusView = field;
            }
        }

        if (focusView != null) {
            focusView.requestFocus();
        } else {
            Intent intent = new Intent(this, TaxiPrefActivity.class);
            // Builds the same "city, street, number" form that onCreate parses, for example "A, B,
            // 3".
            intent.putExtra(GlobalConstant.MAINACTIVITY_ADDRESS, acCity.getText().toString().trim() + ", "
                    + acStreet.getText().toString().trim() + ", " + etNumber.getText().toString().trim());
            intent.putExtra(GlobalConstant.MAINACTIVITY_NOTES, etNotes.getText().toString());
            startActivity(intent);
        }
    }

    private void showProgress(final boolean show) {

        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

        // Visibility is set at once and again when the fade ends, so the view finishes in the
        // requested state.
        progressView.setVisibility(show ? View.VISIBLE : View.GONE);
        progressView.animate().setDuration(shortAnimTime).alpha(
                show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                progressView.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * City list result: sets the city suggestions, then loads the streets of the city already
     * filled in
     */
    @Override
    public void taskFinished(String message) {
        if (!showErrorDialog(message)) {
            // suggestions holds the list that ListTask stored just before it called back.
            acCity.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, suggestions));
            // The streets load only if the city field already has text, for example a city
            // prefilled from the extras.
            loadStreets();
        }
    }

    /**
     * Street list result: sets the street suggestions
     */
    @Override
    public void secondTaskFinished(String message) {
        // On an error the street field keeps whatever adapter it had.
        if (!showErrorDialog(message))
            acStreet.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, suggestions));
    }

    /**
     * Shows the server error or no connection dialog; false if message is neither
     */
    private boolean showErrorDialog(String message) {

        String title;
        String text;

        // The task sends one of these two constants on failure; any other message, including the
        // success value, falls through to return false.
        if (message.equals(GlobalConstant.ASYNCTASK_OUTPUT_SERVER_ERROR)) {
            title = getString(R.string.title_server_communication_error_dialog);
            text  = getString(R.string.message_server_communication_error_dialog);
        } else if (message.equals(GlobalConstant.NO_CONNECTION_ERROR)) {
            title = getString(R.string.title_no_connection_error_dialog);
            text  = getString(R.string.message_no_connection_error_dialog);
        } else {
            return false;
        }

        // A failure to build or show the dialog is only logged, and the method still reports that
        // it handled the error.
        try {
            new AlertDialog.Builder(this, R.style.DialogTheme)
                    .setTitle(title)
                    .setMessage(text)
                    .setNeutralButton(android.R.string.ok, (dialog, which) -> { })
                    .show();
        } catch(Exception e) {
            Log.println("new AlertDialog.Builder(this) exception");
        }
        return true;
    }

    /**
     * Downloads the city list (city == null, reported through taskFinished) or the street list of
     * a city (reported through secondTaskFinished)
     */
    private class ListTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * Null means the city list request; a city name means that city's street list. The same
         * value chooses the callback in onPostExecute.
         */
        private final String city;
        private final InterfaceAsyncResponse delegate;
        private final Sync sync = new Sync();
        /**
         * Set only when no active network is found, so any other failure is reported as a server
         * error.
         */
        private boolean noConnection = false;
        private ArrayList<String> list;

        ListTask(String city, AddressActivity act) {
            this.city = city;
            this.delegate = act;
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            // Runs off the UI thread; the base context is used only to reach the connectivity
            // service.
            ConnectivityManager connManager = (ConnectivityManager) getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connManager != null ? connManager.getActiveNetworkInfo() : null;

            if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                try {
                    // The username comes from the first stored user record; if that record is
                    // missing, the exception is caught below and reported as a server error.
                    String username = DAOFactory.getDaoUtenteExt().getFirstRecord().getUsername();

                    if (city == null)
                        list = sync.sendCityListRequest(new RequestCityList(username), lang).getCities();
                    else
                        list = sync.sendStreetListRequest(new RequestStreetList(username, city), lang).getStreets();

                    // A null list counts as a failure, so callbacks never set a null adapter
                    // source.
                    if (list == null)
                        throw new Exception("list == null");
                    return true;

                } catch (Exception e) {
                    Log.printException(this, e);
                    return false;
                }
            } else {
                noConnection = true;
            }
            return false;
        }

        @Override
        protected void onPostExecute(final Boolean success) {

            // Cleared before the callback so that taskFinished can start the street task through
            // loadStreets.
            mAuthTask = null;
            showProgress(false);

            String msg = "";
            // suggestions is replaced only on success, so an error keeps the previous list.
            if (success)
                suggestions = list;
            else
                msg = noConnection ? GlobalConstant.NO_CONNECTION_ERROR : GlobalConstant.ASYNCTASK_OUTPUT_SERVER_ERROR;

            if (city == null)
                delegate.taskFinished(msg);
            else
                delegate.secondTaskFinished(msg);
        }

        @Override
        protected void onCancelled() {
            // A cancelled task makes no callback; it only frees the slot and hides the progress
            // view.
            mAuthTask = null;
            showProgress(false);
        }
    }
}
