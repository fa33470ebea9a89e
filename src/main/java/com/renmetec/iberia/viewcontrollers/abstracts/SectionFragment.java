/*
 * Base fragment that inflates a single-list layout and pads the end of that list with a blank
 * footer row that cannot be selected.
 */
package com.renmetec.iberia.viewcontrollers.abstracts;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.renmetec.iberia.R;
import com.renmetec.iberia.model.adapters.SectionsAdapter;

public abstract class SectionFragment extends SherlockFragment {

	public static final String KEY_ITEM_ID = "key_id";
	protected SectionsAdapter adapter;
	protected ListView listView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.section_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// listView is assigned only here, so it stays null until the view has been created.
		listView = (ListView) view.findViewById(R.id.listView1);

		View footer = new View(getActivity());
		// The 65 dp height is scaled by the screen density; at density 1.5 that is 97.5, and the
		// int cast truncates it to 97 px.
		footer.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						65, getResources().getDisplayMetrics())));
		listView.addFooterView(footer, null, false);

	}
	
	
}
