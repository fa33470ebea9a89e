/*
 * Logs in through AccountSteps, subscribes a LoginListener to the IBP_LoginModel singleton, and
 * runs refreshData twice: first with a live session, then after the board's cookies are cleared.
 * The listener writes each finished-refresh callback into a shared list by name, in arrival order.
 * waitFor polls until three names are in, and the test then checks the callback order and the data
 * the model holds.
 */
package com.dornemex.iberia.spring.ibplus;

import static com.dornemex.iberia.spring.AccountSteps.*;
import static org.junit.Assert.*;

import com.daltator.iberia.asyncconnection.AsyncClient;
import com.dornemex.iberia.spring.activities.SpringBoard;
import com.dornemex.iberia.spring.listeners.LoginListener;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standins.StandIns;

/** The account refresh: sections and beneficiaries, then credit cards once beneficiaries end. */
@RunWith(RobolectricTestRunner.class)
public class IBP_LoginModelTest {

	@BeforeClass
	public static void servers() {
		// Runs once, before any test in the class, so the servers the login and refresh requests
		// reach are already up.
		StandIns.start();
	}

	@Before
	public void noSession() {
		reset();
	}

	@Test
	public void refresh_endsBeneficiariesBeforeCreditCards_withSessionOrWithout() {
		SpringBoard board = login(USER, PIN);
		IBP_LoginModel user = IBP_LoginModel.getInstance();
		// The list is synchronized because callbacks add to it while the test thread reads its
		// size.
		final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
		user.addListener(new LoginListener() {
			public void onUrlsRefreshFinished() { heard.add("urls"); }
			public void onBeneficiariesRefreshFinished() { heard.add("beneficiaries"); }
			public void onCreditCardsRefreshFinished() { heard.add("cards"); }
		});

		user.refreshData(board);
		// Returns once all three callbacks are in; the order check then compares positions, e.g.
		// [urls, beneficiaries, cards] gives 1 < 2.
		waitFor(() -> heard.size() == 3);
		assertTrue(heard.indexOf("beneficiaries") < heard.indexOf("cards"));
		// The counts 3, 1 and 2 are what the served data holds for this user.
		assertEquals(3, user.getUrls().size());
		assertEquals(1, user.getBeneficiaries().size());
		assertEquals(2, user.getCreditCards().size());

		// the session is gone: every request fails, the chain still ends, the data stay
		AsyncClient.cleanCookies(board);
		// Clearing first keeps the two runs apart; the card count of 2 checked below can then only
		// be the list kept from the first refresh.
		heard.clear();
		user.refreshData(board);
		waitFor(() -> heard.size() == 3);
		assertTrue(heard.indexOf("beneficiaries") < heard.indexOf("cards"));
		assertEquals(2, user.getCreditCards().size());
	}
}
