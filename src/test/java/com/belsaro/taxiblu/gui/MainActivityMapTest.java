/*
 * Robolectric tests of the map screen after a real login. They move the Google Map camera and wait
 * for the reverse-geocoded address to reach the address field. Around that they check the nearby
 * rank markers, the intent sent by the trip button, the use of the last known location when
 * permission is granted, and the favourites dialog. A Before and After pair sets the static
 * address refresh interval to -1 and puts it back, so geocoding is not throttled in between. The
 * map and markerSnippets helpers reach the map through its fragment.
 */
package com.belsaro.taxiblu.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.belsaro.taxiblu.AppTest;
import com.belsaro.taxiblu.R;
import com.belsaro.taxiblu.config.GlobalConstant;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The map screen: the pickup point taken from the map, ranks, location, favourites. */
public class MainActivityMapTest extends AppTest {

	/**
	 * Holds the refresh interval read before each test so restoreRefresh can put it back.
	 */
	private float refresh;

	@Before
	public void noRefreshPause() {
		refresh = GlobalConstant.GOOGLEMAPS_ADDRESS_REFRESH;
		// below 0 so that an idle in the same millisecond as onCreate is not skipped either
		GlobalConstant.GOOGLEMAPS_ADDRESS_REFRESH = -1;
	}

	@After
	public void restoreRefresh() {
		GlobalConstant.GOOGLEMAPS_ADDRESS_REFRESH = refresh;
	}

