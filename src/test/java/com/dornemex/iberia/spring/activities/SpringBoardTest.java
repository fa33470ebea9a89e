/*
 * Exercises the app wall that SpringBoard shows once WallSteps.board has run the launch path, with
 * the servers from StandIns.start() running once per class. The first test checks the tiles served
 * to both grids, the stored app data file and what a tap on each kind of tile starts. The second
 * test installs packages with WallSteps.install, then checks tile by tile how the answer to an
 * open request is acted on. Taps can answer asynchronously, so results are polled with
 * WallSteps.waitFor before the next started intent is taken from the shadow.
 * getNextStartedActivity consumes each intent, so every check sees only what the latest tap
 * started.
 */
package com.dornemex.iberia.spring.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornemex.iberia.common.classes.AlertFragmentDialog;
import com.dornemex.iberia.spring.R;
import com.dornemex.iberia.spring.WallSteps;
import com.dornemex.iberia.spring.fragments.AppsFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standins.StandIns;

/** The app wall in SpringBoard, and what HomeActivity does with the Warnings of open requests. */
@RunWith(RobolectricTestRunner.class)
public class SpringBoardTest {

	@BeforeClass
	public static void servers() {
		StandIns.start();
	}

	/**
	 * The view is cast without a check, so the id must name a TextView inside the given view.
	 */
	private static String text(View dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/**
	 * Walks every fragment and keeps the last AlertFragmentDialog, so the last one in the
	 * manager's list wins; returns null when none is attached.
	 */
	private static AlertFragmentDialog lastDialog(HomeActivity a) {
		AlertFragmentDialog last = null;
		for (Fragment f : a.getSupportFragmentManager().getFragments())
			if (f instanceof AlertFragmentDialog)
				last = (AlertFragmentDialog) f;
		return last;
	}

	@Test
	public void wallShowsTheServedAppsAndLaunchesThemByType() {
		SpringBoard board = WallSteps.board(true);
		ViewGroup installed = (ViewGroup) board.findViewById(R.id.gridViewInstalled);
		ViewGroup store = (ViewGroup) board.findViewById(R.id.gridViewStore);
		assertEquals(Arrays.asList("Iberia.com", "Check-in", "Mensajes", "Mis apps"), WallSteps.titles(installed));
		assertEquals(Arrays.asList("Tienda", "Iberia Plus", "Avios", "Iberia Express", "Iberia Cargo"), WallSteps.titles(store));
		// The wall writes the served app list to data/appsInfo.dat under the files directory;
		// length() is 0 for a missing file, so a positive length shows the file was written.
		assertTrue(new File(board.getFilesDir(), "data/appsInfo.dat").length() > 0);
		final ImageView icon = (ImageView) installed.getChildAt(0).findViewById(R.id.background_grid);
		// Polls until the first installed tile's icon has become a StateListDrawable, before any
		// tile is tapped.
		WallSteps.waitFor(() -> icon.getDrawable() instanceof StateListDrawable);

		WallSteps.tap(installed, "Check-in");
		Intent page = shadowOf(board).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertTrue(page.getStringExtra("url").endsWith("/MobiMSL/spring/pages/checkin.html"));
		assertEquals("Check-in", page.getStringExtra("title"));
		assertTrue(page.getBooleanExtra("isFusion", false));

		// a web app opens in the browser, and only there: no open request follows
		final List<Object> notices = WallSteps.notices();
		WallSteps.tap(installed, "Iberia.com");
		Intent browser = shadowOf(board).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://www.iberia.example/", browser.getDataString());
		// A fixed 1.5 s wall-clock wait gives a late open request time to show up in notices,
		// before asserting that none came and nothing else started.
		final long settled = System.currentTimeMillis() + 1500;
		WallSteps.waitFor(() -> System.currentTimeMillis() > settled);
		assertEquals(Collections.emptyList(), notices);
		assertNull(shadowOf(board).peekNextStartedActivity());

		WallSteps.tap(store, "Tienda");
		assertEquals("market://details?id=com.iberia.shop", shadowOf(board).getNextStartedActivity().getDataString());

		WallSteps.tap(store, "Iberia Cargo");
		// The dialog's view exists only some time after the fragment is added, so both are polled
		// for.
		WallSteps.waitFor(() -> lastDialog(board) != null && lastDialog(board).getView() != null);
		View popup = lastDialog(board).getView();
		assertEquals("Iberia Cargo", text(popup, com.dornemex.commontools.R.id.titleDialog));
		assertEquals("Muy pronto podrás seguir tus envíos.", text(popup, com.dornemex.commontools.R.id.textDialog));
	}

	@Test
	public void openRequestWarningsActByTheirType() {
		// These packages are installed before the board is built, so their tiles are in the
		// installed grid when the taps below look for them.
		WallSteps.install("com.iberia.plus");
		WallSteps.install("com.iberia.avios");
		WallSteps.install("com.iberiaexpress.android");
		final SpringBoard board = WallSteps.board(true);
		ViewGroup installed = (ViewGroup) board.findViewById(R.id.gridViewInstalled);

		// internal_ok in fusion: the named fragment in LauncherActivity
		WallSteps.tap(installed, "Mis apps");
		WallSteps.waitFor(() -> shadowOf(board).peekNextStartedActivity() != null);
		Intent launcher = shadowOf(board).getNextStartedActivity();
		assertEquals(LauncherActivity.class.getName(), launcher.getComponent().getClassName());
		assertEquals(AppsFragment.class.getName(), launcher.getStringExtra("launcher"));
		assertTrue(launcher.getBooleanExtra("isFusion", false));
		// In fusion mode the board stays open after it starts LauncherActivity.
		assertFalse(board.isFinishing());

		// popup: asks, then opens its URL and leaves
		WallSteps.tap(installed, "Avios");
		WallSteps.waitFor(() -> lastDialog(board) != null && lastDialog(board).getView() != null);
		View popup = lastDialog(board).getView();
		assertEquals(board.getString(R.string.attention), text(popup, com.dornemex.commontools.R.id.titleDialog));
		assertEquals("Hay una nueva versión de Avios.", text(popup, com.dornemex.commontools.R.id.textDialog));
		// Nothing has started while the dialog waits for its positive button.
		assertNull(shadowOf(board).peekNextStartedActivity());
		popup.findViewById(com.dornemex.commontools.R.id.buttonPositive).performClick();
		assertEquals("market://details?id=com.iberia.avios", shadowOf(board).getNextStartedActivity().getDataString());
		// Once the store page has started, the board finishes itself.
		assertTrue(board.isFinishing());

		// app_ok: the package the server names
		WallSteps.tap(installed, "Iberia Express");
		WallSteps.waitFor(() -> shadowOf(board).peekNextStartedActivity() != null);
		assertEquals("com.iberiaexpress.android", shadowOf(board).getNextStartedActivity().getComponent().getPackageName());

		// modal: the URL in a web view
		WallSteps.tap(installed, "Iberia Plus");
		WallSteps.waitFor(() -> shadowOf(board).peekNextStartedActivity() != null);
		Intent modal = shadowOf(board).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), modal.getComponent().getClassName());
		assertEquals("Iberia Plus", modal.getStringExtra("title"));
		assertTrue(modal.getStringExtra("url").endsWith("/MobiMSL/spring/pages/aviso.html"));

