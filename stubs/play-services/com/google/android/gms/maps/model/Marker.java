/*
 * Stand-in for Google Play services' map marker (no registry here serves it).
 */
package com.google.android.gms.maps.model;

public class Marker {

	final LatLng position;

	public Marker(LatLng position) {
		this.position = position;
	}

	public LatLng getPosition() {
		return position;
	}
}
