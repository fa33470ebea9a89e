/*
 * Shows TV series as rows with name, language and a cover image loaded from the backend series
 * cover URL, with a placeholder until it arrives. The full list is kept in series and the shown
 * subset in seriesFiltered. Count, lookup and row drawing all read the subset. The filter from
 * getFilter replaces that subset with the series whose name contains the query, ignoring case, and
 * then triggers a redraw. Both fields start as the constructor's list.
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
import com.renmetec.iberia.model.Serie;

import java.util.ArrayList;

public class SeriesAdapter extends ArrayAdapter<Serie> {
	
	//Atributos del adapter básicos
	protected static int viewResourceId = R.layout.tv_list_cell;
	/**
	 * Complete list that every filter pass searches.
	 */
	protected ArrayList<Serie> series;
	
	//Atributo para posibilitar el filtrado.
	protected ArrayList<Serie> seriesFiltered;

	/**
	 * Items stay in these fields rather than the ArrayAdapter storage, so overridden getCount and
	 * getItem define what the list shows.
	 */
	public SeriesAdapter(Context context, ArrayList<Serie> series) {
		super(context, viewResourceId);
		this.series = series;
		this.seriesFiltered = series;
	}
	

	@Override
	public int getCount() {
		return this.seriesFiltered.size();
	}

	
	@Override
	public Serie getItem(int position) {
		// Positions at or past the shown count yield null.
		return (position<getCount()) ? this.seriesFiltered.get(position) : null;
	}


	@Override
	public long getItemId(int position) {
		Serie serie = getItem(position);
		return serie.myId;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View aux = convertView;
		LayoutInflater inflater = LayoutInflater.from(getContext());
		
		// A row is inflated only when no recycled view exists; its labels and image are looked up
		// again on each call.
		if(aux==null)
			aux = inflater.inflate(viewResourceId, null);
		Serie serie = getItem(position);
		TextView title = (TextView)aux.findViewById(R.id.TvLCtitleLabel);
		title.setText(serie.getName());
		title.setTypeface(Manager.getIberiaHeadlineFont(getContext()));
		
		TextView language = (TextView)aux.findViewById(R.id.TvLClanguageLabel);
		language.setText(serie.getLanguage());
		language.setTypeface(Manager.getIberiaHeadlineFont(getContext()));
		
		FetchableImageView img = (FetchableImageView)aux.findViewById(R.id.TvLCimageView);
		img.setImage(Manager.BACKEND_SERIES_COVER_URL + serie.urlImagenCover.replace(" ", "%20"),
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
				
				// An empty or null query brings back every series.
				if(constraint == null || constraint.length() == 0) {
					results.values = series;
					results.count = series.size();
				}
				else {
					ArrayList<Serie> filterResultsData = new ArrayList<Serie>();
					// Name and query are both lowercased, so "lost" matches "Lost"; the language
					// is not searched.
					for (Serie s : series) 
						if(s.getName().toLowerCase().contains(constraint.toString().toLowerCase())) 
							// If the item matches the constraint, add the item to our filtered results
							filterResultsData.add(s); 
					
					results.values = filterResultsData;
					results.count = filterResultsData.size();
				}
				
				return results; 
			}

			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// Swapping the shown list and notifying makes the list view read the count and
				// rows again.
				seriesFiltered = (ArrayList<Serie>)results.values;
				notifyDataSetChanged();
			}
		};
		
		return filter;
	}

}
