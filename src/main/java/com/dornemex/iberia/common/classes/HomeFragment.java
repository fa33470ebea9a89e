/*
 * Base fragment that needs a HomeController set before it is created, and that reports a Google
 * Analytics screen view named after the concrete subclass each time it resumes. If onCreate finds
 * no controller, it starts the Splash activity with extras naming AppsFragment as launcher and
 * marking the start as internal, then ends the process. returnToHome delegates to the controller
 * and logs an error when none is set.
 */
package com.dornemex.iberia.common.classes;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.dornemex.iberia.common.interfaces.HomeController;
import com.dornemex.iberia.common.tools.Ln;

public class HomeFragment extends SherlockFragment {
	protected HomeController homeController;
	private Tracker tracker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Class<?> c;
		// setHomeController must run before this fragment's onCreate. After the system recreates
		// the fragment the field starts empty again, so this restart path runs.
		if (homeController == null){
			Ln.e("El homeController es null");
			try {
				c = Class.forName("com.dornemex.iberia.spring.activities.Splash");
				Intent i = new Intent (getActivity(), c);
				i.putExtra("launcher", "com.dornemex.iberia.spring.fragments.AppsFragment");
				i.putExtra("internal", true);
				startActivity(i); 
				System.exit(0);
			} catch (ClassNotFoundException e) {
				Toast.makeText(getActivity(), "Algo raro ha pasado :(", Toast.LENGTH_SHORT).show();
				System.exit(0);
			}

		}
		// Assigned here because onResume uses it, and onResume always runs after onCreate.
		tracker = EasyTracker.getInstance(getActivity());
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
	
	public void setHomeController(HomeController controller){
		this.homeController = controller;
	}
	public HomeController getHomeController(){
		return this.homeController;
	}
	public void returnToHome(){
		if (this.homeController!=null)
			this.homeController.returnToHome();
		else
			Ln.e(new Throwable("HomeController is null"));
	}

}
