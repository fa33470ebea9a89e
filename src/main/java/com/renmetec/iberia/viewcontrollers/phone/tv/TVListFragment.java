/*
 * Lists series and videos together in one TVAdapter, showing either all of them or only the
 * suggested ones depending on a boolean intent extra. A tap checks the exact class of the tapped
 * item: a Serie opens SerieDetailFragment, and anything else opens VideoDetailFragment. Each opens
 * in a new SlidingMenuActivity with the row id under that fragment's key. The flag read in
 * onViewCreated also decides the analytics detail title in onStart.
 */
package com.renmetec.iberia.viewcontrollers.phone.tv;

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

import java.util.Locale;

public class TVListFragment extends SearchListFragment {
	
	/**
	 * Boolean intent key; a missing extra means the all-items mode.
	 */
	public static final String SUGGESTED_TV_ARG = "suggestedTV";
	/**
	 * Read in onViewCreated and reused by onStart.
	 */
	private boolean suggestedTV;
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// After the superclass sets up lv, the title is set to the upper-cased localized All
		// string in both modes.
		super.onViewCreated(view, savedInstanceState);
		//Titulo
		((SlidingMenuActivity)getSherlockActivity()).titleTextView.setText(getString(R.string.All).toUpperCase(Locale.getDefault()));

		//Get manager
		MyApplication application = (MyApplication) getActivity().getApplication();
		Manager manager = application.manager;
		
		suggestedTV = getSherlockActivity().getIntent().getBooleanExtra(SUGGESTED_TV_ARG, false);
		if (suggestedTV) {
			// Series lists are passed before video lists in both modes.
			adapter = new TVAdapter(getSherlockActivity(), manager.getSuggestedSeries(), manager.getSuggestedVideos());
		}
		else {
			adapter = new TVAdapter(getSherlockActivity(), manager.getAllSeries(), manager.getAllVideos());
		}
		
		//Update list
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
				//Start activity for details
				Intent intent = new Intent(getSherlockActivity(), SlidingMenuActivity.class);
				
				Object serieOrVideo = adapter.getItemAtPosition(position);
				// The exact class comparison means only an instance of Serie itself, not a
				// subclass, opens the series screen.
				if (serieOrVideo.getClass().equals(Serie.class)) {
					intent.putExtra(SlidingMenuActivity.FRAGMENT_CLASS_NAME_ARG_ID, SerieDetailFragment.class.getName());
					intent.putExtra(SerieDetailFragment.SERIE_ARG_ID, adapter.getItemIdAtPosition(position));
				}
				else {
					intent.putExtra(SlidingMenuActivity.FRAGMENT_CLASS_NAME_ARG_ID, VideoDetailFragment.class.getName());
					// Every non-Serie item is sent to the video screen with its row id.
					intent.putExtra(VideoDetailFragment.VIDEO_ARG_ID, adapter.getItemIdAtPosition(position));
				}
				  
				// The detail screen opens in a fresh host activity chosen by the fragment class
				// name extra.
				startActivity(intent);
				}
			});
	}
	
	@Override
	public void onStart() {
		super.onStart();
		EasyTracker easyTracker = EasyTracker.getInstance(getActivity());
		easyTracker.activityStart(getActivity());
		easyTracker.set(Fields.SCREEN_NAME, "Lista TV");	//Activity
		// The detail title names the mode rather than a section, since no section is involved
		// here.
		if (suggestedTV)
			easyTracker.set("&dt", "Iberia Sugiere");	//DetailTitle
		else
			easyTracker.set("&dt", "Todo");	//DetailTitle
		easyTracker.set(Fields.customDimension(1), "no_logado");
		String language = Locale.getDefault().getLanguage();
		if (language.equals("es"))
			easyTracker.set(Fields.customDimension(3), "ES");
		else
			easyTracker.set(Fields.customDimension(3), "EN");
	    // Sent after all fields are set; any language code other than "es" reports EN.
	    easyTracker.send(MapBuilder.createAppView().build());
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Pairs with activityStart in onStart.
		EasyTracker.getInstance(getActivity()).activityStop(getActivity());
	}
}
