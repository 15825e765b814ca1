/*
 * Stand-in for Google Play services' map (no registry here serves it, and no map is rendered). It
 * keeps the camera position and the markers that it is given, so that they can be read back.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

	CameraPosition cameraPosition;
	List<Marker> markers = new ArrayList<Marker>();

	public void animateCamera(CameraUpdate update) {
		// Takes the new position at once, unlike Play services, which animates the move.
		cameraPosition = update.position;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options.getPosition());
		markers.add(marker);
		return marker;
	}

	public CameraPosition getCameraPosition() {
		// Null here until animateCamera runs.
		return cameraPosition;
	}

	public List<Marker> getMarkers() {
		return markers;
	}
}
