/*
 * Shows a paged list of phone-number listings for one category, fetched as JSON by a POST to the
 * server's api.php, with a keyword box and a city spinner for searching. onCreate reads the
 * category id, title, keyword and city from the launching intent and starts a GetData task. The
 * search button, the Load More footer and the retry panel each start another task. GetData parses
 * a page in the background into its own list, then on the main thread merges it into listingArray,
 * rebuilds the adapter and shows or hides the footer. The shared page and reload fields decide
 * whether results replace or extend the list and whether the city spinner is refilled.
 */
package com.zenratia.pakistanphonenumbers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.zenratia.pakistanphonenumbers.adapter.ListingAdapter;
import com.zenratia.pakistanphonenumbers.helper.ConnectionDetector;
import com.zenratia.pakistanphonenumbers.helper.HttpServiceHandler;
import com.zenratia.pakistanphonenumbers.model.Cities;
import com.zenratia.pakistanphonenumbers.model.Listing;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListingActivity extends Activity implements View.OnClickListener {

	/**
	 * Base address; api.php is appended to it for requests, and each listing's icon path is
	 * appended to it to build the icon location.
	 */
	String URL = "http://app.phonebook.example/admin/";

	ImageView search;
	ImageView share;
	ImageView about;
	ImageView back;
	ListView listingGrid;
	LinearLayout netError;
	LinearLayout retry;
	RelativeLayout loader;
	Spinner citiesSpinner;
	Button loadMore;
	TextView title;
	TextView noResult;

	/**
	 * City entries from the first page's response, shown in the spinner after a leading All Cities
	 * entry.
	 */
	ArrayList<Cities> citiesArray;
	/**
	 * Every listing shown so far across loaded pages; the adapter and the item click handler both
	 * index into it.
	 */
	ArrayList<Listing> listingArray = new ArrayList<Listing>();

	ProgressDialog wait;
	Bitmap icon;
	/**
	 * One-based page number sent to the server; search resets it to 1 and each Load More tap adds
	 * 1.
	 */
	Integer page = 1;
	/**
	 * Stays 1 until the first search sets it to 0, after which first-page results no longer refill
	 * the city spinner, so the chosen city stays selected.
	 */
	Integer reload = 1;
	Boolean isInternetPresent = false;
	ConnectionDetector cd;
	/**
	 * The response's loadmore value; "0" hides the footer, and any other value, including null
	 * after a failed request, shows it.
	 */
	String showLoadmore;
	/**
	 * Request values taken from the intent; each search overwrites KEYWORD and CITY.
	 */
	String ID, TITLE, KEYWORD, CITY;

	JSONArray cities = null;
	ListingAdapter listingAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listing);

		wait = new ProgressDialog(this);
		wait.setMessage(getResources().getString(R.string.loading));
		wait.setIndeterminate(true);
		wait.setCancelable(false);

		citiesArray = new ArrayList<Cities>();

		cd = new ConnectionDetector(getApplicationContext());

		about = (ImageView) findViewById(R.id.about_btn);
		about.setVisibility(View.GONE);
		about.setOnClickListener(this);

		back = (ImageView) findViewById(R.id.back_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);

		share = (ImageView) findViewById(R.id.share_btn);
		share.setOnClickListener(this);

		search = (ImageView) findViewById(R.id.search_btn);
		search.setOnClickListener(this);

		citiesSpinner = (Spinner) findViewById(R.id.cities);

		TextView txt = (TextView) findViewById(R.id.search_label);
		Typeface font = Typeface.createFromAsset(getAssets(), "MTCORSVA.TTF");
		txt.setTypeface(font);

		noResult = (TextView) findViewById(R.id.no_result);
		loader = (RelativeLayout) findViewById(R.id.loader);
		netError = (LinearLayout) findViewById(R.id.net_error);
		retry = (LinearLayout) findViewById(R.id.retry);
		retry.setOnClickListener(this);

		// getExtras() must return non-null here, so the launching intent has to carry extras or
		// this line throws.
		ID = getIntent().getExtras().getString("ID");
		TITLE = getIntent().getExtras().getString("TITLE");
		title = (TextView) findViewById(R.id.header_title);
		title.setText(TITLE);
		KEYWORD = getIntent().getExtras().getString("KEYWORD");
		CITY = getIntent().getExtras().getString("CITY");

		listingGrid = (ListView) findViewById(R.id.listing_grid);

		Drawable d = getResources().getDrawable(R.drawable.listing_select_transaction);

		// The footer button gets the fixed id 55, which onClick compares against to recognise Load
		// More taps.
		loadMore = new Button(this);
		loadMore.setId(55);
		loadMore.setText("Load More");
		// onClick casts this background to TransitionDrawable, so the drawable resource has to be
		// one.
		loadMore.setBackgroundDrawable(d);
		loadMore.setPadding(0, 15, 0, 15);
		loadMore.setTextSize(getResources().getDimension(R.dimen.listing_loadmore_textsize));
		loadMore.setOnClickListener(this);
		listingGrid.addFooterView(loadMore);

		// Ads are requested only when this first connectivity check succeeds; otherwise the error
		// panel with its retry option is shown.
		isInternetPresent = cd.isConnectingToInternet();
		if (isInternetPresent) {
			new GetData().execute();
			AdView adView = (AdView) this.findViewById(R.id.bottomAds);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		} else {
			showInternetError();
		}
	}

	@Override
	public void onClick(View v) {

		// These are separate ifs rather than else-if, but each compares against a different id, so
		// at most one branch runs per tap.
		if (v.getId() == R.id.back_btn) {
			finish();
		}

		if (v.getId() == R.id.share_btn) {
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			String shareBody = "Check Out This Awesome Android App https://play.google.com/store/apps/details?id=" + getPackageName();
			sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Check Out This Awesome Android App");
			sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
			startActivity(Intent.createChooser(sharingIntent, "Share via"));
		}

		if (v.getId() == R.id.search_btn) {
			EditText keyword = (EditText) findViewById(R.id.keyword);
			KEYWORD = keyword.getText().toString();
			// The spinner's displayed text goes to the server as the city, so All Cities is sent
			// as that literal text when no city is picked.
			CITY = citiesSpinner.getSelectedItem().toString();

			page = 1;
			// Clearing reload keeps the refreshed first page from replacing the spinner adapter
			// and losing the current selection.
			reload = 0;

			loader.setVisibility(View.VISIBLE);
			netError.setVisibility(View.GONE);

			listingGrid.setVisibility(View.GONE);
			noResult.setVisibility(View.GONE);

			// The old rows are dropped before the request so the new first page is not appended to
			// them.
			listingArray.clear();

			new GetData().execute();
		}

		if (v.getId() == R.id.retry) {
			retry();
		}

		if (v.getId() == 55) {

			TransitionDrawable transition = (TransitionDrawable) v.getBackground();
			// Running the transition forward and then straight back gives the button a brief
			// highlight.
			transition.startTransition(100);
			transition.reverseTransition(100);

			// The non-cancelable progress dialog stays up until onPostExecute dismisses it,
			// covering the screen while the next page loads.
			page = page + 1;
			wait.show();
			new GetData().execute();
		}
	}

	/**
	 * Fills the spinner with All Cities followed by whatever citiesArray holds; with no cities
	 * loaded, only All Cities appears.
	 */
	private void populateCities() {

		List<String> cities = new ArrayList<String>();
		cities.add("All Cities");
		for (int i = 0; i < citiesArray.size(); i++) {
			cities.add(citiesArray.get(i).getName());
		}

		ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner, cities);
		spinnerAdapter.setDropDownViewResource(R.layout.spinner_item);
		citiesSpinner.setAdapter(spinnerAdapter);
	}

	/**
	 * Puts a new adapter over the whole listingArray, then for later pages scrolls back near where
	 * the user was.
	 */
	private void populateListing() {

		// Read before setAdapter, which resets the scroll position to the top.
		int currentPosition = listingGrid.getFirstVisiblePosition();

		listingAdapter = new ListingAdapter(this, R.layout.single_listing, listingArray);
		listingGrid.setAdapter(listingAdapter);

		listingGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {

				Intent i = new Intent(ListingActivity.this, DetailActivity.class);

				i.putExtra("CATEGORY", TITLE);
				// position indexes listingArray directly because the list has no header views.
				i.putExtra("ID", listingArray.get(position).getId());
				i.putExtra("TITLE", listingArray.get(position).getTitle());
				i.putExtra("ADDRESS", listingArray.get(position).getAddress());
				i.putExtra("LAT", listingArray.get(position).getLat());
				i.putExtra("LNG", listingArray.get(position).getLng());
				i.putExtra("PHONE1", listingArray.get(position).getPhone1());
				i.putExtra("PHONE2", listingArray.get(position).getPhone2());
				i.putExtra("FAX", listingArray.get(position).getFax());
				i.putExtra("URL", listingArray.get(position).getUrl());

				startActivity(i);
			}
		});

		if (page > 1) {
			// Puts the row two past the earlier first visible one at the top; for example, a first
			// visible row of 10 becomes 12.
			listingGrid.setSelectionFromTop(currentPosition + 2, 0);
		}
	}

	/**
	 * Replaces the list with the network error panel and still fills the spinner from any cities
	 * already loaded.
	 */
	private void showInternetError() {

		loader.setVisibility(View.GONE);
		listingGrid.setVisibility(View.GONE);
		netError.setVisibility(View.VISIBLE);
		populateCities();
	}

	private void retry() {

		loader.setVisibility(View.VISIBLE);
		listingGrid.setVisibility(View.GONE);
		netError.setVisibility(View.GONE);

		// Waits one second with the loader showing before checking connectivity again, so even a
		// failing retry shows the loader briefly.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

				isInternetPresent = cd.isConnectingToInternet();
				if (isInternetPresent) {
					new GetData().execute();
				} else {
					showInternetError();
				}
			}
		}, 1000);
	}

	/**
	 * Async task class to get json by making HTTP call
	 * */
	private class GetData extends AsyncTask<Void, Void, Void> {

		// this page's numbers, added to the shown list on the main thread
		ArrayList<Listing> pageListing = new ArrayList<Listing>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			HttpServiceHandler jsonParser = new HttpServiceHandler();

			// Request parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("type", "get_numbers"));
			params.add(new BasicNameValuePair("id", ID));
			params.add(new BasicNameValuePair("keyword", KEYWORD));
			params.add(new BasicNameValuePair("city", CITY));
			// The page number is sent as text, for example "2" for the first Load More.
			params.add(new BasicNameValuePair("page", "" + page));

			// A null result means no data came back; the page list then stays empty.
			String json = jsonParser.makeServiceCall(URL + "api.php", HttpServiceHandler.POST, params);

			if (json != null) {
				try {
					JSONObject jsonObj = new JSONObject(json);

					if (jsonObj != null) {

						// getString throws if loadmore is missing, which skips the rest of the
						// parse through the catch below.
						showLoadmore = jsonObj.getString("loadmore") + "";

						// Getting JSON Array node
						if (page == 1) {
							// Cities are only read from the first page's response, so the list is
							// rebuilt then and kept for later pages.
							citiesArray.clear();
							JSONArray cities = jsonObj.getJSONArray("cities");
							for (int i = 0; i < cities.length(); i++) {
								JSONObject c = (JSONObject) cities.get(i);

								Cities city = new Cities(c.getString("id"), c.getString("name"));
								citiesArray.add(city);
							}
						}

						JSONArray listing = jsonObj.getJSONArray("numbers");
						for (int i = 0; i < listing.length(); i++) {
							JSONObject c = (JSONObject) listing.get(i);

							// Each number's white_icon path is prefixed with the base address; a
							// missing field throws and ends the loop, keeping the listings already
							// parsed.
							Listing list = new Listing(c.getString("id"), c.getString("name"), c.getString("address"), c.getString("lat"), c.getString("long"), c.getString("phone1"),
									c.getString("phone2"), c.getString("fax"), c.getString("url"), URL + c.getString("white_icon"));
							// Rows collect in the task's own list rather than listingArray, so the
							// shown list changes only on the main thread.
							pageListing.add(list);
						}
					}

				} catch (final JSONException e) {
					// Json parsing error
					e.printStackTrace();
				}

			} else {
				Log.e("JSON Data", "Didn't receive any data from server!");
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Dismiss the progress dialog

			// a first page replaces what an earlier, still running task added
			if (page == 1) {
				listingArray.clear();
			}
			listingArray.addAll(pageListing);

			// Refilled only for a first page loaded before any search, using the cities parsed in
			// the background.
			if (page == 1 && reload == 1) {
				populateCities();
			}

			// Tests the merged list, so a later page that returns nothing still leaves the earlier
			// rows showing.
			if (listingArray.isEmpty()) {
				listingGrid.setVisibility(View.GONE);
				noResult.setVisibility(View.VISIBLE);
			} else {
				populateListing();
			}

			if ("0".equals(showLoadmore)) {
				// when there is no more data set footer view height manually
				loadMore.setHeight(0);
				loadMore.setVisibility(View.INVISIBLE);
				listingGrid.setFooterDividersEnabled(false);
			} else {
				// Undoes the zero height set when an earlier page reported that no more data was
				// available.
				loadMore.setMaxHeight(Integer.MAX_VALUE);
				loadMore.setVisibility(View.VISIBLE);
				listingGrid.setFooterDividersEnabled(true);
			}

			// Dismissed on every completion, whether or not a Load More tap showed the dialog.
			wait.dismiss();

			loader.setVisibility(View.GONE);
			netError.setVisibility(View.GONE);
			// This follows the empty check, so the list view always ends up visible, with the
			// no-result text also shown when nothing came back.
			listingGrid.setVisibility(View.VISIBLE);
		}
	}
}
