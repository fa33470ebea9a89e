/*
 * Drives the movies, TV, music and kids screens the way a user would, each hosted in
 * SlidingMenuActivity with the fragment class named in the intent, and checks lists, searches,
 * details, player intents and analytics hits. Before each test the secure Android id is set and
 * the data is loaded. click performs a row tap and returns the intent it started; open checks that
 * this intent targets SlidingMenuActivity and builds the activity through its full lifecycle.
 * search types text and then waits for the expected row count, because filtering finishes later.
 */
package com.renmetec.iberia.viewcontrollers.both;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;

import com.renmetec.iberia.MediaLoad;
import com.renmetec.iberia.MyHomeActivity;
import com.renmetec.iberia.MyHomeFragment;
import com.renmetec.iberia.R;
import com.renmetec.iberia.model.Song;
import com.renmetec.iberia.viewcontrollers.abstracts.SlidingMenuActivity;
import com.renmetec.iberia.viewcontrollers.phone.movies.YoutubeMoviePlayerActivity;
import com.renmetec.iberia.viewcontrollers.phone.music.MusicDetailFragment;
import com.renmetec.iberia.viewcontrollers.phone.tv.VideoDetailFragment;
import com.renmetec.iberia.viewcontrollers.tablet.kids.KidsMoviesCoverflow;
import com.renmetec.iberia.viewcontrollers.tablet.kids.KidsMusicCoverflow;
import com.renmetec.iberia.viewcontrollers.tablet.kids.KidsSectionTabletFragment;
import com.renmetec.iberia.viewcontrollers.tablet.kids.KidsSeriesCoverflow;

import com.google.analytics.tracking.android.Tracker;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standins.StandIns;

/** The sections, their lists, searches and details, on the stand-in's data. */
@RunWith(RobolectricTestRunner.class)
public class SectionsTest {

	@BeforeClass
	public static void servers() {
		StandIns.start();
	}

	@Before
	public void data() throws Exception {
		// Fixes the secure Android id before the data load, so every test runs with the same
		// device id.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "media-test");
		MediaLoad.load();
	}

	private static Intent section(Class<?> fragment) {
		// Names the fragment to host by its class name under FRAGMENT_CLASS_NAME_ARG_ID.
		return new Intent(RuntimeEnvironment.getApplication(), SlidingMenuActivity.class)
				.putExtra(SlidingMenuActivity.FRAGMENT_CLASS_NAME_ARG_ID, fragment.getName());
	}

