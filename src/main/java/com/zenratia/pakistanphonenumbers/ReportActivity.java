/*
 * Lets the user report a listing, identified by the ID extra, by picking a reason from radio
 * buttons and posting it to the server's api.php. The send button checks that a reason is chosen
 * and that the device is online, then runs a SendData task whose progress dialog covers the
 * request. A null server reply swaps the form for the network error panel. Its retry rechecks
 * connectivity after one second and resends the same ID and REASON. Any other reply shows a
 * thank-you toast and closes the screen.
 */
package com.zenratia.pakistanphonenumbers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.zenratia.pakistanphonenumbers.helper.ConnectionDetector;
import com.zenratia.pakistanphonenumbers.helper.HttpServiceHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ReportActivity extends Activity implements View.OnClickListener {

	String URL = "http://app.phonebook.example/admin/";

	ImageView search;
	ImageView share;
	ImageView about;
	ImageView back;
	LinearLayout report;
	LinearLayout netError;
	LinearLayout retry;
	Button send;
	TextView title;

	ProgressDialog wait;
	Boolean isInternetPresent = false;
	ConnectionDetector cd;
	/**
	 * ID comes from the launching intent; REASON holds the last chosen radio label and retry
	 * reuses it.
	 */
	String ID, REASON;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);

		wait = new ProgressDialog(this);
		wait.setMessage(getResources().getString(R.string.loading));
		wait.setIndeterminate(true);
		wait.setCancelable(false);

		cd = new ConnectionDetector(getApplicationContext());

		about = (ImageView) findViewById(R.id.about_btn);
		about.setVisibility(View.GONE);
		about.setOnClickListener(this);

		back = (ImageView) findViewById(R.id.back_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);

		share = (ImageView) findViewById(R.id.share_btn);
		share.setOnClickListener(this);

		report = (LinearLayout) findViewById(R.id.report_layout);
		report.setOnClickListener(this);

		netError = (LinearLayout) findViewById(R.id.net_error);
		netError.setVisibility(View.GONE);
		retry = (LinearLayout) findViewById(R.id.retry);
		retry.setOnClickListener(this);

		send = (Button) findViewById(R.id.send);
		send.setOnClickListener(this);

		title = (TextView) findViewById(R.id.title);

		// Throws if the launching intent carries no extras at all.
		ID = getIntent().getExtras().getString("ID");

		// This is only a snapshot; sending checks connectivity again before each request.
		isInternetPresent = cd.isConnectingToInternet();

		TextView txt = (TextView) findViewById(R.id.report_label);
		Typeface font = Typeface.createFromAsset(getAssets(), "ARBLANCA.ttf");
		txt.setTypeface(font);

		AdView adView = (AdView) this.findViewById(R.id.bottomAds);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}

	@Override
	public void onClick(View v) {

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

		if (v.getId() == R.id.retry) {
			retry();
		}

		if (v.getId() == R.id.send) {

			RadioGroup reportRadio = (RadioGroup) findViewById(R.id.radio_report);
			int selectedId = reportRadio.getCheckedRadioButtonId();

			// RadioGroup returns -1 when no button is checked.
			if (selectedId == -1) {
				Toast.makeText(ReportActivity.this, "Please select reason", Toast.LENGTH_SHORT).show();
			} else {
				RadioButton radioButton = (RadioButton) findViewById(selectedId);
				// The cast assumes the button's text is a plain String rather than styled text.
				REASON = (String) radioButton.getText();

				isInternetPresent = cd.isConnectingToInternet();
				if (isInternetPresent) {
					new SendData().execute();
				} else {
					showInternetError();
				}
			}

		}
	}

	private void showInternetError() {

		// Dismissed here because retry leaves the dialog showing while it waits.
		wait.dismiss();
		report.setVisibility(View.GONE);
		netError.setVisibility(View.VISIBLE);
		netError.setPadding(0, 20, 0, 0);
	}

	private void retry() {

		// The dialog stays up through the one-second wait and the request, until showInternetError
		// or onPostExecute closes it.
		wait.show();
		report.setVisibility(View.VISIBLE);
		netError.setVisibility(View.GONE);

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

				isInternetPresent = cd.isConnectingToInternet();
				if (isInternetPresent) {
					new SendData().execute();
				} else {
					showInternetError();
				}
			}
		}, 1000);
	}

	/**
	 * Async task class to send the report by making HTTP call
	 * */
	private class SendData extends AsyncTask<Void, Void, Void> {

		// null when the report did not reach the server
		String response;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			wait.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			HttpServiceHandler jsonParser = new HttpServiceHandler();

			// Request parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("type", "report"));
			params.add(new BasicNameValuePair("id", ID));
			params.add(new BasicNameValuePair("reason", REASON));

			// Any non-null reply counts as success; its content is not inspected.
			response = jsonParser.makeServiceCall(URL + "api.php", HttpServiceHandler.POST, params);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Dismiss the progress dialog

			wait.dismiss();

			if (response == null) {
				showInternetError();
				return;
			}

			Toast.makeText(ReportActivity.this, "Report submitted successfully, Thank you.", Toast.LENGTH_LONG).show();
			// Closes the report screen and returns to the one that opened it.
			finish();
		}
	}
}
