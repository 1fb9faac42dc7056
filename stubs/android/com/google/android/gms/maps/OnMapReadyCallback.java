/*
 * Stand-in for Google Play services (maps) for running without a device; not the real library.
 */
package com.google.android.gms.maps;

/** Receives the map once MapFragment has it ready. */
public interface OnMapReadyCallback {

	void onMapReady(GoogleMap map);
}
