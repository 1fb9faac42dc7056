/*
 * Stand-in for Google Play services (maps) for running without a device; not the real library.
 */
package com.google.android.gms.maps;

/** The map's controls. Both start enabled; the my-location button shows only while the layer is on. */
public final class UiSettings {

	private final GoogleMap map;

	// The stand-in draws no zoom controls; the setting is only kept
	private boolean zoomControlsEnabled = true;

	boolean myLocationButtonEnabled = true;

	UiSettings(GoogleMap map) {
		this.map = map;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
		map.updateMyLocationButton();
	}
}
