/*
 * Shares one PhonebookServer among the tests of each subclass. It provides helpers to start an
 * activity with its loaded data, flush the main looper, build the listing and detail intents, read
 * listing titles and switch the reported connectivity on or off.
 */
package com.zenratia.pakistanphonenumbers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ListView;

import com.zenratia.pakistanphonenumbers.model.Listing;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import phonebook.PhonebookServer;

/**
 * Starts the phonebook stand-in and points the JVM's HTTP proxy at it, so that the app's own URLs
 * reach it. AsyncTask work runs at once; its onPostExecute runs when the main looper idles.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	static PhonebookServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new PhonebookServer();
		// Only the http.* properties are set, so only plain-http URLs go through the server. The
		// port is the one the server picked when it bound port 0.
		System.setProperty("http.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
		System.setProperty("http.proxyPort", "" + server.getPort());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
		// Cleared so that nothing else in this JVM keeps sending requests to the stopped server's
		// port.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	@Before
	public void runTasksAtOnce() {
		// Set before each test and before any activity is built, so tasks started during onCreate
		// run at once as well.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup takes the activity through create, start, resume and visible. The idle that
		// follows delivers the results of tasks started along the way, so the returned activity
		// already shows its loaded data.
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The intent that ListingActivity's caller puts in. */
	static Intent listingIntent(String id, String title, String keyword, String city) {
		return new Intent(RuntimeEnvironment.getApplication(), ListingActivity.class).putExtra("ID", id).putExtra("TITLE", title).putExtra("KEYWORD", keyword).putExtra("CITY", city);
	}

	/** The intent that a tap on the number at this position of the first category's listing starts. */
	static Intent detailIntent(int position) {
		ListingActivity listing = start(ListingActivity.class, listingIntent("1", "Hospitals", "", ""));
		// With a null view this still calls the grid's item-click listener, with the id equal to
		// the position.
		listing.listingGrid.performItemClick(null, position, position);
		// Null if the click started nothing.
		return shadowOf(listing).getNextStartedActivity();
	}

	static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		// getCount includes footer views, so they are left out and every remaining item casts to
		// Listing.
		for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
			titles.add(((Listing) list.getItemAtPosition(i)).getTitle());
		}
		return titles;
	}

	static void setConnected(boolean connected) {
		ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// A null active network is what ConnectionDetector reads as offline; a connected Wi-Fi
		// info reads as online.
		shadowOf(manager).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}
}
