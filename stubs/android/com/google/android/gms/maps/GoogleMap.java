/*
 * Stand-in for Google Play services (maps) for running without a device; not the real library.
 * It draws no tiles. Its view is a FrameLayout holding the my-location button, one plain view
 * per marker (tagged with its Marker, clicking it is a marker click) and the open info window.
 * It keeps the camera, the padding, the markers, the info-window adapter and the listeners, and
 * every camera move ends with the camera-idle callback on the main looper, as a real map calls
 * it once the camera has come to rest.
 */
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap {

	/** Gives the view of a marker's info window, or only its contents inside the default frame. */
	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	/** Returning true stops the default move to the device's location. */
	public interface OnMyLocationButtonClickListener {
		boolean onMyLocationButtonClick();
	}

	/** Returning true stops the default opening of the info window. */
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnCameraIdleListener {
		void onCameraIdle();
	}

	private final Context context;
	private final FrameLayout view;
	private final View myLocationButton;
	private final UiSettings uiSettings = new UiSettings(this);
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 0f);
	private boolean idlePending = false;
	private boolean myLocationEnabled = false;
	private View infoWindow;

	private InfoWindowAdapter infoWindowAdapter;
	private OnMyLocationButtonClickListener myLocationButtonClickListener;
	private OnMarkerClickListener markerClickListener;
	private OnCameraIdleListener cameraIdleListener;

	GoogleMap(Context context) {
		this.context = context;
		view = new FrameLayout(context);
		myLocationButton = new View(context);
		myLocationButton.setContentDescription("My Location");
		myLocationButton.setOnClickListener(v -> myLocationButtonClicked());
		int size = (int) (48 * context.getResources().getDisplayMetrics().density);
		view.addView(myLocationButton, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END));
		updateMyLocationButton();
	}

	View getView() {
		return view;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	/** Moves the camera at once; the idle callback follows on the main looper, once for moves made together. */
	public void moveCamera(CameraUpdate update) {
		camera = update.position;
		if (!idlePending) {
			idlePending = true;
			mainHandler.post(() -> {
				idlePending = false;
				if (cameraIdleListener != null) {
					cameraIdleListener.onCameraIdle();
				}
			});
		}
	}

	/** The padding insets the map's controls and windows, as the padding of its view. */
	public void setPadding(int left, int top, int right, int bottom) {
		view.setPadding(left, top, right, bottom);
	}

	/** The my-location layer needs a location permission, as on a device. */
	public void setMyLocationEnabled(boolean enabled) {
		if (enabled && !granted(Manifest.permission.ACCESS_FINE_LOCATION) && !granted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
			throw new SecurityException("my-location layer needs ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
		}
		myLocationEnabled = enabled;
		updateMyLocationButton();
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
		myLocationButtonClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnCameraIdleListener(OnCameraIdleListener listener) {
		cameraIdleListener = listener;
	}

	public Marker addMarker(MarkerOptions options) {
		final Marker marker = new Marker(options, this::showInfoWindow);
		View markerView = new View(context);
		markerView.setTag(marker);
		markerView.setContentDescription(marker.getTitle());
		markerView.setOnClickListener(v -> {
			if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
				marker.showInfoWindow();
			}
		});
		view.addView(markerView);
		return marker;
	}

	/** Removes every marker and the open info window. */
	public void clear() {
		for (int i = view.getChildCount() - 1; i >= 0; i--) {
			if (view.getChildAt(i) != myLocationButton) {
				view.removeViewAt(i);
			}
		}
		infoWindow = null;
	}

	void updateMyLocationButton() {
		myLocationButton.setVisibility(myLocationEnabled && uiSettings.myLocationButtonEnabled ? View.VISIBLE : View.GONE);
	}

	private void myLocationButtonClicked() {
		if (myLocationButton.getVisibility() != View.VISIBLE) {
			return;
		}
		if (myLocationButtonClickListener != null && myLocationButtonClickListener.onMyLocationButtonClick()) {
			return;
		}
		// The stand-in's location task is finished when returned, so its result can be read at once
		Location here = LocationServices.getFusedLocationProviderClient(context).getLastLocation().getResult();
		if (here != null) {
			moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(here.getLatitude(), here.getLongitude()), camera.zoom));
		}
	}

	/** Shows one info window at a time: the adapter's window, or its contents (or title and snippet) in a plain frame. */
	private void showInfoWindow(Marker marker) {
		View window = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
		if (window == null) {
			View contents = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoContents(marker);
			if (contents == null) {
				TextView text = new TextView(context);
				text.setText(marker.getSnippet() == null ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
				contents = text;
			}
			detach(contents);
			FrameLayout frame = new FrameLayout(context);
			frame.addView(contents);
			window = frame;
		}
		if (infoWindow != null) {
			view.removeView(infoWindow);
		}
		detach(window);
		infoWindow = window;
		view.addView(window);
	}

	private static void detach(View child) {
		if (child.getParent() != null) {
			((ViewGroup) child.getParent()).removeView(child);
		}
	}

	private boolean granted(String permission) {
		return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
	}
}