		// internal_ok outside fusion: nothing while the Iberia app is missing, else that app, told the
		// fragment
		final SpringBoard plain = WallSteps.board(false);
		// (the first board's tutorial has opened meanwhile)
		while (shadowOf(plain).getNextStartedActivity() != null)
			;
		// The list collects the notices that arrive after this call, so it counts only what the
		// next tap causes.
		final List<Object> opened = WallSteps.notices();
		WallSteps.tap((ViewGroup) plain.findViewById(R.id.gridViewInstalled), "Mis apps");
		WallSteps.waitFor(() -> !opened.isEmpty());
		// Drains the main looper so that anything posted after the Warning would reach opened
		// before the count is checked.
		shadowOf(Looper.getMainLooper()).idle();
		// the open request's Warning alone: no failure is reported after it
		assertEquals(1, opened.size());
		assertNull(shadowOf(plain).peekNextStartedActivity());
		assertFalse(plain.isFinishing());
		// Once the target package is installed, the same tap starts it with the launcher extra,
		// and the plain board finishes.
		WallSteps.install("com.iberia.android");
		WallSteps.tap((ViewGroup) plain.findViewById(R.id.gridViewInstalled), "Mis apps");
		WallSteps.waitFor(() -> shadowOf(plain).peekNextStartedActivity() != null);
		Intent iberia = shadowOf(plain).getNextStartedActivity();
		assertEquals("com.iberia.android", iberia.getComponent().getPackageName());
		assertEquals(AppsFragment.class.getName(), iberia.getStringExtra("launcher"));
		assertTrue(plain.isFinishing());
	}
}
