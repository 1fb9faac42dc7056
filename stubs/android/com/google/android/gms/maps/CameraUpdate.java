/*
 * Stand-in for Google Play services (maps) for running without a device; not the real library.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/** A camera move made by CameraUpdateFactory and applied by GoogleMap.moveCamera. */
public final class CameraUpdate {

	// Where the camera stands after the move
	final CameraPosition position;

	CameraUpdate(CameraPosition position) {
		this.position = position;
	}
}
