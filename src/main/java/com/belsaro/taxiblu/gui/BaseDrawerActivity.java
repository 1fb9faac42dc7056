/*
 * Base activity that builds a navigation drawer for its subclasses. setupToolbar reads the first
 * stored user through the DAO layer, builds an account header with that user's name and email, and
 * attaches a drawer of six tinted entries and a divider to the given toolbar. The activity itself
 * handles drawer clicks: it maps each list position to a target activity, an email intent or a
 * dial intent, then closes the drawer. It also intercepts Back so that an open drawer is closed
 * first. onBackPressed and onItemClick both use navDrawer, so a subclass must have called
 * setupToolbar before either runs.
 */
package com.belsaro.taxiblu.gui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.belsaro.taxiblu.R;
import com.belsaro.taxiblu.app.utility.ViewUtil;
import com.belsaro.taxiblu.config.GlobalConstant;
import com.belsaro.taxiblu.dao.DAOFactory;
import com.belsaro.taxiblu.dao.DAOUtenteExt;
import com.belsaro.taxiblu.model.Utente;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

/**
 * Base activity per la creazione del Navigation Drawer
 */
@SuppressLint("Registered")
public class BaseDrawerActivity extends AppCompatActivity implements Drawer.OnDrawerItemClickListener {

    // Navigation Drawer
    private static final long PROFILE_IDENTIFIER = 1;
    private AccountHeader accountHeader;
    /**
     * Assigned only in createNavigationDrawer; onBackPressed and onItemClick dereference it
     * without a null check.
     */
    private Drawer navDrawer;

    // Vars
    private String userUid   = null;
    private String userImage = null;


