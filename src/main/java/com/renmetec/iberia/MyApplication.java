package com.renmetec.iberia;

import android.app.Application;
import android.util.DisplayMetrics;

import com.renmetec.iberia.model.Manager;

/**
 * Application class: holds the content manager over the app's database and the screen figures
 * read once at start.
 */
public class MyApplication extends Application {

	// Screen size in pixels
	public static int WIDTH;
	public static int HEIGHT;

	// Smallest width of 600dp or more counts as a tablet
	public static boolean isTablet;

	public Manager manager;

	@Override
	public void onCreate() {
		super.onCreate();

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Pixels in the orientation at start; not updated on rotation.
		WIDTH = metrics.widthPixels;
		HEIGHT = metrics.heightPixels;
		// smallestScreenWidthDp ignores orientation, so the answer is the same in portrait and
		// landscape.
		isTablet = getResources().getConfiguration().smallestScreenWidthDp >= 600;

		try {
			manager = new Manager(this);
		} catch (Exception e) {
			// Stops the app at start, since nothing works without the manager.
			throw new RuntimeException("No se pudo crear el Manager", e);
		}
	}
}
