/*
 * Stand-in for Google Play services' marker settings (no registry here serves it).
 */
package com.google.android.gms.maps.model;

public class MarkerOptions {

	LatLng position;
	String title;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	/**
	 * Stored only: this stub has no getTitle, unlike Play services.
	 */
	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public LatLng getPosition() {
		return position;
	}
}
