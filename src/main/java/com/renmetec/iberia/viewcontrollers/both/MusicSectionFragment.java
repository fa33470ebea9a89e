package com.renmetec.iberia.viewcontrollers.both;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.renmetec.iberia.MyApplication;
import com.renmetec.iberia.R;
import com.renmetec.iberia.model.Manager;
import com.renmetec.iberia.model.adapters.ExpandableSectionsAdapter;
import com.renmetec.iberia.viewcontrollers.abstracts.ExpandableSectionFragment;
import com.renmetec.iberia.viewcontrollers.abstracts.ListViewCallback;
import com.renmetec.iberia.viewcontrollers.abstracts.SlidingMenuActivity;
import com.renmetec.iberia.viewcontrollers.phone.music.MusicListFragment;

import java.util.ArrayList;
import java.util.Locale;

@SuppressWarnings("deprecation")
public class MusicSectionFragment extends ExpandableSectionFragment {
	
	/**
	 * Never read in this class; every click starts an activity directly.
	 */
	public ListViewCallback callback;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		SlidingMenuActivity activity = (SlidingMenuActivity) getSherlockActivity();
		activity.titleTextView.setText(getString(R.string.Music).toUpperCase(Locale.getDefault()));
		
		Manager mng = ((MyApplication) getActivity().getApplication()).manager;
		// Index of the group that acts as an expandable genres header; the click listener captures
		// it.
		final int genresPosition = mng.getGenresPosition().seccionesAntes;
		
		// ArrayList.clone makes shallow copies, so the adapter gets its own lists but shares the
		// element objects with the manager. The raw casts are why the type arguments are lost.
		adapter = new ExpandableSectionsAdapter(getSherlockActivity(),(ArrayList) mng.getMusicSections().clone(),(ArrayList) mng.getMusicSubsections().clone(),genresPosition);
		
		expListView.setAdapter(adapter);
		
		expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View clickedView, int groupPosition, long id) {
				// true stops the default expand behaviour; only the genres group returns false and
				// so toggles open or closed.
				boolean result = true;
				if (groupPosition==genresPosition) {
					result = false;
				} else {
					if (adapter.getGroup(groupPosition).nombre.equals("Todo")) {
						Intent intent = new Intent(getSherlockActivity(), SlidingMenuActivity.class);
						intent.putExtra(SlidingMenuActivity.FRAGMENT_CLASS_NAME_ARG_ID, MusicListFragment.class.getName());
						intent.putExtra("cdAllSectionArgID", true);
						startActivity(intent);
					} else {
						Intent intent = new Intent(getSherlockActivity(), SlidingMenuActivity.class);
						intent.putExtra(SlidingMenuActivity.FRAGMENT_CLASS_NAME_ARG_ID, MusicListFragment.class.getName());
						// The group id goes out as a long extra under the same key that child rows
						// use.
						intent.putExtra("cdSectionArgID", adapter.getGroupId(groupPosition));
						startActivity(intent);
					}
				}
				
				return result;
			}
		});
		
		
		expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View clickedView, int groupPosition, int childPosition, long id) {
				Intent intent = new Intent(getSherlockActivity(), SlidingMenuActivity.class);
				intent.putExtra(SlidingMenuActivity.FRAGMENT_CLASS_NAME_ARG_ID, MusicListFragment.class.getName());
				// A child's own id is sent, so a genre opens that genre's list rather than its
				// parent group's.
				intent.putExtra("cdSectionArgID", adapter.getChildId(groupPosition,childPosition));
				startActivity(intent);
				return true;
			}
		});	
				
				
	}
	
	@Override
	public void onStart() {
		super.onStart();
		EasyTracker tracker = EasyTracker.getInstance(getActivity());
        tracker.activityStart(getActivity());
        // The screen name and custom dimensions must be set before send, otherwise the app-view
        // hit would go without them.
        tracker.set("&cd", "Sección Música");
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
		// Pairs with activityStart in onStart.
		EasyTracker.getInstance(getActivity()).activityStop(getActivity());
		
	}
}
