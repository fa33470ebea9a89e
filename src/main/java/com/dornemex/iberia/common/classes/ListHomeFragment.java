/*
 * List fragment counterpart of HomeFragment. It stores a HomeController for subclasses and sends a
 * Google Analytics screen view named after the concrete class on each resume. Unlike HomeFragment,
 * it does not check the controller in onCreate.
 */
package com.dornemex.iberia.common.classes;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockListFragment;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.dornemex.iberia.common.interfaces.HomeController;

public class ListHomeFragment  extends SherlockListFragment{
	protected HomeController homeController;
	private Tracker tracker;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set here because onResume, which runs after onCreate, uses it.
		tracker = EasyTracker.getInstance(getActivity());
	}

	public void setHomeController(HomeController controller){
		this.homeController = controller;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Set screen name.
		tracker.set(Fields.SCREEN_NAME, getClass().getSimpleName());

		// Send a screen view.
		tracker.send(MapBuilder
	      .createAppView()
	      .build()
	   ); 
	}
	
	
}
