/*
 * Shows a help page fetched from the server. onCreate puts up an opaque progress view and starts
 * AssistanceTask, which checks for an active network off the main thread and, if there is one,
 * gets an HTML string through Sync. When the task ends, onPostExecute either copies that text into
 * assistanceText or picks an error code, then calls taskFinished on the activity. taskFinished
 * either loads the HTML into the WebView or shows an error dialog. Because the task writes
 * assistanceText before the callback, taskFinished can rely on it when the message is empty.
 */
package com.belsaro.taxiblu.gui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import com.belsaro.android.lib.log.Log;
import com.belsaro.taxiblu.R;
import com.belsaro.taxiblu.config.GlobalConstant;
import com.belsaro.taxiblu.sync.RequestAssistance;
import com.belsaro.taxiblu.sync.Sync;

public class AssistanceActivity extends AppCompatActivity implements InterfaceAsyncResponse {

    // Me
    private AssistanceActivity me;

    // Task
    private AssistanceTask mAuthTask = null;

    // UI reference
    private View progressViewOpaque;
    /**
     * Receives the fetched HTML only on success; after an error it stays empty under the dialog.
     */
    private WebView wvAssistance;

    // Global
    private String assistanceText = null;

    /**
     * Order matters here: the layout must be set before findViewById, and both views must be found
     * before the progress view is shown and the task is started, because the task's callbacks
     * touch them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Save me
        me = this;

        // Set view
        setContentView(R.layout.activity_assistance);

        // Set toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // setSupportActionBar installs the toolbar, but getSupportActionBar can still return null,
        // so the up arrow is enabled only when an action bar exists.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Get views
        progressViewOpaque = findViewById(R.id.pb_pregress_assistance);
        wvAssistance = (WebView) findViewById(R.id.wv_assistance_content);

        // Show progress
        showProgressOpaque(true);

        // Task
        mAuthTask = new AssistanceTask(this);
        // The task takes no parameters; execute runs doInBackground off the main thread and then
        // onPostExecute back on it.
        mAuthTask.execute((Void) null);
    }

    /**
     * Inflates the news menu resource; the only item this activity handles itself is the home
     * arrow in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.news, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow goes to the parent activity declared for this one rather than just
        // finishing; every other item goes to the superclass.
        if (id == android.R.id.home) {
            NavUtils.navigateUpFromSameTask(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * On API 13 and later the view is first set visible or gone, then faded to alpha 1 or 0 over
     * the system's short animation time. The end listener applies the same visibility again, so a
     * faded-out view ends up gone.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgressOpaque(final boolean show) {
        // Only if Android version is >= HONEYCOMB_MR2 (api 13)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {

            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

            progressViewOpaque.setVisibility(show ? View.VISIBLE : View.GONE);
            progressViewOpaque.animate().setDuration(shortAnimTime).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    progressViewOpaque.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });

        } else {

            // On older versions show & hide progress view immediately
            progressViewOpaque.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * An empty message means success: neither error code matches, so the progress view is hidden
     * and assistanceText, set just before by onPostExecute, is loaded. Either error code instead
     * takes its title and text from resources and shows a dialog. Any other non-empty message also
     * falls into the loading branch.
     */
    @Override
    public void taskFinished(String message) {

        String title = "";
        String text  = "";

        boolean showDialog = false;

        // Controllo se c'è stato un errore di comunicazione col server
        if (message.equals(GlobalConstant.ASYNCTASK_OUTPUT_SERVER_ERROR)) {

            showDialog = true;
            title = getString(R.string.title_server_communication_error_dialog);
            text  = getString(R.string.message_server_communication_error_dialog);

            // Controllo se non ci sono servizi Internet attivi
        } else if (message.equals(GlobalConstant.NO_CONNECTION_ERROR)) {

            showDialog = true;
            title = getString(R.string.title_no_connection_error_dialog);
            text  = getString(R.string.message_no_connection_error_dialog);
        }

        // Se non c'è stato errore, carico i dati
        if (!showDialog) {

            // Hide progress
            showProgressOpaque(false);

            // Show (load HTML page into WebView)
            wvAssistance.loadDataWithBaseURL(null, assistanceText, "text/html", "ISO-8859-1", null);
        }

        // Se c'è un messaggio da visualizzare lo mostro
        if (showDialog) {
            // Any exception from building or showing the dialog is only logged; the OK button does
            // nothing beyond closing the dialog.
            try {
                new AlertDialog.Builder(this, R.style.DialogTheme)
                        .setTitle(title)
                        .setMessage(text)
                        .setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) { }
                        })
                        .show();
            } catch(Exception e) {
                Log.println("new AlertDialog.Builder(this) exception");
            }
        }
    }

    /**
     * Only one task reports back to this activity, so the interface's second callback is left
     * empty.
     */
    @Override
    public void secondTaskFinished(String message) {}

    /**
     * Esegue il task che scarica i dati da Internet
     */
    private class AssistanceTask extends AsyncTask<Void, Void, Boolean> {

        // To call back
        private InterfaceAsyncResponse delegate = null;

        // Service variables
        private boolean noConnection = false;
        /**
         * Holds the server response until onPostExecute copies it into the activity's
         * assistanceText on the main thread.
         */
        private String assistanceData;

        // Classes
        private final Sync sync = new Sync();

        AssistanceTask(AssistanceActivity act) {
            delegate = act;
        }

        /**
         * Returns true only when a network is connected or connecting and Sync returns a non-null
         * string. No network sets noConnection and returns false. Any exception, including the one
         * thrown for a null response, is logged and returns false with noConnection still false.
         */
        @Override
        protected Boolean doInBackground(Void... params) {

            // Connection manager
            ConnectivityManager connManager = (ConnectivityManager) getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connManager.getActiveNetworkInfo();

            // Controllo se è presente una rete
            if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {

                try {

                    // Request
                    RequestAssistance request = new RequestAssistance();

                    // Send request
                    assistanceData = sync.sendAssistanceRequest(request, me);

                    // Controllo se la risposta è null
                    if (assistanceData == null)
                        throw new Exception("ResponseTripWaitCost getCost == null ");

                    // Return OK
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

        /**
         * Maps the outcome to the message passed to taskFinished: success gives an empty string, a
         * missing network gives NO_CONNECTION_ERROR, and anything else gives
         * ASYNCTASK_OUTPUT_SERVER_ERROR. On failure the progress view is hidden here, because
         * taskFinished hides it only on the success path.
         */
        @Override
        protected void onPostExecute(final Boolean success) {

            mAuthTask = null;
            String msg = "";

            if (success) {
                assistanceText = assistanceData;
            } else {

                msg = noConnection ? GlobalConstant.NO_CONNECTION_ERROR : GlobalConstant.ASYNCTASK_OUTPUT_SERVER_ERROR;

                // Stop progressView
                showProgressOpaque(false);
            }

            delegate.taskFinished(msg);
        }

        /**
         * A cancelled task never reaches onPostExecute, so the task reference and the progress
         * view are reset here and taskFinished is not called.
         */
        @Override
        protected void onCancelled() {
            mAuthTask = null;
            showProgressOpaque(false);
        }
    }
}
