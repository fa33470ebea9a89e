/*
 * Shows the details of a single movie and, when the movie has a video URL, lets the user play it
 * by tapping its image. onCreateView reads the movie id from the host activity's intent and loads
 * the movie from the Manager into the movie field. onViewCreated and onStart both read that field,
 * so they rely on onCreateView having loaded it first. Tapping the image starts
 * YoutubeMoviePlayerActivity in movie mode with the movie's title and URL.
 */
package com.renmetec.iberia.viewcontrollers.phone.movies;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.applidium.shutterbug.FetchableImageView;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.renmetec.iberia.MyApplication;
import com.renmetec.iberia.R;
import com.renmetec.iberia.model.Manager;
import com.renmetec.iberia.model.Movie;
import com.renmetec.iberia.viewcontrollers.abstracts.SlidingMenuActivity;

import java.util.Locale;

public class MovieDetailFragment extends SherlockDialogFragment {
	/**
	 * The host activity's intent carries the movie id under this key, and MoviesListFragment sets
	 * it.
	 */
	public static String MOVIE_ARG_ID = "movieArgID";

	/**
	 * This field is set in onCreateView and then read by onViewCreated, the click listener and
	 * onStart.
	 */
	private Movie movie;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Any exception thrown by the lookup or the title update is swallowed, so the layout is
		// inflated either way.
		try {
			// The id comes from the activity's intent, not from fragment arguments; if the extra
			// is missing it defaults to -1.
			Long movieID = getSherlockActivity().getIntent().getLongExtra(MOVIE_ARG_ID, -1);

			Manager manager = ((MyApplication)getSherlockActivity().getApplication()).manager;
			movie = manager.getMovieWithID(movieID);
			((SlidingMenuActivity)getSherlockActivity()).titleTextView.setText(movie.getName().toUpperCase(Locale.getDefault()));
		} catch (Exception ex) {}
		
		return inflater.inflate(R.layout.movie_detail_fragment, container, false);
	}
	
	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		// The next line replaces the upper-cased title set in onCreateView with the movie name as
		// it is stored.
		super.onViewCreated(v, savedInstanceState);
		
		((SlidingMenuActivity)getSherlockActivity()).titleTextView.setText(movie.getName());
		
		FetchableImageView iv = (FetchableImageView)v.findViewById(R.id.MDFmovieImagePreview);
		// Only spaces are percent-encoded, so "a b.jpg" becomes "a%20b.jpg"; the placeholder
		// drawable is shown until the image is fetched.
		iv.setImage(Manager.BACKEND_MOVIES_URL + movie.urlImagen.replace(" ", "%20"), R.drawable.film_detail_placeholder);
		
		// An empty movie URL leaves the image without a click listener, and the play button is
		// made visible only inside this branch.
		if (!movie.urlPelicula.equals("")) {
			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), YoutubeMoviePlayerActivity.class);
					intent.putExtra(YoutubeMoviePlayerActivity.TITLE_KEY, movie.nombre);
					// Movie mode makes the player report its screen as a movie trailer.
					intent.putExtra(YoutubeMoviePlayerActivity.MODE_KEY, YoutubeMoviePlayerActivity.MODE_MOVIE);
					intent.putExtra(YoutubeMoviePlayerActivity.YOUTUBE_URL_KEY, movie.urlPelicula.replace(" ", "%20"));
					startActivity(intent);
				}
				
			});
			
			v.findViewById(R.id.MDFplayButton).setVisibility(View.VISIBLE);
		}
		
		TextView tv = (TextView)v.findViewById(R.id.MDFtitle);
		tv.setText(movie.getName());
		tv.setTypeface(Manager.getIberiaHeadlineFont(getActivity()));

		tv = (TextView)v.findViewById(R.id.MDFdirector);
		tv.setText("Director: " + movie.director);
		tv.setTypeface(Manager.getIberiaHeadlineFont(getActivity()));
								
		tv = (TextView)v.findViewById(R.id.MDFactors);
		tv.setText(getString(R.string.Actors) + ": " + movie.actors);
		tv.setTypeface(Manager.getIberiaHeadlineFont(getActivity()));
		
		tv = (TextView)v.findViewById(R.id.MDFgender);
		tv.setText(getString(R.string.Runtime) + ": " + movie.duration + " min");
		tv.setTypeface(Manager.getIberiaHeadlineFont(getActivity()));
		
		tv = (TextView)v.findViewById(R.id.MDFrating);
		// An empty rating clears the text and sets the height to 0, which collapses the row
		// instead of showing "Rating: ".
		if (movie.getRating().equals("")) {
			tv.setText("");
			tv.setHeight(0);
		} else {
			tv.setText("Rating: " + movie.getRating()); 
		}
		tv.setTypeface(Manager.getIberiaHeadlineFont(getActivity()));

		tv = (TextView)v.findViewById(R.id.MDFsinopsis);
		tv.setText(movie.getDescription());
		tv.setTypeface(Manager.getIberiaHeadlineFont(getActivity()));
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		EasyTracker easyTracker = EasyTracker.getInstance(getActivity());
		easyTracker.activityStart(getActivity());
		easyTracker.set("&cd", "Detalle Película");
		// The movie name is sent as the screen's document title, so movie must already be loaded
		// by the time this runs.
		easyTracker.set("&dt", movie.nombre);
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
