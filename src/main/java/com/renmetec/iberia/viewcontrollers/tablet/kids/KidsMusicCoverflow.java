/*
 * Adds one cover per kids CD from the manager. Each cover opens MusicDetailFragment with the kids
 * flag set and the CD's id, and is titled with the CD's titulo field.
 */
package com.renmetec.iberia.viewcontrollers.tablet.kids;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.renmetec.iberia.R;
import com.renmetec.iberia.model.CD;
import com.renmetec.iberia.model.Manager;
import com.renmetec.iberia.viewcontrollers.phone.music.MusicDetailFragment;

/**
 * Covers of the kids CDs; a tap opens the CD detail in kids mode.
 */
public class KidsMusicCoverflow extends KidsCoverflow {

	public KidsMusicCoverflow(Context context, Fragment fragment) {
		super(context, fragment);

		for (CD cd : manager.getAllKidsCDs()) {
			Intent intent = detailIntent(MusicDetailFragment.class.getName());
			intent.putExtra(MusicDetailFragment.KIDS_ARG_ID, true);
			intent.putExtra(MusicDetailFragment.CD_ARG_ID, cd.myId);
			// Uses the CD cover base and the music placeholder, unlike the film placeholder of the
			// video and series strips.
			addCover(Manager.BACKEND_CD_COVER_IMAGES_URL + cd.urlImagenCover, R.drawable.music_table_placeholder, cd.titulo, intent);
		}
	}
}
