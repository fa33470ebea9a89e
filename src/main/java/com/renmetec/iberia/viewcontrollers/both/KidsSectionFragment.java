/*
 * Builds the kids menu screen: it sets the host activity's title, shows a banner image loaded from
 * the backend, and fills the inherited list with fixed entries. Item clicks split by device. On a
 * tablet the item and its position go to the externally assigned callback. On a phone the position
 * picks the fragment class that a new SlidingMenuActivity shows. onStart and onStop bracket the
 * screen's visible life with analytics tracking.
 */
package com.renmetec.iberia.viewcontrollers.both;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.applidium.shutterbug.FetchableImageView;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.renmetec.iberia.MyApplication;
import com.renmetec.iberia.R;
import com.renmetec.iberia.model.Manager;
import com.renmetec.iberia.model.Sections;
import com.renmetec.iberia.model.adapters.SectionsAdapter;
import com.renmetec.iberia.viewcontrollers.abstracts.ListViewCallback;
import com.renmetec.iberia.viewcontrollers.abstracts.SectionFragment;
import com.renmetec.iberia.viewcontrollers.abstracts.SlidingMenuActivity;
import com.renmetec.iberia.viewcontrollers.phone.kids.KidsMusicListFragment;
import com.renmetec.iberia.viewcontrollers.phone.kids.KidsVideosListFragment;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Top-level kids menu with two fixed entries, Watch and Listen (on tablets also Series between
 * them). On tablets it hands clicks to the callback; on phones it opens a new SlidingMenuActivity.
 */
public class KidsSectionFragment extends SectionFragment {
	
	/**
	 * Must be assigned before the first tablet click, because the tablet branch calls it without a
	 * null check; phone clicks never read it.
	 */
	public ListViewCallback callback;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The cast assumes the fragment is hosted by a SlidingMenuActivity, whose public title
		// view is written directly.
		SlidingMenuActivity activity = (SlidingMenuActivity) getSherlockActivity();
		activity.titleTextView.setText(getString(R.string.iberia_for_kids).toUpperCase(Locale.getDefault()));
		return inflater.inflate(R.layout.kids_section_fragment, container,false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		//Show image
		Manager mng = ((MyApplication) getActivity().getApplication()).manager;
	    FetchableImageView iv = (FetchableImageView)view.findViewById(R.id.KSimageView);
	    String versionImageURL = mng.getCurrentVersion().kidsImageUrl;
	    // Only spaces are escaped, so a path such as "kids img.png" becomes "kids%20img.png";
	    // other characters pass through unchanged.
	    versionImageURL = versionImageURL.replace(" ", "%20");
	    iv.setImage(Manager.BACKEND_HOME_URL + versionImageURL);
		
		ArrayList<Sections> sections = new ArrayList<Sections>();

		// Resulting list positions: on phone 0 Watch, 1 Listen; on tablet 0 Watch, 1 Series, 2
		// Listen.
		sections.add(new Sections("Ver","Watch",0L));
		// The tablet's coverflows follow positions 0 videos, 1 series, 2 music
		if (MyApplication.isTablet) sections.add(new Sections("Series","Series",2L));
		sections.add(new Sections("Escuchar","Listen",1L));
		
		SectionsAdapter adapter = new SectionsAdapter(getSherlockActivity(), sections);
		
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				if (MyApplication.isTablet) {
					// Routing is left entirely to the callback, which receives the clicked
					// Sections object and its list position.
					callback.onMasterListItemClicked(parent.getItemAtPosition(position), position);
				} else {
					Intent intent = new Intent(getSherlockActivity(), SlidingMenuActivity.class);
					// Phones only ever have two rows, so positions 0 and 1 cover every click.
					switch (position) {
					case 0: //Kids Videos
						intent.putExtra(SlidingMenuActivity.FRAGMENT_CLASS_NAME_ARG_ID, KidsVideosListFragment.class.getName());
						break;
					case 1: //Kids Music
						intent.putExtra(SlidingMenuActivity.FRAGMENT_CLASS_NAME_ARG_ID, KidsMusicListFragment.class.getName());
						break;
					}
					// The new activity reads the class-name extra to decide which list fragment to
					// show.
					startActivity(intent);
				}
			}
			
		});
			
	}
	


	
	@Override
	public void onStart() {
		super.onStart();
		EasyTracker tracker = EasyTracker.getInstance(getActivity());
        tracker.activityStart(getActivity());
        // Sets the screen name and the custom dimensions before send, so the app-view hit carries
        // them.
        tracker.set("&cd", "Sección Niños");
        tracker.set(Fields.customDimension(1), "no_logado");
        // Any default language other than Spanish is reported as "EN".
        if (Locale.getDefault().getLanguage().equals("es")) {
        	tracker.set(Fields.customDimension(3), "ES");
        } else {
        	tracker.set(Fields.customDimension(3), "EN");
        }
        tracker.send(MapBuilder.createAppView().build());
       
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Pairs with activityStart in onStart, so each visible period is opened and closed once.
		EasyTracker.getInstance(getActivity()).activityStop(getActivity());
	}

	
}
