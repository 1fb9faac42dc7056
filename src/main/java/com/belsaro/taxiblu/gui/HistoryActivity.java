/*
 * Shows the locally stored trip history in a list and lets the user cancel a booking that is still
 * in the future. Tapping a row stores its position and item, and shows the cancel menu action only
 * for booked, not yet cancelled trips whose booking time lies ahead. Choosing that action repeats
 * the checks, asks for confirmation when enough lead time remains, and starts TripCancelTask,
 * which contacts the server off the UI thread and reports a result code back through taskFinished.
 * On success the matching history record is deleted and the activity closes; a logout broadcast
 * also closes it.
 */
package com.belsaro.taxiblu.gui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.belsaro.android.lib.log.Log;
import com.belsaro.android.lib.modelinterface.ModelInterface;
import com.belsaro.taxiblu.R;
import com.belsaro.taxiblu.config.GlobalConstant;
import com.belsaro.taxiblu.dao.DAOFactory;
import com.belsaro.taxiblu.dao.DAOStoricoItemExt;
import com.belsaro.taxiblu.db.DBHelper;
import com.belsaro.taxiblu.gui.adapter.HistoryItemArrayAdapter;
import com.belsaro.taxiblu.model.StoricoItem;
import com.belsaro.taxiblu.model.Utente;
import com.belsaro.taxiblu.sync.RequestCancelTripBook;
import com.belsaro.taxiblu.sync.ResponseCancelBook;
import com.belsaro.taxiblu.sync.Sync;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Implements InterfaceAsyncResponse so the inner TripCancelTask can hand its result string back to
 * this activity on the UI thread.
 */
public class HistoryActivity  extends AppCompatListActivity implements InterfaceAsyncResponse {
    /**
     * Progress indicator that showProgress shows while the cancellation request runs and hides
     * when it ends.
     */
    private View progressView;
    private BroadcastReceiver broadcastReceiver;

    // asyn task
    private TripCancelTask mAuthTask = null;

    // utilizzati per cancellare un record dallo storico
    private StoricoItem itemSelected = null;
    // id of the trip whose cancellation is running; a later tap changes itemSelected, not this
    private String tripIdToCancel = null;
    /**
     * Stays -1 until a row is tapped; the cancel menu action reads it to find the row to cancel.
     */
    private int position = -1;
    /**
     * Kept from onCreateOptionsMenu so that onListItemClick can show or hide the cancel action.
     */
    private Menu   menu;

    /**
     * Language string sent with the cancel request.
     */
    private String lang;
    /**
     * Reference to this activity, used inside the dialog listener where this would mean the
     * listener.
     */
    private HistoryActivity me;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        // mi salvo l'istanza della classe
        me = this;

        // recupero la lingua correntemente seleizonata
        lang = me.getResources().getString(R.string.lang);

        // custom toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The up arrow is enabled only when the toolbar actually became the action bar.
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // progress
        progressView = findViewById(R.id.pb_pregress_history);

        // riempio la lista con i dati dal db
        setAdapter();