	private static SlidingMenuActivity open(Intent intent) {
		// Fails early if the tap started some other activity, then runs create, start and resume
		// so the fragment's views exist before they are looked up.
		assertEquals(SlidingMenuActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(SlidingMenuActivity.class, intent).setup().get();
	}

	/** Taps a row (for an expandable list, a flat position) and returns the activity it starts, or null. */
	private static Intent click(android.app.Activity a, AbsListView list, int position) {
		Adapter adapter = list.getAdapter();
		// Builds the row view the adapter would give and passes it with the position and item id,
		// so listeners get the same arguments as from a real tap; getNextStartedActivity gives
		// null when the tap only expanded a group.
		list.performItemClick(adapter.getView(position, null, list), position, adapter.getItemId(position));
		return shadowOf(a).getNextStartedActivity();
	}

	private static ListView list(SlidingMenuActivity a) {
		return (ListView) a.findViewById(R.id.SeLFlistView);
	}

	private static List<String> rows(SlidingMenuActivity a) {
		List<String> rows = new ArrayList<String>();
		// Each row is read through String.valueOf of its adapter item, so the expected strings are
		// whatever the item's toString gives.
		for (int i = 0; i < list(a).getAdapter().getCount(); i++)
			rows.add(String.valueOf(list(a).getAdapter().getItem(i)));
		return rows;
	}

	private static void search(final SlidingMenuActivity a, String text, final int expected) throws Exception {
		((EditText) a.findViewById(R.id.SeLFsearchText)).setText(text);
		// Waits for the count instead of asserting at once, because the filter's result reaches
		// the list later.
		MediaLoad.waitFor(() -> list(a).getAdapter().getCount() == expected);
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static boolean shows(View root, String text) {
		ArrayList<View> found = new ArrayList<View>();
		// Matches any view below root whose shown text contains the string, ignoring case.
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return !found.isEmpty();
	}

	@Test
	public void movies_filmClubGroupListsSearchAndDetail() throws Exception {
		SlidingMenuActivity s = open(section(MoviesSectionFragment.class));
		assertEquals("MOVIES", s.titleTextView.getText().toString());
		ExpandableListView groups = (ExpandableListView) s.findViewById(R.id.ESFlist_view);
		// Five groups, one for each shown movie section, with Cine club at index 3.
		assertEquals(5, groups.getExpandableListAdapter().getGroupCount());

		// Tapping Cine club starts nothing and only expands it; with group 3 open, flat position 4
		// is its first child, whose list holds only Shadows.
		assertNull(click(s, groups, 3));
		assertTrue("Cine club expands", groups.isGroupExpanded(3));
		assertEquals(asList("Shadows"), rows(open(click(s, groups, 4))));
		// Groups 0 and 2 come before the expanded one, so their flat positions are unchanged.
		assertEquals(asList("The Journey", "Paris at Night"), rows(open(click(s, groups, 0))));
		assertEquals(asList("The Journey", "The Coast"), rows(open(click(s, groups, 2))));

		// Group 1 is the all-movies list, with five titles.
		SlidingMenuActivity all = open(click(s, groups, 1));
		assertEquals("ALL", all.titleTextView.getText().toString());
		assertEquals(5, rows(all).size());
		// Search ignores case: PARIS and paris each leave one row, and an empty query brings back
		// all five.
		search(all, "PARIS", 1);
		search(all, "", 5);
		search(all, "paris", 1);

		// The last search left only the paris match, so row 0 opens Paris at Night.
		SlidingMenuActivity detail = open(click(all, list(all), 0));
		assertEquals("Paris at Night", text(detail, R.id.MDFtitle));
		assertEquals("Director: Director 4", text(detail, R.id.MDFdirector));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.MDFplayButton).getVisibility());
		// Tapping the poster starts the player with the full watch URL under YOUTUBE_URL_KEY.
		detail.findViewById(R.id.MDFmovieImagePreview).performClick();
		Intent trailer = shadowOf(detail).getNextStartedActivity();
		assertEquals(YoutubeMoviePlayerActivity.class.getName(), trailer.getComponent().getClassName());
		assertEquals("http://www.youtube.com/watch?v=Tr41l3rP04", trailer.getStringExtra(YoutubeMoviePlayerActivity.YOUTUBE_URL_KEY));
	}

	@Test
	public void tv_suggestedAllSeriesAndVideos() throws Exception {
		SlidingMenuActivity s = open(section(TvSectionFragment.class));
		ListView sections = (ListView) s.findViewById(R.id.listView1);
		// Row 0 of the TV list opens the suggested titles and row 1 the full list of four.
		assertEquals(asList("The House", "Oceans"), rows(open(click(s, sections, 0))));

		SlidingMenuActivity all = open(click(s, sections, 1));
		assertEquals(asList("The House", "The Harbour", "Oceans", "Mountains"), rows(all));
		// Matching also works inside a title: mount finds Mountains and harb finds The Harbour.
		search(all, "mount", 1);
		assertEquals(asList("Mountains"), rows(all));
		search(all, "harb", 1);
		assertEquals(asList("The Harbour"), rows(all));
		// the platform filters off the UI thread, then publishes on it: the rows change only then
		Filter filter = ((Filterable) list(all).getAdapter()).getFilter();
		// performFiltering and publishResults are protected, so both are called by reflection; the
		// nested FilterResults class is loaded by its binary name.
		Object results = ReflectionHelpers.callInstanceMethod(filter, "performFiltering", from(CharSequence.class, "ocean"));
		assertEquals(asList("The Harbour"), rows(all));
		ReflectionHelpers.callInstanceMethod(filter, "publishResults", from(CharSequence.class, "ocean"),
				from((Class) Class.forName("android.widget.Filter$FilterResults"), results));
		assertEquals(asList("Oceans"), rows(all));

		// Row 2 opens the drama series list; its first row, The House, opens a detail that lists
		// chapters by title.
		SlidingMenuActivity drama = open(click(s, sections, 2));
		assertEquals("DRAMA SERIES", drama.titleTextView.getText().toString());
		SlidingMenuActivity serie = open(click(drama, list(drama), 0));
		assertEquals("The House", text(serie, R.id.SerieDFtitleLabel));
		View chapters = serie.findViewById(R.id.SerieDFlinearLayout);
		assertTrue(shows(chapters, "The Arrival") && shows(chapters, "The Storm"));

		// Row 3 holds two titles; row 1, Mountains, starts the player with MODE_VIDEO, and the -1
		// default makes a missing extra fail the check.
		SlidingMenuActivity docs = open(click(s, sections, 3));
		assertEquals(asList("Oceans", "Mountains"), rows(docs));
		SlidingMenuActivity video = open(click(docs, list(docs), 1));
		assertEquals("Mountains", text(video, R.id.VideoDFtitleLabel));
		video.findViewById(R.id.VideoDFimageView).performClick();
		Intent trailer = shadowOf(video).getNextStartedActivity();
		assertEquals(YoutubeMoviePlayerActivity.MODE_VIDEO, trailer.getIntExtra(YoutubeMoviePlayerActivity.MODE_KEY, -1));
	}

