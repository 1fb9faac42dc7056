/*
 * Lists the user's saved bookmarks from the local database and lets the user open one as an
 * address or delete it. A long press remembers the row position and reveals the remove action in
 * the toolbar menu. Choosing that action asks for confirmation, then BookmarkRemoveTask sends the
 * removal to the server off the main thread, using the stored user's username. The result code
 * returns through taskFinished, which either shows an error dialog or, on success, deletes the
 * local record and finishes the activity once the user dismisses the confirmation. A logout
 * broadcast receiver is registered in onCreate and removed in onDestroy.
 */
package com.belsaro.taxiblu.gui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.belsaro.android.lib.log.Log;
import com.belsaro.android.lib.modelinterface.ModelInterface;
import com.belsaro.taxiblu.R;
import com.belsaro.taxiblu.config.GlobalConstant;
import com.belsaro.taxiblu.dao.DAOFactory;
import com.belsaro.taxiblu.dao.DAOPreferitiItemExt;
import com.belsaro.taxiblu.dao.DAOUtenteExt;
import com.belsaro.taxiblu.db.DBHelper;
import com.belsaro.taxiblu.gui.adapter.BookmarkItemArrayAdapter;
import com.belsaro.taxiblu.model.PreferitiItem;
import com.belsaro.taxiblu.model.Utente;
import com.belsaro.taxiblu.sync.RequestRemoveBookmark;
import com.belsaro.taxiblu.sync.ResponseRemoveBookmark;
import com.belsaro.taxiblu.sync.Sync;

import java.util.ArrayList;

public class BookmarkActivity extends AppCompatListActivity implements InterfaceAsyncResponse {

    // Activity
    private BookmarkActivity me;

    // Menu
    private Menu menu;

    // Task
    private BookmarkRemoveTask mAuthTask = null;

    // UI reference
    private View progressView;

    // Menu key
    private int position = -1;

    // Extras
    private PreferitiItem itemSelected = null;
    /**
     * Read from resources in onCreate and passed to Sync.sendRemoveBookmark from the background
     * task.
     */
    private String lang;

    // Logout receiver
    private BroadcastReceiver broadcastReceiver;