        // receiver che chiude l'activity al logout
        IntentFilter filter = new IntentFilter();
        // Must match the action string broadcast at logout, or the activity stays open after
        // logout.
        filter.addAction(GlobalConstant.INTENT_ACTION_LOGOUT);
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // chiusura dell'activity
                finish();
            }
        };
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(broadcastReceiver, filter);
    }

    /**
     * Loads every history record through the DAO and binds them to the list; if getRecord throws,
     * the trace is printed and the adapter is built with a null list.
     */
    private void setAdapter() {

        DAOStoricoItemExt daoStoricoItemExt = DAOFactory.getDaoStoricoItemExt();
        ArrayList<ModelInterface> storicoList = null;
        try {
            storicoList = daoStoricoItemExt.getRecord();
        } catch (Exception e) {
            e.printStackTrace();
        }

        HistoryItemArrayAdapter adapter = new HistoryItemArrayAdapter(this, storicoList);

        // Row clicks are forwarded to onListItemClick with the clicked view, position and id.
        setListAdapter(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                onListItemClick(view, position, id);
            }
        }, adapter);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // Checks the database on every return to the screen; failures are only printed and the
            // screen stays usable.
            DBHelper.checkDb(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Decides whether the cancel action is visible for the tapped row and stores that row for the
     * later menu action.
     */
    protected void onListItemClick(View view, int position, long id) {

        view.setSelected(true);
        this.position = position;

        // Relies on the menu stored by onCreateOptionsMenu.
        MenuItem item_cancelBook = menu.findItem(R.id.menu_action_cancelbooking);

        StoricoItem storicoItem = (StoricoItem) getListAdapter().getItem(position);
        itemSelected = storicoItem;
        String dataPrenotazione = storicoItem.getDataprenotazione();

        // un viaggio non è prenotato se il campo dataPrenotazione è vuoto

        // Non posso cancellare viaggi non prenotati o già cancellati
        if (dataPrenotazione.length()<=0 || storicoItem.getEsito().equals(GlobalConstant.TRIPBOOK_RECEIVE_CANCELLED)) {
            item_cancelBook.setVisible(false);
            return;
        }

        // creo l'istanza con lo stesso font del server
        DateTimeFormatter formatForDateTime = DateTimeFormat.forPattern(getString(R.string.format_date_italy_ddMMYYYYHHmmss)).withZone(DateTimeZone.getDefault());
        DateTime dt = formatForDateTime.parseDateTime(dataPrenotazione);

        // For a booking at 10:00, tapping at 09:30 shows the action and tapping at 10:05 hides it;
        // the extra lead-time margin is applied only once the action is chosen.
        if (dt.isAfterNow()) {
            item_cancelBook.setVisible(true);
        }
        else {
            item_cancelBook.setVisible(false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.history, menu);

        // Returning true makes the inflated menu appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.menu_action_cancelbooking:
                // Cancels the row stored by the last tap.
                cancelTripBooked(position);
                return true;
            case android.R.id.home:
                // Goes back to the parent activity declared for this one.
                NavUtils.navigateUpFromSameTask(this);
                return true;

        }

        return super.onOptionsItemSelected(item);
    }

    // ASINC: INIZIO

    private void cancelTripBooked(int position) {
        StoricoItem storicoItem = (StoricoItem) getListAdapter().getItem(position);

        itemSelected = storicoItem;
        String dataPrenotazione = storicoItem.getDataprenotazione();
        String jobid = storicoItem.getId();

        // Non posso cancellare viaggi non prenotati o già cancellati
        if (dataPrenotazione.length()<=0 || storicoItem.getEsito().equals(GlobalConstant.TRIPBOOK_RECEIVE_CANCELLED)) {
            return;
        }

        // creo l'istanza con lo stesso font del server
        DateTimeFormatter formatForDateTime = DateTimeFormat.forPattern(getString(R.string.format_date_italy_ddMMYYYYHHmmss)).withZone(DateTimeZone.getDefault());
        DateTime dt = formatForDateTime.parseDateTime(dataPrenotazione);
        // The current time pushed forward by the sum of the two margins; a cancellation is offered
        // only if the booking is still later than this. With a combined margin of 30 minutes and a
        // booking at 10:00, choosing the action at 09:20 gives 09:50, which is before 10:00, so
        // the confirm dialog shows; at 09:40 it gives 10:10 and the late dialog shows.
        DateTime now = DateTime.now().plusMinutes(GlobalConstant.MIN_TIME_FOR_CANCEL_BOOKING + GlobalConstant.MIN_TIME_FOR_CANCEL_BOOKING_CHOICE);

        // Bookings already in the past get no dialog at all.
        if(dt.isAfterNow()) {
            if(now.isBefore(dt)) {

                // First confirm
                // Confirmation in dialog
                try {
                    // Confirming shows the progress view and starts the task with the trip id;
                    // cancelling closes the dialog with no action. A failure while building the
                    // dialog is only logged.
                    new AlertDialog.Builder(this, R.style.DialogTheme)
                        .setTitle(getString(R.string.title_history_delete_booking_dialog))
                        .setMessage(getString(R.string.message_history_delete_booking_dialog))
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            // Avvio del task in background per fare una richiesta al server
                            showProgress(true);
                            // inizializzare e eseguire l'async task
                            tripIdToCancel = jobid;
                            mAuthTask = new TripCancelTask(jobid, me);
                            mAuthTask.execute((Void) null);
                            }
                        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                        }).
                        show();
                } catch (Exception e) {
                    Log.println("new AlertDialog.Builder(this) exception");
                }
            } else {
                // avviso errore
                try {
                    // Too late to cancel online: the dialog offers a call button that opens the
                    // dialer with a preset number, which the user still has to dial.
                    new AlertDialog.Builder(this, R.style.DialogTheme)
                        .setTitle(getString(R.string.title_history_late_delete_booking_dialog))
                        .setMessage(getString(R.string.message_history_late_delete_booking_dialog))
                    .setNeutralButton(getString(R.string.call), (dialog, which) -> {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:+390000000000"));
                        startActivity(intent);
                    }).
                    show();
                } catch (Exception e) {
                    Log.println("new AlertDialog.Builder(this) exception");
                }
            }
        }
    }

    /**
     * Sets the visibility at once, then fades the alpha and sets the same visibility again when
     * the animation ends, so the final state holds.
     */
    private void showProgress(final boolean show) {

        // fade-in/fade-out del progress
        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

        // Making the view visible before the fade-in lets the animation be seen.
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
     * Maps the result code into a dialog title and message; a code matching none of the known
     * constants sets neither flag, so no dialog appears and only the stored item is cleared.
     */
    @Override
    public void taskFinished(String output) {

        String titleDialog = "";
        String messageDialog = "";
        boolean serverError = false;
        boolean success     = false;

        if(output.equals(GlobalConstant.ASYNCTASK_OUTPUT_SERVER_ERROR)) {
            titleDialog     = getString(R.string.title_server_communication_error_dialog);
            messageDialog   = getString(R.string.message_server_communication_error_dialog);
            serverError     = true;
        } else if(output.equals(GlobalConstant.NO_CONNECTION_ERROR)) {
            titleDialog     = getString(R.string.title_no_connection_error_dialog);
            messageDialog   = getString(R.string.message_no_connection_error_dialog);
            serverError     = true;
        }
        else if (output.equals(GlobalConstant.CANCEL_TRIP_BOOKING_NONE)) {
            titleDialog     = getString(R.string.title_cancel_retrieve_error_dialog);
            messageDialog   = getString(R.string.message_cancel_retrieve_error_dialog);
            serverError     = true;
        } else if (output.equals(GlobalConstant.CANCEL_TRIP_BOOKING_DENIED)) {
            titleDialog     = getString(R.string.title_cancel_retrieve_denied_dialog);
            messageDialog   = getString(R.string.message_cancel_retrieve_denied_dialog);
            serverError     = true;
        } else if (output.equals(GlobalConstant.CANCEL_TRIP_BOOKING_OK)) {
            titleDialog     = getString(R.string.title_history_cancel_ok);
            messageDialog   = getString(R.string.message_history_cancel_ok);
            success     = true;
        }

        // notifica errore
        if(serverError)
            try {
                new AlertDialog.Builder(this, R.style.DialogTheme)
                .setTitle(titleDialog)
                .setMessage(messageDialog)
                .setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // nothing to do here
                    }
                }).show();
            } catch (Exception e) {
                Log.println("new AlertDialog.Builder(this) exception");
            }

        // ok notifica (success)
        // delete record storico
        if(success) {

            // The id of the trip that was sent, read now: a row tapped while the request ran has
            // changed itemSelected, which is also set to null at the end of this method.
            String id = tripIdToCancel;
            try {
                new AlertDialog.Builder(this, R.style.DialogTheme)
                    .setTitle(titleDialog)
                    .setMessage(messageDialog)
                    .setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        // Runs only after the user closes the success dialog.
                        DAOStoricoItemExt daoStoricoItemExt = DAOFactory.getDaoStoricoItemExt();
                        try {
                            // Finds the local record by id and deletes it, then closes the
                            // activity rather than refreshing the list; if this throws, the trace
                            // is printed and the activity stays open.
                            daoStoricoItemExt.deleteRecord(daoStoricoItemExt.getRecord(id));
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).show();
            } catch (Exception e) {
                Log.println("new AlertDialog.Builder(this) exception");
            }
        }

        // Cleared whatever the outcome, so a later result cannot act on a stale selection.
        itemSelected = null;
    }

    @Override
    public void secondTaskFinished(String output) {

    }

    /**
     * Sends the trip booking cancellation request to the server in background.
     */
    private class TripCancelTask extends AsyncTask<Void, Void, Boolean> {

        private final Sync sync;
        private InterfaceAsyncResponse delegate = null;
        /**
         * Server reply, filled in doInBackground and read in onPostExecute only when the task
         * returns true.
         */
        private ResponseCancelBook res;
        /**
         * Set only when no network was found, so onPostExecute can tell a missing connection from
         * a server failure.
         */
        private boolean netConnectionError = false;
        private final String tripId;

        TripCancelTask(String tripId, HistoryActivity activity) {
            this.tripId = tripId;
            this.sync   = new Sync();
            this.delegate = activity;
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            // controllo connessione
            final ConnectivityManager connMgr = (ConnectivityManager) getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo activeInfo = connMgr != null ? connMgr.getActiveNetworkInfo() : null;
            // A connection that is still being set up counts as available.
            boolean networkAvailable = activeInfo != null && activeInfo.isConnectedOrConnecting();
            if(networkAvailable) {

                Utente utente = null;
                try {
                    // The request uses the first stored user's username; any exception here or
                    // while sending makes the task return false, which is reported as a server
                    // error.
                    utente = DAOFactory.getDaoUtenteExt().getFirstRecord();
                    RequestCancelTripBook request = new RequestCancelTripBook(utente.getUsername(), tripId);
                    res = sync.sendCancelTripBook(request, lang);

                } catch (Exception e) {
                    return false;
                }
                // success
                return true;

            } else {
                netConnectionError = true;
                // fail
                return false;
            }
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // Runs on the UI thread and turns the outcome into one of the codes that taskFinished
            // compares.
            mAuthTask = null;
            String output;
            // On success the server's own result string is passed on and matched against the
            // CANCEL_TRIP_BOOKING codes.
            if(success)
                output = res.getResult();
            else {
                if (netConnectionError)
                    output = GlobalConstant.NO_CONNECTION_ERROR;
                else
                    output = GlobalConstant.ASYNCTASK_OUTPUT_SERVER_ERROR;
            }
            showProgress(false);
            // The delegate is the activity that created the task.
            delegate.taskFinished(output);

        }

        @Override
        protected void onCancelled() {
            // A cancelled task only resets its state and hides the progress view; taskFinished is
            // not called.
            mAuthTask = null;
            showProgress(false);
        }
    }

    // ASINC: FINE
}
