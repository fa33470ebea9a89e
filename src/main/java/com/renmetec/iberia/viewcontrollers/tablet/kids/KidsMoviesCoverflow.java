/*
 * Adds one cover per kids video from the manager, in the manager's order. Each cover opens
 * VideoDetailFragment with the kids flag set and the video's id.
 */
package com.renmetec.iberia.viewcontrollers.tablet.kids;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.renmetec.iberia.R;
import com.renmetec.iberia.model.Manager;
import com.renmetec.iberia.model.Video;
import com.renmetec.iberia.viewcontrollers.phone.tv.VideoDetailFragment;

/**
 * Covers of the kids videos; a tap opens the video detail in kids mode.
 */
public class KidsMoviesCoverflow extends KidsCoverflow {

	public KidsMoviesCoverflow(Context context, Fragment fragment) {
		super(context, fragment);

		for (Video video : manager.getAllKidsVideos()) {
			Intent intent = detailIntent(VideoDetailFragment.class.getName());
			intent.putExtra(VideoDetailFragment.KIDS_ARG_ID, true);
			intent.putExtra(VideoDetailFragment.VIDEO_ARG_ID, video.myId);
			// The cover URL is the playlist base with the video's cover path appended directly,
			// with no separator added.
			addCover(Manager.BACKEND_PLAYLIST_COVER_URL + video.urlImagenCover, R.drawable.film_placeholder, video.getName(), intent);
		}
	}
}
