/*
 * Shows the details of one video inside a SlidingMenuActivity, whose title bar it reaches through
 * a cast. onCreateView reads the video ID and kids flag from the host activity's intent and looks
 * the video up in the application's Manager. onViewCreated fills the image, labels and play action
 * from that video. onStart reports a screen view to Google Analytics and onStop closes that
 * tracking. The video and isForKids fields are set once in onCreateView and read by every later
 * callback, so they rely on that lifecycle order.
 */
package com.renmetec.iberia.viewcontrollers.phone.tv;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.applidium.shutterbug.FetchableImageView;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.renmetec.iberia.MyApplication;
import com.renmetec.iberia.R;
import com.renmetec.iberia.model.Manager;
import com.renmetec.iberia.model.Video;
import com.renmetec.iberia.viewcontrollers.abstracts.SlidingMenuActivity;
import com.renmetec.iberia.viewcontrollers.phone.movies.YoutubeMoviePlayerActivity;

import java.util.Locale;

public class VideoDetailFragment extends SherlockDialogFragment {

	/**
	 * Keys for extras on the host activity's intent; VideosListFragment sets VIDEO_ARG_ID together
	 * with this fragment's class name.
	 */
	public static String VIDEO_ARG_ID = "videoArgID";
	public static String KIDS_ARG_ID = "kidsArgID";

	private Video video;
	private boolean isForKids;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		try {
			// The arguments come from the host activity's intent, not from fragment arguments; a
			// missing ID yields -1.
			Long videoID = getSherlockActivity().getIntent().getLongExtra(VIDEO_ARG_ID, -1);
			// A missing kids extra means false, which selects the regular video mode and regular
			// analytics screen name.
			isForKids = getSherlockActivity().getIntent().getBooleanExtra(KIDS_ARG_ID, false);

			video = ((MyApplication) getSherlockActivity().getApplication()).manager.getVideoWithID(videoID);
			
			((SlidingMenuActivity)getSherlockActivity()).titleTextView.setText(video.getName().toUpperCase(Locale.getDefault()));
		} catch (Exception e) {}

		// The layout is inflated after the lookup whether or not the lookup succeeded.
		return inflater.inflate(R.layout.video_detail_fragment, container, false);
	}

	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);


		((SlidingMenuActivity)getSherlockActivity()).titleTextView.setText(video.getName());

		FetchableImageView iv = (FetchableImageView) view.findViewById(R.id.VideoDFimageView);
		// The URL is the backend prefix plus the image path with spaces percent-encoded, so "a
		// b.jpg" becomes "a%20b.jpg"; the second argument is the placeholder drawable.
		iv.setImage(Manager.BACKEND_PLAYLIST_URL + video.urlImagen.replace(" ", "%20"), R.drawable.film_detail_placeholder);
		// Only a video with a non-empty video URL gets a click handler and a visible play button;
		// otherwise the image does nothing when tapped and the button keeps its layout visibility.
		if(!video.urlVideo.equals("")){									 
			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The player receives the title, the mode and the video URL as extras under
					// plain string keys.
					Intent intent = new Intent(getActivity(),YoutubeMoviePlayerActivity.class);										
					intent.putExtra("titleKey", video.nombre);

					// The kids flag picks the kids video mode, otherwise the regular video mode.
					if (isForKids)
						intent.putExtra("modeKey", YoutubeMoviePlayerActivity.MODE_KIDS_VIDEO);
					else
						intent.putExtra("modeKey", YoutubeMoviePlayerActivity.MODE_VIDEO);

					intent.putExtra("youtubeUrlKey", video.urlVideo);
					startActivity(intent);
				}
			});
			view.findViewById(R.id.VideoDFplayButton).setVisibility(View.VISIBLE);
		}

		TextView titleLabel = (TextView) view.findViewById(R.id.VideoDFtitleLabel);
		titleLabel.setText(video.getName());
		titleLabel.setTypeface(Manager.getIberiaHeadlineFont(getActivity()));

		TextView episodeTitleLabel = (TextView) view.findViewById(R.id.VideoDFepisodeTitleLabel);
		episodeTitleLabel.setTypeface(Manager.getIberiaHeadlineFont(getActivity()));
		// Episode "3" with title "Pilot" gives "3 - Pilot", and episode "3" with an empty title
		// gives "3 - ". With no episode, the label shows the title, and with neither it is emptied
		// and given zero height so it takes no space.
		if(video.episode.equals(""))
		{
			if(video.getTituloEpisodio().equals(""))
			{
				episodeTitleLabel.setText("");
				episodeTitleLabel.setHeight(0);
			}
			else
				episodeTitleLabel.setText(video.getTituloEpisodio());
		}
		else
		{
			episodeTitleLabel.setText(video.episode + " - "
					+ video.getTituloEpisodio());
		}

		TextView durationLabel = (TextView) view.findViewById(R.id.VideoDFdurationLabel);
		// For a duration of 90 this reads the localized runtime word followed by ": 90 min".
		durationLabel.setText(getString(R.string.Runtime) + ": " + video.duration + " min");
		durationLabel.setTypeface(Manager.getIberiaHeadlineFont(getActivity()));

		TextView languageLabel = (TextView) view.findViewById(R.id.VideoDFlanguageLabel);
		languageLabel.setText(getString(R.string.Languages) + ": "	+ video.getLanguage());
		languageLabel.setTypeface(Manager.getIberiaHeadlineFont(getActivity()));

		TextView ratingLabel = (TextView) view.findViewById(R.id.VideoDFratingLabel);
		ratingLabel.setTypeface(Manager.getIberiaHeadlineFont(getActivity()));
		// An empty rating collapses the label to zero height, the same way as an empty episode
		// line.
		if(video.getRating().equals(""))
		{
			ratingLabel.setText("");
			ratingLabel.setHeight(0);
		}
		else
			ratingLabel.setText("Rating: " + video.getRating());

		TextView descriptionLabel = (TextView) view.findViewById(R.id.VideoDFdescriptionLabel);
		descriptionLabel.setText(video.getDescription());
		descriptionLabel.setTypeface(Manager.getIberiaHeadlineFont(getActivity()));
	}

	@Override
	public void onStart() {
		super.onStart();
		// activityStart here pairs with activityStop in onStop, tying tracking to the host
		// activity's visible period.
		EasyTracker easyTracker = EasyTracker.getInstance(getActivity());
		easyTracker.activityStart(getActivity());
		
		// The screen name keeps kids and regular detail views apart in the reports.
		if(isForKids)
			easyTracker.set("&cd", "Detalle Vídeo Niños");
		else
			easyTracker.set("&cd", "Detalle Vídeo");
			
		// The document title is the video name. Dimension 1 is always "no_logado", and dimension 3
		// is "ES" for a Spanish default locale and "EN" for any other language.
		easyTracker.set("&dt", video.nombre);
		easyTracker.set(Fields.customDimension(1), "no_logado");
		if (Locale.getDefault().getLanguage().equals("es")) easyTracker.set(Fields.customDimension(3), "ES");
		else easyTracker.set(Fields.customDimension(3), "EN");
		// The app view is sent after all the set calls, so it carries the values set above.
		easyTracker.send(MapBuilder.createAppView().build());
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(getActivity()).activityStop(getActivity());
	}
}
