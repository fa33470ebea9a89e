package com.renmetec.iberia.viewcontrollers.phone.movies;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.renmetec.iberia.MyApplication;
import com.renmetec.iberia.R;
import com.renmetec.iberia.model.Manager;
import com.renmetec.iberia.model.Sections;
import com.renmetec.iberia.model.adapters.MoviesAdapter;
import com.renmetec.iberia.viewcontrollers.abstracts.SearchListFragment;
import com.renmetec.iberia.viewcontrollers.abstracts.SlidingMenuActivity;

import java.util.Locale;

public class MoviesListFragment extends SearchListFragment {
	public static final String MOVIE_SECTION_ARG_ID = "movieSectionArgID";

	/**
	 * Null means no section was requested and all movies are shown; onViewCreated and onStart both
	 * branch on this.
	 */
	private Sections movieSection = null;
	private Manager manager;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// If the lookup throws, the exception is swallowed, movieSection stays null, and the view
		// is still created.
		try {
			manager = ((MyApplication)getSherlockActivity().getApplication()).manager;
			
			Long movieSectionID = getSherlockActivity().getIntent().getLongExtra(MOVIE_SECTION_ARG_ID, -1);
			// -1 is the default when the extra is absent and selects the "All" listing.
			if (movieSectionID == -1) {
				((SlidingMenuActivity)getSherlockActivity()).titleTextView.setText(getString(R.string.All).toUpperCase(Locale.getDefault()));
			} else {
				movieSection = manager.getSectionWithID(movieSectionID);
				((SlidingMenuActivity)getSherlockActivity()).titleTextView.setText(movieSection.getName().toUpperCase(Locale.getDefault()));
			}
		} catch (Exception ex) {}
		
		// The list view comes from SearchListFragment; this override only adds the lookups above.
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
		
		if (movieSection == null) {
			adapter = new MoviesAdapter(getSherlockActivity(), manager.getAllMovies());
		} else {
			// The name is upper-cased with the default locale before it is compared, so "Iberia
			// Sugiere" also matches.
			if (movieSection.getName().toUpperCase(Locale.getDefault()).equals("IBERIA SUGIERE")) {
				adapter = new MoviesAdapter(getSherlockActivity(), manager.getSuggestedMovies());
			} else {
				// The section's myId is used here, not the id that came from the intent.
				adapter = new MoviesAdapter(getSherlockActivity(), manager.getMoviesInSectionOrSubsectionWithID(movieSection.myId));
			}
		}
		lv.setAdapter(adapter);
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
				Intent i = new Intent(getSherlockActivity(), SlidingMenuActivity.class);
				i.putExtra(SlidingMenuActivity.FRAGMENT_CLASS_NAME_ARG_ID, MovieDetailFragment.class.getName());
				// The detail fragment receives the row's item id under its own MOVIE_ARG_ID key.
				i.putExtra(MovieDetailFragment.MOVIE_ARG_ID, adapter.getItemIdAtPosition(position));
				startActivity(i);
			}
			
		});
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		EasyTracker easyTracker = EasyTracker.getInstance(getActivity());
		easyTracker.activityStart(getActivity());
		easyTracker.set("&cd", "Lista Películas");
		if (movieSection == null) {
			easyTracker.set("&dt", "Todo");
		} else {
			easyTracker.set("&dt", movieSection.nombre);
		}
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
		
		EasyTracker.getInstance(getActivity()).activityStop(getActivity());
	}
}
