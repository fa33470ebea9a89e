package com.renmetec.iberia;

import android.os.Bundle;

import com.renmetec.iberia.viewcontrollers.abstracts.ActionBarActivity;

/**
 * Info screen opened by the home info button: the app's information text under the app's action
 * bar.
 */
public class InfoActivity extends ActionBarActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_activity);
		// Runs after super.onCreate and setContentView, so the action bar title view is in place.
		titleTextView.setText(R.string.app_info_title);
	}
}
