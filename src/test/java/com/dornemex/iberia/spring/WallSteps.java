package com.dornemex.iberia.spring;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornemex.iberia.spring.activities.Splash;
import com.dornemex.iberia.spring.activities.SpringBoard;
import com.dornemex.iberia.spring.fragments.AppsFragment;
import com.dornemex.iberia.spring.managers.ContentManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Steps the app wall tests share: into SpringBoard the way HomeFragment starts Splash, packages
 * "installed" on the device, the cells of a grid, and waiting on the stand-in.
 */
public final class WallSteps {

	public static final String DEVICE = "wall-device";

	private WallSteps() {
	}

	/** A fresh start: the device id set, the wall manager without earlier observers or timer. */
	public static Application app() {
		Application app = RuntimeEnvironment.getApplication();
		// A fixed device id for every wall test.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
		// The ContentManager singleton outlives each test in the same JVM, so its timer and the
		// observers of earlier boards are removed here.
		ContentManager.getInstance().stopTask();
		ContentManager.getInstance().deleteObservers();
		// Drains every queued start, so later reads see only new ones.
		while (shadowOf(app).getNextStartedActivity() != null)
			;
		return app;
	}

	/** The intent HomeFragment starts Splash with, for the given launcher fragment. */
	public static Intent splashIntent(String launcher, boolean internal) {
		return new Intent(app(), Splash.class).putExtra("launcher", launcher).putExtra("internal", internal);
	}

	/** Runs Splash (no stored login: 2 s) and returns the intent of the screen it opens. */
	public static Intent runSplash(Intent start) {
		// Moves the looper clock by the 2 s Splash waits when no login is stored.
		Splash splash = Robolectric.buildActivity(Splash.class, start).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		// null if Splash opened nothing.
		return shadowOf(splash).getNextStartedActivity();
	}

	/** SpringBoard opened by Splash, once the app list from the stand-in is on its grids. */
	public static SpringBoard board(boolean internal) {
		SpringBoard board = Robolectric.buildActivity(SpringBoard.class,
				runSplash(splashIntent(AppsFragment.class.getName(), internal))).setup().get();
		// The app list is on the grids once the progress bar is no longer visible.
		final View loading = board.findViewById(R.id.linearProgress);
		waitFor(() -> loading.getVisibility() != View.VISIBLE);
		return board;
	}

	/** What the wall manager tells its observers from now on. */
	public static List<Object> notices() {
		final List<Object> seen = new ArrayList<Object>();
		// Only notices sent after this call are seen; the observer stays until app() removes it.
		ContentManager.getInstance().addObserver((o, data) -> seen.add(data));
		return seen;
	}

	/** Makes the package launchable, as an installed app is for the package manager. */
	public static void install(String packageName) {
		// Registered for the MAIN/LAUNCHER intent limited to this package, so a launch lookup for
		// the package finds an activity.
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = packageName + ".Main";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName), info);
	}

	/** The app titles of a grid, in order (the closing "more" cell has none). */
	public static List<String> titles(ViewGroup grid) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			// Cells without a nombreApp view, such as the closing "more" cell, are skipped.
			TextView name = (TextView) grid.getChildAt(i).findViewById(R.id.nombreApp);
			if (name != null)
				titles.add(name.getText().toString());
		}
		return titles;
	}

	/** Taps the cell of the app with that title. */
	public static void tap(ViewGroup grid, String title) {
		for (int i = 0; i < grid.getChildCount(); i++) {
			TextView name = (TextView) grid.getChildAt(i).findViewById(R.id.nombreApp);
			if (name != null && name.getText().toString().equals(title)) {
				grid.getChildAt(i).performClick();
				return;
			}
		}
		// Fails instead of tapping nothing when no cell has that title.
		throw new AssertionError("no cell " + title);
	}

	/** Idles the main looper until the condition holds (at most 20 s). */
	public static void waitFor(BooleanSupplier condition) {
		// A real-time deadline. idle() runs only work already due and does not move the clock; the
		// sleep gives other threads time to post their answers.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			// The condition is checked before the deadline, so a condition that holds still
			// returns after time ran out.
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
