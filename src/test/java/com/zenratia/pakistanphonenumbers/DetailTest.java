/*
 * Checks the detail screen opened by tapping a number in the Hospitals listing: the shown fields,
 * the map's marker and camera, and the intents started by the phones, the website and share. Each
 * test gets its DetailActivity through detailIntent, so its data is whatever the server's first
 * page of category 1 holds at that position.
 */
package com.zenratia.pakistanphonenumbers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Test;

public class DetailTest extends AppTest {

	static GoogleMap map(DetailActivity detail) {
		return ((SupportMapFragment) detail.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	@Test
	public void detailShowsNumberWithMarkerAtItsCoordinates() {
		// Position 0 is a number with coordinates, so the marker and the camera must both sit on
		// them.
		DetailActivity detail = start(DetailActivity.class, detailIntent(0));

		assertEquals("Hospitals", detail.category_title.getText().toString());
		assertEquals("City Care Hospital", detail.title.getText().toString());
		assertEquals("12 Clifton Road", detail.address.getText().toString());
		assertEquals("021-111-000-111", detail.phone1.getText().toString());
		assertEquals("021-3580-0001", detail.phone2.getText().toString());
		assertEquals("021-3580-0002", detail.fax.getText().toString());
		assertEquals("http://citycare.example", detail.url.getText().toString());

		GoogleMap map = map(detail);
		assertEquals(1, map.getMarkers().size());
		assertEquals(24.8138, map.getMarkers().get(0).getPosition().latitude, 1e-9);
		assertEquals(67.0299, map.getMarkers().get(0).getPosition().longitude, 1e-9);
		// A number with coordinates gets the close zoom of 14, centred on its marker.
		assertEquals(14f, map.getCameraPosition().zoom, 0);
		assertEquals(24.8138, map.getCameraPosition().target.latitude, 1e-9);
	}

	@Test
	public void detailWithoutCoordinatesCentresOnFallbackWithNoMarker() {
		// Position 1 is a number without coordinates. The map must then show no marker and instead
		// centre on a fixed point at zoom 4.
		DetailActivity detail = start(DetailActivity.class, detailIntent(1));

		GoogleMap map = map(detail);
		assertEquals(0, map.getMarkers().size());
		assertEquals(4f, map.getCameraPosition().zoom, 0);
		assertEquals(30.171190, map.getCameraPosition().target.latitude, 1e-9);
		assertEquals(69.485057, map.getCameraPosition().target.longitude, 1e-9);
	}

	@Test
	public void phonesStartCalls() {
		DetailActivity detail = start(DetailActivity.class, detailIntent(0));

		detail.phone1.performClick();
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The data is "tel:" followed by the phone text exactly as shown, dashes included.
		assertEquals("tel:021-111-000-111", call.getDataString());

		detail.phone2.performClick();
		// phone2 dials its own number, not phone1's.
		assertEquals("tel:021-3580-0001", shadowOf(detail).getNextStartedActivity().getDataString());
	}

	@Test
	public void websiteOpensOnlyValidUrl() {
		DetailActivity detail = start(DetailActivity.class, detailIntent(0));
		detail.url.performClick();
		Intent view = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://citycare.example", view.getDataString());

		// "-" for no website, then text that is no URL
		for (int position : new int[] { 1, 3 }) {
			// A fresh detail screen is started for each position. The click must start nothing at
			// all, so the next started activity stays null.
			DetailActivity other = start(DetailActivity.class, detailIntent(position));
			other.url.performClick();
			assertNull(shadowOf(other).getNextStartedActivity());
		}
	}

	@Test
	public void shareSendsTheNumbersDetails() {
		DetailActivity detail = start(DetailActivity.class, detailIntent(0));
		detail.share.performClick();

		// Share goes through a chooser, so the send intent is read from the chooser's
		// EXTRA_INTENT.
		Intent send = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		for (String part : new String[] { "City Care Hospital", "12 Clifton Road", "021-111-000-111", "021-3580-0001" }) {
			// Only containment is checked, so the order and any wording around the fields may
			// change.
			assertTrue(text.contains(part));
		}
	}
}
