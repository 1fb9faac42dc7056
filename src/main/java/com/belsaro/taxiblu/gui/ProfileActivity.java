/*
 * Shows the stored user's details and handles logout. onCreate reads the first user record and
 * fills labelled text views with it. The logout button clears the local tables through DBHelper,
 * broadcasts the logout action so every screen listening for it closes, then opens LoginActivity
 * and finishes.
 */
package com.belsaro.taxiblu.gui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.belsaro.taxiblu.R;
import com.belsaro.taxiblu.config.GlobalConstant;
import com.belsaro.taxiblu.dao.DAOFactory;
import com.belsaro.taxiblu.db.DBHelper;
import com.belsaro.taxiblu.model.Utente;

/**
 * Shows the stored user and logs out: the local user, history and bookmarks are deleted, the
 * logout broadcast closes the open screens and the login screen is shown.
 */
public class ProfileActivity extends AppCompatActivity {

    // Logout receiver
    private BroadcastReceiver broadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set view
        setContentView(R.layout.activity_profile);

        // Set toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Dati utente
        Utente utente = null;
        // A failed read is only printed; utente stays null and the text views keep their layout
        // text.
        try {
            utente = DAOFactory.getDaoUtenteExt().getFirstRecord();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (utente != null) {
            // Each view gets its label string formatted with the field's value.
            setField(R.id.tv_nome_profile,       R.string.profile_nome,       utente.getNome());
            setField(R.id.tv_cognome_profile,    R.string.profile_cognome,    utente.getCognome());
            setField(R.id.tv_email_profile,      R.string.profile_email,      utente.getEmail());
            setField(R.id.tv_telefono_profile,   R.string.profile_telefono,   utente.getTelefono());
            setField(R.id.tv_piva_profile,       R.string.profile_piva,       utente.getpIva());
            setField(R.id.tv_ragsociale_profile, R.string.profile_ragsociale, utente.getRagSociale());
        }

        findViewById(R.id.btn_logout_profile).setOnClickListener(view -> logout());

        // Receiver che chiude l'activity al logout
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(GlobalConstant.INTENT_ACTION_LOGOUT);
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
        // Paired with unregisterReceiver in onDestroy; this screen also hears its own logout
        // broadcast.
        registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * A null value is shown as an empty string, so the label appears without a value rather than
     * with a null value.
     */
    private void setField(int viewId, int labelId, String value) {
        ((TextView) findViewById(viewId)).setText(getString(labelId, value != null ? value : ""));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            NavUtils.navigateUpFromSameTask(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Deletes the local data, closes the open screens through the logout broadcast and shows the
     * login screen
     */
    private void logout() {
        try {
            // A failure while deleting is only printed, and logout still goes on.
            DBHelper.deleteDataTable();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Every screen registered for this action finishes when it receives it, this one included
        // while its receiver is still registered.
        sendBroadcast(new Intent(GlobalConstant.INTENT_ACTION_LOGOUT));

        // The login screen is started before this activity finishes, so the user lands on it.
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }
}
