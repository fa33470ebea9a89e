/*
 * Drives a tap on the wall into LauncherActivity and checks the screen it builds: the requested
 * fragment in main_fragment, AppsFragment in the drawer, the drawer opening from the action bar,
 * and back navigation. Back with a pushed fragment raises an "alertGoHome" confirmation whose
 * positive button clears the back stack and puts a fresh PagerMessages in place; back from the
 * root finishes the activity.
 */
package com.dornemex.iberia.spring.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;

import com.dornemex.iberia.common.tools.Utils;
import com.dornemex.iberia.spring.R;
import com.dornemex.iberia.spring.WallSteps;
import com.dornemex.iberia.spring.fragments.AppsFragment;
import com.dornemex.iberia.spring.fragments.PagerMessages;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

import standins.StandIns;

/** An internal app of the wall opens LauncherActivity with its fragment, the drawer and the way back home. */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

	@BeforeClass
	public static void servers() {
		StandIns.start();
	}

	@Test
	public void internalAppRunsInLauncherWithDrawerAndGoesHome() {
		final SpringBoard board = WallSteps.board(true);
		// "Mensajes" has no Warning in the data: the open request falls back to internal_ok with its own fragment
		WallSteps.tap((ViewGroup) board.findViewById(R.id.gridViewInstalled), "Mensajes");
		// The activity is started only after the open request is answered, so the test waits for
		// an intent to be queued.
		WallSteps.waitFor(() -> shadowOf(board).peekNextStartedActivity() != null);
		Intent start = shadowOf(board).getNextStartedActivity();
		assertEquals(LauncherActivity.class.getName(), start.getComponent().getClassName());
		assertEquals(PagerMessages.class.getName(), start.getStringExtra("launcher"));

		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, start).setup().get();
		FragmentManager fm = launcher.getSupportFragmentManager();
		// The fragment named by the intent's "launcher" extra becomes the main fragment.
		Fragment home = fm.findFragmentById(R.id.main_fragment);
		assertTrue(home instanceof PagerMessages);
		assertTrue(fm.findFragmentById(R.id.grid_fragment) instanceof AppsFragment);
		ViewGroup drawerGrid = (ViewGroup) fm.findFragmentById(R.id.grid_fragment).getView().findViewById(R.id.gridViewInstalled);
		assertEquals(Arrays.asList("Iberia.com", "Check-in", "Mensajes", "Mis apps"), WallSteps.titles(drawerGrid));
		// built once the drawer had its width, and only then: four apps and the "more" cell
		assertEquals(5, drawerGrid.getChildCount());

		DrawerLayout drawer = (DrawerLayout) launcher.findViewById(R.id.drawer_layout);
		// The action bar's custom view toggles the drawer; idling one second of looper time lets
		// the open animation's scheduled work run.
		launcher.getSupportActionBar().getCustomView().performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// a frame drawn after the slide's time, as the screen would
		View screen = launcher.getWindow().getDecorView();
		// DrawerLayout advances its slide offset while it is drawn, and isDrawerVisible reads that
		// offset, so idling alone would leave the drawer reported as closed.
		screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
		assertTrue(drawer.isDrawerVisible(launcher.findViewById(R.id.drawer_left)));

		// Pushing a second PagerMessages adds one back-stack entry.
		Utils.launchFragment(launcher, PagerMessages.class, null, null);
		shadowOf(Looper.getMainLooper()).idle();
		Fragment pushed = fm.findFragmentById(R.id.main_fragment);
		assertEquals(1, fm.getBackStackEntryCount());
		// With one entry on the stack, back does not pop: the count stays 1 and the confirmation
		// dialog is shown instead.
		launcher.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, fm.getBackStackEntryCount());
		// a recreated activity gets the confirmation back from its class name, as here
		DialogFragment shown = (DialogFragment) fm.findFragmentByTag("alertGoHome");
		// The shown dialog is replaced by one built only from its class name and arguments, so the
		// confirmation must work without anything the activity set on the original instance.
		shown.dismiss();
		((DialogFragment) Fragment.instantiate(launcher, shown.getClass().getName(), shown.getArguments())).show(fm, "alertGoHome");
		shadowOf(Looper.getMainLooper()).idle();
		fm.findFragmentByTag("alertGoHome").getView().findViewById(com.dornemex.commontools.R.id.buttonPositive).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Confirming empties the back stack and installs a new PagerMessages, distinct from both
		// the first one and the pushed one.
		assertEquals(0, fm.getBackStackEntryCount());
		Fragment again = fm.findFragmentById(R.id.main_fragment);
		assertTrue(again instanceof PagerMessages);
		assertNotSame(home, again);
		assertNotSame(pushed, again);

		// With nothing left on the stack, back finishes the activity.
		launcher.onBackPressed();
		assertTrue(launcher.isFinishing());
	}
}
