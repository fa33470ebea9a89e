/*
 * Lists the series of one section. The section id arrives as an intent extra, and the
 * application's manager resolves it to a section for the action-bar title and analytics. The
 * manager also supplies the section's series to a SeriesAdapter placed in the list inherited from
 * SearchListFragment. Tapping a row starts a new SlidingMenuActivity hosting SerieDetailFragment,
 * with the row's id under that fragment's key. seriesSection is set in onViewCreated and read
 * again by onStart, which relies on it being non-null.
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
import com.renmetec.iberia.model.Manager;
import com.renmetec.iberia.model.Sections;
import com.renmetec.iberia.model.adapters.SeriesAdapter;
import com.renmetec.iberia.viewcontrollers.abstracts.SearchListFragment;
import com.renmetec.iberia.viewcontrollers.abstracts.SlidingMenuActivity;

import java.util.Locale;

public class SeriesListFragment extends SearchListFragment {
	
	/**
	 * Section id key; a missing extra reads as -1 and is passed to the manager unchanged.
	 */
	public static final String SERIE_SECTION_ARG_ID = "serieSectionArgID";
	private Sections seriesSection;
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Runs first because lv and adapter come from SearchListFragment.
		super.onViewCreated(view, savedInstanceState);
		//Get section series
		Long sectionID = getSherlockActivity().getIntent().getLongExtra(SERIE_SECTION_ARG_ID, -1);
		
		
		//Get manager
		MyApplication application = (MyApplication) getActivity().getApplication();
		// The same shared manager instance supplies both the section and its series.
		Manager manager = application.manager;
		
		//Get section
		seriesSection = manager.getSectionWithID(sectionID);
		((SlidingMenuActivity)getSherlockActivity()).titleTextView.setText(seriesSection.getName().toUpperCase(Locale.getDefault()));
		
		//Get series in section
		adapter = new SeriesAdapter(getSherlockActivity(), manager.getSeriesInSectionWithID(sectionID));
		
		//Update list
        lv.setAdapter(adapter);
        // The handler's adapter parameter is the list view itself and shadows the inherited
        // adapter field.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
				  //Start activity for details
				  Intent intent = new Intent(getSherlockActivity(), SlidingMenuActivity.class);
				  intent.putExtra(SlidingMenuActivity.FRAGMENT_CLASS_NAME_ARG_ID, SerieDetailFragment.class.getName());
				  // The row id from the list's adapter becomes the id SerieDetailFragment looks up
				  // in onCreate.
				  intent.putExtra(SerieDetailFragment.SERIE_ARG_ID, adapter.getItemIdAtPosition(position));
				  startActivity(intent);
				}
			});
	}
	
	@Override
	public void onStart() {
		super.onStart();
		EasyTracker easyTracker = EasyTracker.getInstance(getActivity());
		easyTracker.activityStart(getActivity());
		easyTracker.set(Fields.SCREEN_NAME, "Lista Series");	//Activity
		// Uses the section's nombre field, while the title above uses getName.
		easyTracker.set("&dt", seriesSection.nombre);	//DetailTitle
		easyTracker.set(Fields.customDimension(1), "no_logado");
		String language = Locale.getDefault().getLanguage();
		if (language.equals("es"))
			easyTracker.set(Fields.customDimension(3), "ES");
		else
			easyTracker.set(Fields.customDimension(3), "EN");
	    // Sent once per start after all fields are set; only "es" reports ES.
	    easyTracker.send(MapBuilder.createAppView().build());
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Pairs with activityStart in onStart.
		EasyTracker.getInstance(getActivity()).activityStop(getActivity());
	}
}
