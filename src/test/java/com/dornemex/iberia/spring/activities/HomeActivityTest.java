/*
 * Logs in through the app wall with AccountSteps, then calls reLogin on the resulting
 * LoginActivity three times: with the stored credentials, with a different stored PIN, and with no
 * stored user name. reset() before each test removes the login model and the preferences, so every
 * run starts without a session.
 */
package com.dornemex.iberia.spring.activities;

import static com.dornemex.iberia.spring.AccountSteps.*;
import static org.junit.Assert.*;

import com.daltator.iberia.asyncconnection.AsyncClient;
import com.dornemex.iberia.common.tools.ErrorManager;
import com.dornemex.iberia.spring.ibplus.IBP_LoginModel;

import org.apache.http.client.CookieStore;
import org.apache.http.client.protocol.ClientContext;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import a.a.a.a.PinCipher;
import standins.StandIns;

/** HomeActivity.reLogin, as a screen's fragments ask for it through HomeController. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	@BeforeClass
	public static void servers() {
		StandIns.start();
	}

	@Before
	public void noSession() {
		reset();
	}

	@Test
	public void reLogin_renewsTheSession_andWithAChangedPinShowsTheErrorAndLeavesNoSession() throws Exception {
		LoginActivity a = loggedIn(USER, PIN);
		IBP_LoginModel before = IBP_LoginModel.getInstance();
		// Waits for the first session's account requests to finish, so their answers cannot land
		// on the model that reLogin replaces.
		waitFor(() -> before.getCreditCards() != null);

		a.reLogin();
		IBP_LoginModel renewed = IBP_LoginModel.getInstance();
		// A successful reLogin installs a new model instance instead of updating the old one.
		assertNotSame(before, renewed);
		assertEquals(USER, renewed.getUserID());
		// the new session serves the account data again
		waitFor(() -> renewed.getUrls() != null && renewed.getCreditCards() != null);

		// The PIN is stored encrypted with PinCipher as the app stores it, so the next reLogin
		// sends a wrong PIN: server error 12 is recorded, the model is left as it was and the
		// cookie store is emptied.
		a.getSharedPreferences("Preferences_Iberia", 0).edit().putString("crd_preference", PinCipher.encrypt("1111")).commit();
		a.reLogin();
		assertEquals(12, ErrorManager.getInstance().getLastError().getServerErrorCode());
		assertSame(renewed, IBP_LoginModel.getInstance());
		CookieStore cookies = (CookieStore) AsyncClient.getClient().getHttpContext().getAttribute(ClientContext.COOKIE_STORE);
		assertTrue(cookies.getCookies().isEmpty());

		// without a stored user name no login can be sent: the caller is released, the session kept
		a.getSharedPreferences("Preferences_Iberia", 0).edit().remove("urs_preference").commit();
		// reLogin runs on its own thread with a joined timeout, so a call that never released its
		// caller fails the isAlive check instead of hanging the test.
		Thread caller = new Thread(a::reLogin);
		caller.start();
		caller.join(10000);
		assertFalse(caller.isAlive());
		assertSame(renewed, IBP_LoginModel.getInstance());
	}
}
