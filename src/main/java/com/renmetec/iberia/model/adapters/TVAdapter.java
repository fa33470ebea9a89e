/*
 * Shows series and videos in one list: the first positions are series and the rest are videos,
 * offset by the series count. Both kinds use the same row with name, language and a cover image.
 * Series covers come from the series cover URL and video covers from the playlist cover URL, each
 * with its own placeholder. getItemId and getView tell the kinds apart by trying a cast to Serie
 * and falling back to Video when it fails. The filter matches names against the query and returns
 * both filtered lists together, which publishResults unpacks in the same order.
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
import com.renmetec.iberia.model.Video;

import java.util.ArrayList;

public class TVAdapter extends ArrayAdapter<Object> {
	
	//Atributos del adapter básicos
	protected static int viewResourceId = R.layout.tv_list_cell;
	
	/**
	 * Full lists that every filter pass searches.
	 */
	protected ArrayList<Serie> series;
	protected ArrayList<Video> videos;
	
	//Atributos para posibilitar el filtrado.
	protected ArrayList<Serie> seriesFiltered;
	/**
	 * Shown subsets; positions index series first, then videos.
	 */
	protected ArrayList<Video> videosFiltered;

	/**
	 * Each filtered field starts as the same list as its full one, so everything is shown before
	 * any filtering.
	 */
	public TVAdapter(Context context, ArrayList<Serie> series, ArrayList<Video> videos) {
		super(context, viewResourceId);
		this.series = series;
		this.videos = videos;
		this.seriesFiltered = series;
		this.videosFiltered = videos;
	}
	
	@Override
	public int getCount() {
		// E.g. 3 series and 4 videos give 7 rows.
		return (this.seriesFiltered.size() + this.videosFiltered.size());
	}
	
	@Override
	public Object getItem(int position) {
		// With 3 series, position 2 is the third series and position 5 is video index 2 (5 minus
		// 3).
		return (position<this.seriesFiltered.size()) ? seriesFiltered.get(position) : videosFiltered.get(position-this.seriesFiltered.size());
	}

	@Override
	public long getItemId(int position) {
		Serie serie;
		long id = -1;
		try {
			// A failed cast means the item is a Video, and the catch reads its id instead.
			serie = (Serie)getItem(position);
			id = serie.myId;
		} catch(ClassCastException ex) {
			Video video = (Video)getItem(position);
			id = video.myId;
		}
		
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View aux = convertView;
		LayoutInflater inflater = LayoutInflater.from(getContext());
		
		// A row is inflated only when no recycled view is supplied.
		if(aux==null)
			aux = inflater.inflate(viewResourceId, null);
		Object serieOrVideo = getItem(position);
		// The cast picks the branch: for a Video it throws before any view is touched, and the
		// catch fills the same labels from the video.
		try{
			Serie serie = (Serie)serieOrVideo;
			TextView title = (TextView)aux.findViewById(R.id.TvLCtitleLabel);
			title.setText(serie.getName());
			title.setTypeface(Manager.getIberiaHeadlineFont(getContext()));
			
			TextView language = (TextView)aux.findViewById(R.id.TvLClanguageLabel);
			language.setText(serie.getLanguage());
			language.setTypeface(Manager.getIberiaHeadlineFont(getContext()));
			
			FetchableImageView img = (FetchableImageView)aux.findViewById(R.id.TvLCimageView);
			img.setImage(Manager.BACKEND_SERIES_COVER_URL + serie.urlImagenCover.replace(" ", "%20"),
					R.drawable.film_detail_placeholder);
		}
		catch(ClassCastException ex) {
			Video video = (Video)serieOrVideo;
			
			TextView title = (TextView)aux.findViewById(R.id.TvLCtitleLabel);
			title.setText(video.getName());
			title.setTypeface(Manager.getIberiaHeadlineFont(getContext()));
			
			TextView language = (TextView)aux.findViewById(R.id.TvLClanguageLabel);
			language.setText(video.getLanguage());
			language.setTypeface(Manager.getIberiaHeadlineFont(getContext()));
			
			FetchableImageView img = (FetchableImageView)aux.findViewById(R.id.TvLCimageView);
			img.setImage(Manager.BACKEND_PLAYLIST_COVER_URL + video.urlImagenCover.replace(" ", "%20"),
					R.drawable.film_placeholder);
		}
		
		return aux;
		
	}
	
	
	/******************** MÉTODOS DE FILTRADO *************************/
	
	@Override
	public Filter getFilter() {
		Filter filter = new Filter() {
			
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				// performFiltering runs off the UI thread, so the lists to show are handed back
				// through results and replace the shown ones in publishResults.
				FilterResults results = new FilterResults();
				if(constraint == null || constraint.length() == 0) {
					// Both lists are packed into one array, series first and videos second;
					// publishResults reads them back by these indices, so the order must match.
					results.values = new Object[] { series, videos };
				}
				else {
					ArrayList<Serie> seriesFilteredAux = new ArrayList<Serie>();
					ArrayList<Video> videosFilteredAux = new ArrayList<Video>();
					
					// Each kind is matched by name separately, ignoring case, and keeps its
					// original order, so series still come before videos.
					for (Serie s : series) 
						if(s.getName().toLowerCase().contains(constraint.toString().toLowerCase())) 
							// If the item matches the constraint, add the item to our filtered results
							seriesFilteredAux.add(s);
					
					for (Video v : videos) 
						if(v.getName().toLowerCase().contains(constraint.toString().toLowerCase())) 
							// If the item matches the constraint, add the item to our filtered results
							videosFilteredAux.add(v);
					
					results.values = new Object[] { seriesFilteredAux, videosFilteredAux };
				}
				
				return results; 
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// No count is set on the results; only the packed pair of lists is read here.
				Object[] lists = (Object[]) results.values;
				seriesFiltered = (ArrayList<Serie>) lists[0];
				videosFiltered = (ArrayList<Video>) lists[1];
				notifyDataSetChanged();
			}
		};
		
		return filter;
	}

}
