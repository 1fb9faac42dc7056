/*
 * Shows a map on which the user picks a pickup point. Each time the camera comes to rest, and at
 * most once per refresh interval, a background task sends the map centre to the server to get a
 * street address and fills the address field with it, while taxi ranks near the centre are read
 * from the local database and drawn as markers. The address field and the favourites list open
 * AddressActivity, and the floating button checks the address and then opens either
 * AddressActivity or TaxiPrefActivity with the address, coordinates and notes. Map work can start
 * only after onMapReady, and the geocoding task reports back through taskFinished, which sets the
 * addressWithNoNumber flag that the trip button reads.
 */
package com.belsaro.taxiblu.gui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.Task;
import com.belsaro.android.lib.log.Log;
import com.belsaro.android.lib.modelinterface.ModelInterface;
import com.belsaro.taxiblu.R;
import com.belsaro.taxiblu.app.utility.AddressParser;
import com.belsaro.taxiblu.app.utility.ViewUtil;
import com.belsaro.taxiblu.config.GlobalConstant;
import com.belsaro.taxiblu.dao.DAOFactory;
import com.belsaro.taxiblu.dao.DAOGeneralRecordExt;
import com.belsaro.taxiblu.dao.DAOPreferitiItemExt;
import com.belsaro.taxiblu.db.DBHelper;
import com.belsaro.taxiblu.gui.adapter.MarkerInfoWindowAdapter;
import com.belsaro.taxiblu.model.GeneralRecord;
import com.belsaro.taxiblu.model.PreferitiItem;
import com.belsaro.taxiblu.sync.RequestCoordAddress;
import com.belsaro.taxiblu.sync.ResponseCoordAddress;
import com.belsaro.taxiblu.sync.Sync;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * The background geocoder writes addressRetrievedByGeocoder on a worker thread, and latitude and
 * longitude on the UI thread when it ends. taskFinished and attemptShowTaxiPref read them there.
 */
public class MainActivity extends BaseDrawerActivity implements InterfaceAsyncResponse, OnMapReadyCallback {

	// Progress view
	private View progressView;

	// View container
	private View container;

	// Activity object
	private MainActivity me;

	// Autocomplete edittext
	private AutoCompleteTextView tvAddress;

	// Current address retrieved
	private String addressRetrievedByGeocoder = null;
	// Selected address in preferiti list
	private String addressSelectedInPreferiti = "";

	// List of parking
	private List<ModelInterface> listParcheggi = null;

	// Servlet landuage extension
	private String lang;

	// True if address has no number
	private boolean addressWithNoNumber = false;

	// Notes
	private String notes = "";

	// Google maps object
	private GoogleMap googleMap;

	// The current location of device
	private Location mLastKnownLocation;

	// A default location (Milan, Italy) to use when
	// location permission is not granted.
	private LatLng mDefaultLocation;

	// Receiver for the logout event
	private BroadcastReceiver broadcastReceiver;

	/**
	 * Status strings that MyGeocoder hands to taskFinished, which compares them with equals, so
	 * each value must stay distinct. MyGeocoder produces only GEO_OK_MYGEO, GEO_NO_NUMBER and
	 * GEO_NONE; GEO_OK_GEOTASK changes nothing in taskFinished.
	 */
	public static final String GEO_NONE = "0";
	private static final String GEO_OK_MYGEO = "2";
	private static final String GEO_NO_NUMBER = "4";
	private static final String GEO_OK_GEOTASK = "3";

	// Time of the last address refresh
	private long time;
	/**
	 * Camera target sent in the last geocoding request. It is written before the request, so it
	 * changes even when geocoding fails, and it stays 0.0 until the first run.
	 */
	private double latitude;
	private double longitude;

	// This is used to enable vector drawables support.
	static {
		// Runs once when the class loads, before any instance inflates a layout that uses vector
		// resources.
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
	}

	// Request code to use when launching the resolution activity
	private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 220;

	// Request code used for the location permission request.
	private static final int PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 1;

