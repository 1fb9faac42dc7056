/*
 * Stand-in for Google Play services (maps) for running without a device; not the real library.
 */
package com.google.android.gms.maps.model;

/** A marker on the map; its info window is opened by the map that added it. */
public final class Marker {

	/** The map side of a marker: opens its info window. */
	public interface InfoWindowHost {
		void showInfoWindow(Marker marker);
	}

	private final String title;
	private final String snippet;
	private final InfoWindowHost host;

	public Marker(MarkerOptions options, InfoWindowHost host) {
		this.title = options.title;
		this.snippet = options.snippet;
		this.host = host;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public void showInfoWindow() {
		host.showInfoWindow(this);
	}
}
