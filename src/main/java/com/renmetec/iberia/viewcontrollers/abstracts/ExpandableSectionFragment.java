/*
 * Base fragment that inflates a layout holding an expandable list. Once the view exists, it
 * removes the list's default group indicator and appends a blank footer row that cannot be
 * selected.
 */
package com.renmetec.iberia.viewcontrollers.abstracts;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.renmetec.iberia.R;
import com.renmetec.iberia.model.adapters.ExpandableSectionsAdapter;

public abstract class ExpandableSectionFragment extends SherlockFragment {

	public static final String KEY_ITEM_ID = "key_id";
	protected ExpandableSectionsAdapter adapter;
	protected ExpandableListView expListView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.expandable_section_fragment, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		expListView = (ExpandableListView) view.findViewById(R.id.ESFlist_view);
		expListView.setGroupIndicator(null);

		View footer = new View(getActivity());
		// The footer height is 55 dp converted to pixels for the screen density, so it is 110 px
		// at density 2.0. This leaves empty space below the last row.
		footer.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						55, getResources().getDisplayMetrics())));
		expListView.addFooterView(footer, null, false);

	}

}
