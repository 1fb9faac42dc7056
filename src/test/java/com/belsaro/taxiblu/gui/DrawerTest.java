/*
 * Checks MainActivity's navigation drawer after a logIn. The header must show the user, each row
 * must start its screen or intent, and Back must close the open drawer before it finishes the
 * activity. ProfileActivity must show the user and, on log out, clear the user, history and
 * bookmark tables, finish main and open a login that does not proceed. NewsActivity must show the
 * served page, or a no-connection dialog when offline. openDrawer opens without animation and
 * clickItem returns the intent a row started, so every test opens the drawer before clicking.
 */
package com.belsaro.taxiblu.gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.belsaro.taxiblu.AppTest;
import com.belsaro.taxiblu.R;
import com.belsaro.taxiblu.config.GlobalConstant;
import com.belsaro.taxiblu.db.Db;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** MainActivity's drawer: header, items, back, Profile with log out, News. */
public class DrawerTest extends AppTest {

	/**
	 * These ids come from the material drawer library's resources, not the app's R.
	 */
	private static final int DRAWER_LAYOUT = com.mikepenz.materialdrawer.R.id.material_drawer_layout;
	private static final int SLIDER = com.mikepenz.materialdrawer.R.id.material_drawer_slider_layout;

	@Test
	public void drawerShowsTheUserAndEachItemOpensItsScreen() throws Exception {
		MainActivity main = logIn("mario.rossi@example.com", "plus1234");
		openDrawer(main);
		assertEquals("Mario Rossi", text(main, com.mikepenz.materialdrawer.R.id.material_drawer_account_header_name));
		assertEquals("mario.rossi@example.com", text(main, com.mikepenz.materialdrawer.R.id.material_drawer_account_header_email));

		// The array index is the adapter position: 0 is the header, and the null at 4 means that
		// position is not checked.
		Class<?>[] screens = {null, ProfileActivity.class, HistoryActivity.class, BookmarkActivity.class, null, NewsActivity.class};
		for (int position = 1; position < screens.length; position++) {
			if (screens[position] != null) {
				assertEquals(screens[position].getName(), clickItem(main, position).getComponent().getClassName());
			}
		}
		// Position 6 wraps a send intent addressed to the feedback address in a chooser; position
		// 7 dials a tel: URI.
		Intent chooser = clickItem(main, 6);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertArrayEquals(new String[] {GlobalConstant.FEEDBACK_EMAIL_ADDRESS}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
		Intent dial = clickItem(main, 7);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel", dial.getData().getScheme());

		openDrawer(main);
		// The first Back must only close the drawer, so the activity is not finishing yet.
		main.onBackPressed();
		// the drawer closes by animation, which ends in computeScroll when time has passed (no drawing here)
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		DrawerLayout drawer = main.findViewById(DRAWER_LAYOUT);
		// computeScroll advances the close animation to its end, since nothing draws here.
		drawer.computeScroll();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(drawer.isDrawerOpen(main.findViewById(SLIDER)));
		assertFalse(main.isFinishing());
		// With the drawer closed, Back finishes the activity.
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void profileShowsTheUserAndLogOutClearsTheDataAndClosesMain() throws Exception {
		MainActivity main = logIn("mario.rossi@example.com", "plus1234");
		openDrawer(main);
		// The intent of drawer row 1 opens the profile screen directly.
		ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, clickItem(main, 1)).setup().get();
		assertEquals("Name: Mario", text(profile, R.id.tv_nome_profile));
		assertEquals("Surname: Rossi", text(profile, R.id.tv_cognome_profile));
		assertEquals("E-mail: mario.rossi@example.com", text(profile, R.id.tv_email_profile));
		assertEquals("Phone: +393331112222", text(profile, R.id.tv_telefono_profile));
		assertEquals("VAT number: ", text(profile, R.id.tv_piva_profile));
		assertEquals("Company: ", text(profile, R.id.tv_ragsociale_profile));
		// There must be data before logging out, so the zero total afterwards proves the clearing.
		assertTrue(count("storico") > 0 && count("preferiti") > 0);

		profile.findViewById(R.id.btn_logout_profile).performClick();
		// Idling runs the work the logout posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, count("utenti") + count("storico") + count("preferiti"));
		assertTrue(main.isFinishing());
		Intent next = shadowOf(profile).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// With the user cleared, login shows its form, hides the progress bar and starts no
		// activity on its own.
		assertEquals(View.GONE, login.findViewById(R.id.pb_pregress_login).getVisibility());
		assertTrue(login.findViewById(R.id.et_email_login).isShown());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void newsShowsTheInfoServersPageOrTheNoConnectionDialog() throws Exception {
		MainActivity main = logIn("mario.rossi@example.com", "plus1234");
		openDrawer(main);
		Intent intent = clickItem(main, 5);
		NewsActivity news = Robolectric.buildActivity(NewsActivity.class, intent).setup().get();
		WebView page = news.findViewById(R.id.wv_news_content);
		waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
		assertEquals(new String(Files.readAllBytes(Paths.get("stubs/server/data/news.html")), StandardCharsets.UTF_8),
				shadowOf(page).getLastLoadDataWithBaseURL().data);
		assertEquals(View.GONE, news.findViewById(R.id.pb_pregress_news).getVisibility());

		// The same intent is reused after the network is removed, so only connectivity differs
		// between the two screens.
		shadowOf((ConnectivityManager) news.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		NewsActivity offline = Robolectric.buildActivity(NewsActivity.class, intent).setup().get();
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
		assertEquals(offline.getString(R.string.message_no_connection_error_dialog), message.getText().toString());
		// Offline, nothing is loaded into the WebView.
		assertNull(shadowOf((WebView) offline.findViewById(R.id.wv_news_content)).getLastLoadDataWithBaseURL());
	}

	/** BUILD.md: the drawer's own opening animates, and Robolectric never draws. */
	private static void openDrawer(Activity activity) {
		DrawerLayout drawer = activity.findViewById(DRAWER_LAYOUT);
		// false skips the animation so the drawer is open at once; idling then runs the posted
		// layout work.
		drawer.openDrawer(activity.findViewById(SLIDER), false);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks the drawer row at the adapter position (the header is 0) and returns the started intent. */
	private static Intent clickItem(Activity activity, int position) {
		RecyclerView list = activity.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_recycler_view);
		// The row's view holder exists only once the list is laid out, which is why callers open
		// the drawer before clicking.
		list.findViewHolderForAdapterPosition(position).itemView.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// getNextStartedActivity removes the intent it returns, so each call sees only what was
		// started after the previous one.
		return shadowOf(activity).getNextStartedActivity();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static int count(String table) {
		// The table name is concatenated into the SQL, so only the fixed names used by these tests
		// go in.
		try (Cursor c = Db.getInstance().getSqliteDb().rawQuery("SELECT COUNT(*) FROM " + table, null)) {
			c.moveToFirst();
			return c.getInt(0);
		}
	}
}
