/*
 * Shows a summary of the taxi request built by the earlier screens and lets the user star the
 * start and end addresses as bookmarks. On confirm it sends either an immediate taxi call or a
 * dated booking to the server through background tasks. With an empty booking date, CallTaxiTask
 * runs and its outcome reaches taskFinished, which either schedules a retry or opens a dialog
 * whose buttons start CallConfirmTask; that task reports to secondTaskFinished. With a booking
 * date, BookTaxiTask runs instead and also sets a reminder alarm. The tasks share state with the
 * activity through its fields: the request extras, the bookmark flags, the server reply fields and
 * the task references, which onPostExecute clears before handing the result on so that a new
 * request can start.
 */
package com.belsaro.taxiblu.gui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belsaro.android.lib.log.Log;
import com.belsaro.taxiblu.R;
import com.belsaro.taxiblu.app.receiver.BookReminder;
import com.belsaro.taxiblu.app.utility.AddressParser;
import com.belsaro.taxiblu.app.utility.DateUtil;
import com.belsaro.taxiblu.app.utility.TaxiPrefTable;
import com.belsaro.taxiblu.app.utility.ViewUtil;
import com.belsaro.taxiblu.config.GlobalConstant;
import com.belsaro.taxiblu.dao.DAOFactory;
import com.belsaro.taxiblu.dao.DAOPreferitiItemExt;
import com.belsaro.taxiblu.dao.DAOStoricoItemExt;
import com.belsaro.taxiblu.dao.DAOUtenteExt;
import com.belsaro.taxiblu.db.DBHelper;
import com.belsaro.taxiblu.model.PreferitiItem;
import com.belsaro.taxiblu.model.StoricoItem;
import com.belsaro.taxiblu.model.Utente;
import com.belsaro.taxiblu.sync.RequestTripBook;
import com.belsaro.taxiblu.sync.RequestTripConfirm;
import com.belsaro.taxiblu.sync.RequestTripReq;
import com.belsaro.taxiblu.sync.ResponseTripBook;
import com.belsaro.taxiblu.sync.ResponseTripConfirm;
import com.belsaro.taxiblu.sync.ResponseTripReq;
import com.belsaro.taxiblu.sync.Sync;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Receives task outcomes through InterfaceAsyncResponse. taskFinished gets the result of the call
 * or booking task and secondTaskFinished gets the result of the confirmation task, each as one of
 * the string codes declared below or a GlobalConstant error code.
 */
public class TaxiSummActivity extends AppCompatActivity implements InterfaceAsyncResponse {

