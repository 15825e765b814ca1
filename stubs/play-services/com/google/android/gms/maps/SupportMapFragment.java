/*
 * Stand-in for Google Play services' map fragment (no registry here serves it, and no map is
 * rendered): a plain view, and a GoogleMap that keeps what it is given.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

	GoogleMap map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new View(getActivity());
	}

	/**
	 * Never null here, while Play services gives null until the view exists.
	 */
	public GoogleMap getMap() {
		return map;
	}
}
