package com.dornemex.iberia.spring;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import com.actionbarsherlock.view.Menu;
import com.dornemex.iberia.spring.activities.HomeActivity;
import com.dornemex.iberia.spring.activities.LoginActivity;
import com.dornemex.iberia.spring.activities.Splash;
import com.dornemex.iberia.spring.activities.SpringBoard;
import com.dornemex.iberia.spring.ibplus.IBP_LoginModel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Steps the account tests share: into the app wall the way the app goes (Splash), the login icon
 * and dialog, and waiting for the sign-in stand-in.
 */
public final class AccountSteps {

	/**
	 * The credentials the account tests log in with.
	 */
	public static final String USER = "IB10203040";
	public static final String PIN = "2468";

	private AccountSteps() {
	}

	public static Application app() {
		Application app = RuntimeEnvironment.getApplication();
		// A fixed ANDROID_ID, so every run reports the same device id.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5b1e0c7d9a2f4e36");
		return app;
	}

	/** Runs Splash as HomeFragment starts it until it opens the next screen; that screen's intent. */
	public static Intent runSplash() {
		final Application app = app();
		// Drops starts left by earlier steps, so the wait below sees only the screen Splash opens.
		shadowOf(app).clearNextStartedActivities();
		Intent i = new Intent(app, Splash.class);
		i.putExtra("launcher", "com.dornemex.iberia.spring.fragments.AppsFragment");
		i.putExtra("internal", true);
		Robolectric.buildActivity(Splash.class, i).setup();
		// Splash opens its next screen only after work that finishes later, so this polls instead
		// of idling once.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		// get, unlike peek, takes the intent off the queue.
		return shadowOf(app).getNextStartedActivity();
	}

	public static SpringBoard springBoard() {
		return Robolectric.buildActivity(SpringBoard.class, runSplash()).setup().get();
	}

	/** The action view of a button of the menu the screen built for its action bar. */
	public static View menuButton(HomeActivity a, int id) {
		try {
			// actionBarMenu is private and reached by reflection; if the field is renamed, this
			// fails as an AssertionError.
			Field menu = HomeActivity.class.getDeclaredField("actionBarMenu");
			menu.setAccessible(true);
			return ((Menu) menu.get(a)).findItem(id).getActionView();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Types user and PIN into the open login dialog and presses its login button. */
	public static View typeLogin(HomeActivity a, String user, String pin) {
		// Idles first, so the dialog opened by the earlier tap is attached before its view is
		// looked up.
		idle();
		View dialog = a.getSupportFragmentManager().findFragmentByTag("loginDialog").getView();
		((EditText) dialog.findViewById(R.id.ibp_user)).setText(user);
		((EditText) dialog.findViewById(R.id.ibp_pin)).setText(pin);
		dialog.findViewById(R.id.ibp_login_button).performClick();
		return dialog;
	}

	/** Logs in through the app wall's login icon and dialog; the app wall. */
	public static SpringBoard login(String user, String pin) {
		SpringBoard board = springBoard();
		menuButton(board, R.id.ab_login_button).performClick();
		typeLogin(board, user, pin);
		// The wait ends only once the wall starts another screen after the login.
		waitFor(() -> shadowOf(board).peekNextStartedActivity() != null);
		return board;
	}

	/** Logs in as above; the logged-in screen the app wall opens then. */
	public static LoginActivity loggedIn(String user, String pin) {
		// Takes the intent the wall started and builds that screen from it.
		Intent next = shadowOf(login(user, pin)).getNextStartedActivity();
		return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the main looper and the stand-in's answers run until done, for at most 10 s. */
	public static void waitFor(BooleanSupplier done) {
		// 500 rounds of 20 ms real sleep make the 10 s. Each round also moves the looper clock 50
		// ms, so delayed posts come due, and the sleep lets answers from other threads arrive.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// Checked once more, so a condition met in the last round still passes.
		assertTrue("timed out", done.getAsBoolean());
	}

	/** Back to no session, as a new process starts. */
	public static void reset() {
		// Clears the session in memory. The commit below writes the cleared preferences, with
		// their stored login, at once, before the next test reads them.
		IBP_LoginModel.deleteData();
		app().getSharedPreferences("Preferences_Iberia", 0).edit().clear().commit();
	}
}
