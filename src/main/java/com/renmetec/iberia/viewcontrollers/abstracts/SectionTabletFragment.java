/*
 * Fragment for a two-pane tablet screen: it inflates its layout and keeps references to the master
 * frame and the detail frame found in it.
 */
package com.renmetec.iberia.viewcontrollers.abstracts;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import com.actionbarsherlock.app.SherlockFragment;
import com.renmetec.iberia.R;

public class SectionTabletFragment extends SherlockFragment {

	protected FrameLayout masterFrame;
	protected FrameLayout detailFrame;
	protected ArrayAdapter<String> adapter;
	protected Handler.Callback masterCallback;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.section_tablet_fragment, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Both frames are looked up only after the view exists, so they are null if read before
		// onViewCreated runs.
		masterFrame = (FrameLayout) view.findViewById(R.id.masterFrame);
		detailFrame = (FrameLayout) view.findViewById(R.id.detailFrame);
	
	}
	
}
