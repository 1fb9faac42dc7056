/*
 * Lets the user choose taxi preferences (vehicle, payment, disability option, animals) and,
 * optionally, a booking date and time, then passes them as text extras to TaxiSummActivity.
 * Turning on the booking switch opens a date picker and then a time picker; the chosen parts are
 * kept in the year/month/day/hours/minutes fields and turned into a UTC ISO-8601 string in
 * dataPrenotazione. Each picker shows its value in a two-item spinner whose second item reopens
 * the picker. On the next button, attemptGoOn checks the preferences against the booking or trip
 * rules, shows a dialog when they fail, and otherwise starts the summary.
 */
package com.belsaro.taxiblu.gui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.belsaro.android.lib.log.Log;
import com.belsaro.taxiblu.R;
import com.belsaro.taxiblu.app.utility.DateUtil;
import com.belsaro.taxiblu.config.GlobalConstant;
import com.belsaro.taxiblu.dao.DAOFactory;
import com.belsaro.taxiblu.dao.DAOUtenteExt;
import com.belsaro.taxiblu.db.DBHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.ISODateTimeFormat;

/**
 *  Activity per la scelta delle preferenze del taxi (vettura, pagamento, disabili, animali)
 *  e, opzionalmente, della data e ora di prenotazione.
 *
 * @see NavUtils
 */
public class TaxiPrefActivity extends AppCompatActivity {

    /**
     * Index in spDisabili that the booking and trip checks treat as the case to restrict; it must
     * match the order of that spinner's entries.
     */
    private static final int CARRFISSA_SPINNER_POSITION     = 2;
    /**
     * Index in spVettura that isBookPrefOK refuses for bookings; reordering the spinner's entries
     * without changing this breaks the check.
     */
    private static final int MONOVOLUME6PIU1_SPINNER_POSITION = 4;
    /**
     * Sentinel meaning "not chosen yet" for the date and time parts here and in both picker
     * fragments, which are static classes and can still read it.
     */
    private static final int NULL_VALUE                     = 99999;

    private Spinner spVettura;
    private Spinner spPagamento;
    private Spinner spDisabili;
    /**
     * Holds two items once a date is picked: the formatted date at position 0 and a "modify" entry
     * at position 1 that reopens the picker.
     */
    private Spinner etData;
    private Spinner etOra;
    private Button nextBtn;
    private SwitchCompat swAnimali;
    private SwitchCompat swChiamaPrenota;
    private View formView;
    private View progressView;
    private String withAnimals;
    private SimpleDateFormat sdfdata;
    private SimpleDateFormat sdfora;
    /**
     * Reused Calendar that refreshDataPrenotazione and refreshOraPrenotazione overwrite to format
     * the chosen values for display.
     */
    private Calendar newDate;
    private BroadcastReceiver broadcastReceiver;
    private IntentFilter intentFilter;
    /**
     * Earliest moment a booking may start, fixed once in onCreate; attemptGoOn compares against
     * it, so it does not advance while the screen stays open.
     */
    private DateTime nowMinimum;
    private DateTime nowCheck;
    /**
     * All five parts start at NULL_VALUE; updateDataPrenotazione builds a booking string only once
     * none of them is still the sentinel.
     */
    private int year = NULL_VALUE;
    private int month = NULL_VALUE;
    private int day = NULL_VALUE;
    private int hours = NULL_VALUE;
    private int minutes = NULL_VALUE;
    private String indirizzoDiPartenza = null;
    private String noteDiPartenza      = null;
    private LinearLayout llDataOra;
    /**
     * An empty string means no complete booking date and time; it is sent unchanged in the intent,
     * so the summary gets "" for an immediate ride.
     */
    private String dataPrenotazione = "";


