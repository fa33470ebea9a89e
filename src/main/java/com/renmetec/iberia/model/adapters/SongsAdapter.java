/*
 * Shows songs as rows with name, track number and duration, each in the headline font. Rows come
 * straight from the songs list passed in, with no filtering. A row view is inflated only when no
 * recycled one is available.
 */
package com.renmetec.iberia.model.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renmetec.iberia.R;
import com.renmetec.iberia.model.Manager;
import com.renmetec.iberia.model.Song;

import java.util.ArrayList;

public class SongsAdapter extends ArrayAdapter<Song> {
	
	//Atributos básicos
	protected static int viewResourceId = R.layout.song_list_cell;
	protected ArrayList<Song> songs;

	public SongsAdapter(Context context, ArrayList<Song> songs) {
		super(context, viewResourceId);
		this.songs = songs;
	}
	
	@Override
	public int getCount() {
		return this.songs.size();
	}

	@Override
	public Song getItem(int position) {
		// Positions at or past the end yield null.
		return (position<getCount()) ? this.songs.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		Song song = getItem(position);
		return song.myId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View aux = convertView;
		LayoutInflater inflater = LayoutInflater.from(getContext());
		
		if(aux==null)
			aux = inflater.inflate(viewResourceId, null);
		
		Song song = getItem(position);
		
		//Título
		TextView titleText = (TextView)aux.findViewById(R.id.SongLCtitleText);
		titleText.setText(song.nombre);
		titleText.setTypeface(Manager.getIberiaHeadlineFont(getContext()));
		
		//Número
		TextView numberText = (TextView)aux.findViewById(R.id.SongLCnumberText);
		// Appending an empty string turns numero into text, e.g. 3 becomes "3"; an int passed
		// directly to setText would be taken as a string resource id.
		numberText.setText(song.numero+"");
		numberText.setTypeface(Manager.getIberiaHeadlineFont(getContext()));
		
		//Duración
		TextView durationText = (TextView)aux.findViewById(R.id.SongLCdurationText);
		// duration is shown exactly as stored, with no formatting here.
		durationText.setText(song.duration);
		durationText.setTypeface(Manager.getIberiaHeadlineFont(getContext()));
		
		return aux;
	}

}
