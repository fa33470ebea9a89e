// Stand-in for Google Analytics v3 (com.google.analytics.tracking.android): the app-wide tracker; it
// records the activities started and stopped in ACTIVITY_EVENTS ("start:Name" / "stop:Name").
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EasyTracker extends Tracker {

	public static final List<String> ACTIVITY_EVENTS = Collections.synchronizedList(new ArrayList<String>());

	private static EasyTracker instance;

	private EasyTracker() {}

	/**
	 * The context is ignored here; GA v3's EasyTracker reads its settings through it.
	 */
	public static synchronized EasyTracker getInstance(Context context) {
		if (instance == null)
			instance = new EasyTracker();
		return instance;
	}

	public void activityStart(Activity activity) {
		ACTIVITY_EVENTS.add("start:" + activity.getClass().getSimpleName());
	}

	public void activityStop(Activity activity) {
		ACTIVITY_EVENTS.add("stop:" + activity.getClass().getSimpleName());
	}
}
