/*
 * Shows the about screen by inflating its layout when the activity is created; it holds no state
 * of its own.
 */
package com.zenratia.pakistanphonenumbers;

import android.app.Activity;
import android.os.Bundle;

/**
 * About screen: the app's name and a line about it.
 */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
	}
}
