/*
 * Runs each promo type of the eMMa client on a session Host: a web view, a tab URL and title, a
 * TabHost tab, an AdBall and a banner. It checks what lands under the activity's content view, and
 * that each one loads a promo page under the configured server and can be closed again. The
 * helpers walk the view tree: webUrls gathers the last URL of every WebView, webView returns the
 * first one, and find looks at direct children only. The last test checks a promo's show count and
 * its filters.
 */
package com.solvalio.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import standins.EmmaServer;

/** The webview, tab, AdBall and banner promos, and a promo's show count. */
@RunWith(RobolectricTestRunner.class)
public class EmmaPromosTest extends EmmaTestBase {

	static String base() {
		return System.getProperty("emma.ws.url").replace("/ws/", "");
	}

	static ViewGroup content(Activity h) {
		return (ViewGroup) h.findViewById(android.R.id.content);
	}

	/** The web views on the screen, with the URL each loads. */
	static List<String> webUrls(View v) {
		// Walks depth-first in child order, so index 0 is the first web view met.
		List<String> urls = new ArrayList<String>();
		if (v instanceof WebView)
			urls.add(shadowOf((WebView) v).getLastLoadedUrl());
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				urls.addAll(webUrls(((ViewGroup) v).getChildAt(i)));
		return urls;
	}

	/**
	 * Returns the first WebView in depth-first order, or null when there is none.
	 */
	static WebView webView(View v) {
		if (v instanceof WebView)
			return (WebView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (webView(((ViewGroup) v).getChildAt(i)) != null)
					return webView(((ViewGroup) v).getChildAt(i));
		return null;
	}

	/**
	 * Looks only at the direct children of g and returns the first one of the given type, or null.
	 */
	static <T extends View> T find(ViewGroup g, Class<T> type) {
		for (int i = 0; i < g.getChildCount(); i++)
			if (type.isInstance(g.getChildAt(i)))
				return type.cast(g.getChildAt(i));
		return null;
	}

	@Test
	public void webviewAndTabPromos() throws Exception {
		final Host h = session();
		// no extras given: the page's URL gets no parameters
		eMMa.checkForWebview(h, new HashMap<String, String>());
		// Waits until a web view appears under the content view, because the promo arrives later.
		await(() -> !webUrls(content(h)).isEmpty());
		assertEquals(base() + "/files/promo.html?p=landing", webUrls(content(h)).get(0));
		// a store link tapped on a device without a store app is left unopened
		WebView promo = webView(content(h));
		// With checkActivities(true), starting an activity that nothing resolves fails, so the
		// market link has nowhere to open; shouldOverrideUrlLoading still returns true, so the web
		// view does not load the link itself.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		assertTrue(shadowOf(promo).getWebViewClient().shouldOverrideUrlLoading(promo, "market://details?id=com.iberia.avios"));
		// closeWebview returns true when there was a promo to remove, after which no web view is
		// left under the content view.
		assertTrue(eMMa.closeWebview());
		assertTrue(webUrls(content(h)).isEmpty());

		eMMa.checkForPromoFragment(h);
		await(() -> h.tabUrl != null);
		assertEquals(base() + "/files/promo.html?p=tab", h.tabUrl);
		assertEquals("Ofertas", h.tabTitle);

		// The tab promo becomes a tab tagged TAG_PROMO_EMMA whose content is an intent for
		// eMMaTabWebView, which loads the same tab URL once it is built.
		TabHost tabs = new TabHost(h);
		eMMa.checkForPromoOnTabHost(h, tabs);
		await(() -> shadowOf(tabs).getSpecByTag("TAG_PROMO_EMMA") != null);
		TabHost.TabSpec tab = shadowOf(tabs).getSpecByTag("TAG_PROMO_EMMA");
		assertEquals("Ofertas", shadowOf(tab).getIndicatorLabel());
		assertEquals(eMMaTabWebView.class.getName(), shadowOf(tab).getContentAsIntent().getComponent().getClassName());
		eMMaTabWebView page = Robolectric.buildActivity(eMMaTabWebView.class, shadowOf(tab).getContentAsIntent()).setup().get();
		assertEquals(base() + "/files/promo.html?p=tab", webUrls(content(page)).get(0));
	}

	@Test
	public void adBallAndBannerPromos() throws Exception {
		final Host h = session();
		eMMa.checkForAdBall(h);
		// Waits for the AdBall to be attached and for its image to turn visible; both must hold
		// before the image can be tapped.
		await(() -> find(content(h), eMMaAdBall.class) != null
				&& find(find(content(h), eMMaAdBall.class), ImageView.class).getVisibility() == View.VISIBLE);
		eMMaAdBall ball = find(content(h), eMMaAdBall.class);
		assertTrue(find(ball, ImageView.class).performClick());
		assertEquals(base() + "/files/promo.html?p=ball", webUrls(ball).get(0));
		assertTrue(eMMa.closeAdBall());
		assertNull(find(content(h), eMMaAdBall.class));

		eMMa.checkForBanner(h);
		// The banner's show counter, stored under eMMa_banner_41, reaching 1 marks that the banner
		// was shown once.
		await(() -> h.getSharedPreferences(eMMa.keMMaFilesName, 0).getInt("eMMa_banner_41", 0) == 1);
		eMMaBanner banner = find(content(h), eMMaBanner.class);
		assertTrue(banner.shouldShow);
		ViewGroup shown = (ViewGroup) banner.getChildAt(0);
		assertEquals(View.VISIBLE, shown.getVisibility());
		assertTrue(find(shown, ImageView.class).performClick());
		assertEquals(base() + "/files/promo.html?p=banner", webUrls(banner).get(0));
		assertTrue(eMMa.closeBanner());
		assertNull(find(content(h), eMMaBanner.class));
	}

	@Test
	public void promoShowsAsManyTimesAsGivenAndOnlyWhereItsFiltersMatch() throws Exception {
		final Host h = session();
		// Each of three rounds asks for the checkout promo and then sends an event; the trackevent
		// count runs one ahead because one trackevent precedes the loop.
		for (int i = 1; i <= 3; i++) {
			eMMa.checkForWebview(h, "checkout");
			awaitJson("checkwebview", i);
			eMMa.trackEvent(h, "after_check");
			awaitJson("trackevent", i + 1);
		}
		// Three requests leave only two web views, matching the stored view count of 2 under
		// eMMa_promoview_12.
		List<String> urls = webUrls(content(h));
		assertEquals(2, urls.size());
		assertEquals(base() + "/files/promo.html?p=checkout", urls.get(0));
		assertEquals(2, h.getSharedPreferences(eMMa.keMMaFilesName, 0).getInt("eMMa_promoview_12", 0));

		// A request with the madrid filter does not match the promo, so no third web view is
		// added.
		eMMa.checkForWebview(h, "madrid");
		awaitJson("checkwebview", 4);
		eMMa.trackEvent(h, "after_check");
		awaitJson("trackevent", 5);
		assertEquals(2, webUrls(content(h)).size());
	}
}
