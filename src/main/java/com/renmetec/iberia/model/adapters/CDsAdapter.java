/*
 * Shows a list of CDs, each row giving title and artist in the headline font and a cover image
 * fetched from the backend CD cover URL. The full list is kept in cds and the visible subset in
 * cdsFiltered. getCount, getItem and getView all read the visible subset, so list positions always
 * refer to filtered rows. The filter from getFilter matches the query against title or artist,
 * replaces the visible list and asks the list to redraw. Until a filter result is published, both
 * fields point to the list given to the constructor.
 */
package com.renmetec.iberia.model.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.applidium.shutterbug.FetchableImageView;
import com.renmetec.iberia.R;
import com.renmetec.iberia.model.CD;
import com.renmetec.iberia.model.Manager;

import java.util.ArrayList;
import java.util.Locale;

public class CDsAdapter extends ArrayAdapter<CD> {

	//Atributos básicos
	protected static int viewResourceId = R.layout.music_list_cell;
	/**
	 * Full, unfiltered list; every filter pass searches this one and never the visible subset.
	 */
	protected ArrayList<CD> cds;
	
	//Atributo para filtrar
	protected ArrayList<CD> cdsFiltered;
	
	/**
	 * The items are not passed to the ArrayAdapter superclass; count and lookups are overridden to
	 * read cdsFiltered instead.
	 */
	public CDsAdapter(Context context, ArrayList<CD> cds) {
		super(context, viewResourceId);
		this.cds = cds;
		this.cdsFiltered = cds;
	}
	
	@Override
	public int getCount() {
		return this.cdsFiltered.size();
	}

	@Override
	public CD getItem(int position) {
		// Positions at or past the visible count yield null instead of an exception.
		return (position<getCount()) ? cdsFiltered.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		CD cd = getItem(position);
		return cd.myId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View aux = convertView;
		ViewHolder holder;
		
		// A row is inflated only when no recycled view is supplied; its three child views are
		// looked up once and stored as the view's tag, so a recycled row skips findViewById.
		if(aux==null) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			aux = inflater.inflate(viewResourceId, null);
			holder = new ViewHolder();
			holder.titleLabel = (TextView)aux.findViewById(R.id.MuLCtitleLabel);
			holder.subtitleLabel = (TextView)aux.findViewById(R.id.MuLCsubtitleLabel);
			holder.imageView = (FetchableImageView)aux.findViewById(R.id.MuLCimageView);
			aux.setTag(holder);
			
		}
		else {
			holder = (ViewHolder)aux.getTag();
		}
		
		CD cd = getItem(position);
		
		//Establecer titulo
		holder.titleLabel.setText(cd.titulo);
		holder.titleLabel.setTypeface(Manager.getIberiaHeadlineFont(getContext()));
		
		//Establecer artista
		holder.subtitleLabel.setText(cd.artista);
		holder.subtitleLabel.setTypeface(Manager.getIberiaHeadlineFont(getContext()));
		
		//Imagen
		holder.imageView.setImage(Manager.BACKEND_CD_COVER_IMAGES_URL + cd.urlImagenCover.replace(" ", "%20"),
				R.drawable.music_table_placeholder);
		
		return aux;
	}
	
	/******************** MÉTODOS DE FILTRADO *************************/
	
	@Override
	public Filter getFilter() {
		Filter filter = new Filter() {
			
			@SuppressLint("DefaultLocale")
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				
				// An empty or absent query restores the full list rather than showing nothing.
				if(constraint == null || constraint.length() == 0) {
					results.values = cds;
					results.count = cds.size();
				}
				else {
					ArrayList<CD> filterResultsData = new ArrayList<CD>();
					for (CD c : cds) {
						// Case is ignored by lowering both sides in the default locale; a CD
						// matches when the query appears anywhere in its title or its artist, e.g.
						// "BEA" matches the artist "The Beatles".
						if(c.titulo.toLowerCase(Locale.getDefault()).contains(constraint.toString().toLowerCase(Locale.getDefault())) ||
								c.artista.toLowerCase(Locale.getDefault()).contains(constraint.toString().toLowerCase(Locale.getDefault()))){ 
							// If the item matches the constraint, add the item to our filtered results
							filterResultsData.add(c); 
						} 
					} 
					
					results.values = filterResultsData;
					results.count = filterResultsData.size();
				}
				
				return results; 
			}

			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// Swapping the visible list and then notifying makes the list view ask again for
				// the count and the rows.
				cdsFiltered = (ArrayList<CD>)results.values;
				notifyDataSetChanged();
			}
		};
		
		return filter;
	}
	
	/**
	 * Holds a row's child views so a recycled row can be refilled without searching its layout
	 * again.
	 */
	static class ViewHolder {
		TextView titleLabel;
		TextView subtitleLabel;
		FetchableImageView imageView;
	}

}
