/*
 * Stand-in for Google Play services (maps) for running without a device; not the real library.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/** Builds the camera moves the app asks for. */
public final class CameraUpdateFactory {

	private CameraUpdateFactory() {
	}

	/** Centres the camera on the point at the given zoom level. */
	public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
		return new CameraUpdate(new CameraPosition(latLng, zoom));
	}
}
