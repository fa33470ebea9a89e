/*
 * Base activity that replaces the action bar with a custom view holding a back button on the left,
 * a title text and a home button on the right. onCreate applies the app theme and then builds that
 * bar, so a subclass inherits it by calling super.onCreate first. The back button and any options
 * menu item both just finish the activity.
 */
package com.renmetec.iberia.viewcontrollers.abstracts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.renmetec.iberia.MyHomeActivity;
import com.renmetec.iberia.R;

public abstract class ActionBarActivity extends SherlockFragmentActivity {

	protected ActionBar ab;
	protected ImageView leftButton;
	protected ImageView rightButton;
	public TextView titleTextView;

	// ACA ESTA EL COLOR ROJO
	public static String BACKGROUND_COLOR = "#ba1519";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setTheme(R.style.Theme_MyAppTheme);
		setupActionBar();
	}

	/**
	 * Every menu item, whatever its id, closes the current activity.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		finish();
		return true;
	}

	private void setupActionBar() {
		ab = getSupportActionBar();
		ab.setDisplayShowCustomEnabled(true);
		ab.setDisplayShowHomeEnabled(false);
		ab.setDisplayShowTitleEnabled(true);
		
		LayoutInflater inflator = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.action_bar, null);
		ab.setCustomView(v);

		leftButton = (ImageView) v.findViewById(R.id.item1);
		leftButton.setImageResource(R.drawable.bar_left_back_normal);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The pressed image is set just before finishing, so the icon shows its pressed
				// state while the screen closes.
				leftButton.setImageResource(R.drawable.bar_left_back_pressed);
				finish();
			}
		});

		titleTextView = (TextView) v.findViewById(R.id.AB_title);
		rightButton = (ImageView) v.findViewById(R.id.item2);
		rightButton.setImageResource(R.drawable.bar_right_home_normal);
		rightButton.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("InlinedApi")
			@Override
			public void onClick(View v) {
				rightButton.setImageResource(R.drawable.bar_right_home_pressed);
				Intent i = new Intent(ActionBarActivity.this,
						MyHomeActivity.class);

				// From Honeycomb on, the task is cleared so that the home activity is left alone
				// on it. Older versions get NEW_TASK only, because CLEAR_TASK does not exist
				// there.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(i);
				} else {
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);
				}
			}
		});
	}	
}