	@Test
	public void music_genresGroupListsArtistSearchAndSongs() throws Exception {
		SlidingMenuActivity s = open(section(MusicSectionFragment.class));
		ExpandableListView groups = (ExpandableListView) s.findViewById(R.id.ESFlist_view);
		// Géneros is group 2; once it is open, the flat positions after 2 go to its children first
		// and then to any later groups.
		assertNull(click(s, groups, 2));
		assertTrue("Géneros expands", groups.isGroupExpanded(2));
		assertEquals(asList("Noche azul"), rows(open(click(s, groups, 3))));
		assertEquals(asList("Sol de mayo"), rows(open(click(s, groups, 5))));

		// Group 1 lists every CD; searching paco leaves Bulerías, whose title lacks that text, so
		// the match is on another field.
		SlidingMenuActivity all = open(click(s, groups, 1));
		assertEquals(asList("Sol de mayo", "Noche azul", "Bulerías"), rows(all));
		search(all, "paco", 1);
		assertEquals(asList("Bulerías"), rows(all));

		SlidingMenuActivity suggested = open(click(s, groups, 0));
		SlidingMenuActivity cd = open(click(suggested, list(suggested), 0));
		assertEquals("Ana Ruiz", text(cd, R.id.MDVartistText));
		ListView songs = (ListView) cd.findViewById(R.id.MuDFlistView);
		// header row first, then the songs by track number
		assertEquals(2, songs.getAdapter().getCount() - songs.getHeaderViewsCount() - songs.getFooterViewsCount());
		// getItem counts header rows too, so the first song sits at index getHeaderViewsCount().
		assertEquals("Amanecer", ((Song) songs.getAdapter().getItem(songs.getHeaderViewsCount())).nombre);
	}

	@Test
	public void kids_phone_watchAndListen() throws Exception {
		SlidingMenuActivity s = open(section(KidsSectionFragment.class));
		ListView entries = (ListView) s.findViewById(R.id.listView1);
		// Footer rows are subtracted, so only the two phone entries, watch and listen, are
		// counted.
		assertEquals(2, entries.getAdapter().getCount() - entries.getFooterViewsCount());

		SlidingMenuActivity watch = open(click(s, entries, 0));
		// The watch list mixes series and videos: row 0 opens a series detail, and row 2 a video
		// whose poster starts the player in MODE_KIDS_VIDEO.
		assertEquals(asList("The Dragons", "Pirates", "Animated songs", "Tales"), rows(watch));
		assertEquals("The Dragons", text(open(click(watch, list(watch), 0)), R.id.SerieDFtitleLabel));
		SlidingMenuActivity video = open(click(watch, list(watch), 2));
		video.findViewById(R.id.VideoDFimageView).performClick();
		Intent trailer = shadowOf(video).getNextStartedActivity();
		assertEquals(YoutubeMoviePlayerActivity.MODE_KIDS_VIDEO, trailer.getIntExtra(YoutubeMoviePlayerActivity.MODE_KEY, -1));

		SlidingMenuActivity listen = open(click(s, entries, 1));
		assertEquals(asList("Canciones de cuna", "A jugar"), rows(listen));
		// The CD intent is checked before it is opened, to show it carries KIDS_ARG_ID set to
		// true.
		Intent cd = click(listen, list(listen), 1);
		assertTrue(cd.getBooleanExtra(MusicDetailFragment.KIDS_ARG_ID, false));
		assertEquals("A jugar", text(open(cd), R.id.MDValbumNameText));
	}