	// True if the location permission has been granted.
	private boolean mLocationPermissionGranted = false;

	// The entry point to the Fused Location Provider.
	private FusedLocationProviderClient mFusedLocationProviderClient;

	// Time interval between position updates (60 seconds)
	private static final int intervalPositionUpdateRefresh = 60000;

	@Override
	@SuppressLint("ClickableViewAccessibility")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before every findViewById below, which would otherwise return null.
		setContentView(R.layout.activity_main);

		// Get this activity reference
		me = this;

		// Get the right servlet language extension
		lang = me.getResources().getString(R.string.lang);

		// Retrieve and set the toolbar
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		setupToolbar(toolbar);

		// Get the reference to progress view
		progressView = findViewById(R.id.pb_pregress_main);

		// Get the reference to container view
		container = findViewById(R.id.fl_main_container);

		// Set the starting time value for the address refresh
		time = System.currentTimeMillis();

		tvAddress = (AutoCompleteTextView) findViewById(R.id.ac_address);
		// Opens AddressActivity on every finger lift, passing the current text and notes.
		// Returning false still lets the field handle the touch itself.
		tvAddress.setOnTouchListener((v, event) -> {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				Intent intent = new Intent(me, AddressActivity.class);
				intent.putExtra(GlobalConstant.MAINACTIVITY_ADDRESS, tvAddress.getText().toString());
				intent.putExtra(GlobalConstant.MAINACTIVITY_NOTES, notes);
				startActivity(intent);
			}
			return false;
		});

		final LinearLayout llPreferiti = (LinearLayout) findViewById(R.id.ll_main_preferiti);
		llPreferiti.setOnClickListener(view -> showPreferiti(view));

		// Default location initialization
		mDefaultLocation = new LatLng(GlobalConstant.DEFAULT_LATITUDE_CENTER_MILAN, GlobalConstant.DEFAULT_LONGITUDE_CENTER_MILAN);

		// Build the client for use by the Fused Location Provider.
		mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);

		// The map arrives asynchronously in onMapReady, so googleMap is null until then; initMap
		// and updateLocationUI return early in that case.
		MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
		mapFragment.getMapAsync(this);

		/***********************************************************************************
		 *  Logout event handler
		 ***********************************************************************************/

		// Create broadcast listener
		IntentFilter filter = new IntentFilter();
		filter.addAction(GlobalConstant.INTENT_ACTION_LOGOUT);
		// Any broadcast with the logout action closes this screen. It is registered here and
		// unregistered in onDestroy, so it lives exactly as long as the activity.
		broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				finish();
			}
		};

		// Register listener
		registerReceiver(broadcastReceiver, filter);

		/***********************************************************************************
		 * Trip button handler
		 ***********************************************************************************/

		final FloatingActionButton myFab = (FloatingActionButton) findViewById(R.id.action_trip);
		myFab.setOnClickListener(view -> attemptShowTaxiPref(view));

	}

	/**
	 * Checks the location permission and requests it if not granted
	 */
	private void getLocationPermission() {
		/*
			 * Request location permission, so that we can get the location of the
			 * device. The result of the permission request is handled by a callback,
			 * onRequestPermissionsResult.
			 */
		if (ContextCompat.checkSelfPermission(this.getApplicationContext(),
				android.Manifest.permission.ACCESS_FINE_LOCATION)
				== PackageManager.PERMISSION_GRANTED) {
			// Only sets the flag; it does not touch the map UI itself.
			mLocationPermissionGranted = true;
		} else {
			// The answer arrives asynchronously in onRequestPermissionsResult, carrying this same
			// request code.
			ActivityCompat.requestPermissions(this,
					new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
					PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);
		}
	}

	/**
	 * Handles the result of the request for location permissions.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   @NonNull String[] permissions,
										   @NonNull int[] grantResults) {
		// Cleared first, so a denial, a cancelled dialog (empty grantResults) or any other request
		// code leaves the flag false.
		mLocationPermissionGranted = false;
		switch (requestCode) {
			case PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					mLocationPermissionGranted = true;
					// On grant, repeats the same two steps that onMapReady runs: enable the My
					// Location layer, then centre on the device.
					updateLocationUI();
					getDeviceLocation();
				}
			}
		}
	}

	/**
	 * Manipulates the map when it's available.
	 * This callback is triggered when the map is ready to be used.
	 */
	@Override
	public void onMapReady(GoogleMap map) {
		// Stored before the calls below, because each of them returns early while the map is null.
		googleMap = map;

		// Initialize google maps UI
		initMap();

		// Prompt the user for permission and turn on the My Location layer and the relevant controls on the map.
		updateLocationUI();

		// Get the current location of the device and set the position of the map.
		getDeviceLocation();
	}

	private void initMap() {
		if (googleMap == null) {
			return;
		}
		googleMap.getUiSettings().setZoomControlsEnabled(false);

		// Set marker info window adapter
		googleMap.setInfoWindowAdapter(new MarkerInfoWindowAdapter(getLayoutInflater()));

		// Listender fired when "my postiion" button is pressed
		googleMap.setOnMyLocationButtonClickListener(() -> {

			// Clear the error, if it is present
			tvAddress.setError(null);
			// Reset the content in the "enter your position" edittext
			tvAddress.setText("");
			// Hide the keyboard
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Returning false keeps the map's default move to the user's position. The field was
			// emptied above, so the next geocoding result fills it.
			imm.hideSoftInputFromWindow(tvAddress.getWindowToken(), 0);
			return false;
		});

		/*************************************************************************************
		 * Listener to handle the marker open action
		 *************************************************************************************/
		googleMap.setOnMarkerClickListener(marker -> {
			marker.showInfoWindow();
			// Returning true suppresses the map's default marker handling, so only the info window
			// opens.
			return true;
		});

		/*************************************************************************************
		 * Listener to handle the map center point change action
		 *************************************************************************************/
		googleMap.setOnCameraIdleListener(() -> {
			try {
				long now = System.currentTimeMillis();
				// Throttles geocoding. time starts at creation, so idle events during the first
				// interval are ignored. For example, with a 3000 ms interval, an idle at 1000 ms
				// is skipped, one at 3500 ms runs and resets time, and the next run needs an idle
				// after 6500 ms.
				if ((now - time) > GlobalConstant.GOOGLEMAPS_ADDRESS_REFRESH) {
					time = now;
					// Hidden again in taskFinished, whatever result the task reports.
					ViewUtil.showProgress(true, progressView, this);
					// The camera position is captured now, so later camera moves do not affect
					// this request.
					new MyGeocoder(googleMap.getCameraPosition(), me).execute("");
					// Start query for DB records that contain the lat/lon of
					// parking inside the squre 2km wide
					DAOGeneralRecordExt daoGen = DAOFactory.getDaoGeneralRecordExt();
					try {
						// Returns the rank records around the current map centre; a failed query
						// is only logged.
						listParcheggi = daoGen.getRecordTaxiParkInto1KmBound(googleMap.getCameraPosition().target.latitude, googleMap.getCameraPosition().target.longitude);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Removes every marker on the map before re-adding the ranks around the new
					// centre.
					googleMap.clear();

					Iterator<ModelInterface> it = listParcheggi.iterator();
					GeneralRecord current;
					while (it.hasNext()) {
						current = (GeneralRecord) it.next();
						// descr2 holds the latitude, descr3 the longitude and descr1 the snippet
						// text. A non-numeric value throws NumberFormatException, which the outer
						// catch logs, and no further markers are added.
						googleMap.addMarker(new MarkerOptions()
								.position(new LatLng(Double.parseDouble(current.getDescr2()), Double.parseDouble(current.getDescr3())))
								.title(getString(R.string.map_marker_title))
								.snippet(current.getDescr1()));
					}

				}
			} catch (Exception e) {
				// time was already updated above, so after a failure nothing runs again until
				// another full interval has passed.
				e.printStackTrace();
			}
		});

		tvAddress.addOnLayoutChangeListener((view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
			// Runs on every layout change of the field, pushing the map's top padding below the
			// field's current height plus a fixed gap.
			googleMap.setPadding(0, view.getHeight() + GlobalConstant.PADDING_ADDRESS_EDITTEXT, 0, 0);
		});
	}

	/**
	 * Updates the map's UI settings based on whether the user has granted location permission.
	 */
	private void updateLocationUI() {
		if (googleMap == null) {
			return;
		}
		try {
			// Enables or disables the My Location layer and its button to match the flag.
			if (mLocationPermissionGranted) {
				googleMap.setMyLocationEnabled(true);
				googleMap.getUiSettings().setMyLocationButtonEnabled(true);
			} else {
				googleMap.setMyLocationEnabled(false);
				googleMap.getUiSettings().setMyLocationButtonEnabled(false);
				// Without permission, the stored location is dropped and a permission request is
				// made. Its answer re-enters this method via onRequestPermissionsResult.
				mLastKnownLocation = null;
				getLocationPermission();
			}
		} catch (SecurityException e) {
			// setMyLocationEnabled throws SecurityException when the permission is missing; the
			// exception is only logged.
			Log.printException("Exception: %s", e);
		}
	}

	/**
	 * Gets the current location of the device, and positions the map's camera.
	 */
	private void getDeviceLocation() {
		try {
			if (mLocationPermissionGranted) {
				// Asks for the last known fix, not a fresh one. The listener is tied to this
				// activity, so it is not called after the activity stops.
				@SuppressWarnings("MissingPermission") Task<Location> locationResult = mFusedLocationProviderClient.getLastLocation();
				locationResult.addOnCompleteListener(this, task -> {
					if (task.isSuccessful()) {
						// Set the map's camera position to the current location of the device.
						mLastKnownLocation = task.getResult();
						// A successful task can still carry a null location, for example when
						// there is no fix yet. In that case the camera stays where it is.
						if (mLastKnownLocation != null) {
							googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
									new LatLng(mLastKnownLocation.getLatitude(),
											mLastKnownLocation.getLongitude()), GlobalConstant.GOOGLEMAPS_ZOOM_LEVEL));
						}
					} else {
						Log.println("Current location is null. Using defaults.");
						Log.println("Exception: " + task.getException());
						// On failure the camera goes to the default centre, and the My Location
						// button is hidden.
						googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mDefaultLocation, GlobalConstant.GOOGLEMAPS_ZOOM_LEVEL));
						googleMap.getUiSettings().setMyLocationButtonEnabled(false);
					}
				});
			} else {
				// Without the permission (asked for, or denied) the map starts on the default centre.
				googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mDefaultLocation, GlobalConstant.GOOGLEMAPS_ZOOM_LEVEL));
			}
		} catch (SecurityException e) {
			Log.printException("Exception: %s", e);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate; leaving the receiver registered past destroy
		// leaks it.
		unregisterReceiver(broadcastReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Check if the databas exist or not
		try {
			// Runs on every return to the screen, not just the first. A failure is only logged.
			DBHelper.checkDb(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/***********************************************************************
	 * Show a list of stored address.
	 * If the user select a address, the address activity is opened
	 * with the selected address.
	 ***********************************************************************/
	private void showPreferiti(View view) {
		// Loads all stored favourites into a dialog. The chosen line is passed unchanged as the
		// address to AddressActivity, together with the current notes.
		DAOPreferitiItemExt dao = DAOFactory.getDaoPreferitiItemExt();
		ArrayList<ModelInterface> preferiti;
		try {
			preferiti = dao.getRecord();
			AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogTheme);
			builder.setTitle(getResources().getString(R.string.main_dialog_preferiti_title));
			final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item);
			PreferitiItem item;
			for (int i = 0; i < preferiti.size(); i++) {
				item = (PreferitiItem) preferiti.get(i);
				// Each row is city, street and number joined by ", ". For example, "Milano", "Via
				// Roma" and "10" give "Milano, Via Roma, 10".
				arrayAdapter.add(item.getCitta() + ", " + item.getVia() + ", " + item.getNumero());
			}
			builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss());
			builder.setAdapter(arrayAdapter, (dialog, which) -> {
				String strName = arrayAdapter.getItem(which);

				Intent intent = new Intent(me, AddressActivity.class);
				intent.putExtra(GlobalConstant.MAINACTIVITY_ADDRESS, strName);
				intent.putExtra(GlobalConstant.MAINACTIVITY_NOTES, notes);
				startActivity(intent);

				dialog.dismiss();
			});
			builder.show();
		} catch (Exception e) {
			// If reading the favourites fails, no dialog is shown.
			e.printStackTrace();
		}
	}

	/***********************************************************************
	 * Attempts to show taxi preference whit the address and the current position of
	 * the map center. <br/>
	 * If errors are present goes focus to the first field with an error and no
	 * navigation was done.<br />
	 ***********************************************************************/
	private void attemptShowTaxiPref(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Closes the keyboard before checking, so the snackbar and any error stay visible.
		imm.hideSoftInputFromWindow(container.getWindowToken(), 0);

		// Clears the previous error so that only the result of this check is shown.
		tvAddress.setError(null);

		// Read fields from edittext
		String address = tvAddress.getText().toString();

		boolean cancel = false;
		View focusView = null;

		// Check for a valid address
		if (TextUtils.isEmpty(address)) {
			tvAddress.setError(getString(R.string.message_main_error_address_required));
			focusView = tvAddress;
			cancel = true;
			Snackbar.make(findViewById(R.id.main_snackbar_position), R.string.message_main_error_address_required, Snackbar.LENGTH_SHORT).show();
		} else if (!isAddressValid(address)) {
			tvAddress.setError(getString(R.string.message_main_error_invalid_address));
			focusView = tvAddress;
			cancel = true;
			Snackbar.make(findViewById(R.id.main_snackbar_position), R.string.message_main_error_invalid_address, Snackbar.LENGTH_SHORT).show();
		}

		// Order of cases: an empty or malformed address blocks navigation; an address without a
		// street number goes to AddressActivity to be completed; otherwise TaxiPrefActivity opens.
		if (cancel) {
			// ... there were errors so focus on the first form field with an error.
			focusView.requestFocus();
		} else if (addressWithNoNumber) {
			Intent intent = new Intent(me, AddressActivity.class);
			intent.putExtra(GlobalConstant.MAINACTIVITY_ADDRESS, tvAddress.getText().toString());
			intent.putExtra(GlobalConstant.MAINACTIVITY_NOTES, notes);
			startActivity(intent);
		} else {
			// Show taxi preference activity
			Intent intent = new Intent(this, TaxiPrefActivity.class);
			// The coordinates are the camera target of the last geocoding run, not a lookup of the
			// typed text. They are sent as decimal strings, for example 45.4642 becomes "45.4642".
			intent.putExtra(GlobalConstant.MAINACTIVITY_ADDRESS, tvAddress.getText().toString());
			intent.putExtra(GlobalConstant.MAINACTIVITY_LAT, Double.valueOf(latitude).toString());
			intent.putExtra(GlobalConstant.MAINACTIVITY_LONG, Double.valueOf(longitude).toString());
			intent.putExtra(GlobalConstant.MAINACTIVITY_NOTES, notes);
			startActivity(intent);
		}
	}

	/**
	 * Return true if address is valid, false if otherwise
	 *
	 * @param address the address to check validity
	 * @return true if valid, false otherwise
	 */
	private boolean isAddressValid(String address) {
		AddressParser aP = new AddressParser(address);
		// Valid when AddressParser reports at least two elements. Fewer, including zero, make the
		// address invalid.
		int elements = aP.parse();
		if (elements >= 2)
			return true;
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds nothing to the base class; the menu is handled by BaseDrawerActivity.
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Autocomplete adapter for suggestion from geocoder data source
	 */
	private class AutoCompleteAdapter extends ArrayAdapter<Address> implements Filterable {
		/**
		 * Suggestion adapter whose rows come from Geocoder lookups by name. The shared
		 * StringBuilder is reused for each formatted row.
		 */
		private LayoutInflater mInflater;
		private Geocoder mGeocoder;
		private StringBuilder mSb = new StringBuilder();

		public AutoCompleteAdapter(Context context) {
			// The resource id -1 is never used for inflation, because getView inflates its own
			// one-line row.
			super(context, -1);
			mInflater = LayoutInflater.from(context);
			mGeocoder = new Geocoder(context, Locale.getDefault());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final TextView text;
			// Reuses the recycled row when there is one, instead of inflating a new view for every
			// item.
			if (convertView != null) {
				text = (TextView) convertView;
			} else {
				text = (TextView) mInflater.inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
			}
			text.setText(createFormattedAddressFromAddress(getItem(position)));
			return text;
		}

		private String createFormattedAddressFromAddress(Address address) {
			// Resets the shared builder, because getView and convertResultToString both write into
			// it.
			mSb.setLength(0);
			final int maxAddressLineIndex = address.getMaxAddressLineIndex();
			for (int i = 0; i < maxAddressLineIndex; i++) {
				mSb.append(address.getAddressLine(i));
				if (i != maxAddressLineIndex - 1) {
					mSb.append(", ");
				}
			}
			return (mSb.toString());
		}

		@Override
		public Filter getFilter() {
			Filter myFilter = new Filter() {

				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					List<Address> addressList = null;
					if (constraint != null) {
						try {
							// Per the Filter contract this runs on a worker thread, so the
							// blocking Geocoder call stays off the UI thread. It asks for at most
							// 5 matches.
							addressList = mGeocoder.getFromLocationName((String) constraint, 5);
						} catch (IOException e) {
							addressList = null;
						}
					}
					// A null constraint or an IOException becomes an empty list, so publishResults
					// always gets a non-null list.
					if (addressList == null) {
						addressList = new ArrayList<Address>();
					}
					// Create a new object of filter result
					FilterResults filterResults = new FilterResults();
					filterResults.values = addressList;
					filterResults.count = addressList.size();
					return filterResults;

				}

				@Override
				protected void publishResults(CharSequence contraint, FilterResults results) {
					// Runs on the UI thread and replaces the adapter contents. An empty result
					// invalidates the dropdown instead of refreshing it.
					clear();
					for (Address address : (List<Address>) results.values) {
						add(address);
					}
					if (results.count > 0) {
						notifyDataSetChanged();
					} else {
						notifyDataSetInvalidated();
					}
				}

				@Override
				public CharSequence convertResultToString(Object resultValue) {
					// Override this method to display a readable result in the
					// AutocompleteTextView when clicked
					return resultValue == null ? "" : createFormattedAddressFromAddress((Address) resultValue);
				}
			};

			return myFilter;
		}
	}

	/**
	 * Geocoding task to serach a location on server starting from a lat/lon
	 */
	private class MyGeocoder extends AsyncTask<String, Void, List<Address>> {

		private InterfaceAsyncResponse delegate = null;
		CameraPosition cp;
		/**
		 * Starts as full success and is downgraded to GEO_NO_NUMBER or GEO_NONE by doInBackground.
		 */
		String res = GEO_OK_MYGEO;
		Sync s;

		MyGeocoder(CameraPosition cp, MainActivity act) {
			this.cp = cp;
			delegate = act;
			// Each task builds its own Sync for its one request.
			s = new Sync();
		}

		@Override
		protected List<Address> doInBackground(String... params) {
			LatLng pos = cp.target;
			try {
				// The coordinates are sent as decimal strings, together with the language suffix
				// read in onCreate.
				ResponseCoordAddress rA = s.sendCoordAddressRequest(new RequestCoordAddress("" + pos.latitude, "" + pos.longitude), lang);
				if (rA != null) {
					String city = rA.getCity();
					String via = rA.getStreet();
					String civ = rA.getNumber();
					// City, street and number give "city, street, number". If the number is empty,
					// the result is "city, street" with GEO_NO_NUMBER; for example, "Milano", "Via
					// Roma" and "" give "Milano, Via Roma". A missing city or street gives
					// GEO_NONE, and a null field throws into the catch, which also gives GEO_NONE.
					if ((city.length() > 0) && (via.length() > 0) && (civ.length() > 0)) {
						// All fileds are present...
						addressRetrievedByGeocoder = city + ", " + via + ", " + civ;
					} else if ((city.length() > 0) && (via.length() > 0)) {
						// The street number is not present
						res = GEO_NO_NUMBER;
						addressRetrievedByGeocoder = city + ", " + via;
					} else {
						// Error on getting data
						res = GEO_NONE;
					}
				} else {
					// Something wrong...
					res = GEO_NONE;
				}
			} catch (Exception e) {
				res = GEO_NONE;
				e.printStackTrace();
			}

			// The result travels through res and the activity fields, not through the returned
			// list.
			return null;
		}

		@Override
		protected void onPostExecute(List<Address> result) {
			// Runs on the UI thread, so taskFinished can update views directly; the coordinates
			// change here, together with the address that taskFinished shows.
			latitude = cp.target.latitude;
			longitude = cp.target.longitude;
			delegate.taskFinished(res);
		}

	}

	/**
	 * Method override for the async response of the geocoding task
	 */
	@Override
	public void taskFinished(String result) {
		// Reset on every result; it becomes true only for GEO_NO_NUMBER, which routes the trip
		// button to AddressActivity.
		addressWithNoNumber = false;
		if (result.equals(GEO_NONE)) {
			tvAddress.setError(getString(R.string.message_geo_error_dialog));
			Snackbar.make(findViewById(R.id.main_snackbar_position), R.string.message_geo_error_dialog, Snackbar.LENGTH_SHORT).show();
			// On failure the field is emptied, so the trip button then reports that an address is
			// required.
			tvAddress.setText("");
		} else if (result.equals(GEO_OK_MYGEO)) {
			tvAddress.setError(null);
			// A pending favourites address takes priority over the geocoded one. It is cleared
			// after use, so it applies to one result only.
			if ((addressSelectedInPreferiti != null) && (addressSelectedInPreferiti.length() > 0)) {
				tvAddress.setText(addressSelectedInPreferiti);
				addressSelectedInPreferiti = "";
			} else {
				tvAddress.setText(addressRetrievedByGeocoder.toString());
			}
			// If notes is filled, a message appear to tell to the user that
			// the notes are reset
			if (notes.length() > 0) {
				// A full address clears any notes and tells the user. The no-number path below
				// keeps the notes.
				Snackbar.make(findViewById(R.id.main_snackbar_position), R.string.main_note_cancel, Snackbar.LENGTH_SHORT).show();
				notes = "";
			}
		} else if (result.equals(GEO_NO_NUMBER)) {
			tvAddress.setError(null);
			if ((addressSelectedInPreferiti != null) && (addressSelectedInPreferiti.length() > 0)) {
				tvAddress.setText(addressSelectedInPreferiti);
				addressSelectedInPreferiti = "";
			} else {
				tvAddress.setText(addressRetrievedByGeocoder.toString());
			}
			addressWithNoNumber = true;
		} else if (result.equals(GEO_OK_GEOTASK)) {
		} else {
		}
		// Pairs with showProgress(true) in the camera idle listener and runs for every result
		// code.
		ViewUtil.showProgress(false, progressView, this);
	}

	/**
	 * Required by InterfaceAsyncResponse; it does nothing here.
	 */
	@Override
	public void secondTaskFinished(String result) {

	}

	/**
	 * Its signature matches DialogInterface.OnClickListener, so it can serve as a dialog button
	 * handler through a method reference.
	 */
	private void clearAddressText(DialogInterface dialog, int whichButton) {
		tvAddress.setText("");
	}
}
