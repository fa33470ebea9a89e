/*
 * Logs in from the wall's login button with the AccountSteps helpers, then checks what a success
 * leaves behind: the model singleton filled, user and PIN saved in Preferences_Iberia with the PIN
 * saved only in encrypted form, the icon switched and LoginActivity started. The second test opens
 * the dialog through openLoginDialog with its flag set, types a wrong PIN, and checks that no
 * session is left and the dialog stays open. reset() clears session state before each test.
 */
package com.dornemex.iberia.spring.fragments;

import static com.dornemex.iberia.spring.AccountSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageButton;

import com.dornemex.iberia.common.tools.ErrorManager;
import com.dornemex.iberia.spring.R;
import com.dornemex.iberia.spring.activities.LoginActivity;
import com.dornemex.iberia.spring.activities.SpringBoard;
import com.dornemex.iberia.spring.ibplus.IBP_LoginModel;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import a.a.a.a.PinCipher;
import standins.StandIns;

/** The login dialog from the app wall's login icon, against the sign-in stand-in. */
@RunWith(RobolectricTestRunner.class)
public class Fragment_LoginTest {

	@BeforeClass
	public static void servers() {
		StandIns.start();
	}

	@Before
	public void noSession() {
		reset();
	}

	@Test
	public void loginIcon_logsIn_storesCredentialsEncrypted_andTurnsToProfile() throws Exception {
		SpringBoard board = springBoard();
		ImageButton icon = (ImageButton) menuButton(board, R.id.ab_login_button);
		assertEquals(R.drawable.login, shadowOf(icon.getDrawable()).getCreatedFromResId());
		icon.performClick();
		View dialog = typeLogin(board, USER, PIN);
		// Opened from the icon, the dialog hides its warning text; opened with the flag below, it
		// shows it.
		assertEquals(View.GONE, dialog.findViewById(R.id.textWarning).getVisibility());
		// The model singleton stays null until a sign-in succeeds, so this waits for the server's
		// answer.
		waitFor(() -> IBP_LoginModel.getInstance() != null);
		idle();

		assertEquals("Lucía", IBP_LoginModel.getInstance().getName());
		assertEquals(USER, IBP_LoginModel.getInstance().getUserID());
		SharedPreferences prefs = board.getSharedPreferences("Preferences_Iberia", 0);
		assertEquals(USER, prefs.getString("urs_preference", null));
		String stored = prefs.getString("crd_preference", null);
		// The saved PIN differs from the typed one, yet PinCipher.decrypt gives the typed PIN
		// back.
		assertNotEquals(PIN, stored);
		assertEquals(PIN, PinCipher.decrypt(stored));
		assertEquals(R.drawable.profile, shadowOf(icon.getDrawable()).getCreatedFromResId());
		// A successful login dismisses the dialog.
		assertNull(board.getSupportFragmentManager().findFragmentByTag("loginDialog"));
		assertEquals(LoginActivity.class.getName(), shadowOf(board).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void wrongPin_whenAskedWithWarning_showsServerError_andLeavesNoSession() {
		SpringBoard board = springBoard();
		board.openLoginDialog(board, true);
		View dialog = typeLogin(board, USER, "0000");
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.textWarning).getVisibility());
		// Waits for the error fragment, whose message comes from the server's answer.
		waitFor(() -> board.getSupportFragmentManager().findFragmentByTag("error") != null);

		assertEquals("El número de Iberia Plus o el PIN no son correctos.", ErrorManager.getInstance().getLastError().getMessages().get(0));
		// A failed sign-in leaves the model null and no user saved, and the dialog stays open for
		// another try.
		assertNull(IBP_LoginModel.getInstance());
		assertNull(board.getSharedPreferences("Preferences_Iberia", 0).getString("urs_preference", null));
		assertNotNull(board.getSupportFragmentManager().findFragmentByTag("loginDialog"));
	}
}