	/**
	 * The qualifiers give a large landscape screen, so the tablet layouts with master and detail
	 * frames apply.
	 */
	@Test
	@Config(qualifiers = "sw720dp-w1280dp-h800dp-land")
	public void kids_tablet_threeCoverflows() throws Exception {
		Intent home = new Intent(RuntimeEnvironment.getApplication(), MyHomeActivity.class).putExtra(MyHomeFragment.LOAD_FLAG_KEY, false);
		MyHomeActivity h = Robolectric.buildActivity(MyHomeActivity.class, home).setup().get();
		// The drawer entry tagged 4 starts the tablet kids fragment.
		h.findViewById(R.id.slidingDrawer1).findViewWithTag("4").performClick();
		Intent kids = shadowOf(h).getNextStartedActivity();
		assertEquals(KidsSectionTabletFragment.class.getName(), kids.getStringExtra(SlidingMenuActivity.FRAGMENT_CLASS_NAME_ARG_ID));

		SlidingMenuActivity s = open(kids);
		ViewGroup detail = (ViewGroup) s.findViewById(R.id.detailFrame);
		// The detail frame starts on the movies coverflow; tapping each of the three master
		// entries swaps in its own coverflow.
		assertTrue(detail.getChildAt(0) instanceof KidsMoviesCoverflow);
		ListView entries = (ListView) s.findViewById(R.id.masterFrame).findViewById(R.id.listView1);
		assertEquals(3, entries.getAdapter().getCount() - entries.getFooterViewsCount());

		click(s, entries, 1);
		assertTrue(detail.getChildAt(0) instanceof KidsSeriesCoverflow);
		click(s, entries, 2);
		assertTrue(detail.getChildAt(0) instanceof KidsMusicCoverflow);
		// The coverflow's first child holds the covers; tapping cover 0 starts the music detail
		// for Canciones de cuna.
		ViewGroup covers = (ViewGroup) ((ViewGroup) detail.getChildAt(0)).getChildAt(0);
		assertEquals(2, covers.getChildCount());
		covers.getChildAt(0).performClick();
		Intent cd = shadowOf(s).getNextStartedActivity();
		assertEquals(MusicDetailFragment.class.getName(), cd.getStringExtra(SlidingMenuActivity.FRAGMENT_CLASS_NAME_ARG_ID));
		assertEquals("Canciones de cuna", text(open(cd), R.id.MDValbumNameText));

		click(s, entries, 0);
		// Back on the movies coverflow, cover 1 starts the video detail with id 44, Tales.
		covers = (ViewGroup) ((ViewGroup) detail.getChildAt(0)).getChildAt(0);
		covers.getChildAt(1).performClick();
		Intent video = shadowOf(s).getNextStartedActivity();
		assertEquals(44L, video.getLongExtra(VideoDetailFragment.VIDEO_ARG_ID, -1));
		assertEquals("Tales", text(open(video), R.id.VideoDFtitleLabel));
	}

	@Test
	public void analytics_everyScreenSendsItsName() throws Exception {
		// SENT_HITS is static and shared between tests, so it is cleared before the screens are
		// walked.
		Tracker.SENT_HITS.clear();
		Intent home = new Intent(RuntimeEnvironment.getApplication(), MyHomeActivity.class);
		Robolectric.buildActivity(MyHomeActivity.class, home).setup();
		SlidingMenuActivity s = open(section(MoviesSectionFragment.class));
		SlidingMenuActivity list = open(click(s, (ExpandableListView) s.findViewById(R.id.ESFlist_view), 2));
		SlidingMenuActivity detail = open(click(list, list(list), 0));
		detail.findViewById(R.id.MDFmovieImagePreview).performClick();
		Robolectric.buildActivity(YoutubeMoviePlayerActivity.class, shadowOf(detail).getNextStartedActivity()).setup();

		// The section screens' hits, among those the app wall sends too
		List<String> expected = asList("Home", "Sección Películas", "Lista Películas", "Detalle Película", "Trailer Película");
		List<String> screens = new ArrayList<String>();
		for (Map<String, String> hit : Tracker.SENT_HITS) {
			// Hits whose screen name is not in the expected set are skipped, so other hits the app
			// sends cannot break the order check.
			if (!expected.contains(hit.get("&cd")))
				continue;
			// From the third kept hit on, the document title is appended after a slash, so the
			// list, detail and trailer hits are checked along with the item they show.
			screens.add(hit.get("&cd") + (screens.size() > 1 ? "/" + hit.get("&dt") : ""));
			// Every kept hit must be an appview with cd1 set to no_logado and cd3 set to EN.
			assertEquals("appview", hit.get("&t"));
			assertEquals("no_logado", hit.get("&cd1"));
			assertEquals("EN", hit.get("&cd3"));
		}
		assertEquals(asList("Home", "Sección Películas", "Lista Películas/Estrenos", "Detalle Película/El viaje",
				"Trailer Película/El viaje"), screens);
	}
}
