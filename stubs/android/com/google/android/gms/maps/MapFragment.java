/*
 * Stand-in for Google Play services (maps) for running without a device; not the real library.
 * A plain framework Fragment, so a layout's <fragment android:name="com.google.android.gms.maps.MapFragment">
 * inflates; its view is the map's own FrameLayout (no tiles are drawn).
 */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapFragment extends Fragment {

	private GoogleMap map;

	// Callbacks asked for before the fragment had its view
	private final List<OnMapReadyCallback> waiting = new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (map == null) {
			map = new GoogleMap(inflater.getContext());
		}
		View view = map.getView();
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		List<OnMapReadyCallback> ready = new ArrayList<>(waiting);
		waiting.clear();
		for (OnMapReadyCallback callback : ready) {
			callback.onMapReady(map);
		}
	}

	/**
	 * Hands the map to the callback on the main thread: when the view is created if it is not
	 * yet, otherwise on the next turn of the main looper.
	 */
	public void getMapAsync(final OnMapReadyCallback callback) {
		if (getView() == null) {
			waiting.add(callback);
			return;
		}
		final GoogleMap ready = map;
		new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(ready));
	}
}