    /**
     *
     * Called when the activity is first created.
     *
     **/
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_taxi_pref);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Set up the progressView.
        progressView = findViewById(R.id.pb_pregress_pref);
        formView = findViewById(R.id.sv_form_pref);


        swAnimali        = (SwitchCompat) findViewById(R.id.sw_animali);
        swChiamaPrenota  = (SwitchCompat) findViewById(R.id.sw_chiamaprenota);

        sdfdata = new SimpleDateFormat(getString(R.string.format_date_italy_ddMMYYYY),
                Locale.getDefault());

        sdfora = new SimpleDateFormat(getString(R.string.format_date_italy_HHmm),
                Locale.getDefault());

        newDate = Calendar.getInstance();

        llDataOra = (LinearLayout) findViewById(R.id.ll_chiamaprenota);
        etData = (Spinner) findViewById(R.id.et_dataprenotazione);
        etOra = (Spinner) findViewById(R.id.et_oraprenotazione);
        spVettura   = (Spinner) findViewById(R.id.sp_vettura);
        spPagamento = (Spinner) findViewById(R.id.sp_pagamento);
        spDisabili   = (Spinner) findViewById(R.id.sp_disabili);
        nextBtn     = (Button)  findViewById(R.id.btn_next_taxipref);



        // Picking the "modify" entry reopens the date picker, seeded with the date currently shown
        // at position 0.
        etData.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Position 0 is the date already shown, so only position 1 acts; after a new pick
                // refreshDataPrenotazione swaps the adapter and the selection goes back to
                // position 0.
                if (position == 1) {
                    try {
                        setDataPrenotazione(view, parent.getItemAtPosition(0).toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Works like the date spinner: position 1 reopens the time picker, seeded with the time
        // parsed from position 0. The spinner goes back to the time at once, so a cancelled
        // picker leaves the time shown and "modify" can be chosen again.
        etOra.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 1) {
                    try {
                        setOraPrenotazione(view, parent.getItemAtPosition(0).toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    parent.setSelection(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Sent as the string "1" or "0", not as a boolean, and defaults to "0" to match the
        // unchecked switch.
        withAnimals = GlobalConstant.TAXI_PREF_ANIMALI_NO;
        swAnimali.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    withAnimals = GlobalConstant.TAXI_PREF_ANIMALI_SI;
                } else {
                    withAnimals = GlobalConstant.TAXI_PREF_ANIMALI_NO;
                }
            }
        });


        // Checking starts the date-then-time picker chain; unchecking hides the date/time row and
        // clears every chosen part and the booking string.
        swChiamaPrenota.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    showDataOraPrenotazione(buttonView);
                } else {
                    hideDataOraPrenotazione(buttonView);
                }
            }
        });


        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptGoOn(v);
            }
        });



        // Start address and notes come from the launching screen and are passed on unchanged to
        // the summary.
        Intent intent = getIntent();

        indirizzoDiPartenza = intent.getStringExtra(GlobalConstant.MAINACTIVITY_ADDRESS);
        noteDiPartenza      = intent.getStringExtra(GlobalConstant.MAINACTIVITY_NOTES);


        // Per fare in modo che le prenotazioni possano fare effettuate solo con un certo co definit in MIN_HOURS_INSIDE_BOLOGNA
        nowMinimum = new DateTime();
        // Example: at 10:00 with MIN_HOURS_INSIDE_BOLOGNA set to 2, bookings must start after
        // 12:00; attemptGoOn rejects 12:00 itself because it uses isAfter.
        nowMinimum = nowMinimum.plusHours(GlobalConstant.MIN_HOURS_INSIDE_BOLOGNA);
        nowCheck   = nowMinimum.plusMinutes(GlobalConstant.MIN_MINUTES_FOR_CHOICE);


        // setta le preferenze dell'utente
        setUserPreferences();


        // Inizializzo il broadcast receiver
        intentFilter = new IntentFilter();
        intentFilter.addAction(GlobalConstant.INTENT_ACTION_LOGOUT);
        // Closes this screen when the logout broadcast arrives, so it does not stay on the back
        // stack after the user logs out.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
        // Registered here and unregistered in onDestroy; the two calls must stay paired so the
        // receiver is neither leaked nor unregistered twice.
        registerReceiver(broadcastReceiver, intentFilter);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(broadcastReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // Runs again on every return to this screen; any failure is only printed, so the
            // screen keeps working.
            DBHelper.checkDb(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets every date/time part back to the sentinel and empties the booking string, so a booking
     * needs a new date and time pick.
     */
    private void resetDateTime() {
        year = NULL_VALUE;
        month = NULL_VALUE;
        day = NULL_VALUE;
        hours = NULL_VALUE;
        minutes = NULL_VALUE;
        dataPrenotazione = "";
    }

    /**
     * Reads the first user record and hides the booking switch for the standard user category, so
     * those users can only ask for an immediate ride.
     */
    private void setUserPreferences() {

        DAOUtenteExt daoUtenteExt = DAOFactory.getDaoUtenteExt();

        try {
            // Any exception here is only printed and leaves the switch visible.
            if (daoUtenteExt.getFirstRecord().getCategoriaUtente().equals(GlobalConstant.USER_CATOGORIA_UTENTE_STANDARD)) {
                swChiamaPrenota.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.taxi_pref, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar home arrow goes to the parent activity instead of only finishing
                // this one.
                NavUtils.navigateUpFromSameTask(this);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Verifica le preferenze (e l'eventuale prenotazione) e prosegue verso il riepilogo
     */
    private void attemptGoOn (final View view) {


        // Every failure branch clears this, so the summary starts either from a dialog's button or
        // from the final check below, never both.
        Boolean okToGo = true;

        // Booking path: preferences must pass isBookPrefOK, a full date and time must be set, and
        // that moment must be later than nowMinimum.
        if (swChiamaPrenota.isChecked()) {
            if (isBookPrefOK()) {
                // Stays empty until both a date and a time have been picked.
                if (dataPrenotazione.length() > 0) {

                    // Check della data+ora della prenotazione rispetto al minimo
                    // consentito (ora attuale + GlobalConstant.MIN_HOURS_INSIDE_BOLOGNA)
                    DateTime dtingresso = DateTime.parse(dataPrenotazione);
                    // Parses the UTC ISO string made by updateDataPrenotazione; a moment equal to
                    // nowMinimum is also refused.
                    if (!dtingresso.isAfter(nowMinimum)) {
                        // The message is built from the minimum number of hours followed by the
                        // rest of the text.
                        String appendedText = GlobalConstant.MIN_HOURS_INSIDE_BOLOGNA + " " + getString(R.string.message_preftaxi_time_booking_dialog_2b);
                        try {
                            new AlertDialog.Builder(this, R.style.DialogTheme)
                                    .setTitle(getString(R.string.title_preftaxi_time_booking_dialog))
                                    .setMessage(getString(R.string.message_preftaxi_time_booking_dialog_1) + " " + appendedText)
                                    .setCancelable(false)
                                    .setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            // Turning the switch off and on again clears the
                                            // rejected date and time and reopens the date picker
                                            // for a new choice.
                                            swChiamaPrenota.setChecked(false);
                                            swChiamaPrenota.setChecked(true);
                                        }
                                    })
                                    .show();
                        } catch (Exception e) {
                            Log.println("new AlertDialog.Builder(this) exception");
                        }
                        okToGo = false;
                    }
                } else {
                    // Reached when the time picker was cancelled or never shown, so no full
                    // booking string exists.
                    new AlertDialog.Builder(this, R.style.DialogTheme)
                            .setTitle(getString(R.string.title_preftaxi_date_booking_dialog))
                            .setMessage(getString(R.string.message_preftaxi_date_booking_dialog))
                            .setCancelable(false)
                            .setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // Unchecking hides the date/time row and clears any partly
                                    // chosen date.
                                    swChiamaPrenota.setChecked(false);
                                }
                            })
                            .show();
                    okToGo = false;
                }
            } else {
                // Preferences are not allowed for bookings; the OK button does nothing, so the
                // user must change them or turn off booking.
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.title_preftaxi_pref_booking_dialog))
                        .setMessage(getString(R.string.message_preftaxi_pref_booking_dialog))
                        .setCancelable(false)
                        .setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // niente
                            }
                        })
                        .show();

                okToGo = false;
            }
        } else if (!isTripPrefOK()) {
            // Immediate ride with the restricted disability option and a vehicle other than
            // position 0; confirming moves on anyway.
            new AlertDialog.Builder(this, R.style.DialogTheme)
                    .setTitle(getString(R.string.title_preftaxi_pref_tripreq_dialog))
                    .setMessage(getString(R.string.message_preftaxi_pref_tripreq_dialog))
                    .setCancelable(false)
                    .setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Passing 0 forces spVettura to its first entry before the extras are
                            // read, so the summary gets the allowed vehicle.
                            goToTaxiSummary(0);
                        }
                    })
                    .show();

            okToGo = false;
        }

        // True only when no dialog was shown above.
        if (okToGo) {
            goToTaxiSummary(-1);
        }

    }

    /**
     * Booking rules: the restricted vehicle, the restricted disability option and animals each
     * make a booking invalid; everything else passes.
     */
    private boolean isBookPrefOK() {

        boolean result = true;

        // test preferenze
        if (spVettura.getSelectedItemPosition() == MONOVOLUME6PIU1_SPINNER_POSITION) {
            // Returns at once, so the later checks run only when this one passes.
            return false;
        }

        if (spDisabili.getSelectedItemPosition() == CARRFISSA_SPINNER_POSITION) {
            return false;
        }

        if (swAnimali.isChecked()) {
            return false;
        }


        return result;
    }


    /**
     * Immediate-ride rule: the restricted disability option is accepted only together with the
     * vehicle at position 0.
     */
    private boolean isTripPrefOK() {

        boolean result = true;

        // esclude Carrozzina fissa
        if (spDisabili.getSelectedItemPosition() == CARRFISSA_SPINNER_POSITION) {
            // Example: disability position 2 with vehicle position 3 fails, while disability
            // position 2 with vehicle position 0 passes.
            if (spVettura.getSelectedItemPosition() != 0) {
                return false;
            }
        }


        return result;
    }


    /**
     * Starts the summary with all choices as extras; a negative spinnerPosition keeps the user's
     * vehicle, and 0 or more first overwrites it.
     */
    private void goToTaxiSummary(int spinnerPosition) {
        // Start new Activity
        Intent mIntent = new Intent(TaxiPrefActivity.this, TaxiSummActivity.class);

        // Exstra Intent
        mIntent.putExtra(GlobalConstant.TAXIPREFACTIVITY_START_ADDRESS, indirizzoDiPartenza);
        mIntent.putExtra(GlobalConstant.TAXIPREFACTIVITY_NOTES, noteDiPartenza);

        // The selection is changed on the visible spinner before getSelectedItem is read below, so
        // the new vehicle is the one sent.
        if (spinnerPosition >=0) {
            spVettura.setSelection(spinnerPosition);
        }

        // Sends the shown text of each spinner entry, not its index.
        mIntent.putExtra(GlobalConstant.TAXIPREFACTIVITY_VEICLE, spVettura.getSelectedItem().toString());
        mIntent.putExtra(GlobalConstant.TAXIPREFACTIVITY_PAYMENT, spPagamento.getSelectedItem().toString());
        mIntent.putExtra(GlobalConstant.TAXIPREFACTIVITY_DISABILI, spDisabili.getSelectedItem().toString());
        mIntent.putExtra(GlobalConstant.TAXIPREFACTIVITY_ANIMALS, withAnimals);
        // Empty when no booking was made.
        mIntent.putExtra(GlobalConstant.TAXIPREFACTIVITY_BOOKINGDATE, dataPrenotazione);

        startActivity(mIntent);
    }



    /**
     * Only opens the date picker; the date/time row becomes visible in timePicked once a time has
     * also been chosen.
     */
    public void showDataOraPrenotazione(View view) {

        showDatePickerDialog(view);

    }

    /**
     * Called when the booking switch is turned off.
     */
    public void hideDataOraPrenotazione(View view) {
        llDataOra.setVisibility(View.GONE);

        resetDateTime();
    }


    // per aprire corretto Picker e settare data
    public void setDataPrenotazione(View view, String currDate) throws ParseException {

        // separa data e parametri da stringa
        Date dtprev = sdfdata.parse(currDate);

        // Copies the parsed date into a Calendar to split it into year, month (0-11) and day for
        // the picker arguments.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(dtprev.getTime());

        // Passing arguments makes the fragment open on the shown date and marks this as an edit,
        // so datePicked does not chain to the time picker.
        DialogFragment newFragment = new DatePickerFragment();
        Bundle args = new Bundle();
        args.putInt("year", cal.get(Calendar.YEAR));
        args.putInt("month", cal.get(Calendar.MONTH));
        args.putInt("day", cal.get(Calendar.DAY_OF_MONTH));
        newFragment.setArguments(args);
        newFragment.show(getFragmentManager(), "datePicker");
    }

    // per aprire corretto Picker e settare ora
    public void setOraPrenotazione(View view, String currTime) throws ParseException {

        // separa ora e parametri da stringa
        Date dtprev = sdfora.parse(currTime);

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(dtprev.getTime());

        // Hours are read as HOUR_OF_DAY (0-23), so the picker gets a 24-hour value whatever
        // display format it uses.
        DialogFragment newFragment = new TimePickerFragment();
        Bundle args = new Bundle();
        args.putInt("hours", cal.get(Calendar.HOUR_OF_DAY));
        args.putInt("minutes", cal.get(Calendar.MINUTE));
        newFragment.setArguments(args);
        newFragment.show(getFragmentManager(), "timePicker");
    }


    /**
     * No arguments are given, so the fragment opens on the current date plus
     * MIN_MINUTES_FOR_CHOICE and datePicked then opens the time picker.
     */
    public void showDatePickerDialog(View v) {
        DialogFragment newFragment = new DatePickerFragment();
        newFragment.show(getFragmentManager(), "datePickerNew");
    }

    public void showTimePickerDialog(View v) {

        // Returns without opening the time picker if the view passed in is not currently on
        // screen.
        if (!v.isShown())
            return;

        DialogFragment newFragment = new TimePickerFragment();
        newFragment.show(getFragmentManager(), "timePickerNew");
    }

    /**
     * Rebuilds the date spinner's adapter from the chosen year, month and day, which puts the
     * selection back on the formatted date at position 0.
     */
    public void refreshDataPrenotazione() {
        String currentDateDisplayed;
        // Hours and minutes are set to zero because only the date part is formatted.
        newDate.set(year, month, day, 0, 0);
        currentDateDisplayed = sdfdata.format(newDate.getTime());
        // The second item is the "modify" entry that the spinner listener turns into a new date
        // picker.
        String[] items = new String[]{currentDateDisplayed, getString(R.string.sp_modificadata)};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        etData.setAdapter(adapter);
    }

    /**
     * Rebuilds the time spinner's adapter in the same way as the date spinner, with the formatted
     * time at position 0 and the "modify" entry at position 1.
     */
    public void refreshOraPrenotazione() {
        String currentTimeDisplayed;
        // The date parts must already be set: the time is formatted from a Calendar that also
        // holds year, month and day.
        newDate.set(year, month, day, hours, minutes);
        currentTimeDisplayed = sdfora.format(newDate.getTime());
        String[] items = new String[]{currentTimeDisplayed, getString(R.string.sp_modificaora)};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        etOra.setAdapter(adapter);
    }

    /**
     * Builds the booking moment only when all five parts are chosen; otherwise dataPrenotazione is
     * left as it was.
     */
    private void updateDataPrenotazione() {

        // After a date pick alone hours is still the sentinel, so nothing is built until
        // timePicked calls this.
        if (year != NULL_VALUE && month != NULL_VALUE && day != NULL_VALUE && hours != NULL_VALUE && minutes != NULL_VALUE) {

            // Calendar months run 0-11 and Joda months 1-12, so one is added: a pick of 5 March
            // gives month 2 here and 3 for Joda.
            DateTime dtprev = new DateTime(year, month + 1, day, hours, minutes, DateUtil.getDateTimeZoneItaly());
            // The local Italian time is written as a UTC ISO-8601 string, for example 5 March
            // 10:30 becomes …T09:30:00.000Z while Italy is at UTC+1.
            dataPrenotazione = dtprev.toString(ISODateTimeFormat.dateTime().withZone(DateTimeZone.UTC));

        }

    }

    /**
     * Shows or hides progressView; above the API check it fades alpha over the platform's short
     * animation time.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public void showProgress(final boolean show) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

            // Visibility is set before the fade so the view is visible while fading in, and set
            // again at the end after the fade out.
            progressView.setVisibility(show ? View.VISIBLE : View.GONE);
            progressView.animate().setDuration(shortAnimTime).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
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
     * Fragment che mostra il DatePickerDialog per la scelta della data di prenotazione.
     */
    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {


        /**
         * Left at NULL_VALUE when no arguments are given, which marks the first pick of a new
         * booking rather than an edit.
         */
        private int myyear = NULL_VALUE;
        private int mymonth = NULL_VALUE;
        private int myday = NULL_VALUE;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            // Legge l'eventuale data passata come argomento
            if (getArguments() != null) {
                // Filled only when the spinner's "modify" entry reopened the picker; those
                // arguments always include all three keys.
                myyear = getArguments().getInt("year");
                mymonth = getArguments().getInt("month");
                myday = getArguments().getInt("day");
            }

            // Create a new instance of DatePickerDialog and return it
            if (myyear != NULL_VALUE && mymonth != NULL_VALUE && myday != NULL_VALUE) {
                // Edit case: opens on the date that was shown in the spinner.
                return new DatePickerDialog(getActivity(), R.style.DialogTheme, this, myyear, mymonth, myday);
            } else {
                // Use the current date as the default date in the picker
                DateTime possibleDate = new DateTime();
                // Adding the minutes can cross midnight, so the default day may be tomorrow.
                possibleDate = possibleDate.plusMinutes(GlobalConstant.MIN_MINUTES_FOR_CHOICE);

                int yearEnabled  = possibleDate.getYear();
                // Joda months are 1-12 while DatePickerDialog expects 0-11, so one is subtracted.
                int monthEnabled = possibleDate.getMonthOfYear() - 1;  // perchè da 0 a 11
                int dayEnabled   = possibleDate.getDayOfMonth();

                return new DatePickerDialog(getActivity(), R.style.DialogTheme, this, yearEnabled, monthEnabled, dayEnabled);
            }
        }

        /**
         * Passes the stored my* values on as well, so datePicked can tell a first pick, which must
         * go on to the time picker, from an edit.
         */
        public void onDateSet(DatePicker view, int pickedyear, int pickedmonth, int pickedday) {
            // Do something with the date chosen by the user
            TaxiPrefActivity prefers = (TaxiPrefActivity) getActivity();
            if (prefers != null) {
                prefers.datePicked(pickedyear, pickedmonth, pickedday, myyear, mymonth, myday, view);
            }
        }

        /**
         * Cancelling the date picker, on first use or on edit, unchecks the booking switch, which
         * hides the row and clears every chosen part.
         */
        public void onCancel(DialogInterface dialog) {
            TaxiPrefActivity prefers = (TaxiPrefActivity) getActivity();
            if (prefers != null) {
                prefers.dateCanceled();
            }
        }

    }



    /**
     * Time picker dialog: opens on the time passed as arguments when editing, otherwise on the
     * current time plus MIN_MINUTES_FOR_CHOICE, and gives the chosen time to timePicked;
     * cancelling it only closes the dialog, so a first-time booking then has a date but no booking
     * string.
     */
    public static class TimePickerFragment extends DialogFragment
            implements TimePickerDialog.OnTimeSetListener {

        /**
         * NULL_VALUE means the dialog was opened right after a first date pick, not from the
         * spinner's "modify" entry.
         */
        private int myhours = NULL_VALUE;
        private int myminutes = NULL_VALUE;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            // Legge l'eventuale ora passata come argomento
            if (getArguments() != null) {
                // Set only by setOraPrenotazione, which always supplies both keys.
                myhours = getArguments().getInt("hours");
                myminutes = getArguments().getInt("minutes");
            }

            // Create a new instance of TimePickerDialog and return it
            if (myhours != NULL_VALUE && myminutes != NULL_VALUE) {
                // The 12- or 24-hour display follows the device setting.
                return new TimePickerDialog(getActivity(), R.style.DialogTheme, this, myhours, myminutes,
                        DateFormat.is24HourFormat(getActivity()));
            } else {
                // Use the current time as the default time in the picker
                DateTime possibleDate = new DateTime();
                // Only hour and minute are used, so crossing midnight here does not change the
                // date that was already picked.
                possibleDate = possibleDate.plusMinutes(GlobalConstant.MIN_MINUTES_FOR_CHOICE);

                int hoursEnabled  = possibleDate.getHourOfDay();
                int minutesEnabled = possibleDate.getMinuteOfHour();

                return new TimePickerDialog(getActivity(), R.style.DialogTheme, this, hoursEnabled, minutesEnabled,
                        DateFormat.is24HourFormat(getActivity()));
            }
        }

        /**
         * Passes the stored values so timePicked knows whether this was a first pick or an edit.
         */
        public void onTimeSet(TimePicker view, int pickedhours, int pickedminutes) {
            // Do something with the time chosen by the user
            TaxiPrefActivity prefers = (TaxiPrefActivity) getActivity();
            if (prefers != null) {
                prefers.timePicked(pickedhours, pickedminutes, myhours, myminutes);
            }
        }

    }

    /**
     * Stores the picked time, refreshes both spinners as needed, shows the date/time row and
     * rebuilds the booking string, which is complete only once the date is also set.
     */
    public void timePicked(int pickedhours, int pickedminutes, int myhours, int myminutes) {

        hours = pickedhours;
        minutes = pickedminutes;

        // On a first pick the date spinner has no adapter yet, so it is filled now; on a time edit
        // the date is already shown and is left alone.
        if (myhours == NULL_VALUE || myminutes == NULL_VALUE) {
            refreshDataPrenotazione();
        }

        refreshOraPrenotazione();

        // make GUI visible
        llDataOra.setVisibility(View.VISIBLE);

        // By now all five parts are set, so dataPrenotazione gets its value.
        updateDataPrenotazione();
    }

    /**
     * Stores the picked date (month 0-11) and redraws it; on an edit with a time already set,
     * updateDataPrenotazione also rebuilds the booking string.
     */
    public void datePicked(int pickedyear, int pickedmonth, int pickedday, int myyear, int mymonth, int myday, View view) {

        year = pickedyear;
        month = pickedmonth;
        day = pickedday;

        // Must run before updateDataPrenotazione only for display; neither step depends on the
        // other's result.
        refreshDataPrenotazione();
        updateDataPrenotazione();

        // Chiama subito la finestra per la scelta dell'ora
        if (myyear == NULL_VALUE || mymonth == NULL_VALUE || myday == NULL_VALUE) {
            // First pick only: goes straight on to the time picker, so a new booking always asks
            // for date and then time.
            showTimePickerDialog(view);
        }
    }

    /**
     * Unchecking the switch already resets through hideDataOraPrenotazione; the extra reset also
     * clears the values when the switch was already off.
     */
    public void dateCanceled() {
        swChiamaPrenota.setChecked(false);
        resetDateTime();
    }

}
