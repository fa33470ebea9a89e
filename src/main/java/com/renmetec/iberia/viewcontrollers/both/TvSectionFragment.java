package com.renmetec.iberia.viewcontrollers.both;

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
import com.renmetec.iberia.model.adapters.SectionsAdapter;
import com.renmetec.iberia.viewcontrollers.abstracts.ListViewCallback;
import com.renmetec.iberia.viewcontrollers.abstracts.SectionFragment;
import com.renmetec.iberia.viewcontrollers.abstracts.SlidingMenuActivity;
import com.renmetec.iberia.viewcontrollers.phone.tv.SeriesListFragment;
import com.renmetec.iberia.viewcontrollers.phone.tv.TVListFragment;
import com.renmetec.iberia.viewcontrollers.phone.tv.VideosListFragment;

import java.util.Locale;

public class TvSectionFragment extends SectionFragment {
	
	/**
	 * Not read here; unlike the kids menu, this screen has no tablet branch.
	 */
	public ListViewCallback callback;
	
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		SlidingMenuActivity activity = (SlidingMenuActivity) getSherlockActivity();
		// The title is a literal, so unlike the other section screens it is neither taken from
		// resources nor upper-cased.
		activity.titleTextView.setText("TV");
		
		Manager mng = ((MyApplication) getActivity().getApplication()).manager;
		adapter = new SectionsAdapter(getSherlockActivity(),mng.getTVSections());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				if (((Sections) parent.getItemAtPosition(position)).nombre.equals("Todo")) {
					Intent intent = new Intent(getSherlockActivity(), SlidingMenuActivity.class);
					intent.putExtra(SlidingMenuActivity.FRAGMENT_CLASS_NAME_ARG_ID, TVListFragment.class.getName());
					startActivity(intent);
				} else if (((Sections) parent.getItemAtPosition(position)).nombre.toUpperCase(Locale.getDefault()).equals("IBERIA SUGIERE")) {
					Intent intent = new Intent(getSherlockActivity(), SlidingMenuActivity.class);
					intent.putExtra(SlidingMenuActivity.FRAGMENT_CLASS_NAME_ARG_ID, TVListFragment.class.getName());
					intent.putExtra("suggestedTV", true);
					startActivity(intent);
				} else if (((Sections) parent.getItemAtPosition(position)).type.equals(Manager.SERIES_TYPE)) {
					Intent intent = new Intent(getSherlockActivity(), SlidingMenuActivity.class);
					intent.putExtra(SlidingMenuActivity.FRAGMENT_CLASS_NAME_ARG_ID, SeriesListFragment.class.getName());
					// getItemIdAtPosition returns the adapter's id for the row, which becomes the
					// section filter.
					intent.putExtra("serieSectionArgID", parent.getItemIdAtPosition(position));
					startActivity(intent);
				} else {
					Intent intent = new Intent(getSherlockActivity(), SlidingMenuActivity.class);
					intent.putExtra(SlidingMenuActivity.FRAGMENT_CLASS_NAME_ARG_ID, VideosListFragment.class.getName());
					intent.putExtra("videosSectionArgID", parent.getItemIdAtPosition(position));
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
        // Screen name and dimensions are set before send so the app-view hit carries them.
        tracker.set("&cd", "Sección TV");
        tracker.set(Fields.customDimension(1), "no_logado");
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
		// Matches the activityStart call made in onStart.
		EasyTracker.getInstance(getActivity()).activityStop(getActivity());
	}




	
}
