/*
 * Drives AddressActivity after a logIn, opened two ways: with an address from the map and from a
 * tapped bookmark in BookmarkActivity. The city and street suggestions load in the background, so
 * each test waits for the street field's adapter before checking values. Expected suggestions and
 * bookmark parts are rebuilt from taxiServer's data, which ties what the screen shows to what the
 * server served. The next button must refuse an empty street number and otherwise start
 * TaxiPrefActivity with the address rejoined. With no active network, a dialog appears and no
 * suggestions load.
 */
package com.belsaro.taxiblu.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.belsaro.taxiblu.AppTest;
import com.belsaro.taxiblu.R;
import com.belsaro.taxiblu.config.GlobalConstant;
import com.belsaro.taxiblu.model.PreferitiItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The manual-address screen, opened from the map and from a bookmark. */
public class AddressActivityTest extends AppTest {

	/**
	 * The user every test logs in as with the matching password.
	 */
	private static final String USER = "mario.rossi@example.com";

	@Test
	public void fromTheMapItShowsTheAddressOffersTheStreetsAndGoesOnOnlyWithANumber() throws Exception {
		logIn(USER, "plus1234");
		// MainActivity's trip button, the address having no street number
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddressActivity.class);
		// The address has only city and street, so the number field must start empty.
		intent.putExtra(GlobalConstant.MAINACTIVITY_ADDRESS, "Bologna, Via Ugo Bassi");
		intent.putExtra(GlobalConstant.MAINACTIVITY_NOTES, "citofono Rossi");
		AddressActivity a = Robolectric.buildActivity(AddressActivity.class, intent).setup().get();
		AutoCompleteTextView city = a.findViewById(R.id.ac_city_address), street = a.findViewById(R.id.ac_street_address);
		EditText number = a.findViewById(R.id.et_number_address);
		// The adapter is set only once the suggestions have arrived, so checking earlier would see
		// null.
		waitFor(() -> street.getAdapter() != null);

		assertEquals("Bologna", city.getText().toString());
		assertEquals("Via Ugo Bassi", street.getText().toString());
		assertEquals("", number.getText().toString());
		assertEquals("citofono Rossi", ((EditText) a.findViewById(R.id.et_notes_address)).getText().toString());
		// TreeSet removes duplicates and sorts, so the adapters must list unique values in natural
		// string order; streets are limited to Bologna, the city shown.
		TreeSet<String> cities = new TreeSet<>(), streets = new TreeSet<>();
		for (Map<String, String> p : taxiServer.getAddresses()) {
			cities.add(p.get("city"));
			if (p.get("city").equals("Bologna"))
				streets.add(p.get("street"));
		}
		assertEquals(new ArrayList<>(cities), items(city.getAdapter()));
		assertEquals(new ArrayList<>(streets), items(street.getAdapter()));

		// With no number, the error is set on the number field only, and no activity starts.
		a.findViewById(R.id.btn_next_address).performClick();
		assertEquals(a.getString(R.string.message_address_error_field_required), number.getError());
		assertNull(city.getError());
		assertNull(shadowOf(a).getNextStartedActivity());

		// With a number, the parts are rejoined as "city, street, number" and the notes are passed
		// on unchanged.
		number.setText("12");
		a.findViewById(R.id.btn_next_address).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(TaxiPrefActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Bologna, Via Ugo Bassi, 12", next.getStringExtra(GlobalConstant.MAINACTIVITY_ADDRESS));
		assertEquals("citofono Rossi", next.getStringExtra(GlobalConstant.MAINACTIVITY_NOTES));
	}

	@Test
	public void fromABookmarkItShowsTheBookmarksParts() throws Exception {
		logIn(USER, "plus1234");
		BookmarkActivity bookmarks = Robolectric.buildActivity(BookmarkActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), BookmarkActivity.class)).setup().get();
		// The bookmark at list position 1 is read before the click so its parts can be compared on
		// the next screen.
		PreferitiItem item = (PreferitiItem) bookmarks.getListAdapter().getItem(1);
		bookmarks.getListView().performItemClick(null, 1, 1);
		Intent intent = shadowOf(bookmarks).getNextStartedActivity();
		assertEquals(AddressActivity.class.getName(), intent.getComponent().getClassName());

		Activity a = Robolectric.buildActivity(AddressActivity.class, intent).setup().get();
		waitFor(() -> ((AutoCompleteTextView) a.findViewById(R.id.ac_street_address)).getAdapter() != null);
		// Confirms the server holds a bookmark with the same id and parts, so the screen's values
		// trace back to served data.
		boolean stubHasIt = false;
		for (Map<String, String> b : taxiServer.getBookmarks(USER))
			stubHasIt |= b.get("id").equals(item.getId()) && b.get("city").equals(item.getCitta())
					&& b.get("street").equals(item.getVia()) && b.get("civic_number").equals(item.getNumero());
		assertTrue(stubHasIt);
		assertEquals(item.getCitta(), ((TextView) a.findViewById(R.id.ac_city_address)).getText().toString());
		assertEquals(item.getVia(), ((TextView) a.findViewById(R.id.ac_street_address)).getText().toString());
		assertEquals(item.getNumero(), ((TextView) a.findViewById(R.id.et_number_address)).getText().toString());
		// A bookmark carries no notes, so the notes field stays empty.
		assertEquals("", ((TextView) a.findViewById(R.id.et_notes_address)).getText().toString());
	}

	@Test
	public void withoutAConnectionItSaysSoAndKeepsTheAddress() throws Exception {
		logIn(USER, "plus1234");
		// A null active network makes the connectivity check report no connection.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddressActivity.class);
		intent.putExtra(GlobalConstant.MAINACTIVITY_ADDRESS, "Milano, Via Dante, 2");
		Activity a = Robolectric.buildActivity(AddressActivity.class, intent).setup().get();
		// The dialog appears asynchronously, so the test polls until one exists.
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals(a.getString(R.string.title_no_connection_error_dialog),
				((TextView) d.findViewById(R.id.alertTitle)).getText().toString());
		// The number taken from the address's third part is still shown, and the street adapter
		// stays null because no suggestions were loaded.
		assertEquals("2", ((TextView) a.findViewById(R.id.et_number_address)).getText().toString());
		assertNull(((AutoCompleteTextView) a.findViewById(R.id.ac_street_address)).getAdapter());
	}

	/**
	 * Lists each item's string form in adapter order; it first fails if no adapter was set.
	 */
	private static List<String> items(ListAdapter adapter) {
		assertNotNull(adapter);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++)
			out.add(adapter.getItem(i).toString());
		return out;
	}

}
