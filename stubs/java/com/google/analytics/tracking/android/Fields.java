// Stand-in for Google Analytics v3 (com.google.analytics.tracking.android): the field names the app sets.
package com.google.analytics.tracking.android;

public class Fields {

	public static final String SCREEN_NAME = "&cd";

	/** Key of the custom dimension with the given index, e.g. "&cd1". */
	public static String customDimension(int index) {
		return "&cd" + index;
	}
}