    /**
     * setCompatVectorFromResourcesEnabled method allows us use SrcCompat attribute for our [ImageView]s.
     */
    static {
        // A static block runs once when the class is loaded, before any subclass instance inflates
        // its layout.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Setup the toolbar for each activity
     */
    protected void setupToolbar(Toolbar toolbar) {

        // Create navigation draw
        createNavigationDrawer(toolbar);
    }

    /**
     * Crea il navigation drawer
     */
    private void createNavigationDrawer(Toolbar toolbar) {

        // Recupero dei dati utente
        DAOUtenteExt daoUtenteExt = DAOFactory.getDaoUtenteExt();

        // These defaults stay empty when no user record exists or the query throws, so the header
        // name then becomes "" + " " + "", a single space.
        String nome = "";
        String cognome = "";
        String email = "";

        // Estraggo i dati dal DB
        Utente utente = null;
        try {
            // getFirstRecord may return null, which leaves the empty defaults in place; an
            // exception is printed and also leaves them unchanged.
            utente = daoUtenteExt.getFirstRecord();
            if (utente != null) {
                nome = utente.getNome();
                cognome = utente.getCognome();
                email = utente.getUsername();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }


        // Crea il header
        AccountHeader header = new AccountHeaderBuilder()
                .withActivity(this)
                .withHeaderBackground(R.color.primary)
                .addProfiles(
                        new ProfileDrawerItem().withName(nome + " " + cognome).withEmail(email)
                )
                .withProfileImagesVisible(false)
                .withSelectionListEnabledForSingleProfile(false)
                .build();

        // Each icon is built from a vector resource tinted with the primary color, the same color
        // as the entry text. The drawer below lists profile, history, bookmarks, a divider, info,
        // feedback and call. onItemClick relies on this order, counting the first entry as
        // position 1 and the divider as 4.
        Drawable drawableProfile  = ViewUtil.getDrawableFromVector(this, R.drawable.ic_face_black_24dp,           R.color.primary);
        Drawable drawableHistory  = ViewUtil.getDrawableFromVector(this, R.drawable.ic_query_builder_black_24dp,   R.color.primary);
        Drawable drawableBookmark = ViewUtil.getDrawableFromVector(this, R.drawable.ic_star_border_black_24dp,     R.color.primary);
        Drawable drawabeleInfo    = ViewUtil.getDrawableFromVector(this, R.drawable.ic_info_outline_black_24dp,   R.color.primary);
        Drawable drawabeleFeed    = ViewUtil.getDrawableFromVector(this, R.drawable.ic_mail_outline_black_24dp,   R.color.primary);
        Drawable drawabeleCall    = ViewUtil.getDrawableFromVector(this, R.drawable.ic_call_black_24dp,           R.color.primary);

        // Crea il drawer
        navDrawer = new DrawerBuilder()
                .withActivity(this)
                .withToolbar(toolbar)
                .withAccountHeader(header)
                .withTranslucentStatusBar(false)
                .withSelectedItem(-1)
                .withCloseOnClick(true)
                .addDrawerItems(
                        new PrimaryDrawerItem().withName(R.string.nav_draw_profilo)    .withTextColorRes(R.color.primary).withIcon(drawableProfile) .withSelectable(false),
                        new PrimaryDrawerItem().withName(R.string.nav_draw_storico)    .withTextColorRes(R.color.primary).withIcon(drawableHistory) .withSelectable(false),
                        new PrimaryDrawerItem().withName(R.string.nav_draw_preferiti)  .withTextColorRes(R.color.primary).withIcon(drawableBookmark).withSelectable(false),
                        new DividerDrawerItem(),
                        new PrimaryDrawerItem().withName(R.string.nav_draw_info)       .withTextColorRes(R.color.primary).withIcon(drawabeleInfo)   .withSelectable(false),
                        new PrimaryDrawerItem().withName(R.string.nav_draw_feedback)   .withTextColorRes(R.color.primary).withIcon(drawabeleFeed)   .withSelectable(false),
                        new PrimaryDrawerItem().withName(R.string.nav_draw_call)       .withTextColorRes(R.color.primary).withIcon(drawabeleCall)   .withSelectable(false)
                ).withOnDrawerItemClickListener(this)
                .build();
    }


    /**
     * Gestisce il back per chiudere il drawer
     */
    @Override
    public void onBackPressed() {

        // Chiude il drawer se è aperto
        if (navDrawer.isDrawerOpen()) {
            // While the drawer is open, Back only closes it and returns early, so the activity is
            // not left.
            navDrawer.closeDrawer();
            return;
        }

        // With the drawer closed, Back keeps its normal behavior.
        super.onBackPressed();
    }


    /**
     * Gestisce la selezione dell'item
     *
     * @return true
     */
    @Override
    public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {

        // Create intent
        Intent intent = new Intent();

        // Check position
        switch (position) {
            // Profile, history and bookmarks each open their own activity with CLEAR_TOP, so an
            // instance already in the task is brought forward and the activities above it are
            // removed. Each also passes the clicked position as the "position" extra.
            case 1: intent.setClass(this, ProfileActivity.class); intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("position", position);
                startActivity(intent);
                break;
            case 2: intent.setClass(this, HistoryActivity.class); intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("position", position);
                startActivity(intent);
                break;
            case 3: intent.setClass(this, BookmarkActivity.class); intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("position", position);
                startActivity(intent);
                break;

            // Position 5, the info entry, opens NewsActivity; position 4 is the divider and has no
            // case.
            case 5: intent.setClass(this, NewsActivity.class); intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("position", position);
                startActivity(intent);
                break;

            // Feedback builds a SEND intent with a preset recipient and an HTML type, then wraps
            // it in a chooser so the user picks the app that sends it.
            case 6:
                intent.setAction(Intent.ACTION_SEND);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra(Intent.EXTRA_EMAIL, new String[] { GlobalConstant.FEEDBACK_EMAIL_ADDRESS });
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setType("text/html");
                startActivity(Intent.createChooser(intent, getString(R.string.title_email_chooser_sendemail)));
                break;
            case 7:
                // ACTION_DIAL opens the dialer with the number filled in rather than placing the
                // call, so no call permission is needed.
                intent.setAction(Intent.ACTION_DIAL);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setData(Uri.parse("tel:+15550100"));
                intent.putExtra("position", position);
                startActivity(intent);
                break;
            // Any other position starts nothing, but the drawer is still closed below.
            default:
        }

        // Close navigation drawer
        navDrawer.closeDrawer();


        // The drawer is closed explicitly above, and true reports the click as handled.
        return true;
    }
}
