/*
 * Drives a two-level expandable list of sections in which only the group at expandablePosition has
 * children, namely the subsections list. Groups and children share one row layout: groups write
 * the name into the title label and clear the subtitle, while children do the reverse. The
 * expandable group is drawn with a light grey background and a plus or minus icon that follows its
 * expanded state. Every other group and every child gets a white background with the icon hidden.
 * Each view resets these parts on every call, because a recycled row may have been used for the
 * other kind.
 */
package com.renmetec.iberia.model.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmetec.iberia.R;
import com.renmetec.iberia.model.Manager;
import com.renmetec.iberia.model.Sections;

import java.util.ArrayList;

public class ExpandableSectionsAdapter extends BaseExpandableListAdapter {

	//Atributo contexto haciendo referencia a la actividad en la que se encuentra el Adapter
	protected Context context;

	//Atributos del adapter básicos
	protected static int viewResourceId = R.layout.section_list_cell;
	/**
	 * Top-level groups, indexed directly by group position.
	 */
	protected ArrayList<Sections> sections;
	/**
	 * Children shown only under the group at expandablePosition; every other group reports none.
	 */
	protected ArrayList<Sections> subsections;
	
	//Atributo relativo a la posibilidad de expansión del adapter
	protected int expandablePosition;
	
	/**
	 * expandablePosition is a group index; a value matching no group leaves every group without
	 * children.
	 */
	public ExpandableSectionsAdapter(Context context, ArrayList<Sections> sections,
			ArrayList<Sections> subsections, int expandablePosition) {
		super();
		this.context = context;
		this.sections = sections;
		this.subsections = subsections;
		this.expandablePosition = expandablePosition;
	}

	@Override
	public Sections getChild(int groupPosition, int childPosition) {
		// Any group other than the expandable one yields null, so child lookups under it give
		// nothing.
		return (groupPosition==expandablePosition) ? this.subsections.get(childPosition) : null;	
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		Sections subsection = getChild(groupPosition, childPosition);
		// -1 stands for a position that has no child.
		return (subsection!=null) ? subsection.myId : -1;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		
		View aux = convertView;
		
		LayoutInflater inflater = LayoutInflater.from(context);
		if(aux==null)
			aux = inflater.inflate(viewResourceId, null);
		
		Sections section = getChild(groupPosition, childPosition);
		
		//Estableciendo el texto en el subtitulo y no en el título
		TextView subsectionName = (TextView)aux.findViewById(R.id.SLCsubtitleLabel);
		subsectionName.setText(section.getName());
		subsectionName.setTypeface(Manager.getIberiaHeadlineFont(context));
		
		//Elementos que se ocultan (independientemente de si deben estar presentes o no, para evitar duplicidad)
		TextView title = (TextView)aux.findViewById(R.id.SLCtitleLabel);
		// Because groups and children share one layout, a child may receive a view last used as
		// the expandable group's row; clearing the title, hiding the icon and whitening the
		// background undo that row's look.
		title.setText("");
		View expandableIV = aux.findViewById(R.id.SLCexpandibleImageView);
		expandableIV.setVisibility(View.INVISIBLE);
		View mainView = aux.findViewById(R.id.SLCmainRelativeLayout);
		mainView.setBackgroundColor(Color.WHITE);

		return aux;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Follows the same rule as getChild, e.g. with expandablePosition 2 and five subsections,
		// group 2 has five children and group 0 has none.
		return (groupPosition==expandablePosition) ? this.subsections.size() : 0;
	}

	@Override
	public Sections getGroup(int groupPosition) {
		return this.sections.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this.sections.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		Sections section = getGroup(groupPosition);
		return (section!=null) ? section.myId : -1;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		View aux = convertView;
		
		LayoutInflater inflater = LayoutInflater.from(context);
		if(aux==null)
			aux = inflater.inflate(viewResourceId, null);
		
		Sections section = getGroup(groupPosition);
		TextView title = (TextView)aux.findViewById(R.id.SLCtitleLabel);
		title.setText(section.getName());
		title.setTypeface(Manager.getIberiaHeadlineFont(context));
		
		//Ocultando el subtitulo
		TextView subtitle = (TextView)aux.findViewById(R.id.SLCsubtitleLabel);
		// Cleared because a recycled child row would otherwise keep its subsection name under the
		// group title.
		subtitle.setText("");
		
		if(groupPosition==expandablePosition) {
			
			View mainView = aux.findViewById(R.id.SLCmainRelativeLayout);
			// Opaque light grey, with alpha 0xff and each colour channel 0xe8, marks the one group
			// that can open.
			mainView.setBackgroundColor(Color.argb(0xff, 0xe8, 0xe8, 0xe8));
			
			ImageView expandableIV = (ImageView)aux.findViewById(R.id.SLCexpandibleImageView);
			expandableIV.setVisibility(View.VISIBLE);
			// The icon follows the expanded state passed in by the list: minus when open, plus
			// when closed.
			if(isExpanded) {
				expandableIV.setImageResource(R.drawable.minus);
			}
			else {
				expandableIV.setImageResource(R.drawable.plus);
			}
		}
		else {
			// Hiding the icon and resetting the background are needed here because the recycled
			// view may have been the expandable group's row.
			View expandableIV = aux.findViewById(R.id.SLCexpandibleImageView);
			expandableIV.setVisibility(View.INVISIBLE);
			View mainView = aux.findViewById(R.id.SLCmainRelativeLayout);
			mainView.setBackgroundColor(Color.WHITE);
		}
		
		return aux;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are declared unstable, so the list does not rely on them to keep expansion or
		// selection across data changes.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
