/*
 * Shows one CD's detail screen. The hosting activity's intent supplies the CD id and a kids flag,
 * and the application's shared manager turns the id into a CD. A list view then shows that CD's
 * songs under a header with album title, artist and a songs caption. onCreateView looks up the CD,
 * sets the action-bar title and builds the header and a spacer footer. onViewCreated then loads
 * the cover image and attaches the songs adapter, so it relies on cd already being set. onStart
 * and onStop pair the analytics tracker's start and stop calls, and onStart sends one app-view hit
 * tagged with the CD title, kids mode and device language.
 */
package com.renmetec.iberia.viewcontrollers.phone.music;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.applidium.shutterbug.FetchableImageView;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.renmetec.iberia.MyApplication;
import com.renmetec.iberia.R;
import com.renmetec.iberia.model.CD;
import com.renmetec.iberia.model.Manager;
import com.renmetec.iberia.model.adapters.SongsAdapter;
import com.renmetec.iberia.viewcontrollers.abstracts.SlidingMenuActivity;

import java.util.Locale;

public class MusicDetailFragment extends SherlockDialogFragment {
	
	/**
	 * Intent extra key read in onCreateView; MusicListFragment puts the tapped row's id under it.
	 */
	public static final String CD_ARG_ID = "cdArgID";
	/**
	 * Intent extra key for the kids flag; when the extra is absent the flag reads as false.
	 */
	public static String KIDS_ARG_ID = "kidsArgID";
	/**
	 * Set in onCreateView, then dereferenced by onViewCreated and onStart, so it must be resolved
	 * before either runs.
	 */
	private CD cd;
	/**
	 * Only chooses which screen name onStart reports.
	 */
	private boolean isForKids;
	
	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		//Set CD
		try {
			// A missing extra yields -1, which is passed to getCDWithID unchanged.
			Long cdID = getSherlockActivity().getIntent().getLongExtra(CD_ARG_ID, -1);
			isForKids = getSherlockActivity().getIntent().getBooleanExtra(KIDS_ARG_ID, false);
			MyApplication application = (MyApplication) getSherlockActivity().getApplication();
			// The surrounding catch discards any exception from the lookup, cast or title update,
			// leaving cd as it was and skipping the remaining steps in the block.
			cd = application.manager.getCDWithID(cdID);
			
			((SlidingMenuActivity)getSherlockActivity()).titleTextView.setText(cd.titulo.toUpperCase(Locale.getDefault()));
		} catch (Exception e) {}
		
		// attachToRoot is false because the fragment framework adds the returned view to container
		// itself.
		View view = inflater.inflate(R.layout.music_detail_fragment, container, false);
		
		ListView lv = (ListView) view.findViewById(R.id.MuDFlistView);
        //Para que no se haga click sobre los "items invisibles" y deje lugar para el footer
        lv.setClickable(false);
        //Para que no se vea la linea de separacion entre los "items invisibles"
        lv.setDivider(null);
        lv.setDividerHeight(0);
        //----Es para el Header de la lista
        View header = (LayoutInflater.from(getActivity())).inflate(R.layout.music_detail_view, null);
        
        //Below we set the views of the header list
        TextView albumNameText = (TextView)header.findViewById(R.id.MDValbumNameText);
        // The header shows the title as stored, while the action-bar title above uses the
        // default-locale upper-cased form.
        albumNameText.setText(cd.titulo);
        albumNameText.setTypeface(Manager.getIberiaHeadlineFont(getActivity()));
        
        TextView artistText = (TextView)header.findViewById(R.id.MDVartistText);
        artistText.setText(cd.artista);
        artistText.setTypeface(Manager.getIberiaHeadlineFont(getActivity()));
        
        TextView songsListText = (TextView)header.findViewById(R.id.MDVsongsListText);
        songsListText.setTypeface(Manager.getIberiaHeadlineFont(getActivity()));
        
        //Add header to listView
        lv.addHeaderView(header, null, false);
        
        // Agrega una linea vacia por debajo del ultimo cd
	    View footer = new View(getActivity());
	    // The 55 dp height is converted with the screen density, e.g. a density of 2.0 gives 110
	    // px; the int cast truncates any fraction.
	    footer.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55, getResources().getDisplayMetrics())));
	    // Header and footer are both added here, before onViewCreated calls setAdapter; ListView
	    // wraps the adapter with them, and older platform versions reject adding them after
	    // setAdapter. Passing false for isSelectable keeps both from being clicked.
	    lv.addFooterView(footer, null, false);
        
        return view;
	}
	
	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onViewCreated(android.view.View, android.os.Bundle)
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		//View is created now, configure it!
		//Set image
		FetchableImageView imageView = (FetchableImageView) view.findViewById(R.id.MuDFimageView);
		// Only spaces are escaped before appending to the base URL, e.g. "a b.jpg" becomes
		// "a%20b.jpg"; other characters pass through as they are.
		String networkURL = Manager.BACKEND_CD_IMAGES_URL + cd.urlImagen.replace(" ", "%20");
		// The placeholder drawable is shown until the fetched image arrives.
		imageView.setImage(networkURL, R.drawable.music_detail_placeholder);
		
		//Update ListView with songs
		ListView lv = (ListView) view.findViewById(R.id.MuDFlistView);
		MyApplication application = (MyApplication) getSherlockActivity().getApplication();
		// Songs are fetched by the CD's internal id, and the adapter is set only now, after the
		// header and footer already exist.
		ListAdapter adapter = new SongsAdapter(getSherlockActivity(), application.manager.getSongsInCDWithID(cd.myId));
		lv.setAdapter(adapter);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		EasyTracker easyTracker = EasyTracker.getInstance(getActivity());
		easyTracker.activityStart(getActivity());
		if (isForKids)
			easyTracker.set(Fields.SCREEN_NAME, "Detalle CD Niños");	//Activity
		else
			easyTracker.set(Fields.SCREEN_NAME, "Detalle CD");	//Activity
		// "&dt" is the Measurement Protocol document-title parameter, here carrying the CD title.
		easyTracker.set("&dt", cd.titulo);	//DetailTitle
		// Custom dimension 1 is set to the same fixed value on every screen start.
		easyTracker.set(Fields.customDimension(1), "no_logado");
		String language = Locale.getDefault().getLanguage();
		// Only the "es" language code reports ES; every other code, e.g. "ca" or "fr", reports EN.
		if (language.equals("es"))
			easyTracker.set(Fields.customDimension(3), "ES");
		else
			easyTracker.set(Fields.customDimension(3), "EN");
	    // Sent after all set calls so the hit carries every field set above.
	    easyTracker.send(MapBuilder.createAppView().build());
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Ends the tracker session started in onStart for the same activity.
		EasyTracker.getInstance(getActivity()).activityStop(getActivity());
	}
}
