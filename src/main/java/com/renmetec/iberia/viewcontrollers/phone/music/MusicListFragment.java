/*
 * Lists CDs in one of three modes chosen from intent extras: all CDs, the suggested CDs when the
 * chosen section's upper-cased name equals the fixed suggested-section literal, or the CDs of a
 * section and its subsections. It fills the adapter and lv inherited from SearchListFragment after
 * the superclass's onViewCreated has run. A tap opens a new SlidingMenuActivity hosting
 * MusicDetailFragment with the tapped row's id. musicSection stays null in all-CDs mode, and
 * onStart uses that to pick the analytics detail title.
 */
package com.renmetec.iberia.viewcontrollers.phone.music;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.renmetec.iberia.MyApplication;
import com.renmetec.iberia.R;
import com.renmetec.iberia.model.Manager;
import com.renmetec.iberia.model.Sections;
import com.renmetec.iberia.model.adapters.CDsAdapter;
import com.renmetec.iberia.viewcontrollers.abstracts.SearchListFragment;
import com.renmetec.iberia.viewcontrollers.abstracts.SlidingMenuActivity;

import java.util.Locale;

public class MusicListFragment extends SearchListFragment {
	
	/**
	 * Key for the section id; a missing extra reads as -1.
	 */
	public static final String CD_SECTION_ARG_ID = "cdSectionArgID";
	/**
	 * Boolean key; when true, the section id extra is not read at all.
	 */
	public static final String CD_ALL_SECTION_ARG_ID = "cdAllSectionArgID";
	/**
	 * Null means all-CDs mode; otherwise it holds the section resolved from the intent.
	 */
	private Sections musicSection;
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Runs first because lv and adapter used below come from SearchListFragment.
		super.onViewCreated(view, savedInstanceState);
		
		MyApplication application = (MyApplication) getSherlockActivity().getApplication();
		Manager manager = application.manager;
		//Is MUSIC or MUSIC IBERIA SUGIERE
		boolean isForMusicAllSection = getSherlockActivity().getIntent().getBooleanExtra(CD_ALL_SECTION_ARG_ID, false);
		if (isForMusicAllSection) {  //CASO MUSIC
			//Update adapter
			adapter = new CDsAdapter(getSherlockActivity(), manager.getAllCDs());
			//Change ActionBar title
			((SlidingMenuActivity)getSherlockActivity()).titleTextView.setText(getString(R.string.All).toUpperCase(Locale.getDefault()));
			// Cleared explicitly so onStart reports the all-CDs detail title.
			musicSection = null;
		}
		else {
			//Set section according to parameter
			Long sectionID = getSherlockActivity().getIntent().getLongExtra(CD_SECTION_ARG_ID, -1);
			// The -1 default is passed to getSectionWithID unchanged, and the result is
			// dereferenced on the next line.
			musicSection = manager.getSectionWithID(sectionID);
			// Only the section name is upper-cased with the default locale, so a section named in
			// lower or mixed case still matches the upper-case literal.
			if (musicSection.getName().toUpperCase(Locale.getDefault()).equals("IBERIA SUGIERE")) {  //CASO MUSIC IBERIA SUGIERE
				adapter = new CDsAdapter(getSherlockActivity(), manager.getSuggestedCDs());
			}
			else {  //CASO MUSIC SECTION NORMAL
				// Fetches CDs in the section or any subsection of it, keyed by the raw section id.
				adapter = new CDsAdapter(getSherlockActivity(), manager.getCDsInSectionOrSubsectionWithID(sectionID));
			}
			((SlidingMenuActivity)getSherlockActivity()).titleTextView.setText(musicSection.getName().toUpperCase(Locale.getDefault()));
		}

		//Update list
		lv.setAdapter(adapter);
		// The click handler's adapter parameter is the list view itself and shadows the inherited
		// adapter field.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
				  //Start activity for details
				  Intent intent = new Intent(getSherlockActivity(), SlidingMenuActivity.class);
				  intent.putExtra(SlidingMenuActivity.FRAGMENT_CLASS_NAME_ARG_ID, MusicDetailFragment.class.getName());
				  // The id comes from the list's adapter for that position; no kids extra is
				  // added, so MusicDetailFragment reads its kids flag as false.
				  intent.putExtra(MusicDetailFragment.CD_ARG_ID, adapter.getItemIdAtPosition(position));
				  startActivity(intent);
				}
			});
	}
	
	@Override
	public void onStart() {
		super.onStart();
		EasyTracker easyTracker = EasyTracker.getInstance(getActivity());
		easyTracker.activityStart(getActivity());
		easyTracker.set(Fields.SCREEN_NAME, "Lista CDs");	//Activity
		// Null means all-CDs mode; otherwise the section's nombre field is used, not getName as in
		// the title.
		if (musicSection == null)
			easyTracker.set("&dt", "Todo");	//DetailTitle
		else
			easyTracker.set("&dt", musicSection.nombre);	//DetailTitle
		easyTracker.set(Fields.customDimension(1), "no_logado");
		String language = Locale.getDefault().getLanguage();
		if (language.equals("es"))
			easyTracker.set(Fields.customDimension(3), "ES");
		else
			easyTracker.set(Fields.customDimension(3), "EN");
	    // Sent once per start after all fields are set, with the same language rule as the detail
	    // screens: "es" gives ES, anything else EN.
	    easyTracker.send(MapBuilder.createAppView().build());
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Pairs with activityStart in onStart.
		EasyTracker.getInstance(getActivity()).activityStop(getActivity());
	}
}
