/*
 * Checks the installed and store grids that AppsFragment fills, both inside SpringBoard and in the
 * drawer of MyHomeActivity, which asks for its own app id. One test leaves a board while icon
 * downloads are held back by StandIns.iconDelayMillis, and catches uncaught exceptions from any
 * thread. Another installs packages and sends a package-added broadcast, then checks that counts,
 * order, cell widths and badges are rebuilt. Counts are read from the ContentManager singleton, so
 * they reflect its latest load.
 */
package com.dornemex.iberia.spring.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dornemex.iberia.spring.R;
import com.dornemex.iberia.spring.WallSteps;
import com.dornemex.iberia.spring.activities.SpringBoard;
import com.dornemex.iberia.spring.activities.TutorialActivity;
import com.dornemex.iberia.spring.managers.ContentManager;
import com.renmetec.iberia.MyHomeActivity;
import com.renmetec.iberia.SplashActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standins.StandIns;

/** The two grids of AppsFragment, in SpringBoard and in the entertainment app's drawer. */
@RunWith(RobolectricTestRunner.class)
public class AppsFragmentTest {

	@BeforeClass
	public static void servers() {
		StandIns.start();
	}

	private static View last(ViewGroup grid) {
		return grid.getChildAt(grid.getChildCount() - 1);
	}

	private static int badge(ViewGroup grid, int index) {
		ImageView info = (ImageView) grid.getChildAt(index).findViewById(R.id.icon_info);
		// Returns 0 for a tile with no badge drawable, otherwise the resource id the badge was
		// created from.
		return info.getDrawable() == null ? 0 : shadowOf(info.getDrawable()).getCreatedFromResId();
	}

	/** The drawer of MyHomeActivity asks for app id 56; outside fusion no tutorial follows. */
	@Test
	public void entertainmentDrawerShowsTheListOfItsAppId() {
		WallSteps.app();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Advancing 2000 ms lets the splash start its next activity, which is then built as
		// MyHomeActivity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		MyHomeActivity home = Robolectric.buildActivity(MyHomeActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
		final ViewGroup installed = (ViewGroup) home.findViewById(R.id.gridViewInstalled);
		// More than one child means the grid has been filled beyond a single cell.
		WallSteps.waitFor(() -> installed.getChildCount() > 1);
		assertEquals(Arrays.asList("Iberia.com", "Check-in"), WallSteps.titles(installed));
		assertEquals(Arrays.asList("Iberia Plus", "Avios", "Iberia Express", "Iberia Cargo"),
				WallSteps.titles((ViewGroup) home.findViewById(R.id.gridViewStore)));

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
		Intent next = shadowOf(home).getNextStartedActivity();
		// The next start may be absent, or anything except the tutorial.
		assertTrue(next == null || !next.getComponent().getClassName().equals(TutorialActivity.class.getName()));
	}

	/** Leaving the wall while its icons still download ends those downloads quietly. */
	@Test
	public void leavingWhileIconsLoad() {
		final List<Throwable> crashes = new CopyOnWriteArrayList<Throwable>();
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		// Exceptions thrown without a handler on any thread are collected here instead of ending
		// the run; the previous handler is restored in finally.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		// Each icon response is delayed 300 ms, so the board can be destroyed while downloads are
		// still pending.
		StandIns.iconDelayMillis = 300;
		try {
			ActivityController<SpringBoard> board = Robolectric.buildActivity(SpringBoard.class,
					WallSteps.runSplash(WallSteps.splashIntent(AppsFragment.class.getName(), true))).setup();
			final View loading = board.get().findViewById(R.id.linearProgress);
			// This waits only until the progress view is no longer visible; the icons are still
			// held back at that point.
			WallSteps.waitFor(() -> loading.getVisibility() != View.VISIBLE);
			// Drives the activity through pause, stop and destroy while the delayed downloads are
			// still outstanding.
			board.pause().stop().destroy();
			// Lifting the delay lets the pending responses finish after the activity is gone, and
			// the 2 s wait gives any resulting exception time to reach crashes.
			StandIns.iconDelayMillis = 0;
			final long done = System.currentTimeMillis() + 2000;
			WallSteps.waitFor(() -> System.currentTimeMillis() > done);
		} finally {
			// Reset again here so that a failure above cannot leave the delay set for later tests.
			StandIns.iconDelayMillis = 0;
			Thread.setDefaultUncaughtExceptionHandler(previous);
		}
		assertEquals(Collections.emptyList(), crashes);
	}

	/** Installed first in the server's order, counters, badges and the "more" cell, redone on a package added. */
	@Test
	public void gridsFollowTheInstalledApps() {
		SpringBoard board = WallSteps.board(true);
		ViewGroup installed = (ViewGroup) board.findViewById(R.id.gridViewInstalled);
		ViewGroup store = (ViewGroup) board.findViewById(R.id.gridViewStore);
		// Expected widths are multiples of one third of main_fragment's width.
		int cell = board.findViewById(R.id.main_fragment).getWidth() / 3;
		assertEquals(4, ContentManager.getInstance().getAppsInstalled());
		assertEquals(5, ContentManager.getInstance().getAppsNotInstalled());
		assertEquals(5, installed.getChildCount());
		// Four installed apps plus one extra cell make 5 children, and the last one is 2 cells
		// wide; the store's fifth and last child is 1 cell wide.
		assertEquals(2 * cell, last(installed).getLayoutParams().width);
		assertEquals(1 * cell, last(store).getLayoutParams().width);
		// No badge on the first store tile, icon_nuevo on the fourth and icon_pronto on the fifth.
		assertEquals(0, badge(store, 0));
		assertEquals(R.drawable.icon_nuevo, badge(store, 3));
		assertEquals(R.drawable.icon_pronto, badge(store, 4));

		WallSteps.install("com.iberia.avios");
		WallSteps.install("com.iberia.plus");
		// The broadcast names only one of the two new packages, yet both move to the installed
		// grid, so the whole list is rebuilt.
		board.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.iberia.plus")));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(6, ContentManager.getInstance().getAppsInstalled());
		assertEquals(3, ContentManager.getInstance().getAppsNotInstalled());
		assertEquals(Arrays.asList("Iberia.com", "Check-in", "Mensajes", "Mis apps", "Iberia Plus", "Avios"), WallSteps.titles(installed));
		assertEquals(Arrays.asList("Tienda", "Iberia Express", "Iberia Cargo"), WallSteps.titles(store));
		// The sixth installed tile, newly moved from the store, carries the icon_nuevo badge.
		assertEquals(R.drawable.icon_nuevo, badge(installed, 5));
		assertEquals(3 * cell, last(installed).getLayoutParams().width);
		assertEquals(3 * cell, last(store).getLayoutParams().width);

		final List<Object> notices = WallSteps.notices();
		WallSteps.tap(installed, "Avios");
		WallSteps.waitFor(() -> !notices.isEmpty());
		// After the tile's notice arrives, key "107" in Preferences_Iberia holds true.
		assertTrue(board.getSharedPreferences("Preferences_Iberia", 0).getBoolean("107", false));
	}
}
