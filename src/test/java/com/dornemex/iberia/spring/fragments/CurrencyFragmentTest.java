/*
 * Checks the movements screen, reached by logging in through AccountSteps.loggedIn and tapping the
 * second row of the logged-in screen. The helpers wait for that screen's refresh before tapping,
 * then run pending fragment transactions so the fragment tagged "points" can be found at once. The
 * tests cover a filled list with its number, date and icon formatting, an account with no
 * movements, and a session whose cookies are cleared before the tap. reset() runs before each
 * test, so no session carries over.
 */
package com.dornemex.iberia.spring.fragments;

import static com.dornemex.iberia.spring.AccountSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.daltator.iberia.asyncconnection.AsyncClient;
import com.dornemex.iberia.common.tools.ErrorManager;
import com.dornemex.iberia.spring.R;
import com.dornemex.iberia.spring.activities.LoginActivity;
import com.dornemex.iberia.spring.ibplus.IBP_LoginModel;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standins.StandIns;

/** The avios movements (CurrencyFragment), opened from the logged-in screen's movements row. */
@RunWith(RobolectricTestRunner.class)
public class CurrencyFragmentTest {

	@BeforeClass
	public static void servers() {
		StandIns.start();
	}

	@Before
	public void noSession() {
		reset();
	}

	/** Waits for the logged-in screen's refresh to end and taps its movements row. */
	private static void tapMovements(LoginActivity a) {
		// The logged-in fragment is found by its class's canonical name used as tag.
		ViewGroup rows = (ViewGroup) a.getSupportFragmentManager().findFragmentByTag(IBPUserLoggedFragment.class.getCanonicalName()).getView().findViewById(R.id.ibp_contents);
		// More than one row is needed because row 1 is tapped, and the credit cards being loaded
		// marks the end of the refresh.
		waitFor(() -> rows.getChildCount() > 1 && IBP_LoginModel.getInstance().getCreditCards() != null);
		rows.getChildAt(1).performClick();
		// Runs the transaction added by the tap at once, so the lookup by tag in movements does
		// not return null.
		a.getSupportFragmentManager().executePendingTransactions();
	}

	/** The movements screen it opens. */
	private static View movements(LoginActivity a) {
		tapMovements(a);
		return a.getSupportFragmentManager().findFragmentByTag("points").getView();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static Drawable icon(View row) {
		// Index 0 of getCompoundDrawables is the left drawable, which is null when the row has no
		// icon.
		return ((TextView) row.findViewById(R.id.detail_type)).getCompoundDrawables()[0];
	}

	@Test
	public void listsServedMovements_withSignsDatesElitePointsAndSectorIcons() {
		LoginActivity a = loggedIn(USER, PIN);
		View screen = movements(a);
		ListView list = (ListView) screen.findViewById(R.id.movementList);
		// The adapter fills asynchronously; rows are then built through getView with no recycled
		// view.
		waitFor(() -> list.getAdapter().getCount() > 0);
		assertEquals("1.234.567 avios", text(screen, R.id.currentPoints));
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.movementWarning).getVisibility());
		assertEquals(4, list.getAdapter().getCount());
		View[] row = new View[4];
		for (int i = 0; i < 4; i++)
			row[i] = list.getAdapter().getView(i, null, list);

		// Dates show as day/month/year, and avios use dot thousands separators with an explicit
		// sign (+1.500, -12.000), while zero shows as plain 0.
		assertEquals("15/11/2023", text(row[0], R.id.detail_date));
		assertEquals("+1.500", text(row[0], R.id.detail_avios));
		assertEquals("Hotel Sol", text(row[0], R.id.detail_place));
		assertEquals(a.getString(R.string.hotels), text(row[0], R.id.detail_type));
		assertEquals(R.drawable.hoteles_grey_thumb, shadowOf(icon(row[0])).getCreatedFromResId());
		assertEquals("-12.000", text(row[1], R.id.detail_avios));
		assertEquals(R.drawable.vuelos_grey_thumb, shadowOf(icon(row[1])).getCreatedFromResId());
		assertEquals("+1.500", text(row[2], R.id.detail_avios));
		// The elite-points row puts the label, a space and the points in the place field.
		assertEquals(a.getString(R.string.elitePointsAdded) + " 40", text(row[2], R.id.detail_place));
		assertEquals("0", text(row[3], R.id.detail_avios));
		assertEquals("Regalos", text(row[3], R.id.detail_type));
		// A type with no matching icon shows its served text and no left drawable.
		assertNull(icon(row[3]));
	}

	@Test
	public void noMovements_showsTheEmptyWarning() {
		// This second account has a balance but no movements, so the warning takes the list's
		// place.
		View screen = movements(loggedIn("IB90807060", "1357"));
		View warning = screen.findViewById(R.id.movementWarning);
		waitFor(() -> warning.getVisibility() == View.VISIBLE);
		assertEquals("800 avios", text(screen, R.id.currentPoints));
		assertEquals(View.GONE, screen.findViewById(R.id.movementList).getVisibility());
	}

	@Test
	public void sessionGone_showsSessionError_andGoesHome() {
		LoginActivity a = loggedIn(USER, PIN);
		waitFor(() -> IBP_LoginModel.getInstance().getCreditCards() != null);
		// Clearing the client's cookies after the refresh ends the server session while the model
		// stays filled.
		AsyncClient.cleanCookies(a);
		tapMovements(a);
		// The activity finishes on the session error, and the error dialog is still attached when
		// checked.
		waitFor(a::isFinishing);
		// The last error keeps the server's error code, 107 here.
		assertEquals(107, ErrorManager.getInstance().getLastError().getServerErrorCode());
		assertNotNull(a.getSupportFragmentManager().findFragmentByTag("error"));
	}
}
