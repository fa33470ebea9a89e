/*
 * Lists sections as single-line rows, writing each section's name in the headline font into the
 * title label of the section row layout. Rows are read from the adapter's own sections list, not
 * from the ArrayAdapter storage, and there is no filtering.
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
import com.renmetec.iberia.model.Sections;

import java.util.ArrayList;

public class SectionsAdapter extends ArrayAdapter<Sections> {

	//Atributos básicos
	protected static int viewResourceId = R.layout.section_list_cell;
	protected ArrayList<Sections> sections;
	
	public SectionsAdapter(Context context, ArrayList<Sections> sections) {
		super(context, viewResourceId);
		this.sections = sections;
	}
	
	@Override
	public int getCount() {
		return this.sections.size();
	}

	@Override
	public Sections getItem(int position) {
		// Positions at or past the end yield null.
		return (position<getCount()) ? this.sections.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		Sections section = this.getItem(position);
		return section.myId;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View aux = convertView;
		
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// A new row is inflated only when no recycled view is supplied.
		if(aux==null)
			aux = inflater.inflate(viewResourceId, null);
		
		Sections section = getItem(position);
		
		// Only the title label is filled; the other views in the shared layout keep what the
		// layout or the recycled row gives them.
		TextView title = (TextView)aux.findViewById(R.id.SLCtitleLabel);
		title.setText(section.getName());
		title.setTypeface(Manager.getIberiaHeadlineFont(getContext()));
		
		return aux;
	}

}
