/*
 * Covers the listing screen. It checks a new search from inside the listing, paging with the view
 * found by id 55, and the back buttons of listing, detail and report. It also checks the share
 * button on home, listing and report. Paging follows the server's page size of 4 and its loadmore
 * flag, which is "1" only while more numbers remain.
 */
package com.zenratia.pakistanphonenumbers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import java.util.Arrays;

import org.junit.Test;

public class ListingTest extends AppTest {

	@Test
	public void searchAgainReloadsSameCategory() {
		ListingActivity listing = start(ListingActivity.class, listingIntent("1", "Hospitals", "", ""));
		((EditText) listing.findViewById(R.id.keyword)).setText("");
		// With an empty keyword and Lahore selected, the same category is loaded again, now for
		// that city only.
		listing.citiesSpinner.setSelection(2);
		listing.search.performClick();
		idle();

		// The new results replace the earlier page instead of being appended to it.
		assertEquals(Arrays.asList("Ravi General Hospital", "Garden Town Clinic"), titles(listing.listingGrid));
		assertEquals(View.VISIBLE, listing.listingGrid.getVisibility());

		// a search with more pages brings Load More back
		listing.citiesSpinner.setSelection(0);
		listing.search.performClick();
		idle();
		// The same view the next test clicks for the next page; a search whose results span more
		// than one page makes it visible again.
		assertEquals(View.VISIBLE, listing.findViewById(55).getVisibility());
	}

	@Test
	public void loadMoreAppendsNextPageThenHides() {
		ListingActivity listing = start(ListingActivity.class, listingIntent("1", "Hospitals", "", ""));
		View loadMore = listing.findViewById(55);
		// The first page holds four numbers of category 1. The view is visible because the server
		// reported more to come.
		assertEquals(4, titles(listing.listingGrid).size());
		assertEquals(View.VISIBLE, loadMore.getVisibility());

		loadMore.performClick();
		// the shown list changes only on the main thread, when the page is in
		assertEquals(4, listing.listingAdapter.getCount());
		idle();

		// The second page is appended after the first four, keeping the server's order. With six
		// numbers in all there is no third page.
		assertEquals(Arrays.asList("City Care Hospital", "Harbour Medical Centre", "Ravi General Hospital", "Garden Town Clinic", "Margalla Hospital", "Capital Children Hospital"),
				titles(listing.listingGrid));
		// The test expects INVISIBLE rather than GONE once no page remains.
		assertEquals(View.INVISIBLE, loadMore.getVisibility());
	}

	@Test
	public void backClosesListingDetailAndReport() {
		Intent detailIntent = detailIntent(0);
		DetailActivity detail = start(DetailActivity.class, detailIntent);
		detail.report.performClick();
		// ReportActivity is started from the intent that the report click on detail recorded.
		Activity[] screens = { start(ListingActivity.class, listingIntent("1", "Hospitals", "", "")), detail, start(ReportActivity.class, shadowOf(detail).getNextStartedActivity()) };

		for (Activity screen : screens) {
			screen.findViewById(R.id.back_btn).performClick();
			// isFinishing proves that the back button finished each screen.
			assertTrue(screen.isFinishing());
		}
	}

	@Test
	public void shareOffersTheAppFromHomeListingAndReport() {
		// ReportActivity is started here with nothing but an ID extra.
		Activity[] screens = { start(CategoryActivity.class, null), start(ListingActivity.class, listingIntent("1", "Hospitals", "", "")), start(ReportActivity.class, new Intent().putExtra("ID", "1")) };

		for (Activity screen : screens) {
			screen.findViewById(R.id.share_btn).performClick();
			Intent chooser = shadowOf(screen).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			// Each share text must end with the app's store link, whatever comes before it.
			assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=com.zenratia.pakistanphonenumbers"));
		}
	}
}
