/*
 * Stand-in for Google Play services (maps) for running without a device; not the real library.
 */
package com.google.android.gms.maps.model;

/** Where the map's camera stands: the point at the centre and the zoom level. */
public final class CameraPosition {

	public final LatLng target;
	public final float zoom;

	public CameraPosition(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