    static {
        // Lets AppCompat inflate vector drawables from resources on older platforms. It runs once
        // when the class loads, before any instance builds its views, and the star icons drawn
        // from vectors rely on it.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    // CallTaxi Task ========
    private CallTaxiTask mAuthTask = null;
    /**
     * Registered in onCreate and unregistered in onDestroy; it closes this screen when the logout
     * action is broadcast.
     */
    private BroadcastReceiver broadcastReceiver;

    // BookTAxi Task ========
    private BookTaxiTask bookAuthTask = null;

    // TaxiPrefActivity Extras ========
    private String partenza = null;
    /**
     * Request values read from the intent extras in onCreate and passed unchanged to the task
     * constructors, where the vehicle, payment, disabled and animal labels are turned into service
     * codes.
     */
    private String vettura = null;
    private String pagamento = null;
    /**
     * Null when no destination was chosen. onCreate then hides the destination and amount rows,
     * and the tasks send empty destination parts.
     */
    private String arrivo = null;
    private String disabili = null;
    private String animali = null;
    private String importo = null;
    private String attesa = null;
    /**
     * Booking date in a form that Joda's DateTime.parse accepts. A non-empty value makes
     * goOnConfirm book rather than call, and the reminder alarm time is derived from it.
     */
    private String dataPrenotazione = null;

    // Response id ========
    private String serverResponseId = null;
    /**
     * Filled by CallTaxiTask from the server reply and read when building the dialogs and the
     * confirmation request. serverResponseId is also set when no taxi is available, so the no-taxi
     * acknowledgement can send it back.
     */
    private String serverResponseNomeTaxi = null;
    /**
     * Waiting time exactly as the server sends it; roundAttesaToMin divides it by 60 and rounds it
     * before display.
     */
    private String serverResponseAttesa = null;

    // Response pending  ========
    private String serverResponseCitta = null;
    /**
     * Pickup address parts returned only for a pending request. They are shown in the REQ_PENDING
     * dialog as city, street and number.
     */
    private String serverResponseVia = null;
    private String serverResponseNumero = null;

    // Call confirm ========
    private CallConfirmTask confAuthTask = null;
    /**
     * Records which dialog button started the confirmation: 1 confirm, 2 cancel, 3 acknowledgement
     * that no taxi is available, 0 none yet. secondTaskFinished picks its message from it, and any
     * value other than 1 or 2 sends the user home without a dialog.
     */
    private int userChoice = 0;

    //Request retry ========
    private static final int COUNT_MAX_RETRY_REQUEST = 20;
    /**
     * With at most 20 retries 15000 ms apart, a request the server is still processing is polled
     * for about five minutes (20 × 15 s = 300 s) before the server error dialog is shown.
     */
    private static final int DELAY_RETRY_REQUEST = 15000;
    /**
     * Counts retries of the current request; it is reset to 0 only when the limit is reached.
     */
    private int countCurrentRetryRequest = 0;
    /**
     * Created with the activity on the main thread, so delayed retries run goOnConfirm there.
     * onDestroy removes its pending callbacks so that no retry fires after the screen is gone.
     */
    private final Handler retryHandler = new Handler();

    // Utility ========
    private View progressView;
    /**
     * Kept as a field because goOnConfirm reads the note text at send time, so edits made after
     * onCreate are included in the request.
     */
    private EditText etTaxinote;
    /**
     * This activity, used inside the dialog lambdas and the tasks as both delegate and context.
     */
    private TaxiSummActivity me;
    /**
     * Whether the start and end addresses should be saved as bookmarks. They are set on load when
     * an address matches a stored bookmark and toggled by the star rows. Both request tasks send
     * them as "1" or "0", reading them when their background work runs rather than when the task
     * is created.
     */
    private boolean addPreferitiPartenza = false;
    private boolean addPreferitiArrivo = false;
    private ImageView ivPreferitiPartenza;
    private ImageView ivPreferitiArrivo;
    /**
     * Built in onCreate from the Android release, "## ", the device model, "**" and the app
     * version. For release "9" and model "X1" it is "9## X1**2.2.1". It is sent with every call
     * and booking request.
     */
    private String appAndDevice ="";
    /**
     * Language code from resources, passed to every Sync request.
     */
    private String lang = null;

    // risultato della richiesta========
    private static final String TAXIOK = "ok";
    /**
     * Result codes that the call and booking tasks pass to taskFinished. TAXIOK, TAXINONE,
     * REQ_PENDING and REQ_TO_PROCESS come from the call reply tree; BOOKOK and BOOKNONE come from
     * the booking reply.
     */
    private static final String TAXINONE = "ko";
    private static final String REQ_PENDING = "pending";
    private static final String REQ_TO_PROCESS = "to_process";
    /**
     * Accept values sent by CallConfirmTask: "1" when the user takes the offered taxi, "0" when
     * they decline, and NOTAXICONFIRM "4" when they acknowledge that none is available.
     */
    protected static final String CONFIRMTAXI = "1";
    protected static final String CANCELTAXI = "0";
    protected static final String NOTAXICONFIRM = "4";
    private static final String BOOKOK = "book_ok";
    private static final String BOOKNONE = "book_ko";

    // due modi per l'utente di rispondere ========
    private static final String USER_CHOICE_REGISTERED = "confirm";
    /**
     * Codes that CallConfirmTask passes to secondTaskFinished. USER_CHOICE_REGISTERED means the
     * server's outcome equals the OK constant; USER_CHOICE_CANCELED covers any other outcome.
     */
    private static final String USER_CHOICE_CANCELED = "cancel";

    /**
     * Builds the summary from the intent extras, marks addresses that are already bookmarked,
     * hides the destination, amount and booking rows that do not apply, and registers the logout
     * receiver.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taxi_summ);

        me = TaxiSummActivity.this;
        // Read once here and used by every background request, so it follows the resources in
        // effect when the screen is created.
        lang = me.getResources().getString(R.string.lang);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The Up arrow this enables is handled in onOptionsItemSelected, which navigates to the
        // parent screen.
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String androidVersion = Build.VERSION.RELEASE;
        String device = Build.MODEL;
        String appVersionName = "2.2.1";
        appAndDevice = androidVersion+"## "+device+"**"+appVersionName;

        // Elements of the view ====================================================================
        EditText etPartenza = (EditText) findViewById(R.id.et_summary_partenza);
        LinearLayout llArrivo = (LinearLayout) findViewById(R.id.ll_summary_arrivo);
        EditText etArrivo = (EditText) findViewById(R.id.et_summary_arrivo);
        EditText etVettura = (EditText) findViewById(R.id.et_summary_vettura);
        EditText etPagamento = (EditText) findViewById(R.id.et_summary_pagamento);
        EditText etDisabili = (EditText) findViewById(R.id.et_summary_disabili);
        EditText etAnimali = (EditText) findViewById(R.id.et_summary_animali);
        EditText etImporto = (EditText) findViewById(R.id.et_summary_importo);
        etTaxinote = (EditText) findViewById(R.id.et_summary_taxinote);
        EditText etPrenotazione = (EditText) findViewById(R.id.et_summary_prenotazione);
        TextView tvArrivoLabel = (TextView) findViewById(R.id.tv_summary_arrivo_label);
        TextView tvImportoLabel = (TextView) findViewById(R.id.tv_summary_importo_label);
        TextView tvPrenotazioneLabel = (TextView) findViewById(R.id.tv_summary_prenotazione_label);
        // Made visible by showProgress while a request is running; on the success paths it stays
        // visible until a dialog leads away.
        progressView = findViewById(R.id.pb_pregress_taxi_summ);

        LinearLayout llPreferitiPartenza = (LinearLayout) findViewById(R.id.ll_summary_preferiti_partenza);
        ivPreferitiPartenza = (ImageView) findViewById(R.id.iv_summary_preferiti_partenza);

        // Toggling only flips the flag and the icon. Nothing is stored locally here; the flag
        // travels to the server with the next request.
        llPreferitiPartenza.setOnClickListener((View view) -> {

            if(addPreferitiPartenza){

                Toast.makeText(getBaseContext(), getString(R.string.taxi_summ_remove_bookmarks), Toast.LENGTH_SHORT).show();
                addPreferitiPartenza = false;
                ivPreferitiPartenza.setImageDrawable(ViewUtil.getDrawableFromVector(this,R.drawable.ic_star_border_black_24dp, R.color.bluetaxiblu));
            }else{

                Toast.makeText(getBaseContext(), getString(R.string.taxi_summ_add_bookmarks), Toast.LENGTH_SHORT).show();
                addPreferitiPartenza = true;
                ivPreferitiPartenza.setImageDrawable(ViewUtil.getDrawableFromVector(this,R.drawable.ic_star_black_24dp, R.color.bluetaxiblu));
            }
            return;
        });

        LinearLayout llPreferitiArrivo = (LinearLayout) findViewById(R.id.ll_summary_preferiti_arrivo);
        ivPreferitiArrivo = (ImageView) findViewById(R.id.iv_summary_preferiti_arrivo);

        // Same toggle as for the start address, applied to the destination flag and star.
        llPreferitiArrivo.setOnClickListener((View view) -> {

            if(addPreferitiArrivo){

                Toast.makeText(getBaseContext(), getString(R.string.taxi_summ_remove_bookmarks), Toast.LENGTH_SHORT).show();
                addPreferitiArrivo = false;
                ivPreferitiArrivo.setImageDrawable(ViewUtil.getDrawableFromVector(this,R.drawable.ic_star_border_black_24dp, R.color.bluetaxiblu));
            }else{

                Toast.makeText(getBaseContext(), getString(R.string.taxi_summ_add_bookmarks), Toast.LENGTH_SHORT).show();
                addPreferitiArrivo = true;
                ivPreferitiArrivo.setImageDrawable(ViewUtil.getDrawableFromVector(this,R.drawable.ic_star_black_24dp, R.color.bluetaxiblu));
            }
            return;
        });

        // Button confirm ==========================================================================

        Button btnConfirm = (Button) findViewById(R.id.btn_summary_confirm);
        // Every tap goes through goOnConfirm, which ignores taps while a call or booking task is
        // still running.
        btnConfirm.setOnClickListener((View view) -> {
            goOnConfirm();
            return;
        });

        // Hide the keyboard on enter ==============================================================

        etTaxinote.setOnKeyListener((v, keyCode, event) -> {
            // Returning true consumes the Enter key event, so the field does not act on it and the
            // soft keyboard is closed instead. Other keys return false and reach the field
            // normally.
            if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {

                InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (mgr != null) {
                    mgr.hideSoftInputFromWindow(etTaxinote.getApplicationWindowToken(), 0);
                }

                return true;
            }
            return false;
        });

        // GET EXTRAS ==============================================================================

        Intent intent = getIntent();
        // Extras are read once, and a missing extra leaves its field null.
        partenza = intent.getStringExtra(GlobalConstant.TAXIPREFACTIVITY_START_ADDRESS);
        String taxinote = intent.getStringExtra(GlobalConstant.TAXIPREFACTIVITY_NOTES);
        vettura = intent.getStringExtra(GlobalConstant.TAXIPREFACTIVITY_VEICLE);
        pagamento = intent.getStringExtra(GlobalConstant.TAXIPREFACTIVITY_PAYMENT);
        disabili = intent.getStringExtra(GlobalConstant.TAXIPREFACTIVITY_DISABILI);
        animali = intent.getStringExtra(GlobalConstant.TAXIPREFACTIVITY_ANIMALS);
        arrivo = intent.getStringExtra(GlobalConstant.TAXIDESTACTIVITY_END_ADDRESS);
        attesa = intent.getStringExtra(GlobalConstant.TAXIPREFACTIVITY_WAIT);
        importo = intent.getStringExtra(GlobalConstant.TAXIPREFACTIVITY_COST);
        dataPrenotazione = intent.getStringExtra(GlobalConstant.TAXIPREFACTIVITY_BOOKINGDATE);

        etTaxinote.setText(taxinote);

        // se l'indirizzo è tra i preferiti, andare a colorare la stellina
        DAOPreferitiItemExt daoPreferitiItemExt = DAOFactory.getDaoPreferitiItemExt();
        try {
            // The double cast reinterprets the list returned by the DAO as a list of
            // PreferitiItem. Any exception while loading is printed, and both stars then stay
            // empty.
            List<PreferitiItem> aPreferiti = (List<PreferitiItem>) (List<?>) daoPreferitiItemExt.getRecord();

            for (int index = 0; index<aPreferiti.size(); index++){
                PreferitiItem pitem = aPreferiti.get(index);
                // Bookmarks are compared as city, street and number joined with ", ", so an
                // address extra must have exactly this text to match. For example, city "Roma",
                // street "Via Po" and number "3" give the key "Roma, Via Po, 3". Both addresses
                // are checked against every bookmark, so one bookmark can mark both stars.
                String sPreferito = pitem.getCitta()+", "+pitem.getVia()+", "+pitem.getNumero();
                if(sPreferito.equals(partenza)){
                    addPreferitiPartenza = true;
                    ivPreferitiPartenza.setImageDrawable(ViewUtil.getDrawableFromVector(this,R.drawable.ic_star_black_24dp, R.color.bluetaxiblu));
                }
                if(sPreferito.equals(arrivo)){
                    addPreferitiArrivo = true;
                    ivPreferitiArrivo.setImageDrawable(ViewUtil.getDrawableFromVector(this,R.drawable.ic_star_black_24dp, R.color.bluetaxiblu));
                }
            }
        } catch(Exception e){
            e.printStackTrace();
        }

        // SET THE INDICATED DATA ==================================================================
        etPartenza.setText(partenza);
        etVettura.setText(vettura);
        etPagamento.setText(pagamento);
        etDisabili.setText(disabili);

        // Only the exact GlobalConstant yes value shows yes, and any other value shows no. equals
        // is called on animali, so this extra has to be present.
        if(animali.equals(GlobalConstant.TAXI_PREF_ANIMALI_SI))
            etAnimali.setText(getString(R.string.yes));
        else
            etAnimali.setText(getString(R.string.no));

        // With no destination the amount row is hidden as well, because the amount is shown only
        // alongside a destination.
        if(arrivo==null){

            tvArrivoLabel.setVisibility(View.GONE);
            llArrivo.setVisibility(View.GONE);
            tvImportoLabel.setVisibility(View.GONE);
            etImporto.setVisibility(View.GONE);
        }else{

            // The amount sits between two localized fragments, with a space added only before the
            // value.
            String strImporto = this.getString(R.string.message_taxisumm_taxi_importo_before) + " " + importo + this.getString(R.string.message_taxisumm_taxi_importo_after);
            etArrivo.setText(arrivo);
            etImporto.setText(strImporto);
        }

        if(dataPrenotazione!=null && dataPrenotazione.length()>0){

            // The stored date is parsed and then printed with the resource pattern in the Italian
            // time zone from DateUtil, so the time shown is in that zone whatever the device zone
            // is.
            DateTimeFormatter FMT = DateTimeFormat.forPattern(getString(R.string.format_date_italy_ddMMYYYYHHmm)).withZone(DateUtil.getDateTimeZoneItaly());
            DateTime aData = DateTime.parse(dataPrenotazione);
            etPrenotazione.setText(FMT.print(new DateTime(aData)));
        }else{

            tvPrenotazioneLabel.setVisibility(View.GONE);
            etPrenotazione.setVisibility(View.GONE);
        }

        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(GlobalConstant.INTENT_ACTION_LOGOUT);

        // Registered with this activity's context and kept until onDestroy; any broadcast with the
        // logout action closes this screen.
        broadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                finish();
            }
        };
        this.registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Unregisters the receiver registered in onCreate and drops pending retries, so a delayed
        // goOnConfirm cannot run against a destroyed activity.
        unregisterReceiver(broadcastReceiver);
        retryHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {

        super.onResume();

        try {
            // Runs the database check every time the screen comes to the front; failures are only
            // printed.
            DBHelper.checkDb(this);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.taxi_summ, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {

            // Returns to the parent activity declared for this one, rather than only finishing.
            NavUtils.navigateUpFromSameTask(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // Confirm action ==============================================================================

    public void goOnConfirm() {

        // Starts one request per tap and is also the entry point for retries. The note is read
        // from the field each time. The two task references act as locks: while either is non-null
        // the method returns without doing anything. onPostExecute clears them before handing over
        // the result, which lets a retry scheduled from taskFinished start a new CallTaxiTask.
        String taxinote = etTaxinote.getText().toString();

        if (mAuthTask != null)
            return;

        if (bookAuthTask != null)
            return;

        // A non-empty booking date selects the booking path; otherwise an immediate call is sent
        // with the amount and waiting time. Both paths pass empty strings for the four
        // coordinates.
        if(dataPrenotazione!=null && dataPrenotazione.length()>0){
            //Book
            showProgress(true);
            bookAuthTask = new BookTaxiTask(this.partenza, "", "", this.arrivo, "", "", this.vettura, this.pagamento ,this.disabili, this.animali, this.dataPrenotazione, taxinote, this);
            bookAuthTask.execute((Void) null);
        }else{
            // Call Taxi
            showProgress(true);
            mAuthTask = new CallTaxiTask(this.partenza, "", "", this.arrivo, "", "", this.vettura, this.pagamento ,this.disabili, this.animali, this.importo, this.attesa, taxinote, this);
            mAuthTask.execute((Void) null);
        }
    }

    // Handler for the call of the taxi tread (Async task) =========================================

    private void retryRequest(){

        // Called from taskFinished when the server reports that the request is still being
        // processed. Below the limit it increments the counter and schedules goOnConfirm 15000 ms
        // later. For example, the 20th retry leaves the counter at 20, so the next REQ_TO_PROCESS
        // takes the else branch. The progress indicator stays visible throughout, since nothing on
        // this path hides it.
        Log.println("countCurrentRetryRequest: "+countCurrentRetryRequest);

        if(countCurrentRetryRequest<COUNT_MAX_RETRY_REQUEST){
            countCurrentRetryRequest++;
            retryHandler.postDelayed(() -> goOnConfirm(), DELAY_RETRY_REQUEST);
        }else{
            // Still not processed after the last retry: the server error dialog, and a new count
            countCurrentRetryRequest = 0;
            taskFinished(GlobalConstant.ASYNCTASK_OUTPUT_SERVER_ERROR);
        }
    }

    @Override
    public void taskFinished(String output) {

        // Each branch fills a title, a message and one of four dialog flags. The flags are tested
        // below in the order ok, no-taxi, booking done, choice, so only one dialog opens.
        // REQ_TO_PROCESS and any output not listed set no flag, and then no dialog appears.
        String dTitle = "";
        Spanned dMessage = null;
        boolean okDialog = false;
        boolean confDialog = false;
        boolean choiceDialog = false;
        boolean bookOkDialog = false;

        // Errors are checked before the switch. Both show a plain OK dialog whose button only
        // hides the progress indicator.
        if (output.equals(GlobalConstant.ASYNCTASK_OUTPUT_SERVER_ERROR)) {

            dTitle = getString(R.string.title_server_communication_error_dialog);
            dMessage = ViewUtil.formatHtmlContent(getString(R.string.message_server_communication_error_dialog));
            okDialog = true;
            confDialog = false;
            choiceDialog = false;

        }else if (output.equals(GlobalConstant.NO_CONNECTION_ERROR)) {

            dTitle = getString(R.string.title_no_connection_error_dialog);
            dMessage = ViewUtil.formatHtmlContent(getString(R.string.message_no_connection_error_dialog));
            okDialog = true;
            confDialog = false;
            choiceDialog = false;

        }else {

            switch (output) {

                case TAXIOK:
                    // il taxi è in arrivo, chiedo conferma
                    String minAttesa = roundAttesaToMin(serverResponseAttesa);
                    dTitle = getString(R.string.title_taxisumm_taxi_available);
                    dMessage = ViewUtil.formatHtmlContent(getString(R.string.message_taxisumm_taxi_available_waiting_1) + " " + minAttesa + " " + getString(R.string.message_taxisumm_taxi_available_waiting_2)+"<br>"+getString(R.string.message_taxisumm_taxi_available_taxiname) + " "+ serverResponseNomeTaxi);
                    choiceDialog = true;
                    break;

                case TAXINONE:
                    // non c'e nessun taxi a disposizione
                    dTitle = getString(R.string.title_taxisumm_no_taxi_available);
                    // The no-taxi text depends on the start bookmark flag, so a starred start
                    // address gets a different message.
                    if(addPreferitiPartenza){
                        dMessage = ViewUtil.formatHtmlContent(getString(R.string.message_taxisumm_no_taxi_available_nobookmark));
                    }else{
                        dMessage = ViewUtil.formatHtmlContent(getString(R.string.message_taxisumm_no_taxi_available));
                    }
                    confDialog = true;
                    break;

                case REQ_TO_PROCESS:
                    // No dialog is shown here; the request is sent again after a delay until the
                    // retry limit is reached.
                    retryRequest();
                    break;

                case REQ_PENDING:
                    // taxi disponibile tra un tot di tempo, chiedo la conferma
                    String minAttesa2 = roundAttesaToMin(serverResponseAttesa);
                    dTitle = getString(R.string.title_taxisumm_taxi_available);
                    // Pending requests also show the pickup address from the reply in bold, as
                    // city, street and number, above the wait and the taxi name.
                    dMessage = ViewUtil.formatHtmlContent(getString(R.string.message_taxisumm_taxi_available_address) +  "<br><b>"+ serverResponseCitta+", "+serverResponseVia+" "+serverResponseNumero+"</b><br><br>"+getString(R.string.message_taxisumm_taxi_available_waiting_1) + " " + minAttesa2 + " " + getString(R.string.message_taxisumm_taxi_available_waiting_2)+"<br>"+getString(R.string.message_taxisumm_taxi_available_taxiname) + " "+ serverResponseNomeTaxi);
                    choiceDialog = true;
                    break;

                case BOOKNONE:
                    // Problema con la prenotazione
                    dTitle = getString(R.string.title_taxisumm_book_none);
                    dMessage = ViewUtil.formatHtmlContent(getString(R.string.message_taxisumm_book_none));
                    okDialog = true;
                    break;

                case BOOKOK:
                    // Prenotazione effettuata con successo
                    dTitle = getString(R.string.title_taxisumm_book_ok);
                    dMessage = ViewUtil.formatHtmlContent(getString(R.string.message_taxisumm_book_ok));
                    // A successful booking gets its own dialog, whose button leaves for the main
                    // screen.
                    bookOkDialog = true;
                    break;
            }
        }

        if(okDialog){

            // Building or showing a dialog can fail, for instance when the window has gone. Such
            // failures are only logged, and the progress indicator stays as it is.
            try{
                AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.DialogTheme)
                        .setTitle(dTitle)
                        .setMessage(dMessage)
                        .setCancelable(false)

                        .setNeutralButton(android.R.string.ok,(dialog1, id) -> showProgress(false));
                dialog.show();
            } catch(Exception e){
                Log.println("new AlertDialog.Builder(this) exception");
            }

        }else if(confDialog){

            try{
                AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.DialogTheme)
                        .setTitle(dTitle)
                        .setMessage(dMessage)
                        .setCancelable(false)

                        .setNeutralButton(android.R.string.ok,(dialog1, id) -> {

                            // Acknowledging that no taxi is available still notifies the server,
                            // with code 4 and the reply id. userChoice 3 makes secondTaskFinished
                            // go home without a further dialog.
                            userChoice = 3;
                            showProgress(true);
                            confAuthTask = new CallConfirmTask(NOTAXICONFIRM, me, serverResponseId);
                            confAuthTask.execute((Void) null);
                        });
                dialog.show();
            }catch(Exception e){
                Log.println("new AlertDialog.Builder(this) exception");
            }

        }else if(bookOkDialog){

            try{

                AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.DialogTheme)
                        .setTitle(dTitle)
                        .setMessage(dMessage)
                        .setCancelable(false)

                        .setNeutralButton(android.R.string.ok,(dialog1, id) -> {

                            // FLAG_ACTIVITY_CLEAR_TOP returns to an existing main screen and
                            // clears whatever sits above it, and finish closes this screen as
                            // well.
                            Intent intent = new Intent(getBaseContext(), MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        });
                dialog.show();

            }catch(Exception e){

                Log.println("new AlertDialog.Builder(this) exception");
            }

        }else if(choiceDialog){

            try{
                AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.DialogTheme)
                        .setTitle(dTitle)
                        .setMessage(dMessage)
                        .setCancelable(false)

                        .setPositiveButton(R.string.confirm, (dialog1, id) -> {

                            // A non-null confirmation task means a choice is already being sent,
                            // so a second tap is ignored.
                            if (confAuthTask != null) {

                                return;
                            }

                            // userChoice records the button before the task starts, because
                            // secondTaskFinished reads it to pick the message.
                            userChoice = 1;
                            showProgress(true);
                            confAuthTask = new CallConfirmTask(CONFIRMTAXI, me, serverResponseId);
                            confAuthTask.execute((Void) null);
                        })

                        .setNegativeButton(android.R.string.cancel, (dialog1, id) -> {

                            if (confAuthTask != null) {

                                return;
                            }

                            userChoice = 2;
                            showProgress(true);
                            confAuthTask = new CallConfirmTask(CANCELTAXI, me, serverResponseId);
                            confAuthTask.execute((Void) null);
                        });
                dialog.show();
            }catch(Exception e){
                Log.println("new AlertDialog.Builder(this) exception");
            }
        }
    }

    @Override
    public void secondTaskFinished(String output) {

        // Turns the confirmation outcome into one final dialog whose OK button leads to the main
        // screen. okDialog starts true and is cleared on the paths that show nothing: the default
        // userChoice branch, which navigates at once, and any unknown output.
        String dTitle = "";
        String dMessage = "";
        boolean okDialog = true;

        if (output.equals(GlobalConstant.ASYNCTASK_OUTPUT_SERVER_ERROR)) {

            dTitle = getString(R.string.title_server_communication_error_dialog);
            dMessage = getString(R.string.message_server_communication_error_dialog);

        }else if (output.equals(GlobalConstant.NO_CONNECTION_ERROR)) {

            dTitle = getString(R.string.title_no_connection_error_dialog);
            dMessage = getString(R.string.message_no_connection_error_dialog);

        }else if (output.equals(USER_CHOICE_REGISTERED)) {

            String minAttesa = roundAttesaToMin(serverResponseAttesa);

            switch (userChoice) {
                case 1:
                    // conferma
                    dTitle = getString(R.string.title_taxisumm_taxi_confirmed);
                    dMessage = getString(R.string.message_taxisumm_taxi_confirmed_1) + " " + minAttesa + " " + getString(R.string.message_taxisumm_taxi_confirmed_2);
                    break;

                case 2:
                    // annullamento
                    dTitle = getString(R.string.title_taxisumm_taxi_coancelled);
                    dMessage = getString(R.string.message_taxisumm_taxi_coancelled);
                    break;

                // Reached for userChoice 3 from the no-taxi acknowledgement and for 0; it opens
                // the main screen right away.
                default:
                    // nessun taxi disponibile: ritorno alla home senza dialog
                    Intent intent = new Intent(getBaseContext(), MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                    okDialog = false;
                    break;

            }

        }else if (output.equals(USER_CHOICE_CANCELED)) {

            dTitle = getString(R.string.title_taxisumm_taxi_not_confirmed);
            dMessage = getString(R.string.message_taxisumm_taxi_not_confirmed);
        }else{
            okDialog = false;
        }

        if(okDialog){
            AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.DialogTheme)
                    .setTitle(dTitle)
                    .setMessage(dMessage)
                    .setCancelable(false)

                    .setNeutralButton(android.R.string.ok,(dialog1, id) -> {

                        Intent intent = new Intent(getBaseContext(), MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    });
            dialog.show();
        }
    }

    /**
     * Turns a whole-number string into a count rounded to the nearest multiple of 60. For example,
     * "125" gives 125/60 ≈ 2.08 and returns "2", and "150" gives 2.5, which Math.round turns into
     * "3". Text that is not an integer, including null, throws NumberFormatException inside, which
     * leaves the value at -1, so the input is returned unchanged.
     */
    private String roundAttesaToMin(String sAttesa){

        int intAttesa = -1;
        int round = 60;

        try{
            intAttesa = Integer.parseInt(sAttesa);
            intAttesa = Math.round(intAttesa/(float) round);

        } catch(NumberFormatException nfe)
        {
            // not a number: the original value is returned
        }

        sAttesa = (intAttesa!=-1)?Integer.valueOf(intAttesa).toString():sAttesa;

        return sAttesa;
    }

    // TASK ==========================================================================================

    public void showProgress(boolean show) {

        // Imposta la visibilità per la visualizzazione del processo
        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
        // Visibility is set at once so the indicator appears or vanishes immediately. The alpha
        // animation then runs over the platform's short animation time, and the listener sets the
        // same visibility again when it ends.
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
     * Sends a dated booking. doInBackground builds the request from the task's own copies of the
     * request values plus the activity's bookmark flags and appAndDevice. onPostExecute maps the
     * reply to BOOKOK, BOOKNONE or an error code for taskFinished.
     */
    private class BookTaxiTask extends AsyncTask<Void, Void, Boolean> {

        private InterfaceAsyncResponse delegate = null;
        /**
         * Set only when no active network is found, so onPostExecute can tell a missing connection
         * from any other failure.
         */
        private boolean noConnection = false;

        // Variables used for the call **********************************************************

        private final Sync sync;
        private final String partenza;
        private final String latP;
        private final String longP;
        private final String arrivo;
        private final String latA;
        private final String longA;
        private final String vettura;
        private final String pagamento;
        private final String disabili;
        private final String animali;
        private final String data;
        private final String note;

        // Variable for the response ************************************************************

        private ResponseTripBook res;

        // Constructor **************************************************************************

        BookTaxiTask(String p, String latP, String longP, String a, String latA, String longA, String v, String pag, String dis, String ani, String date, String note, TaxiSummActivity delegate) {

            this.partenza = p;
            this.latP = latP;
            this.longP = longP;

            this.arrivo = a;
            this.latA = latA;
            this.longA = longA;

            this.vettura = v;
            this.pagamento = pag;
            this.disabili = dis;
            this.animali = ani ;

            this.data = date;
            this.note = note;

            sync = new Sync();
            this.delegate = delegate;
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            // The connectivity check runs before any other work. getActiveNetworkInfo returns null
            // when there is no default network, and that counts as not connected.
            ConnectivityManager connMgr = (ConnectivityManager) getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = null;
            if (connMgr != null) {
                networkInfo = connMgr.getActiveNetworkInfo();
            }
            boolean isConnected = (networkInfo != null && networkInfo.isConnectedOrConnecting());

            if (isConnected) {

                try{

                    // 1 - Create object for user data -----------
                    DAOUtenteExt daoUtente = DAOFactory.getDaoUtenteExt();
                    // The first stored user supplies the username. A missing user throws and ends
                    // as a server error.
                    Utente aUtente = daoUtente.getFirstRecord();

                    // 2 - Parsing partenza addressComponent
                    AddressParser adPar = new AddressParser(this.partenza);
                    // AddressParser splits the start address text into country, province, city,
                    // street and number.
                    adPar.parse();

                    // 3 - Parsing arrivo addressComponent
                    String nazA = "";
                    String provA = "";
                    String cittA = "";
                    String viaA = "";
                    String numA = "";

                    // Without a destination, the destination parts stay empty strings.
                    if(this.arrivo!=null){

                        AddressParser adArr = new AddressParser(this.arrivo);
                        adArr.parse();

                        nazA = adArr.getNazione();
                        provA = adArr.getProvincia();
                        cittA = adArr.getCitta();
                        viaA = adArr.getVia();
                        numA = adArr.getNumero();
                    }

                    // 6 - LatLong POI
                    String latArr = "";
                    String lngArr = "";

                    // Null coordinates become empty strings so the request always gets a value.
                    if(this.latA != null) { latArr = this.latA; }
                    if(this.longA != null) { lngArr = this.longA; }

                    // 7 - Add partenza/arrivo to preferiti **************************************
                    String addPrefPartenza = "0";
                    String addPrefArrivo = "0";

                    if(addPreferitiPartenza) { addPrefPartenza = "1"; }
                    if(addPreferitiArrivo) { addPrefArrivo = "1"; }

                    // 8 - code for vettura, pagamento, etc
                    TaxiPrefTable tl = new TaxiPrefTable(me.getBaseContext());

                    // TaxiPrefTable maps each displayed label to the code the server expects.
                    String codeProfessional = tl.getServiceCode(this.vettura);
                    String codePayment = tl.getServiceCode(this.pagamento);
                    String codeDisabili = tl.getServiceCode(this.disabili);
                    String codeAnimals = tl.getServiceCode(this.animali);

                    RequestTripBook reqAdd = new RequestTripBook(   aUtente.getUsername(),
                                                                    adPar.getNazione(),
                                                                    adPar.getProvincia(),
                                                                    adPar.getCitta(),
                                                                    adPar.getVia(),
                                                                    adPar.getNumero(),
                                                                    this.latP,
                                                                    this.longP,
                                                                    nazA,
                                                                    provA,
                                                                    cittA,
                                                                    viaA,
                                                                    numA,
                                                                    latArr,
                                                                    lngArr,
                                                                    codeProfessional,
                                                                    codePayment,
                                                                    codeDisabili,
                                                                    codeAnimals,
                                                                    this.data,
                                                                    addPrefPartenza,
                                                                    addPrefArrivo,
                                                                    appAndDevice,
                                                                    this.note);

                    // Any exception while building or sending, and a null reply, make
                    // doInBackground return false with noConnection still false, which becomes the
                    // server error output.
                    res = sync.sendTripBook(reqAdd, lang);

                    if (res == null) {
                        throw new Exception("ResponseLogin getResult == null ");
                    }

                } catch (Exception e) {

                    return false;
                }

                return true;

            }else{

                noConnection = true;
                return false;
            }
        }

        @Override
        protected void onPostExecute(final Boolean success) {

            // Cleared first so goOnConfirm accepts a new request once the result has been handed
            // over.
            bookAuthTask = null;

            String mOuput;

            if (success) {

                // Both elaborated and to-elaborate replies count as a successful booking; any
                // other result becomes BOOKNONE.
                if(res.getResult().equals(GlobalConstant.TRIPBOOK_RECEIVE_ELABORATED) || res.getResult().equals(GlobalConstant.TRIPBOOK_RECEIVE_TO_ELABORATE)){

                    // Prenotazione andata a buon fine
                    mOuput = BOOKOK;

                    try {
                        // The local user, history and bookmark tables are replaced with the data
                        // in the reply. A failure is printed, and the booking still counts as
                        // done.
                        setDbAllUserData(res);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Promemoria: BookReminder riceve l'allarme MIN_HOURS_INSIDE_BOLOGNA ore prima della prenotazione
                    Intent reminder = new Intent(getBaseContext(), BookReminder.class);
                    // The alarm wakes the device at the booking time minus the GlobalConstant
                    // hours and delivers the start address and booking date to BookReminder.
                    // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for this
                    // receiver, so a later booking updates its extras, and AlarmManager.set
                    // replaces any alarm already set for that PendingIntent.
                    reminder.putExtra(GlobalConstant.INTENT_EXTRA_START_ADDRESS, partenza);
                    reminder.putExtra(GlobalConstant.INTENT_EXTRA_BOOKING_DATE, dataPrenotazione);
                    ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP,
                            DateTime.parse(dataPrenotazione).minusHours(GlobalConstant.MIN_HOURS_INSIDE_BOLOGNA).getMillis(),
                            PendingIntent.getBroadcast(getBaseContext(), 0, reminder, PendingIntent.FLAG_UPDATE_CURRENT));

                }else{

                    // Problema con la prenotazione
                    mOuput = BOOKNONE;

                }

            }else{
                if(noConnection) {
                    mOuput = GlobalConstant.NO_CONNECTION_ERROR;
                }else{
                    mOuput = GlobalConstant.ASYNCTASK_OUTPUT_SERVER_ERROR;
                }
                // The progress indicator is hidden here only on failure; on success it stays until
                // the dialog sends the user away.
                showProgress(false);
            }

            delegate.taskFinished(mOuput);
            return;
        }

        @Override
        protected void onCancelled() {

            // A cancelled task also releases the lock and hides the progress indicator, without
            // calling taskFinished.
            bookAuthTask = null;
            showProgress(false);
        }

        /**
         * Replaces the three local tables with the server's copy: all rows are deleted first, then
         * the user, every history item and every bookmark are inserted. Empty lists leave their
         * tables empty. An exception part way through leaves the tables as far as they got and
         * propagates to the caller.
         */
        private void setDbAllUserData(ResponseTripBook resTB) throws Exception {

            DAOStoricoItemExt dSi = DAOFactory.getDaoStoricoItemExt();
            DAOPreferitiItemExt dPi = DAOFactory.getDaoPreferitiItemExt();
            DAOUtenteExt dUi = DAOFactory.getDaoUtenteExt();

            dUi.deleteAll();
            dSi.deleteAll();
            dPi.deleteAll();

            Utente u = resTB.getUtente();
            List<StoricoItem> aS = resTB.getListHistory();
            List<PreferitiItem> aP = resTB.getListBookmark();

            dUi.insertRecord(u, true);

            for (int iS = 0; iS < aS.size(); iS++) {
                StoricoItem s = aS.get(iS);
                dSi.insertRecord(s, true);
            }

            for (int iP = 0; iP < aP.size(); iP++) {
                PreferitiItem p = aP.get(iP);
                dPi.insertRecord(p, true);
            }
        }
    }

    /**
     * Sends an immediate taxi request, carrying the amount and waiting time instead of a date. Its
     * background work mirrors BookTaxiTask, and onPostExecute classifies the reply and stores the
     * server fields that the dialogs read.
     */
    private class CallTaxiTask extends AsyncTask<Void, Void, Boolean> {

        private InterfaceAsyncResponse delegate = null;
        private boolean noConnection = false;

        // Variables used for the call **********************************************************

        private final Sync sync;
        private final String partenza;
        private final String latP;
        private final String longP;
        private final String arrivo;
        private final String latA;
        private final String longA;
        private final String vettura;
        private final String pagamento;
        private final String disabili;
        private final String animali;
        private final String importo;
        private final String attesa;
        private final String note;

        // Variable for the response ************************************************************

        private ResponseTripReq res;

        // Constructor **************************************************************************

        CallTaxiTask(String p, String latP, String longP, String a, String latA, String longA, String v, String pag, String dis, String ani, String imp, String att, String note, TaxiSummActivity delegate) {

            this.partenza = p;
            this.latP = latP;
            this.longP = longP;

            this.arrivo = a;
            this.latA = latA;
            this.longA = longA;

            this.vettura = v;
            this.pagamento = pag;
            this.disabili = dis;
            this.animali = ani ;

            this.importo = imp;
            this.attesa = att;
            this.note = note;

            sync = new Sync();
            this.delegate = delegate;
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            // Same connectivity gate as in the booking task; with no network the result is the
            // no-connection code.
            ConnectivityManager connMgr = (ConnectivityManager) getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = null;
            if (connMgr != null) {
                networkInfo = connMgr.getActiveNetworkInfo();
            }
            boolean isConnected = (networkInfo != null && networkInfo.isConnectedOrConnecting());

            if (isConnected) {

                try{

                    // 1 - Create object for user data -----------
                    DAOUtenteExt daoUtente = DAOFactory.getDaoUtenteExt();
                    Utente aUtente = daoUtente.getFirstRecord();

                    // 2 - Parsing partenza addressComponent
                    AddressParser adPar = new AddressParser(this.partenza);
                    adPar.parse();

                    // 3 - Parsing arrivo addressComponent
                    String nazA = "";
                    String provA = "";
                    String cittA = "";
                    String viaA = "";
                    String numA = "";

                    // The destination is parsed only when present, exactly as in the booking task.
                    if(this.arrivo!=null){

                        AddressParser adArr = new AddressParser(this.arrivo);
                        adArr.parse();

                        nazA = adArr.getNazione();
                        provA = adArr.getProvincia();
                        cittA = adArr.getCitta();
                        viaA = adArr.getVia();
                        numA = adArr.getNumero();
                    }

                    // 6 - LatLong POI
                    String latArr = "";
                    String lngArr = "";

                    if(this.latA != null) { latArr = this.latA; }
                    if(this.longA != null) { lngArr = this.longA; }

                    // 7 - Add partenza/arrivo to preferiti **************************************
                    String addPrefPartenza = "0";
                    String addPrefArrivo = "0";

                    if(addPreferitiPartenza) { addPrefPartenza = "1"; }
                    if(addPreferitiArrivo) { addPrefArrivo = "1"; }

                    // 8 - code for vettura, pagamento, etc
                    TaxiPrefTable tl = new TaxiPrefTable(me);

                    String codeProfessional = tl.getServiceCode(this.vettura);
                    String codePayment = tl.getServiceCode(this.pagamento);
                    String codeDisabili = tl.getServiceCode(this.disabili);
                    String codeAnimals = tl.getServiceCode(this.animali);

                    RequestTripReq reqAdd = new RequestTripReq( aUtente.getUsername(),
                                                                adPar.getNazione(),
                                                                adPar.getProvincia(),
                                                                adPar.getCitta(),
                                                                adPar.getVia(),
                                                                adPar.getNumero(),
                                                                this.latP,
                                                                this.longP,
                                                                nazA,
                                                                provA,
                                                                cittA,
                                                                viaA,
                                                                numA,
                                                                latArr,
                                                                lngArr,
                                                                codeProfessional,
                                                                codePayment,
                                                                codeDisabili,
                                                                codeAnimals,
                                                                this.importo,
                                                                this.attesa,
                                                                addPrefPartenza,
                                                                addPrefArrivo,
                                                                appAndDevice,
                                                                this.note);

                    // A null reply throws into the catch, as does any failure above, so the result
                    // is false and the output is a server error.
                    res = sync.sendTripReq(reqAdd,lang);

                    Log.println("RequestTripReq response > "+res);

                    if (res == null) {
                        throw new Exception("ResponseLogin getResult == null ");
                    }

                } catch (Exception e) {

                    return false;
                }

                return true;

            }else{

                noConnection = true;
                return false;
            }
        }

        @Override
        protected void onPostExecute(final Boolean success) {

            // Cleared before taskFinished runs, because a REQ_TO_PROCESS result leads to a delayed
            // goOnConfirm that would return at once while this is still set.
            mAuthTask = null;

            String mOuput;

            if (success) {

                // The reply is classified by two flags compared with the JSON true constant and by
                // the id. Not pending with noTaxi not true gives TAXIOK. Not pending with noTaxi
                // true gives TAXINONE. Pending with a null or empty id gives REQ_TO_PROCESS.
                // Pending with an id gives REQ_PENDING, or TAXINONE when noTaxi is true. For
                // example, pending true with id "" leads to a retry whatever noTaxi holds.
                if(!res.getIsPendingRequest().equals(GlobalConstant.JSON_TRUE)){

                    if(!res.getNoTaxi().equals(GlobalConstant.JSON_TRUE)){

                        // richiesta taxi andata a buon fine:
                        // c'e' taxi disponibile immediatamente
                        serverResponseId = res.getId();
                        serverResponseNomeTaxi = res.getNomeTaxi();
                        serverResponseAttesa = res.getAttesa();

                        mOuput = TAXIOK;

                    }else{

                        // nessun taxi disponibile

                        serverResponseId = res.getId();

                        mOuput = TAXINONE;
                    }

                }else{

                    // An empty id means the server has not yet finished an earlier request, so
                    // nothing is stored and the call is retried.
                    if((res.getId()==null) || (res.getId().length()==0)){

                        // richiesta in elaborazione:
                        // la richiesta di taxi è in elaborazione ome risposta a precedente chiamata

                        mOuput = REQ_TO_PROCESS;

                    }else{

                        if(!res.getNoTaxi().equals(GlobalConstant.JSON_TRUE)){

                            // c'e' taxi disponibile in seguito:
                            // c'e' taxi disponibile tra un tot di tempo

                            serverResponseId = res.getId();
                            serverResponseNomeTaxi = res.getNomeTaxi();
                            serverResponseAttesa = res.getAttesa();

                            // Only the pending branch stores the pickup address, which the
                            // REQ_PENDING dialog shows.
                            serverResponseCitta = res.getCity();
                            serverResponseVia = res.getStreet();
                            serverResponseNumero = res.getNumber();

                            mOuput = REQ_PENDING;

                        }else{

                            // nessun taxi disponibile

                            serverResponseId = res.getId();

                            mOuput = TAXINONE;
                        }
                    }
                }

            }else{
                if(noConnection) {
                    mOuput = GlobalConstant.NO_CONNECTION_ERROR;
                }else{
                    mOuput = GlobalConstant.ASYNCTASK_OUTPUT_SERVER_ERROR;
                }
                showProgress(false);
            }

            delegate.taskFinished(mOuput);
            return;
        }

        @Override
        protected void onCancelled() {

            mAuthTask = null;
            showProgress(false);
        }
    }

    /**
     * Sends the user's answer for a server request id, using one of the accept codes, and reports
     * to secondTaskFinished. It is started only from the dialog buttons in taskFinished.
     */
    public class CallConfirmTask extends AsyncTask<Void, Void, Boolean> {

        private ResponseTripConfirm res;
        private InterfaceAsyncResponse delegate = null;
        private boolean noConnection = false;

        // Variables used for the call **********************************************************
        private final Sync sync;
        private final String accept;
        private final String id;

        CallConfirmTask(String acceptTaxi, TaxiSummActivity delegate, String resId) {

            this.id = resId;
            this.accept = acceptTaxi;
            sync = new Sync();
            this.delegate = delegate;
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            ConnectivityManager connMgr = (ConnectivityManager) getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = null;
            if (connMgr != null) {
                networkInfo = connMgr.getActiveNetworkInfo();
            }
            boolean isConnected = (networkInfo != null && networkInfo.isConnectedOrConnecting());

            if (isConnected) {

                try{

                    // 1 - Create object for user data -----------
                    DAOUtenteExt daoUtente = DAOFactory.getDaoUtenteExt();
                    Utente aUtente = daoUtente.getFirstRecord();

                    // 2 - Richiesta di conferma
                    RequestTripConfirm reqConfirm = new RequestTripConfirm(aUtente.getUsername(), this.id, this.accept);
                    res = sync.sendTripConfirm(reqConfirm,lang);

                    if (res == null) {
                        throw new Exception("ResponseLogin getResult == null ");
                    }

                } catch (Exception e) {

                    return false;
                }

                return true;

            }else{

                noConnection = true;
                return false;
            }
        }

        @Override
        protected void onPostExecute(final Boolean success) {

            // Cleared first so the guard in the choice dialog buttons no longer blocks a new
            // confirmation.
            confAuthTask = null;

            String mOuput;

            if (success) {

                // Only an outcome equal to the OK constant counts as registered, and only then are
                // the local tables refreshed. Any other outcome is reported as a cancelled choice.
                if(res.getEsito().equals(GlobalConstant.TRIPCONFIRM_RECEIVE_RESULT_OK)){

                    mOuput = USER_CHOICE_REGISTERED;

                    // Aggiorno tutte le tabelle del db con i dati ricevuti
                    try {
                        setDbAllUserData(res);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    // errore dovuto ad un problema nella conferma
                    mOuput = USER_CHOICE_CANCELED;
                }
            }else{
                if(noConnection) {
                    mOuput = GlobalConstant.NO_CONNECTION_ERROR;
                }else{
                    mOuput = GlobalConstant.ASYNCTASK_OUTPUT_SERVER_ERROR;
                }
                showProgress(false);
            }

            delegate.secondTaskFinished(mOuput);
            return;
        }

        @Override
        protected void onCancelled() {

            confAuthTask = null;
            showProgress(false);
        }

        /**
         * Same replace-all refresh as the booking task's version, reading the confirmation reply
         * and writing a log line after each insert.
         */
        private void setDbAllUserData(ResponseTripConfirm resTC) throws Exception {

            DAOStoricoItemExt dSi = DAOFactory.getDaoStoricoItemExt();
            DAOPreferitiItemExt dPi = DAOFactory.getDaoPreferitiItemExt();
            DAOUtenteExt dUi = DAOFactory.getDaoUtenteExt();

            dUi.deleteAll();
            dSi.deleteAll();
            dPi.deleteAll();

            Utente u = resTC.getUtente();
            List<StoricoItem> aS = resTC.getListHistory();
            List<PreferitiItem> aP = resTC.getListBookmark();

            dUi.insertRecord(u, true);
            Log.println("*DB* -- Insert Utente");

            for (int iS = 0; iS < aS.size(); iS++) {
                StoricoItem s = aS.get(iS);
                dSi.insertRecord(s, true);
                Log.println("*DB* -- Insert StoricoItem");
            }

            for (int iP = 0; iP < aP.size(); iP++) {
                PreferitiItem p = aP.get(iP);
                dPi.insertRecord(p, true);
                Log.println("*DB* -- Insert PreferitiItem");
            }
        }
    }
}
