/*
 * Opens a movie detail and a video detail directly by id, taps each poster, builds the player
 * activity from the intent that tap started, and reads the video id given to its player view.
 * MediaLoad.load runs first so that ids 1 and 41 exist.
 */
package com.renmetec.iberia.viewcontrollers.phone.movies;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.youtube.player.YouTubePlayerView;
import com.renmetec.iberia.MediaLoad;
import com.renmetec.iberia.R;
import com.renmetec.iberia.viewcontrollers.abstracts.SlidingMenuActivity;
import com.renmetec.iberia.viewcontrollers.phone.tv.VideoDetailFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standins.StandIns;

/** The detail screens' posters open the trailer, which cues the video id taken from the URL. */
@RunWith(RobolectricTestRunner.class)
public class YoutubeMoviePlayerActivityTest {

	@BeforeClass
	public static void servers() {
		StandIns.start();
	}

	/**
	 * Each call builds its own detail activity, so the two checks share only the loaded data;
	 * poster is the view id of the tappable image in that fragment's layout.
	 */
	private static String trailerOf(String fragment, String idKey, long id, int poster) {
		Intent detail = new Intent(RuntimeEnvironment.getApplication(), SlidingMenuActivity.class)
				.putExtra(SlidingMenuActivity.FRAGMENT_CLASS_NAME_ARG_ID, fragment).putExtra(idKey, id);
		SlidingMenuActivity d = Robolectric.buildActivity(SlidingMenuActivity.class, detail).setup().get();
		d.findViewById(poster).performClick();
		Intent trailer = shadowOf(d).getNextStartedActivity();
		YoutubeMoviePlayerActivity player = Robolectric.buildActivity(YoutubeMoviePlayerActivity.class, trailer).setup().get();
		// getVideoId gives the id the player activity cued on the view, which the test compares
		// with the watch URL's v parameter.
		return ((YouTubePlayerView) player.findViewById(R.id.YMPAvideoView)).getVideoId();
	}

	@Test
	public void trailer_cuesTheVideoIdFromTheUrl() throws Exception {
		MediaLoad.load();
		// watch?v=<id>: the id is the "v" parameter, whatever letters it holds
		assertEquals("Tr4v1l3rJ01", trailerOf(MovieDetailFragment.class.getName(), MovieDetailFragment.MOVIE_ARG_ID, 1, R.id.MDFmovieImagePreview));
		assertEquals("D0cOc41", trailerOf(VideoDetailFragment.class.getName(), VideoDetailFragment.VIDEO_ARG_ID, 41, R.id.VideoDFimageView));
	}
}
