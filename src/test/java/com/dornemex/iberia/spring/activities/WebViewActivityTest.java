/*
 * Builds WebViewActivity and then WebViewBlockedActivity from one intent. A shared helper checks
 * that each page loads the given URL with JavaScript enabled and shows the title in its action
 * bar's custom view.
 */
package com.dornemex.iberia.spring.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.dornemex.iberia.spring.R;
import com.dornemex.iberia.spring.WallSteps;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standins.StandIns;

/** WebViewActivity and WebViewBlockedActivity open a URL under its title. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

	@BeforeClass
	public static void servers() {
		StandIns.start();
	}

	/**
	 * Takes a HomeActivity so both page classes can use it; the loaded URL is read from the
	 * WebView's shadow.
	 */
	private static void assertShows(HomeActivity page, String url, String title) {
		WebView web = (WebView) page.findViewById(R.id.webView);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
		TextView header = (TextView) page.getSupportActionBar().getCustomView().findViewById(R.id.text);
		assertEquals(title, header.getText().toString());
	}

	@Test
	public void bothPagesLoadTheirUrlUnderTheTitle() {
		// The path is appended directly to the iberia.msl.url system property, so that value must
		// end with a slash.
		String url = System.getProperty("iberia.msl.url") + "spring/pages/checkin.html";
		Intent open = new Intent(WallSteps.app(), WebViewActivity.class)
				.putExtra("url", url).putExtra("title", "Check-in").putExtra("isFusion", true);
		assertShows(Robolectric.buildActivity(WebViewActivity.class, open).setup().get(), url, "Check-in");

		// setClass retargets the same intent, and putExtra replaces only the title, so url and
		// isFusion carry over.
		open.setClass(WallSteps.app(), WebViewBlockedActivity.class).putExtra("title", "Aviso");
		assertShows(Robolectric.buildActivity(WebViewBlockedActivity.class, open).setup().get(), url, "Aviso");
	}
}
