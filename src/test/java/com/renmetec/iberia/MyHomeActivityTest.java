/*
 * Drives MyHomeActivity through a first load with the load flag set, a load whose screen has been
 * destroyed, a start without network, and the drawer, section and info buttons. home() fixes
 * ANDROID_ID and starts the activity with the flag as an intent extra. The first two tests
 * override ShadowPausedAsyncTask's executor to capture tasks instead of running them, so the test
 * chooses when the download runs. The @After reset undoes that override between tests. Data is
 * read from MyApplication's manager, which MediaLoad.load fills for the tests that start without
 * loading.
 */
package com.renmetec.iberia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.renmetec.iberia.model.Manager;
import com.renmetec.iberia.viewcontrollers.abstracts.SlidingMenuActivity;
import com.renmetec.iberia.viewcontrollers.both.KidsSectionFragment;
import com.renmetec.iberia.viewcontrollers.both.MoviesSectionFragment;
import com.renmetec.iberia.viewcontrollers.both.MusicSectionFragment;
import com.renmetec.iberia.viewcontrollers.both.TvSectionFragment;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import standins.StandIns;

@RunWith(RobolectricTestRunner.class)
public class MyHomeActivityTest {

	@BeforeClass
	public static void servers() {
		StandIns.start();
	}

	@After
	public void executor() {
		// Restores the default AsyncTask executor; without this, a later test's tasks would keep
		// landing in an earlier test's list.
		ShadowPausedAsyncTask.reset();
	}

