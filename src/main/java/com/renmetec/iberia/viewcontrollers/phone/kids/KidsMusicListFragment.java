/*
 * Shows the kids' music catalogue as a searchable list, opens a CD's detail screen when a row is
 * tapped, and reports the screen to Google Analytics. onViewCreated fills the inherited list view
 * from the application-wide Manager through a CDsAdapter. A tap starts a new SlidingMenuActivity
 * whose extras name the fragment it should host and the CD to show. onStart opens a tracker
 * session and sends one screen view; onStop closes that session.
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
import com.renmetec.iberia.model.adapters.CDsAdapter;
import com.renmetec.iberia.viewcontrollers.abstracts.SearchListFragment;
import com.renmetec.iberia.viewcontrollers.abstracts.SlidingMenuActivity;
import com.renmetec.iberia.viewcontrollers.phone.music.MusicDetailFragment;

import java.util.Locale;

public class KidsMusicListFragment extends SearchListFragment {
	
	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
		
		((SlidingMenuActivity)getSherlockActivity()).titleTextView.setText(getString(R.string.kids_music).toUpperCase(Locale.getDefault()));
		
		Manager manager = ((MyApplication)getActivity().getApplication()).manager;

		// The adapter goes into the inherited field rather than a local, so the SearchListFragment
		// base class can reach it.
		adapter = new CDsAdapter(getSherlockActivity(), manager.getAllKidsCDs());
		lv.setAdapter(adapter);
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
				Intent i = new Intent(getSherlockActivity(), SlidingMenuActivity.class);
				// The host activity picks its fragment from this class name; the kids flag tells
				// the music detail fragment that the CD came from the kids catalogue.
				i.putExtra(SlidingMenuActivity.FRAGMENT_CLASS_NAME_ARG_ID, MusicDetailFragment.class.getName());
				i.putExtra(MusicDetailFragment.KIDS_ARG_ID, true);
				// Inside the listener, adapter is the AdapterView parameter, which shadows the
				// field; it passes the row's item id, not its position, under the literal key
				// "cdArgID".
				i.putExtra("cdArgID", adapter.getItemIdAtPosition(position));
				startActivity(i);
			}
			
		});
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		EasyTracker easyTracker = EasyTracker.getInstance(getActivity());
		easyTracker.activityStart(getActivity());
		easyTracker.set("&cd", "Sección Música Niños");
		// Custom dimension 1 is always "no_logado"; dimension 3 is "ES" only for Spanish device
		// languages, so a device set to "fr" reports "EN".
		easyTracker.set(Fields.customDimension(1), "no_logado");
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
