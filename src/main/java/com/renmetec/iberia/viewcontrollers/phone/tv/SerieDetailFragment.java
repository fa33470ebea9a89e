/*
 * Shows one TV series. onCreate resolves the series from the intent's id through the application's
 * manager. onCreateView fills title, season count, languages, rating, description and image, then
 * appends one row per chapter to a container layout. Labels with no value are blanked and given
 * zero height rather than removed. onStart reports a screen view tagged with the series name and
 * language, and onStop ends that tracker session. serie set in onCreate is dereferenced by
 * onCreateView and onStart, so the lookup must succeed first.
 */
package com.renmetec.iberia.viewcontrollers.phone.tv;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.applidium.shutterbug.FetchableImageView;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.renmetec.iberia.MyApplication;
import com.renmetec.iberia.R;
import com.renmetec.iberia.model.Chapter;
import com.renmetec.iberia.model.Manager;
import com.renmetec.iberia.model.Serie;
import com.renmetec.iberia.viewcontrollers.abstracts.SlidingMenuActivity;

import java.util.ArrayList;
import java.util.Locale;

public class SerieDetailFragment extends SherlockDialogFragment {

	/**
	 * Intent extra key that list fragments fill with the tapped row id; a missing extra reads as
	 * -1.
	 */
	public static String SERIE_ARG_ID = "serieArgID";
	/**
	 * Resolved in onCreate, before any view is built.
	 */
	private Serie serie;
	/**
	 * View references are assigned in onCreateView; only linearLayout is used again, as the parent
	 * of the chapter rows.
	 */
	private TextView titleLabel;
	private TextView seasonTitleLabel;
	private TextView languageLabel;
	private TextView ratingLabel;
	private TextView descriptionLabel;
	private FetchableImageView imageView;
	private LinearLayout linearLayout;

	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);

	  		//Set Serie
	  		try {
	  			// The -1 default goes to getSerieWithID unchanged.
	  			Long serieID = getSherlockActivity().getIntent().getLongExtra(SERIE_ARG_ID, -1);

	  			MyApplication application = (MyApplication) getSherlockActivity().getApplication();
	  			// The surrounding catch discards any exception from the lookup, cast or title
	  			// update, leaving serie as it was.
	  			serie = application.manager.getSerieWithID(serieID);
	  			
	  			((SlidingMenuActivity)getSherlockActivity()).titleTextView.setText(serie.getName().toUpperCase(Locale.getDefault()));
	  		} catch (Exception e) {}
	    }

	 /* (non-Javadoc)
  	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
  	 */
  	@Override
  	public View onCreateView(LayoutInflater inflater, ViewGroup container,
  			Bundle savedInstanceState) {
  		
  		// Inflated without attaching; next the action-bar title is set to the series name as
  		// stored, replacing the upper-cased title set in onCreate.
  		View view = inflater.inflate(R.layout.serie_detail_fragment, container, false);
  		
  		//View is created now, configure it!
  		((SlidingMenuActivity)getSherlockActivity()).titleTextView.setText(serie.getName());

  		// Chapter rows are appended to this container after whatever children the layout already
  		// gives it.
  		this.linearLayout = (LinearLayout)view.findViewById(R.id.SerieDFlinearLayout);
  		this.titleLabel = (TextView)view.findViewById(R.id.SerieDFtitleLabel);
		this.titleLabel.setTypeface(Manager.getIberiaHeadlineFont(getActivity()));
		this.titleLabel.setText(serie.getName());
	
		this.seasonTitleLabel = (TextView)view.findViewById(R.id.SerieDFseasonTitleLabel);
		this.seasonTitleLabel.setTypeface(Manager.getIberiaHeadlineFont(getActivity()));
		//Serie TV
		if (serie.seasons != null && serie.seasons != 0){
			this.seasonTitleLabel.setText(getString(R.string.Season) + ": " + serie.seasons);}
		else {
			this.seasonTitleLabel.setText("");
	    	// setHeight(0) fixes the label at zero pixels so it takes no vertical space, but the
	    	// view stays in the layout with its margins.
	    	this.seasonTitleLabel.setHeight(0);			
		}
		
		this.languageLabel = (TextView)view.findViewById(R.id.SerieDFlanguageLabel);
		this.languageLabel.setTypeface(Manager.getIberiaHeadlineFont(getActivity()));
		
		//Languages
		if (serie.getLanguage().equals("")) {
			// getLanguage must be non-null here since equals is called on it; an empty string
			// collapses the label the same way as seasons.
			this.languageLabel.setText("");
	    	this.languageLabel.setHeight(0);
		}
		else {
			// Shows the localized Languages string, ": " and the raw language text.
			this.languageLabel.setText(getString(R.string.Languages) + ": " + serie.getLanguage());
		}
		
		this.ratingLabel = (TextView)view.findViewById(R.id.SerieDFratingLabel);
		this.ratingLabel.setTypeface(Manager.getIberiaHeadlineFont(getActivity()));
		
		//Rating
		if (serie.getRating().equals("")){
			// An empty rating collapses the label; otherwise the fixed "Rating: " prefix is used,
			// which is not localized.
			this.ratingLabel.setText("");
			this.ratingLabel.setHeight(0);
		}
		else
			this.ratingLabel.setText("Rating: " + serie.getRating());
		
		this.descriptionLabel = (TextView)view.findViewById(R.id.SerieDFdescriptionLabel);
		this.descriptionLabel.setText(serie.getDescription());
		this.descriptionLabel.setTypeface(Manager.getIberiaHeadlineFont(getActivity()));
		
		
		// Change image
		this.imageView = (FetchableImageView)view.findViewById(R.id.SerieDFimageView);
		// Only spaces are escaped before joining to the series base URL, e.g. "my show.jpg"
		// becomes "my%20show.jpg".
		String imageURLString = Manager.BACKEND_SERIES_URL + serie.urlImagen.replace(" ", "%20");
		// This screen uses the film placeholder drawable until the image loads.
		imageView.setImage(imageURLString, R.drawable.film_detail_placeholder);
		
		//Title CONSTANT
		((TextView)view.findViewById(R.id.SerieDFchaptersList)).setTypeface(Manager.getIberiaHeadlineFont(getActivity()));

		//Add information about chapter
		MyApplication application = (MyApplication) getSherlockActivity().getApplication();
		// Chapters are shown in the order the manager returns them, keyed by the series' internal
		// id.
		ArrayList<Chapter> chapters = application.manager.getChaptersInSerieWithID(serie.myId);
		// Each chapter becomes one horizontal row of number, title and duration, with zero widths
		// split by weights 1:4:2. For a 730 px row, the 30 px of side margins leave 700 px, giving
		// 100, 400 and 200 px.
		for(Chapter chapter : chapters) {
			//LinearLayout
			LinearLayout linearLayoutChapters = new LinearLayout(getActivity());
			linearLayoutChapters.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			linearLayoutChapters.setOrientation(LinearLayout.HORIZONTAL);
			
			//Number
			TextView numberLabel = new TextView(getActivity());
			LinearLayout.LayoutParams numberLP = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			// setMargins takes raw pixels, so these gaps do not scale with screen density, unlike
			// the 20 sp text size.
			numberLP.setMargins(15, 10, 0, 10);
			// Concatenating with an empty string turns the chapter number into text before
			// display.
			numberLabel.setText("" + chapter.numero);
			numberLabel.setTextColor(Color.BLACK);
			// Sizes in sp follow the user's font-scale setting.
			numberLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			numberLabel.setTypeface(Manager.getIberiaHeadlineFont(getActivity()));
			linearLayoutChapters.addView(numberLabel, numberLP);
			
			//Title
			TextView titleLabel = new TextView(getActivity());
			LinearLayout.LayoutParams titleLP = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 4);
			titleLP.setMargins(0, 10, 0, 10);
			titleLabel.setText(chapter.getName());
			titleLabel.setTextColor(Color.BLACK);
			titleLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			titleLabel.setTypeface(Manager.getIberiaHeadlineFont(getActivity()));
			linearLayoutChapters.addView(titleLabel, titleLP);
			
			//Time
			TextView durationLabel = new TextView(getActivity());
			LinearLayout.LayoutParams durationLP = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2);
			durationLP.setMargins(0, 10, 15, 10);
			// Only the duration cell is centered; number and title keep the default start gravity.
			durationLabel.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			durationLabel.setText(chapter.duration);
			durationLabel.setTextColor(Color.BLACK);
			durationLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			durationLabel.setTypeface(Manager.getIberiaHeadlineFont(getActivity()));
			linearLayoutChapters.addView(durationLabel, durationLP);

			//Add LinearLayout to principal LinearLayout
			linearLayout.addView(linearLayoutChapters);
		}
  		
  		return view;
  	}
	
	@Override
	public void onStart() {
		super.onStart();
		EasyTracker easyTracker = EasyTracker.getInstance(getActivity());
		easyTracker.activityStart(getActivity());
		easyTracker.set(Fields.SCREEN_NAME, "Detalle Serie");	//Activity
		// Uses the nombre field directly rather than getName.
		easyTracker.set("&dt", serie.nombre);	//DetailTitle
		easyTracker.set(Fields.customDimension(1), "no_logado");
		String language = Locale.getDefault().getLanguage();
		if (language.equals("es"))
			easyTracker.set(Fields.customDimension(3), "ES");
		else
			easyTracker.set(Fields.customDimension(3), "EN");
	    // Sent after all fields are set; any language code other than "es" reports EN.
	    easyTracker.send(MapBuilder.createAppView().build());
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Ends the tracker session started in onStart.
		EasyTracker.getInstance(getActivity()).activityStop(getActivity());
	}
}
