/*
 * Logs in once through the wall so the login dialog stores the credentials, then clears the
 * in-memory session and cookies to imitate a new process and runs Splash. It checks that Splash
 * logs in again from the stored values before opening SpringBoard, and that the account data for
 * the new session (urls, cards, beneficiaries) is fetched.
 */
package com.dornemex.iberia.spring.activities;

import static com.dornemex.iberia.spring.AccountSteps.*;
import static org.junit.Assert.*;

import android.content.Intent;

import com.daltator.iberia.asyncconnection.AsyncClient;
import com.dornemex.iberia.spring.ibplus.IBP_LoginModel;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standins.StandIns;

/** The stored-login path: Splash logs in again with what the login dialog stored. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	@BeforeClass
	public static void servers() {
		StandIns.start();
	}

	@Before
	public void noSession() {
		reset();
	}

	@Test
	public void storedLogin_logsInAgain_andRefreshesTheAccount_beforeOpeningTheWall() {
		login(USER, PIN);
		// a new start of the app: the stored credentials only
		IBP_LoginModel.deleteData();
		AsyncClient.cleanCookies(app());

		Intent next = runSplash();
		assertEquals(SpringBoard.class.getName(), next.getComponent().getClassName());
		IBP_LoginModel user = IBP_LoginModel.getInstance();
		assertNotNull(user);
		assertEquals(USER, user.getUserID());
		assertEquals("Martín Gómez", user.getSurname());
		// URLs and cards arrive after Splash has opened the wall, so the test waits for both
		// before counting them.
		waitFor(() -> user.getUrls() != null && user.getCreditCards() != null);
		assertEquals(3, user.getUrls().size());
		assertEquals(1, user.getBeneficiaries().size());
	}
}
