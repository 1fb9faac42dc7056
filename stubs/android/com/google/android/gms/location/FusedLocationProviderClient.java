/*
 * Stand-in for Google Play services (location) for running without a device; not the real library.
 * It answers from Android's own LocationManager.
 */
package com.google.android.gms.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Process;

import com.google.android.gms.tasks.Task;

public class FusedLocationProviderClient {

	private final Context context;

	FusedLocationProviderClient(Context context) {
		this.context = context;
	}

	/**
	 * The last known location of GPS, else of the network, else of the passive provider; null
	 * when none has one. The task is finished when returned. Without a location permission it
	 * throws SecurityException, as on a device.
	 */
	public Task<Location> getLastLocation() {
		if (!granted(Manifest.permission.ACCESS_FINE_LOCATION) && !granted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
			throw new SecurityException("last location needs ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
		}
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			return new Task<>(null, new IllegalStateException("no location service"));
		}
		for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER}) {
			Location location = manager.getLastKnownLocation(provider);
			if (location != null) {
				return new Task<>(location, null);
			}
		}
		return new Task<>(null, null);
	}

	private boolean granted(String permission) {
		return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
	}
}