	private MyHomeActivity home(boolean load) {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "media-test");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyHomeActivity.class).putExtra(MyHomeFragment.LOAD_FLAG_KEY, load);
		return Robolectric.buildActivity(MyHomeActivity.class, intent).setup().get();
	}

	private static String title(MyHomeActivity a) {
		return ((TextView) a.getSupportActionBar().getCustomView().findViewById(R.id.text)).getText().toString();
	}

	@Test
	public void firstLoad_downloadsEverything_thenShowsVersionTitleAndControls() throws Exception {
		// The download runs only once the home screen is up, as it would over a slow network
		final List<Runnable> background = new ArrayList<Runnable>();
		// Each task the activity queues goes into background instead of running, so the checks
		// below see the screen before any data.
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		final MyHomeActivity a = home(true);
		final View loading = a.findViewById(R.id.HAloadingView);
		assertEquals(View.VISIBLE, loading.getVisibility());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.slidingDrawer1).getVisibility());
		assertFalse(a.findViewById(R.id.HAinfoButton).isClickable());
		// The title stays empty until a version has been loaded.
		assertEquals("", title(a));

		// Each captured task runs on its own thread; waitFor idles the main looper so the results
		// posted back to it get applied.
		for (Runnable task : background)
			new Thread(task).start();
		MediaLoad.waitFor(() -> loading.getVisibility() == View.INVISIBLE);

		assertEquals(View.VISIBLE, a.findViewById(R.id.slidingDrawer1).getVisibility());
		assertTrue(a.findViewById(R.id.HAinfoButton).isClickable());
		assertEquals("MAY 2014", title(a));
		Manager m = ((MyApplication) a.getApplication()).manager;
		assertEquals("2014-05-01", m.getCurrentVersion().date);
		assertTrue(m.getCurrentVersion().downloadFinished);
		// These counts are what the served media data holds, e.g. 2 chapters in serie 21 and 3
		// CDs.
		assertEquals(5, m.getAllMovies().size());
		assertEquals(2, m.getAllSeries().size());
		assertEquals(2, m.getChaptersInSerieWithID(21).size());
		assertEquals(2, m.getAllVideos().size());
		assertEquals(3, m.getAllCDs().size());
		assertEquals("Amanecer", m.getSongsInCDWithID(51).get(0).nombre);

		// The next start shows the stored edition at once
		assertEquals("MAY 2014", title(home(false)));
	}

	@Test
	public void homeLeftDuringTheLoad_theLoadGoesOnToTheEnd() throws Exception {
		final List<Runnable> background = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyHomeActivity.class).putExtra(MyHomeFragment.LOAD_FLAG_KEY, true);
		// The activity goes through pause, stop and destroy before its captured task runs, so the
		// load then runs with no screen.
		Robolectric.buildActivity(MyHomeActivity.class, intent).setup().pause().stop().destroy();

		// Only the first captured task is run, on a thread joined for up to 20 s; idling
		// afterwards delivers what it posted to the main looper.
		Thread load = new Thread(background.get(0));
		load.start();
		load.join(20000);
		shadowOf(Looper.getMainLooper()).idle();
		Manager m = ((MyApplication) RuntimeEnvironment.getApplication()).manager;
		assertEquals(Boolean.TRUE, m.getCurrentVersion().downloadFinished);
		assertEquals(3, m.getAllCDs().size());
	}

	@Test
	public void withoutNetwork_warnsAndShowsTheControls() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With a null active network, home(true) warns and shows the controls, and no load ever
		// sets a version on the manager.
		shadowOf(cm).setActiveNetworkInfo(null);
		MyHomeActivity a = home(true);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Aviso", shadowOf(dialog).getTitle().toString());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.HAloadingView).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.slidingDrawer1).getVisibility());
		assertNull(((MyApplication) a.getApplication()).manager.getCurrentVersion());
	}

	@Test
	public void homeButtonsAndDrawer_openTheSections() throws Exception {
		// Fills the manager first, so home(false) has data without starting a download.
		MediaLoad.load();
		MyHomeActivity a = home(false);
		Class<?>[] sections = { MoviesSectionFragment.class, TvSectionFragment.class, MusicSectionFragment.class, KidsSectionFragment.class };
		// Drawer items are found by tags "1" to "4", which map in order to movies, TV, music and
		// kids. Each click starts SlidingMenuActivity with the section's fragment class name as an
		// extra.
		for (int tag = 1; tag <= 4; tag++) {
			a.findViewById(R.id.slidingDrawer1).findViewWithTag(String.valueOf(tag)).performClick();
			Intent next = shadowOf(a).getNextStartedActivity();
			assertEquals(SlidingMenuActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(sections[tag - 1].getName(), next.getStringExtra(SlidingMenuActivity.FRAGMENT_CLASS_NAME_ARG_ID));
		}

		// In the section screen the drawer swaps the section, back closes and home goes home
		Intent movies = new Intent(a, SlidingMenuActivity.class).putExtra(SlidingMenuActivity.FRAGMENT_CLASS_NAME_ARG_ID, MoviesSectionFragment.class.getName());
		SlidingMenuActivity s = Robolectric.buildActivity(SlidingMenuActivity.class, movies).setup().get();
		assertTrue(s.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof MoviesSectionFragment);
		s.findViewById(R.id.slidingDrawer1).findViewWithTag("3").performClick();
		// The section swap goes through a fragment transaction, so the test waits until music has
		// replaced movies in the container.
		MediaLoad.waitFor(() -> s.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof MusicSectionFragment);
		assertEquals("MUSIC", s.titleTextView.getText().toString());

		// item2 starts home with FLAG_ACTIVITY_CLEAR_TASK set, and item1 then finishes the section
		// screen.
		s.getSupportActionBar().getCustomView().findViewById(R.id.item2).performClick();
		Intent home = shadowOf(s).getNextStartedActivity();
		assertEquals(MyHomeActivity.class.getName(), home.getComponent().getClassName());
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		s.getSupportActionBar().getCustomView().findViewById(R.id.item1).performClick();
		assertTrue(s.isFinishing());
	}

	@Test
	public void infoButton_opensTheInfoScreen() throws Exception {
		MediaLoad.load();
		MyHomeActivity a = home(false);
		a.findViewById(R.id.HAinfoButton).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(InfoActivity.class.getName(), next.getComponent().getClassName());
		InfoActivity info = Robolectric.buildActivity(InfoActivity.class, next).setup().get();
		assertEquals(a.getString(R.string.app_info_title), info.titleTextView.getText().toString());
		ArrayList<View> text = new ArrayList<View>();
		// Searches the whole window, so the count of 1 means exactly one view shows the info text.
		info.getWindow().getDecorView().findViewsWithText(text, a.getString(R.string.app_info_text), View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, text.size());
	}
}
