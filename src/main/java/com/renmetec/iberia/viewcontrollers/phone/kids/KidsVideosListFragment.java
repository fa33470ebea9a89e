/*
 * Shows the kids' series and videos in one searchable list and opens the matching detail screen
 * when a row is tapped, reporting the screen to Google Analytics. onViewCreated builds a TVAdapter
 * from the Manager's kids series and kids videos. The click handler looks at the runtime type of
 * the tapped item to choose between the series and the video detail fragment, both hosted in a new
 * SlidingMenuActivity. onStart opens a tracker session and sends one screen view, and onStop
 * closes it.
 */
package com.renmetec.iberia.viewcontrollers.phone.kids;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.renmetec.iberia.MyApplication;
import com.renmetec.iberia.R;
import com.renmetec.iberia.model.Manager;
import com.renmetec.iberia.model.Serie;
import com.renmetec.iberia.model.adapters.TVAdapter;
import com.renmetec.iberia.viewcontrollers.abstracts.SearchListFragment;
import com.renmetec.iberia.viewcontrollers.abstracts.SlidingMenuActivity;
import com.renmetec.iberia.viewcontrollers.phone.tv.SerieDetailFragment;
import com.renmetec.iberia.viewcontrollers.phone.tv.VideoDetailFragment;

import java.util.Locale;

public class KidsVideosListFragment extends SearchListFragment {
	
	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
		
		((SlidingMenuActivity)getSherlockActivity()).titleTextView.setText(getString(R.string.kids_tv).toUpperCase(Locale.getDefault()));
		
		Manager manager = ((MyApplication)getActivity().getApplication()).manager;

		// The adapter receives two lists, series first and then videos, and its rows may hold
		// either type.
		adapter = new TVAdapter(getSherlockActivity(), manager.getAllKidsSeries(), manager.getAllKidsVideos());
		lv.setAdapter(adapter);
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
				Intent i = new Intent(getSherlockActivity(), SlidingMenuActivity.class);
				Object serieOrVideo = adapter.getItemAtPosition(position);
				// The check uses exact class equality, so only an object whose class is Serie
				// itself counts as a series; every other item, including any subclass of Serie,
				// takes the video branch.
				if (serieOrVideo.getClass().equals(Serie.class)) {
					i.putExtra(SlidingMenuActivity.FRAGMENT_CLASS_NAME_ARG_ID, SerieDetailFragment.class.getName());
					// Series rows get no kids flag; only the video branch marks its target as kids
					// content.
					i.putExtra(SerieDetailFragment.SERIE_ARG_ID, adapter.getItemIdAtPosition(position));
				} else {
					i.putExtra(SlidingMenuActivity.FRAGMENT_CLASS_NAME_ARG_ID, VideoDetailFragment.class.getName());
					i.putExtra(VideoDetailFragment.KIDS_ARG_ID, true);
					// In both branches the extra holds the adapter's item id for the row, not the
					// row position.
					i.putExtra(VideoDetailFragment.VIDEO_ARG_ID, adapter.getItemIdAtPosition(position));
				}
				startActivity(i);
			}
			
		});
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		EasyTracker easyTracker = EasyTracker.getInstance(getActivity());
		easyTracker.activityStart(getActivity());
		easyTracker.set("&cd", "Sección TV Niños");
		easyTracker.set(Fields.customDimension(1), "no_logado");
	    // Dimension 3 is "ES" only for Spanish device languages; any other language, for example
	    // "ca", is reported as "EN".
	    if (Locale.getDefault().getLanguage().equals("es")) {
	    	easyTracker.set(Fields.customDimension(3), "ES");
        } else {
        	easyTracker.set(Fields.customDimension(3), "EN");
        }
		easyTracker.send(MapBuilder.createAppView().build());
	}

	@Override
	public void onStop() {
		super.onStop();
		
		// Closes the tracker session opened in onStart.
		EasyTracker.getInstance(getActivity()).activityStop(getActivity());
	}

}
