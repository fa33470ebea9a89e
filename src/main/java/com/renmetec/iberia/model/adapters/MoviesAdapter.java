/*
 * Shows movies as rows with name, director and a preview image loaded from the backend movie cover
 * URL, with a placeholder until it arrives. The full list lives in movies and the shown subset in
 * moviesFiltered. Count, item lookup and row drawing all read the subset. The filter from
 * getFilter replaces that subset with the movies whose name contains the query, ignoring case.
 * Both fields start as the same list given to the constructor.
 */
package com.renmetec.iberia.model.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.applidium.shutterbug.FetchableImageView;
import com.renmetec.iberia.R;
import com.renmetec.iberia.model.Manager;
import com.renmetec.iberia.model.Movie;

import java.util.ArrayList;

public class MoviesAdapter extends ArrayAdapter<Movie> {

	//Atributos del adapter básicos
	protected static int viewResourceId = R.layout.movie_list_cell;
	/**
	 * Complete list that every filter pass searches.
	 */
	protected ArrayList<Movie> movies;
	
	//Atributo para posibilitar el filtrado
	protected ArrayList<Movie> moviesFiltered;
	
	/**
	 * Items live in these fields rather than in the ArrayAdapter's own storage, so the overridden
	 * getCount and getItem are what the list sees.
	 */
	public MoviesAdapter(Context context, ArrayList<Movie> movies) {
		super(context, viewResourceId);
		this.movies = movies;
		this.moviesFiltered = movies;
	}
	
	@Override
	public int getCount() {
		return this.moviesFiltered.size();
	}

	@Override
	public Movie getItem(int position) {
		// Positions at or past the shown count yield null.
		return (position<getCount()) ? this.moviesFiltered.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		Movie movie = getItem(position);
		return movie.myId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View aux = convertView;
		LayoutInflater inflater = LayoutInflater.from(getContext());
		
		// A row is inflated only when no recycled view is given; the child views are looked up on
		// every call, as no holder is kept.
		if(aux==null)
			aux = inflater.inflate(viewResourceId, null);
		Movie movie = getItem(position);
		TextView title = (TextView)aux.findViewById(R.id.MLCtitleLabel);
		title.setText(movie.getName());
		title.setTypeface(Manager.getIberiaHeadlineFont(getContext()));
		
		TextView director = (TextView)aux.findViewById(R.id.MLCdirLabel);
		director.setText(movie.director);
		director.setTypeface(Manager.getIberiaHeadlineFont(getContext()));
		
		FetchableImageView img = (FetchableImageView)aux.findViewById(R.id.MLCimageView);
		img.setImage(Manager.BACKEND_MOVIES_COVER_URL + movie.urlImagenPreview.replace(" ", "%20"),
				R.drawable.film_placeholder);
		
		return aux;
	}

	
	/******************** MÉTODOS DE FILTRADO *************************/
	
	@Override
	public Filter getFilter() {
		Filter filter = new Filter() {
			
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				
				// An empty or null query shows every movie again.
				if(constraint == null || constraint.length() == 0) {
					results.values = movies;
					results.count = movies.size();
				}
				else {
					ArrayList<Movie> filterResultsData = new ArrayList<Movie>();
					// Both the name and the query are lowercased, so "star" finds "Star Wars";
					// only the name is compared, never the director.
					for (Movie m : movies) 
						if(m.getName().toLowerCase().contains(constraint.toString().toLowerCase())) 
							// If the item matches the constraint, add the item to our filtered results
							filterResultsData.add(m); 
					
					results.values = filterResultsData;
					results.count = filterResultsData.size();
				}
				
				return results; 
			}

			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// After the notify, the list view reads the count and the rows again from the new
				// subset.
				moviesFiltered = (ArrayList<Movie>)results.values;
				notifyDataSetChanged();
			}
		};
		
		return filter;
	}
}
