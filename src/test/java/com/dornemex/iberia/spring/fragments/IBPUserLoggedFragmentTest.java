/*
 * Checks the logged-in screen that LoginActivity shows after AccountSteps.loggedIn: the profile
 * header, the section rows, what each kind of row opens, and logout. Rows are read only after the
 * helper has waited for them and for the credit cards, so the checks run after the refresh. Logout
 * takes two steps, a confirmation alert and then its positive button. After that, the session
 * cookies, the model and the stored credentials are gone and the activity finishes.
 */
package com.dornemex.iberia.spring.fragments;

import static com.dornemex.iberia.spring.AccountSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.daltator.iberia.asyncconnection.AsyncClient;
import com.dornemex.iberia.spring.R;
import com.dornemex.iberia.spring.activities.LoginActivity;
import com.dornemex.iberia.spring.ibplus.IBP_LoginModel;

import org.apache.http.client.CookieStore;
import org.apache.http.client.protocol.ClientContext;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standins.StandIns;

/** The logged-in screen (LoginActivity + IBPUserLoggedFragment), and logout from it. */
@RunWith(RobolectricTestRunner.class)
public class IBPUserLoggedFragmentTest {

	@BeforeClass
	public static void servers() {
		StandIns.start();
	}

	@Before
	public void noSession() {
		reset();
	}

	/**
	 * The fragment's tag is its class's canonical name.
	 */
	private static View screen(LoginActivity a) {
		return a.getSupportFragmentManager().findFragmentByTag(IBPUserLoggedFragment.class.getCanonicalName()).getView();
	}

	private static ViewGroup rows(LoginActivity a) {
		ViewGroup rows = (ViewGroup) screen(a).findViewById(R.id.ibp_contents);
		// Rows alone may appear before the refresh ends; the loaded credit cards mark its end.
		waitFor(() -> rows.getChildCount() > 0 && IBP_LoginModel.getInstance().getCreditCards() != null);
		return rows;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void showsProfileAndServedSections_andEachRowOpensItsPage() {
		LoginActivity a = loggedIn(USER, PIN);
		ViewGroup rows = rows(a);
		View screen = screen(a);
		assertEquals("Lucía Martín Gómez", text(screen, R.id.ibp_login_title));
		assertEquals(USER, text(screen, R.id.fqtv_ib));
		assertEquals("1.234.567", text(screen, R.id.ibp_avios));
		// The first two names come from string resources and the rest are served titles; the row
		// count must match exactly.
		String[] names = { a.getString(R.string.walletIBP), a.getString(R.string.aviosMovements), "My bookings", "Iberia Plus Partners", "VIP lounges" };
		assertEquals(names.length, rows.getChildCount());
		for (int i = 0; i < names.length; i++)
			assertEquals(names[i], text(rows.getChildAt(i), R.id.sectionName));
		// One beneficiary and two credit cards come from the served profile.
		assertEquals(1, IBP_LoginModel.getInstance().getBeneficiaries().size());
		assertEquals(2, IBP_LoginModel.getInstance().getCreditCards().size());

		// the wallet app is not in this build
		rows.getChildAt(0).performClick();
		// Idles the looper so the error dialog is attached and has a view before the lookup.
		idle();
		View alert = a.getSupportFragmentManager().findFragmentByTag("error").getView();
		assertEquals(a.getString(R.string.no_fusion), text(alert, R.id.textDialog));

		// the partners page opens embedded, back returns to the rows
		rows.getChildAt(3).performClick();
		WebView partners = (WebView) screen.findViewById(R.id.webViewPartner);
		assertEquals(View.VISIBLE, partners.getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.scroll_contents).getVisibility());
		assertEquals("https://www.flyapp.example/gb/iberia-plus/partners/", shadowOf(partners).getLastLoadedUrl());
		// Back hides the embedded page and makes the rows' scroll view visible again.
		a.onBackPressed();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.scroll_contents).getVisibility());

		// any other section opens in a WebViewFragment
		rows.getChildAt(2).performClick();
		idle();
		// The section page is added under the tag webView and loads the row's served URL.
		Fragment web = a.getSupportFragmentManager().findFragmentByTag("webView");
		assertTrue(web instanceof WebViewFragment);
		assertEquals("https://www.flyapp.example/gb/manage-my-booking/", shadowOf((WebView) web.getView().findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void logout_asks_thenClearsCookiesModelAndStoredCredentials() {
		LoginActivity a = loggedIn(USER, PIN);
		rows(a);
		// The same store object is checked again after logout, so logout must empty this store,
		// not replace it.
		CookieStore cookies = (CookieStore) AsyncClient.getClient().getHttpContext().getAttribute(ClientContext.COOKIE_STORE);
		assertFalse(cookies.getCookies().isEmpty());
		screen(a).findViewById(R.id.disconnectButton).performClick();
		idle();
		View ask = a.getSupportFragmentManager().findFragmentByTag("alert_logout").getView();
		assertEquals(a.getString(R.string.LogoutText), text(ask, R.id.textDialog));
		// The confirmation alone changes nothing, so the model is still set.
		assertNotNull(IBP_LoginModel.getInstance());
		ask.findViewById(R.id.buttonPositive).performClick();
		idle();

		assertNull(IBP_LoginModel.getInstance());
		// Confirming clears the cookies, the model and both stored credential keys, and finishes
		// the activity.
		assertTrue(cookies.getCookies().isEmpty());
		SharedPreferences prefs = a.getSharedPreferences("Preferences_Iberia", 0);
		assertNull(prefs.getString("urs_preference", null));
		assertNull(prefs.getString("crd_preference", null));
		assertTrue(a.isFinishing());
	}
}