	@Test
	public void restingCameraFillsTheAddressShowsNearRanksAndTripOpensTaxiPref() throws Exception {
		MainActivity main = logIn("mario.rossi@example.com", "plus1234");
		TextView field = main.findViewById(R.id.ac_address);
		map(main).moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(44.4964, 11.3433), 17));
		// The address appears only after the camera settles and geocoding completes, so the test
		// polls instead of asserting at once.
		waitFor(() -> "Bologna, Via Indipendenza, 10".equals(field.getText().toString()));
		// Piazza Re Enzo is ~0.2 km away; Stazione Centrale (~1 km) and Via San Felice (~0.7 km) are outside
		assertEquals(Arrays.asList("Piazza Re Enzo"), markerSnippets(main));

		main.findViewById(R.id.action_trip).performClick();
		// A full street address with a number opens TaxiPrefActivity, with the address, latitude
		// and longitude passed as string extras.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(TaxiPrefActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Bologna, Via Indipendenza, 10", next.getStringExtra(GlobalConstant.MAINACTIVITY_ADDRESS));
		assertEquals("44.4964", next.getStringExtra(GlobalConstant.MAINACTIVITY_LAT));
		assertEquals("11.3433", next.getStringExtra(GlobalConstant.MAINACTIVITY_LONG));

		// a tap while the next pan's address is on its way sends the shown address with its own point
		List<Runnable> geocoding = new ArrayList<>();
		// From here on, AsyncTask runnables are queued in this list rather than executed, so the
		// geocoding for the next pan is held back.
		ShadowPausedAsyncTask.overrideExecutor(geocoding::add);
		map(main).moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(44.4938, 11.3426), 17));
		shadowOf(Looper.getMainLooper()).idle();
		// Once the background part runs, its result is posted to the main looper, which is not
		// idled, so the field still shows the old address when the trip button is tapped.
		geocoding.get(0).run();		// the worker's part; its result waits for the main thread
		main.findViewById(R.id.action_trip).performClick();
		next = shadowOf(main).getNextStartedActivity();
		assertEquals("Bologna, Via Indipendenza, 10", next.getStringExtra(GlobalConstant.MAINACTIVITY_ADDRESS));
		// The sent latitude is the point that belongs to the shown address, 44.4964, not the new
		// camera target, 44.4938.
		assertEquals("44.4964", next.getStringExtra(GlobalConstant.MAINACTIVITY_LAT));
	}

	@Test
	public void tripButtonNeedsAnAddressAndSendsOneWithoutNumberToAddressActivity() throws Exception {
		MainActivity main = logIn("mario.rossi@example.com", "plus1234");
		TextView field = main.findViewById(R.id.ac_address);
		// no location permission: the map starts on the default centre, in Milan
		waitFor(() -> "Milano, Via Torino, 1".equals(field.getText().toString()));
		field.setText("");
		// With the field emptied, the tap sets the required-address error and starts nothing.
		main.findViewById(R.id.action_trip).performClick();
		assertEquals(main.getString(R.string.message_main_error_address_required), String.valueOf(field.getError()));
		assertNull(shadowOf(main).getNextStartedActivity());

		map(main).moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(44.4938, 11.3426), 17));
		waitFor(() -> "Bologna, Piazza Maggiore".equals(field.getText().toString()));
		// An address without a house number is sent to AddressActivity instead of
		// TaxiPrefActivity.
		main.findViewById(R.id.action_trip).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(AddressActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Bologna, Piazza Maggiore", next.getStringExtra(GlobalConstant.MAINACTIVITY_ADDRESS));

		// no address point within reach of the centre: the field is emptied with the geocoding error
		map(main).moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(41.9, 12.5), 17));
		// Polls until geocoding fails and sets the field error; the field text is then expected to
		// be empty.
		waitFor(() -> field.getError() != null);
		assertEquals(main.getString(R.string.message_geo_error_dialog), field.getError().toString());
		assertEquals("", field.getText().toString());
	}

	@Test
	public void withPermissionTheCameraMovesToTheLastKnownLocation() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Permission and the GPS fix are set before logIn, so MainActivity finds them when it
		// creates the map.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(44.4943);
		here.setLongitude(11.3445);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

		MainActivity main = logIn("mario.rossi@example.com", "plus1234");
		TextView field = main.findViewById(R.id.ac_address);
		waitFor(() -> "Bologna, Via Rizzoli, 1".equals(field.getText().toString()));
		LatLng target = map(main).getCameraPosition().target;
		// A delta of 0 requires the camera target to equal the stored fix exactly.
		assertEquals(44.4943, target.latitude, 0);
		assertEquals(11.3445, target.longitude, 0);
	}

	@Test
	public void favouritesRowListsTheStoredBookmarks() throws Exception {
		MainActivity main = logIn("mario.rossi@example.com", "plus1234");
		main.findViewById(R.id.ll_main_preferiti).performClick();
		// The click on the favourites row is expected to have shown a support AlertDialog whose
		// list adapter holds the bookmark addresses.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		ListAdapter rows = dialog.getListView().getAdapter();
		List<Object> shown = new ArrayList<>();
		for (int i = 0; i < rows.getCount(); i++) {
			shown.add(rows.getItem(i));
		}
		// Sorted only for comparison, because the adapter order is not asserted.
		shown.sort(null);
		assertEquals(Arrays.asList("Bologna, Via Indipendenza, 40", "Bologna, Via Rizzoli, 10", "Milano, Via Dante, 2"), shown);

		dialog.getListView().performItemClick(null, 0, 0);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(AddressActivity.class.getName(), next.getComponent().getClassName());
		// Compared with the adapter's item 0 rather than shown.get(0), since shown was re-ordered
		// by the sort.
		assertEquals(rows.getItem(0), next.getStringExtra(GlobalConstant.MAINACTIVITY_ADDRESS));
	}

	private static GoogleMap map(MainActivity main) {
		// The one-element array lets the lambda store the map, because a local variable it
		// captures must be effectively final.
		GoogleMap[] map = new GoogleMap[1];
		((MapFragment) main.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
		// Idling lets the getMapAsync callback run, so map[0] is set before it is returned.
		shadowOf(Looper.getMainLooper()).idle();
		return map[0];
	}

	private static List<String> markerSnippets(MainActivity main) {
		ViewGroup mapView = (ViewGroup) main.getFragmentManager().findFragmentById(R.id.map).getView();
		List<String> snippets = new ArrayList<>();
		for (int i = 0; i < mapView.getChildCount(); i++) {
			View child = mapView.getChildAt(i);
			// Only children whose tag is a Marker are counted, so other views inside the map view
			// are skipped.
			if (child.getTag() instanceof Marker) {
				snippets.add(((Marker) child.getTag()).getSnippet());
			}
		}
		return snippets;
	}
}
