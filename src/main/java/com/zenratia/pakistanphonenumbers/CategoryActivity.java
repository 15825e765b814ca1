/*
 * Shows the home screen, a grid of categories and a city spinner, both filled from a single POST
 * to the server's api.php with type get_categories. onCreate checks connectivity and then either
 * starts GetData or shows the offline panel. GetData parses cities and categories into the shared
 * lists off the UI thread, and onPostExecute builds the spinner and grid adapters from those
 * lists. Tapping a category, or the search button, opens ListingActivity with ID, TITLE, KEYWORD
 * and CITY extras. The retry panel rechecks the connection after one second and then follows the
 * same path.
 */
package com.zenratia.pakistanphonenumbers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.zenratia.pakistanphonenumbers.adapter.CategoryAdapter;
import com.zenratia.pakistanphonenumbers.helper.ConnectionDetector;
import com.zenratia.pakistanphonenumbers.helper.HttpServiceHandler;
import com.zenratia.pakistanphonenumbers.model.Category;
import com.zenratia.pakistanphonenumbers.model.Cities;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryActivity extends Activity implements View.OnClickListener {

	GridView categoryGrid;
	Spinner citiesSpinner;
	ImageView about, back, share, search;
	RelativeLayout loader;
	LinearLayout netError, retry;

	/**
	 * Base address for the api.php endpoint; it is also prepended by plain concatenation to the
	 * relative icon paths the server returns.
	 */
	String URL = "http://phonebook.example/admin/";
	ConnectionDetector cd;
	Boolean isInternetPresent = false;

	/**
	 * Filled by GetData in the background, then handed to the grid adapter and read by the item
	 * click handler; a grid position indexes straight into this list.
	 */
	ArrayList<Category> categoryArray = new ArrayList<Category>();
	/**
	 * Cities parsed from the response; the spinner shows them after a leading "All Cities" entry,
	 * so spinner index i+1 matches element i here.
	 */
	ArrayList<Cities> citiesArray;
	JSONArray cities = null;

	Bitmap defaultIcon;

	CategoryAdapter categoryAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category);

		citiesArray = new ArrayList<Cities>();

		// Connection detector class
		cd = new ConnectionDetector(getApplicationContext());

		about = (ImageView) findViewById(R.id.about_btn);
		about.setVisibility(View.VISIBLE);
		about.setOnClickListener(this);

		back = (ImageView) findViewById(R.id.back_btn);
		back.setVisibility(View.GONE);
		back.setOnClickListener(this);

		share = (ImageView) findViewById(R.id.share_btn);
		share.setOnClickListener(this);

		search = (ImageView) findViewById(R.id.search_btn);
		search.setOnClickListener(this);

		citiesSpinner = (Spinner) findViewById(R.id.cities);

		TextView txt = (TextView) findViewById(R.id.search_label);
		Typeface font = Typeface.createFromAsset(getAssets(), "MTCORSVA.TTF");
		txt.setTypeface(font);

		loader = (RelativeLayout) findViewById(R.id.loader);
		netError = (LinearLayout) findViewById(R.id.net_error);
		retry = (LinearLayout) findViewById(R.id.retry);
		retry.setOnClickListener(this);

		defaultIcon = BitmapFactory.decodeResource(getResources(), R.drawable.default_icon_green);

		categoryGrid = (GridView) findViewById(R.id.category_grid);

		// check for an internet connection
		isInternetPresent = cd.isConnectingToInternet();

		// The ad is requested only when online; offline, showInternetError still gives the spinner
		// its "All Cities" entry so the search box stays usable.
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
		if (v.getId() == R.id.about_btn) {
			Intent i = new Intent(this, AboutActivity.class);
			startActivity(i);
		}

		if (v.getId() == R.id.share_btn) {
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			String shareBody = "Check Out This Awesome Android App https://play.google.com/store/apps/details?id="
					+ getPackageName();
			sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Check Out This Awesome Android App");
			sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
			startActivity(Intent.createChooser(sharingIntent, "Share via"));
		}

		// Search sends ID "0" with the typed keyword and the spinner's display text (for example
		// "All Cities" or a city name), not a city id.
		if (v.getId() == R.id.search_btn) {
			EditText keyword = (EditText) findViewById(R.id.keyword);
			String city = citiesSpinner.getSelectedItem().toString();

			Intent i = new Intent(this, ListingActivity.class);
			i.putExtra("ID", "0");
			i.putExtra("TITLE", "Search Results");
			i.putExtra("KEYWORD", keyword.getText().toString());
			i.putExtra("CITY", city);
			startActivity(i);
		}

		if (v.getId() == R.id.retry) {
			retry();
		}
	}

	/**
	 * With no parsed cities, because the device is offline or the request failed, the spinner
	 * holds only the "All Cities" entry.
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

	private void populateCategories() {
		categoryAdapter = new CategoryAdapter(CategoryActivity.this, R.layout.single_category, categoryArray);
		categoryGrid.setAdapter(categoryAdapter);

		categoryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View v, final int position, long id) {

				// Flashes the tapped cell: its TransitionDrawable background fades forward over
				// 100 ms and is reversed 100 ms later, while the listing opens at once; the cast
				// requires every cell background to be a TransitionDrawable.
				final TransitionDrawable transition = (TransitionDrawable) v.getBackground();
				transition.startTransition(100);

				final Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						transition.reverseTransition(100);
					}
				}, 100);

				// Browsing by category passes an empty KEYWORD and CITY, so the listing is
				// selected by the category ID alone.
				Intent i = new Intent(CategoryActivity.this, ListingActivity.class);
				i.putExtra("ID", categoryArray.get(position).getId());
				i.putExtra("TITLE", categoryArray.get(position).getTitle());
				i.putExtra("KEYWORD", "");
				i.putExtra("CITY", "");
				startActivity(i);
			}

		});

	}

	/**
	 * Hides both the loader and the grid, but still builds the spinner so it is never left without
	 * an adapter.
	 */
	private void showInternetError() {
		loader.setVisibility(View.GONE);
		categoryGrid.setVisibility(View.GONE);
		netError.setVisibility(View.VISIBLE);

		populateCities();
	}

	/**
	 * Shows the loader first, then waits 1000 ms on a main-thread handler before rechecking
	 * connectivity; if the check fails again, the error panel returns.
	 */
	private void retry() {
		loader.setVisibility(View.VISIBLE);
		categoryGrid.setVisibility(View.GONE);
		netError.setVisibility(View.GONE);

		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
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

	private class GetData extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			HttpServiceHandler hsh = new HttpServiceHandler();

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("type", "get_categories"));

			// Runs on a worker thread and sends type=get_categories to URL + "api.php"; a null
			// result skips parsing and is only logged.
			String jsonData = hsh.makeServiceCall(URL + "api.php", HttpServiceHandler.POST, nameValuePairs);

			if (jsonData != null) {
				try {
					JSONObject jsonObj = new JSONObject(jsonData);

					if (jsonObj != null) {
						// extract data from the JSON
						JSONArray cities = jsonObj.getJSONArray("cities");
						for (int i = 0; i < cities.length(); i++) {
							JSONObject c = (JSONObject) cities.get(i);
							Cities city = new Cities(c.getString("id"), c.getString("name"));
							citiesArray.add(city);
						}

						JSONArray categories = jsonObj.getJSONArray("categories");
						for (int i = 0; i < categories.length(); i++) {
							JSONObject c = (JSONObject) categories.get(i);
							// Icon paths become absolute by prefixing URL; for example, green_icon
							// "icons/a.png" becomes URL + "icons/a.png".
							Category category = new Category(c.getString("id"), c.getString("name"), URL + c.getString("green_icon"), URL + c.getString("white_icon"));
							categoryArray.add(category);
						}
					}
				} catch (JSONException e) {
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

			populateCities();
			populateCategories();

			loader.setVisibility(View.GONE);
			netError.setVisibility(View.GONE);
			categoryGrid.setVisibility(View.VISIBLE);
		}
	}

}