    /**
     * The list adapter is set here, but the menu field is filled later by onCreateOptionsMenu; the
     * long-click listener reads that field only when a row is pressed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Save me
        me = this;

        // Save language
        lang = me.getResources().getString(R.string.lang);

        // Set view
        setContentView(R.layout.activity_bookmarks);

        // Set toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The action bar can be null, so the back arrow is shown only when one exists.
        if (getSupportActionBar() != null)
            // Show back arrow
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Get views
        progressView = findViewById(R.id.pb_pregress_bookmarks);

        // Set adapter
        setAdapter();


        // Abilita BroadcastReceiver che chiude l'activity al logout
        IntentFilter intentFilter = new IntentFilter();
        // Only the logout action is matched, so all other broadcasts are ignored.
        intentFilter.addAction(GlobalConstant.INTENT_ACTION_LOGOUT);

        // Any logout broadcast finishes this activity, so the bookmarks are not left on screen
        // after the user signs out.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };

        // Stays registered for the whole life of the activity; onDestroy unregisters it to balance
        // this call.
        registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * Set adapter
     */
    private void setAdapter() {

        // Get all items
        ArrayList<ModelInterface> preferiti = null;

        // Extract records
        DAOPreferitiItemExt daoPreferitiItemExt = DAOFactory.getDaoPreferitiItemExt();
        // If the query throws, the error is printed, preferiti stays null, and the adapter is
        // built with null.
        try {
            preferiti = daoPreferitiItemExt.getRecord();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // Array Adapter
        BookmarkItemArrayAdapter adapter = new BookmarkItemArrayAdapter(this, preferiti);

        // Assegno l'ArrayAdapter alla ListVeiw
        setListAdapter((adapterView, view, pos, id) -> onListItemClick(view, pos, id), adapter);

        // Abilito il Long click su list
        getListView().setLongClickable(true);
        // A long press marks the row as selected, stores its index in position for the remove
        // action, and makes the remove menu item visible.
        getListView().setOnItemLongClickListener((adapterView, view, pos, id) -> {

            // Rendo visibile il menu per cancellare il preferito
            view.setSelected(true);
            position = pos;
            menu.findItem(R.id.menu_action_removebookmark).setVisible(true);

            // Returning true from onLongListItemClick consumes the long press, so a plain click is
            // not delivered for the same touch.
            return onLongListItemClick(view, pos, id);
        });
    }

    /**
     * Pairs with registerReceiver in onCreate; a receiver left registered after destroy would keep
     * the activity referenced.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unsubscribe receiver
        unregisterReceiver(broadcastReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Adapter
        try {
            // Runs each time the screen comes back to the foreground; any exception is printed and
            // ignored, so resuming goes on.
            DBHelper.checkDb(BookmarkActivity.this);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handle onLongListItemClick event
     */
    @SuppressWarnings("SameReturnValue")
    protected boolean onLongListItemClick(View v, int pos, long id) {
        // Only logs the row id; the long-press work itself is done by the listener in setAdapter
        // before this is called.
        Log.println("onLongListItemClick id=" + id);
        return true;
    }

    /**
     * Handle onItemClick event
     */
    protected void onListItemClick(View v, int pos, long id) {

        // Cast to PreferitiItem
        PreferitiItem preferitiItem = (PreferitiItem) getListAdapter().getItem(pos);

        // Launch address activity
        Intent k = new Intent(me, AddressActivity.class);
        // The address is the city, street and number joined by a comma and a space; for example
        // city C, street S and number 5 give "C, S, 5".
        k.putExtra(GlobalConstant.MAINACTIVITY_ADDRESS, preferitiItem.getCitta() + ", " + preferitiItem.getVia() + ", " + preferitiItem.getNumero());

        // Start activity
        startActivity(k);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Kept so the long-click listener can reveal the remove item later.
        this.menu = menu;

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.bookmark, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                return true;

            // Uses the index saved by the last long press to choose the bookmark to remove.
            case R.id.menu_action_removebookmark:
                removeBookmark(position);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Remove bookmark with selected id
     */
    private void removeBookmark(int pos) {

        // Save bookmark selected
        itemSelected = (PreferitiItem) getListAdapter().getItem(pos);
        // The id is copied into a final local so the confirm lambda, which runs later, sends this
        // bookmark even if itemSelected changes before then.
        final String idPreferito = itemSelected.getId();

        // Show alert dialog
        try {
            // Nothing is sent until the user confirms; cancel just closes the dialog. The progress
            // bar is shown inside the confirm handler right before the task starts, and hidden
            // again by the task's onPostExecute or onCancelled.
            new AlertDialog.Builder(this, R.style.DialogTheme)
                    .setTitle(getString(R.string.title_bookmark_delete_item_dialog))            //  Delete selected bookmark
                    .setMessage(getString(R.string.message_bookmark_delete_item_dialog))        //  Do you want to delete this selected item?
                    .setPositiveButton(R.string.confirm, (dialog, whichButton) -> {

                        // Mostro progress bar
                        showProgress(true);

                        // Esegue il task che invia la richiesta di cancellazione del preferito
                        mAuthTask = new BookmarkRemoveTask(idPreferito, me);
                        mAuthTask.execute((Void) null);

                    }).setNegativeButton(android.R.string.cancel, (dialog, whichButton) -> { })
                    .show();
        } catch(Exception e) {
            // If building or showing the dialog fails, the error is only logged and the remove
            // action does nothing.
            Log.println("new AlertDialog.Builder(this) exception");
        }
    }

    /**
     * Mostra la progress bar
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {

        // Sets the visibility at once, then fades alpha to 1 or 0 over the short animation time.
        // The end listener repeats the visibility, so a hidden view ends up gone.
        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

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
     * Maps the message to one of four outcomes. The two network errors and REMOVE_BOOKMARK_NONE
     * show an error dialog; REMOVE_BOOKMARK_OK shows a success dialog that deletes the local
     * record; any other string shows nothing. In every case itemSelected is cleared at the end.
     */
    @Override
    public void taskFinished(String message) {

        String  title           = "";
        String  text            = "";

        boolean showDialog      = false;    // Flag al mostrare la dialog
        boolean refreshAdapter  = false;    // flag per il refresh dell'adaptar del preferito cancellato

        // Controllo se c'è stato un errore di comunicazione col server
        if (message.equals(GlobalConstant.ASYNCTASK_OUTPUT_SERVER_ERROR)) {

            showDialog  = true;
            title       = getString(R.string.title_server_communication_error_dialog);
            text        = getString(R.string.message_server_communication_error_dialog);

            // Controllo se non ci sono servizi Internet attivi
        } else if (message.equals(GlobalConstant.NO_CONNECTION_ERROR)) {

            showDialog  = true;
            title       = getString(R.string.title_no_connection_error_dialog);
            text        = getString(R.string.message_no_connection_error_dialog);

            // Altro errore
        }
        else if (message.equals(GlobalConstant.REMOVE_BOOKMARK_NONE)) {

            showDialog  = true;
            title       = getString(R.string.title_cancel_retrieve_error_dialog);
            text        = getString(R.string.message_cancel_retrieve_error_dialog);

            // Cancellazione eseguita
        }
        else if (message.equals(GlobalConstant.REMOVE_BOOKMARK_OK)) {

            // Success leaves showDialog false, so it takes the separate refresh branch below,
            // which has its own OK handler.
            refreshAdapter = true;
            title = getString(R.string.title_remove_bookmark_ok);
            text  = getString(R.string.message_remove_bookmark_ok);
        }

        // Se c'è un messaggio di errore lo mostro
        if (showDialog) {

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

        // Ricarico l'Adapter
        else if (refreshAdapter) {

            // The id is read now because itemSelected is cleared at the end of this method, before
            // the user can press OK.
            final String idPreferito = itemSelected.getId();

            try {
                new AlertDialog.Builder(this, R.style.DialogTheme)
                        .setTitle(title)
                        .setMessage(text)
                        .setNeutralButton(android.R.string.ok, (dialog, which) -> {

                            // The local copy is removed only after the server confirmed and the
                            // user pressed OK: the record is looked up by id, deleted, and then
                            // the activity finishes. If the lookup or the delete throws, the error
                            // is printed and the screen stays open.
                            DAOPreferitiItemExt daoPreferitiItemExt = DAOFactory.getDaoPreferitiItemExt();
                            try {
                                daoPreferitiItemExt.deleteRecord(daoPreferitiItemExt.getRecord(idPreferito));
                                finish();
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                        })
                        .show();
            } catch(Exception e) {
                Log.println("new AlertDialog.Builder(this) exception");
            }
        }

        // Cleared on every outcome, so the next removal reads a freshly selected item.
        itemSelected = null;
    }

    /**
     * This screen runs only one task, so the interface's second callback is left empty.
     */
    @Override
    public void secondTaskFinished(String message) {}


    // *************************************************************************************************************************************
    // *************************************************************************************************************************************
    /**
     * Esegue il task che chiama il servizio per la cancellazione del preferito
     */
    private class BookmarkRemoveTask extends AsyncTask<Void, Void, Boolean> {

        // Identificativo preferito da cancellare
        private final String bookmarkId;

        // Classes
        private final Sync sync;

        // Response
        private ResponseRemoveBookmark response;

        // To call back
        private InterfaceAsyncResponse delegate = null;

        // Service variables
        private boolean noConnection    = false;



        /**
         * Costruttore
         */
        BookmarkRemoveTask(String idBookmark, BookmarkActivity actCallBack) {
            // Stores the id to delete and the activity to call back; each task gets its own Sync.
            bookmarkId  = idBookmark;
            sync        = new Sync();
            delegate    = actCallBack;
        }


        // Task
        @Override
        protected Boolean doInBackground(Void... params) {

            // Connection manager
            ConnectivityManager connManager = (ConnectivityManager) getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            // A null ConnectivityManager is treated like no network, so the task then reports
            // NO_CONNECTION_ERROR.
            NetworkInfo networkInfo         = connManager != null ? connManager.getActiveNetworkInfo() : null;

            // Controllo se è presente una rete
            if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {

                try {

                    // The username comes from the first stored user; if getFirstRecord returns
                    // null, the NullPointerException from getUsername is caught below and reported
                    // as a server error.
                    final DAOUtenteExt daoUtenteExt = DAOFactory.getDaoUtenteExt();
                    final Utente utente             = daoUtenteExt.getFirstRecord();

                    final RequestRemoveBookmark requestRemoveBookmark = new RequestRemoveBookmark(utente.getUsername(), bookmarkId);

                    // Object
                    response = sync.sendRemoveBookmark(requestRemoveBookmark, lang);

                } catch (Exception e) {
                    // Any failure returns false with noConnection still false, which onPostExecute
                    // turns into ASYNCTASK_OUTPUT_SERVER_ERROR.
                    return false;
                }

                // True means a response object was received; its result code is examined on the
                // main thread.
                return true;

            } else {
                noConnection = true;
            }

            return false;
        }

        @Override
        protected void onPostExecute(final Boolean succeed) {

            // Reset mAuth
            mAuthTask = null;

            // Init
            String stato;

            // On success the server's own result string is forwarded unchanged, and taskFinished
            // matches it against REMOVE_BOOKMARK_OK and REMOVE_BOOKMARK_NONE.
            if (succeed)
                stato = response.getResult();
            else
                stato = noConnection ? GlobalConstant.NO_CONNECTION_ERROR : GlobalConstant.ASYNCTASK_OUTPUT_SERVER_ERROR;

            // Hide progress
            showProgress(false);

            // Richiamo il metodo della classe che ha chiamato l'AsynkTask
            delegate.taskFinished(stato);
        }

        /**
         * A cancelled task skips onPostExecute, so taskFinished never runs and itemSelected keeps
         * its value; only the task reference and the progress bar are reset.
         */
        @Override
        protected void onCancelled() {
            mAuthTask = null;
            showProgress(false);
        }
    }
}
