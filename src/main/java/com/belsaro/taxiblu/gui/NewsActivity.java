/*
 * Downloads the news for the stored user and shows it in a WebView. onCreate shows an opaque
 * progress view and starts NewsTask. The task checks for a network, sends the request in the
 * background and, on the UI thread, stores the HTML in newsText before calling taskFinished. An
 * empty message there loads the page, and either error constant shows a dialog instead. A logout
 * broadcast closes the screen.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import com.belsaro.android.lib.log.Log;
import com.belsaro.taxiblu.R;
import com.belsaro.taxiblu.config.GlobalConstant;
import com.belsaro.taxiblu.dao.DAOFactory;
import com.belsaro.taxiblu.sync.RequestNews;
import com.belsaro.taxiblu.sync.Sync;

/**
 * Screen that fetches the news from the info server in a background task and shows it as HTML in
 * a WebView; the task reports back through taskFinished, with an empty message meaning success.
 */
public class NewsActivity extends AppCompatActivity implements InterfaceAsyncResponse {

    // Me
    private NewsActivity me;

    // Task
    private NewsTask mAuthTask = null;

    // UI reference
    private View progressViewOpaque;
    private WebView wvNews;

    // Global
    private String newsText = null;

    // Logout receiver
    private BroadcastReceiver broadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Save me
        me = this;

        // Set view
        setContentView(R.layout.activity_news);

        // Set toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Get views
        progressViewOpaque = findViewById(R.id.pb_pregress_news);
        wvNews = (WebView) findViewById(R.id.wv_news_content);

        // Receiver che chiude l'activity al logout
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(GlobalConstant.INTENT_ACTION_LOGOUT);
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
        // Paired with the unregisterReceiver call in onDestroy, so a logout from any screen closes
        // this one.
        registerReceiver(broadcastReceiver, intentFilter);

        // Show progress
        showProgressOpaque(true);

        // Task
        mAuthTask = new NewsTask(this);
        // Only one task runs, once per onCreate; the result arrives back through taskFinished.
        mAuthTask.execute((Void) null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.news, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            NavUtils.navigateUpFromSameTask(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showProgressOpaque(final boolean show) {

        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

        // Visibility is set both before the fade and when it ends, so the view ends in the
        // requested state.
        progressViewOpaque.setVisibility(show ? View.VISIBLE : View.GONE);
        progressViewOpaque.animate().setDuration(shortAnimTime).alpha(
                show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                progressViewOpaque.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Called on the UI thread from onPostExecute; message is empty on success, otherwise one of
     * the two error constants.
     */
    @Override
    public void taskFinished(String message) {

        String title;
        String text;

        // Only the two error constants lead to a dialog; any other message is taken as success,
        // and newsText has already been set by onPostExecute.
        if (message.equals(GlobalConstant.ASYNCTASK_OUTPUT_SERVER_ERROR)) {
            title = getString(R.string.title_server_communication_error_dialog);
            text  = getString(R.string.message_server_communication_error_dialog);
        } else if (message.equals(GlobalConstant.NO_CONNECTION_ERROR)) {
            title = getString(R.string.title_no_connection_error_dialog);
            text  = getString(R.string.message_no_connection_error_dialog);
        } else {
            // Show (load HTML page into WebView)
            wvNews.loadDataWithBaseURL(null, newsText, "text/html", "ISO-8859-1", null);
            // Returning here skips the dialog code below.
            return;
        }

        // A failure to build or show the dialog, for example while the activity is closing, is
        // only logged.
        try {
            new AlertDialog.Builder(this, R.style.DialogTheme)
                    .setTitle(title)
                    .setMessage(text)
                    .setNeutralButton(android.R.string.ok, (dialog, which) -> { })
                    .show();
        } catch(Exception e) {
            Log.println("new AlertDialog.Builder(this) exception");
        }
    }

    /**
     * NewsTask only ever calls taskFinished, so this callback has nothing to do here.
     */
    @Override
    public void secondTaskFinished(String message) {}

    /**
     * Esegue il task che scarica le news da Internet
     */
    private class NewsTask extends AsyncTask<Void, Void, Boolean> {

        // To call back
        private InterfaceAsyncResponse delegate = null;

        // Service variables
        private boolean noConnection = false;
        /**
         * Written in the background and copied to newsText only on success, from onPostExecute on
         * the UI thread.
         */
        private String newsData;

        // Classes
        private final Sync sync = new Sync();

        NewsTask(NewsActivity act) {
            delegate = act;
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            ConnectivityManager connManager = (ConnectivityManager) getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            // Without an active, connected network no request is sent and the failure is reported
            // as no connection.
            NetworkInfo networkInfo = connManager.getActiveNetworkInfo();

            // Controllo se è presente una rete
            if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                try {
                    // The username is read from the first stored user record; a missing record
                    // ends up in the catch below as a server error.
                    String username = DAOFactory.getDaoUtenteExt().getFirstRecord().getUsername();

                    // The activity is passed along as a context for the request.
                    newsData = sync.sendNewsRequest(new RequestNews(username), me);

                    // A null reply counts as a server error, so the WebView never gets null
                    // content.
                    if (newsData == null)
                        throw new Exception("sendNewsRequest == null");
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

            // Cleared first, so the screen no longer points at a finished task before it is told
            // the result.
            mAuthTask = null;
            showProgressOpaque(false);

            String msg = "";
            // newsText is set before taskFinished runs, which loads it on success.
            if (success)
                newsText = newsData;
            else
                msg = noConnection ? GlobalConstant.NO_CONNECTION_ERROR : GlobalConstant.ASYNCTASK_OUTPUT_SERVER_ERROR;

            delegate.taskFinished(msg);
        }

        @Override
        protected void onCancelled() {
            // A cancelled task gives no callback and only hides the progress view.
            mAuthTask = null;
            showProgressOpaque(false);
        }
    }
}
