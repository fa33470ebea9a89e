/*
 * Adds one cover per kids series from the manager. Each cover opens SerieDetailFragment.
 */
package com.renmetec.iberia.viewcontrollers.tablet.kids;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.renmetec.iberia.R;
import com.renmetec.iberia.model.Manager;
import com.renmetec.iberia.model.Serie;
import com.renmetec.iberia.viewcontrollers.phone.tv.SerieDetailFragment;

/**
 * Covers of the kids series; a tap opens the series detail.
 */
public class KidsSeriesCoverflow extends KidsCoverflow {

	public KidsSeriesCoverflow(Context context, Fragment fragment) {
		super(context, fragment);

		for (Serie serie : manager.getAllKidsSeries()) {
			Intent intent = detailIntent(SerieDetailFragment.class.getName());
			// Only the series id is put here. Unlike the video and music strips, this strip sets
			// no kids flag.
			intent.putExtra(SerieDetailFragment.SERIE_ARG_ID, serie.myId);
			addCover(Manager.BACKEND_SERIES_COVER_URL + serie.urlImagenCover, R.drawable.film_placeholder, serie.getName(), intent);
		}
	}
}
