package com.renmetec.iberia.viewcontrollers.both;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import com.renmetec.iberia.viewcontrollers.phone.movies.MoviesListFragment;

import java.util.Locale;

@SuppressWarnings("deprecation")
public class MoviesSectionFragment extends ExpandableSectionFragment  {
	
	/**
	 * Not read anywhere in this class; clicks always start an activity.
	 */
	public ListViewCallback callback;
	

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		SlidingMenuActivity activity = (SlidingMenuActivity) getSherlockActivity();
		activity.titleTextView.setText(getString(R.string.Movies).toUpperCase(Locale.getDefault()));
		
		Manager mng = ((MyApplication) getActivity().getApplication()).manager;
		// This group index is captured by the click listener, so it holds for the adapter built
		// here even if the manager changes later.
		final int filmClubPosition = mng.getFilmPosition().seccionesAntes;
		
		// Assigns the inherited adapter field. The listeners below read group names and ids
		// through it.
		adapter = new ExpandableSectionsAdapter(getSherlockActivity(),mng.getMoviesSections(),mng.getMoviesSubsections(),filmClubPosition);
		
		expListView.setAdapter(adapter);
		
		expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View clickedView, int groupPosition, long id) {
				// Returning true consumes the click, so the list does not expand; only the
				// film-club group returns false, which keeps ExpandableListView's default
				// expand/collapse toggle.
				boolean res = true;
				if (groupPosition==filmClubPosition) {
					res = false;
				} else {
					if (adapter.getGroup(groupPosition).nombre.equals("Todo")) {
						Log.d("MoviesSectionFragment","Cargando sección Todo");
						Intent intent = new Intent(getSherlockActivity(), SlidingMenuActivity.class);
						intent.putExtra(SlidingMenuActivity.FRAGMENT_CLASS_NAME_ARG_ID, MoviesListFragment.class.getName());
						startActivity(intent);
					} else {
						Intent intent = new Intent(getSherlockActivity(), SlidingMenuActivity.class);
						intent.putExtra(SlidingMenuActivity.FRAGMENT_CLASS_NAME_ARG_ID, MoviesListFragment.class.getName());
						// The group id is put as a long extra; MoviesListFragment reads it under
						// this key.
						intent.putExtra("movieSectionArgID", adapter.getGroupId(groupPosition));
						startActivity(intent);
					}
				}
				return res;
			}
		});
		
		expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View clickedView,
										int groupPosition, int childPosition,
										long id) {
				Intent intent = new Intent(getSherlockActivity(), SlidingMenuActivity.class);
				intent.putExtra(SlidingMenuActivity.FRAGMENT_CLASS_NAME_ARG_ID, MoviesListFragment.class.getName());
				// A child row carries its own id, so picking a subsection filters by that id
				// rather than by its parent group.
				intent.putExtra("movieSectionArgID", adapter.getChildId(groupPosition,childPosition));
				startActivity(intent);
				// true marks the child click as handled.
				return true;
			}
		});		
	}
	
	@Override
	public void onStart() {
		super.onStart();
		EasyTracker tracker = EasyTracker.getInstance(getActivity());
        tracker.activityStart(getActivity());
        // Screen name and dimensions are set before send so the hit includes them.
        tracker.set("&cd", "Sección Películas");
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
		EasyTracker.getInstance(getActivity()).activityStop(getActivity());
	}
}
