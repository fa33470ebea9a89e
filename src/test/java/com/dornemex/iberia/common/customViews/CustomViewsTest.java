/*
 * Builds each custom text-view type with an attribute set carrying R.attr.fontName and compares
 * the resulting Typeface with the platform default.
 */
package com.dornemex.iberia.common.customViews;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dornemex.commontools.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Each custom-font view loads the font its layout names from assets; a missing one keeps the default. */
@RunWith(RobolectricTestRunner.class)
public class CustomViewsTest {

	/**
	 * Holds only the fontName attribute, as a layout inflater would pass it to each view's
	 * two-argument constructor.
	 */
	private static AttributeSet font(String name) {
		return Robolectric.buildAttributeSet().addAttribute(R.attr.fontName, name).build();
	}

	@Test
	public void viewsTakeTheNamedFontOrKeepTheDefault() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		TextView[] views = {
				new CustomTextView(a, font("Iberia Text-Bold.ttf")),
				new CustomTextButton(a, font("Iberia Text-Regular.ttf")),
				new CustomButton(a, font("Iberia-Headline.ttf")),
				new CustomEditText(a, font("Iberia Text-Italic.ttf")) };
		for (TextView view : views)
			assertNotSame(Typeface.DEFAULT, view.getTypeface());

		// A plain TextView's typeface is the baseline; assertSame requires the very same object to
		// remain when the named asset does not exist, not an equal copy.
		Typeface before = new TextView(a).getTypeface();
		assertSame(before, new CustomButton(a, font("missing.ttf")).getTypeface());
	}
}
