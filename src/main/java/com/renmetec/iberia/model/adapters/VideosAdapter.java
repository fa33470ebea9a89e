/*
 * Supplies list rows for Video items and narrows them by a case-insensitive name match. The
 * adapter keeps two list references: videos, the full list passed in, and videosFiltered, the list
 * actually shown. getCount, getItem and getView all read videosFiltered, and until a filter runs
 * both fields point at the same list object. The Filter from getFilter scans videos in
 * performFiltering, then publishResults swaps videosFiltered and calls notifyDataSetChanged so the
 * list redraws from the new subset.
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
import com.renmetec.iberia.model.Video;

import java.util.ArrayList;

public class VideosAdapter extends ArrayAdapter<Video>{

	protected ArrayList<Video> videos;
	protected ArrayList<Video> videosFiltered;
	protected static int viewResourceId = R.layout.tv_list_cell;
	
	/**
	 * The base adapter gets no list of its own; the overridden getCount and getItem make the two
	 * fields the only data source.
	 */
	public VideosAdapter(Context context, ArrayList<Video> videos) {
		super(context, viewResourceId);
		this.videos =videos;
		this.videosFiltered=videos;
	}

	@Override
	public int getCount() {
		return this.videosFiltered.size();
	}
	
	@Override
	public Video getItem(int position) {
		
		// A position at or past the end yields null instead of throwing.
		return (position < getCount()) ? this.videosFiltered.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		Video video = getItem(position);		
		return video.myId;
	}
	
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		View temp = view;

		LayoutInflater inflater = LayoutInflater.from(getContext());

		if (temp == null) {
			// A row is inflated only when no recycled view is passed, which is why every label and
			// image below is set again each time.
			temp = inflater.inflate(viewResourceId, null);
		}

		Video video = getItem(position);

		TextView titleLabel = (TextView) temp.findViewById(R.id.TvLCtitleLabel);
		titleLabel.setText(video.getName());
		titleLabel.setTypeface(Manager.getIberiaHeadlineFont(getContext()));
		
		TextView languageLabel = (TextView) temp.findViewById(R.id.TvLClanguageLabel);
		languageLabel.setText(video.getLanguage());
		languageLabel.setTypeface(Manager.getIberiaHeadlineFont(getContext()));

		FetchableImageView imageView = (FetchableImageView) temp.findViewById(R.id.TvLCimageView);
		// Spaces in the cover path are escaped before it is joined to the base URL, so "my
		// cover.jpg" becomes "my%20cover.jpg".
		imageView.setImage(Manager.BACKEND_PLAYLIST_COVER_URL + video.urlImagenCover.replace(" ", "%20"), R.drawable.film_placeholder);
		
		return temp;
	}
	
	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				videosFiltered = (ArrayList<Video>)results.values;
				notifyDataSetChanged();
			}
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				// A null or empty constraint restores the full list; otherwise "ROCK" keeps any
				// video whose lowercased name contains "rock".
				if ((constraint != null) && (constraint.length() != 0)) {
					ArrayList<Video> filterResultsData = new ArrayList<Video>();
					for (Video video : videos) {
						if (video.getName().toLowerCase().contains(constraint.toString().toLowerCase())) {
							filterResultsData.add(video);
						}
					}
					results.values = filterResultsData;
					results.count = filterResultsData.size();
				} else {
					results.values = videos;
					results.count = videos.size();
				}
				return results;
			}
		
		};
	}
	
}
