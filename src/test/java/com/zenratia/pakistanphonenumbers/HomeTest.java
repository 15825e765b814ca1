/*
 * Exercises the home screen. It checks that get_categories fills the spinner and the grid, what an
 * unreachable server and a missing connection show, and the timing of retry. It also covers
 * opening a category's listing, searching and the about button. The server serves three categories
 * and an 8-pixel square PNG for every icon path.
 */
package com.zenratia.pakistanphonenumbers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;

public class HomeTest extends AppTest {

	static String[] spinnerItems(Spinner spinner) {
		String[] items = new String[spinner.getCount()];
		for (int i = 0; i < items.length; i++) {
			items[i] = spinner.getItemAtPosition(i).toString();
		}
		return items;
	}

	@Test
	public void homeLoadsCitiesAndCategoriesWithIcons() {
		CategoryActivity home = start(CategoryActivity.class, null);

		// "All Cities" comes first and does not depend on the response: with the server
		// unreachable the spinner still holds that one entry.
		assertEquals(Arrays.asList("All Cities", "Karachi", "Lahore", "Islamabad"), Arrays.asList(spinnerItems(home.citiesSpinner)));
		GridView grid = home.categoryGrid;
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(3, grid.getAdapter().getCount());

		// Building the cell directly starts its ImageLoader task. idle then delivers the
		// downloaded bitmap to the icon.
		View cell = grid.getAdapter().getView(1, null, grid);
		idle();
		assertEquals("Banks", ((TextView) cell.findViewById(R.id.category_title)).getText().toString());
		// the stand-in's icon is 8 pixels wide, the default one 48
		ImageView icon = (ImageView) cell.findViewById(R.id.category_icon);
		assertEquals(8, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void serverUnreachableLeavesEmptyGrid() throws Exception {
		// Binding port 0, reading the port and closing the socket gives a local port that nothing
		// listens on, so every proxied request is refused.
		ServerSocket closed = new ServerSocket(0);
		System.setProperty("http.proxyPort", "" + closed.getLocalPort());
		closed.close();
		try {
			CategoryActivity home = start(CategoryActivity.class, null);

			assertEquals(1, home.citiesSpinner.getCount());
			assertEquals(0, home.categoryGrid.getAdapter().getCount());
			// The device still counts as connected, so the error panel stays hidden; a refused
			// request only leaves the results empty.
			assertEquals(View.GONE, home.netError.getVisibility());
		} finally {
			// Restored in finally so that later tests in this class reach the server again, even
			// if an assertion above fails.
			System.setProperty("http.proxyPort", "" + server.getPort());
		}
	}

	@Test
	public void noConnectionShowsErrorAndRetryLoadsOnceBack() {
		// Offline from the start, so both activities show their error panel instead of loading.
		setConnected(false);
		CategoryActivity home = start(CategoryActivity.class, null);
		ListingActivity listing = start(ListingActivity.class, listingIntent("1", "Hospitals", "", ""));

		assertEquals(View.VISIBLE, home.netError.getVisibility());
		assertEquals(View.VISIBLE, listing.netError.getVisibility());

		// still offline: the panel comes back after the second's wait
		home.retry.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, home.netError.getVisibility());

		// Back online. Both retries are clicked together, so their one-second waits run on the
		// same looper clock.
		setConnected(true);
		home.retry.performClick();
		listing.retry.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
		// At 999 ms the wait is not over yet and the loader is still visible; the next millisecond
		// ends it.
		assertEquals(View.VISIBLE, home.loader.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		// Delivers the results of the loads that the retries started.
		idle();

		assertEquals(View.GONE, home.netError.getVisibility());
		assertEquals(3, home.categoryGrid.getAdapter().getCount());
		assertEquals(View.VISIBLE, home.categoryGrid.getVisibility());
		// Four titles is one full page of category 1 at the server's page size of 4.
		assertEquals(4, titles(listing.listingGrid).size());
	}

	@Test
	public void categoryTapOpensItsListing() {
		CategoryActivity home = start(CategoryActivity.class, null);
		GridView grid = home.categoryGrid;
		// A built cell serves as the clicked view. Position and id 1 select the second category,
		// Banks.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);

		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals("2", intent.getStringExtra("ID"));
		assertEquals("Banks", intent.getStringExtra("TITLE"));

		// Starting the captured intent opens the screen that the tap would have opened.
		ListingActivity listing = start(ListingActivity.class, intent);
		assertEquals("Banks", listing.title.getText().toString());
		// Banks has only two numbers, so both arrive on the first page.
		assertEquals(Arrays.asList("Indus Savings Bank", "Shalimar Bank"), titles(listing.listingGrid));
		View row = listing.listingGrid.getAdapter().getView(0, null, listing.listingGrid);
		assertEquals("Indus Savings Bank", ((TextView) row.findViewById(R.id.listing_title)).getText().toString());
		assertEquals("I.I. Chundrigar Road", ((TextView) row.findViewById(R.id.listing_address)).getText().toString());
		assertEquals("021-111-222-333", ((TextView) row.findViewById(R.id.listing_phone1)).getText().toString());
	}

	@Test
	public void searchFromHomeShowsMatchesOrNoResult() {
		CategoryActivity home = start(CategoryActivity.class, null);
		((EditText) home.findViewById(R.id.keyword)).setText("hospital");
		// Spinner position 2 is Lahore, because "All Cities" takes position 0. A search from home
		// sends ID "0", meaning every category, together with the keyword and the city's name.
		home.citiesSpinner.setSelection(2);
		home.search.performClick();

		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals("0", intent.getStringExtra("ID"));
		assertEquals("Search Results", intent.getStringExtra("TITLE"));
		assertEquals("hospital", intent.getStringExtra("KEYWORD"));
		assertEquals("Lahore", intent.getStringExtra("CITY"));
		ListingActivity listing = start(ListingActivity.class, intent);
		assertEquals(Arrays.asList("Ravi General Hospital"), titles(listing.listingGrid));
		// The no-result view is hidden when at least one number matches.
		assertEquals(View.GONE, listing.noResult.getVisibility());

		// "All Cities" applies no city filter, so the keyword alone makes this search come back
		// empty.
		ListingActivity none = start(ListingActivity.class, listingIntent("0", "Search Results", "nothing like this", "All Cities"));
		assertEquals(View.VISIBLE, none.noResult.getVisibility());
	}

	@Test
	public void aboutButtonOpensAboutScreen() {
		CategoryActivity home = start(CategoryActivity.class, null);
		home.about.performClick();

		Intent intent = shadowOf(home).getNextStartedActivity();
		// Compared by class name because the intent only names the component.
		assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
		AboutActivity about = start(AboutActivity.class, intent);
		assertTrue(((TextView) about.findViewById(R.id.about_text)).getText().length() > 0);
	}
}
