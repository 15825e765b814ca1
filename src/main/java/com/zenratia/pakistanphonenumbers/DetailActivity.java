/*
 * Shows one listing's details, which the caller passes as string extras, together with a map and
 * an ad banner. onCreate copies the extras into fields and text views. It then centres the map on
 * the listing's coordinates, or on a wide default view when LAT or LNG is the text "null". Taps on
 * the phone numbers, URL, share and report views go through onClick, which builds a call, browser,
 * share or ReportActivity intent from those same fields.
 */
package com.zenratia.pakistanphonenumbers;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class DetailActivity extends FragmentActivity implements View.OnClickListener {

	ImageView back, share, search;
	TextView category_title, title, address, phone1, phone2, fax, url, report;
	/**
	 * Trimmed copies of the extras; LAT and LNG hold the literal text "null" when there are no
	 * coordinates, and ID is passed on untrimmed to the report screen.
	 */
	String TITLE, ADDRESS, LAT, LNG, PHONE1, PHONE2, URL, ID;
	Float ZOOM;
	private GoogleMap googleMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);

		back = (ImageView) findViewById(R.id.back_btn);
		back.setOnClickListener(this);

		share = (ImageView) findViewById(R.id.share_btn);
		share.setOnClickListener(this);

		category_title = (TextView) findViewById(R.id.header_title);
		category_title.setText(getIntent().getExtras().getString("CATEGORY"));

		// The caller must supply TITLE, ADDRESS, LAT, LNG, PHONE1, PHONE2 and URL, because each is
		// trimmed directly; CATEGORY, FAX and ID are used as given.
		TITLE = getIntent().getExtras().getString("TITLE").trim();
		title = (TextView) findViewById(R.id.listing_title);
		title.setText(TITLE);

		ADDRESS = getIntent().getExtras().getString("ADDRESS").trim();
		address = (TextView) findViewById(R.id.listing_address);
		address.setText(ADDRESS);

		LAT = getIntent().getExtras().getString("LAT").trim();
		LNG = getIntent().getExtras().getString("LNG").trim();

		PHONE1 = getIntent().getExtras().getString("PHONE1").trim();
		phone1 = (TextView) findViewById(R.id.listing_phone1);
		phone1.setText(PHONE1);
		phone1.setOnClickListener(this);

		PHONE2 = getIntent().getExtras().getString("PHONE2").trim();
		phone2 = (TextView) findViewById(R.id.listing_phone2);
		phone2.setText(PHONE2);
		phone2.setOnClickListener(this);

		fax = (TextView) findViewById(R.id.listing_fax);
		fax.setText(getIntent().getExtras().getString("FAX"));

		URL = getIntent().getExtras().getString("URL").trim();
		url = (TextView) findViewById(R.id.listing_url);
		url.setText(URL);
		url.setOnClickListener(this);

		ID = getIntent().getExtras().getString("ID");
		report = (TextView) findViewById(R.id.listing_report);
		report.setOnClickListener(this);

		AdView adView = (AdView) this.findViewById(R.id.bottomAds);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		// Map
		try {
			// Loading map
			initilizeMap();

			// Fallback centre used with zoom 4; real coordinates switch the zoom to 14, so LAT
			// "24.86" yields latitude 24.86. A non-numeric value throws NumberFormatException,
			// which is caught below and leaves the map uncentred.
			double latitude = 30.171190;
			double longitude = 69.485057;
			ZOOM = (float) 4;

			if (!LAT.equals("null") && !LNG.equals("null")) {
				ZOOM = (float) 14;
				latitude = Double.parseDouble(LAT);
				longitude = Double.parseDouble(LNG);
			}

			// create marker
			MarkerOptions marker = new MarkerOptions().position(new LatLng(latitude, longitude)).title(TITLE);

			// move camera to the location
			CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(latitude, longitude)).zoom(ZOOM).build();

			// If no map could be obtained, googleMap is null here and the catch below absorbs the
			// error, so the rest of the screen still works.
			googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

			// only add a marker when real coordinates were given
			if (ZOOM != 4) {
				googleMap.addMarker(marker);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initilizeMap() {
		// Looks the map up only while it is still null; onResume calls this again so a map that
		// was not ready in onCreate can be picked up later.
		if (googleMap == null) {
			try {
				SupportMapFragment mapFragment = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map));
				googleMap = mapFragment.getMap();
			} catch (Exception e) {
				Log.e("info", e.toString());
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		initilizeMap();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_btn) {
			finish();
		}

		if (v.getId() == R.id.share_btn) {
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			// Shares the title, address, both phones and URL on separate lines, followed by a
			// store link built from the package name.
			String shareBody = TITLE + "\n" + ADDRESS + "\n" + PHONE1 + "\n" + PHONE2 + "\n" + URL + "\nSent From Pakistan Phone Numbers - https://play.google.com/store/apps/details?id="+getPackageName();
			sharingIntent.putExtra(Intent.EXTRA_SUBJECT, TITLE);
			sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
			startActivity(Intent.createChooser(sharingIntent, "Share via"));
		}

		if (v.getId() == R.id.listing_url) {
			// Opens the site only when the value is not the "-" placeholder and URLUtil accepts
			// it; otherwise the tap does nothing.
			if(!URL.equals("-") && URLUtil.isValidUrl(URL)){
				Intent intent = new Intent();
		        intent.setAction(Intent.ACTION_VIEW);
		        intent.addCategory(Intent.CATEGORY_BROWSABLE);
		        intent.setData(Uri.parse(URL));
		        startActivity(intent);
			}
		}
		
		if (v.getId() == R.id.listing_phone1) {
			// ACTION_CALL places the call directly instead of opening the dialer, so the app needs
			// the phone-call permission for it to start.
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			callIntent.setData(Uri.parse("tel:" + PHONE1));
			startActivity(callIntent);
		}

		if (v.getId() == R.id.listing_phone2) {
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			callIntent.setData(Uri.parse("tel:" + PHONE2));
			startActivity(callIntent);
		}
		
		if (v.getId() == R.id.listing_report) {
			Intent i = new Intent(this, ReportActivity.class);
			i.putExtra("ID", ID);
			startActivity(i);
		}
	}

}
