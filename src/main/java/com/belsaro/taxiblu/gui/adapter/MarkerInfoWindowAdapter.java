package com.belsaro.taxiblu.gui.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.belsaro.taxiblu.R;

public class MarkerInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    private View myInfoWindow = null;
    private LayoutInflater inflater = null;

	public MarkerInfoWindowAdapter(LayoutInflater inflater) {
		this.inflater = inflater;
	}

	/**
	 * Returning null makes the map keep its default window frame and ask getInfoContents for the
	 * inner view.
	 */
	@Override
	public View getInfoWindow(Marker marker) {
		return null;	// Per questo restituiamo null, ma poiché abbiamo implementato il metodo poi va fatta anche la gestione del contenuto
	}

	@Override
    @SuppressLint("InflateParams")
	public View getInfoContents(Marker marker) {

		// Recuperare la vista solo se non è già stata recuperata
        if (myInfoWindow == null) {
        	// A null root is needed because the map draws this view outside any parent.
        	myInfoWindow = inflater.inflate(R.layout.markerinfowindow_adapter, null);
        }
        TextView mTitle = (TextView) myInfoWindow.findViewById(R.id.marker_infowindow_title);
        mTitle.setText(marker.getTitle());
        TextView mContent = (TextView) myInfoWindow.findViewById(R.id.marker_infowindow_content);
        mContent.setText(marker.getSnippet());

		return myInfoWindow;
	}



}
