/*
 * Plays one YouTube video whose title, mode and URL arrive as intent extras. onCreate reads the
 * extras and starts the asynchronous initialization of the player view with the app's API key.
 * When initialization succeeds, onInitializationSuccess keeps the player and cues the video id
 * taken from the URL. The mode only chooses the analytics screen name sent in onStart.
 */
package com.renmetec.iberia.viewcontrollers.phone.movies;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.renmetec.iberia.R;

import java.util.Locale;

public class YoutubeMoviePlayerActivity extends YouTubeFailureRecoveryActivity
		implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, 
		YouTubePlayer.OnFullscreenListener {

	/**
	 * The three mode values select the screen names reported in onStart.
	 */
	public static final int MODE_MOVIE = 0;
	public static final int MODE_VIDEO = 1;
	public static final int MODE_KIDS_VIDEO = 2;
	public static final String MODE_KEY = "modeKey";
	private int mode;
	
	public static final String TITLE_KEY = "titleKey";
	private String title;
	
	public static final String YOUTUBE_URL_KEY = "youtubeUrlKey";
	private String youtubeUrl;
    private boolean fullscreen;
    private YouTubePlayer player;
    private YouTubePlayerView playerView;
    
    public static final String TAG = "YoutubeMoviePlayerActivity";
    
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		title = getIntent().getStringExtra(TITLE_KEY);
		// A missing mode extra defaults to movie mode.
		mode = getIntent().getIntExtra(MODE_KEY, MODE_MOVIE);
		youtubeUrl = getIntent().getStringExtra(YOUTUBE_URL_KEY);
		
		setContentView(R.layout.youtube_movie_player_activity);
		
		playerView = (YouTubePlayerView) findViewById(R.id.YMPAvideoView);
        // This activity is the initialization listener, so the result arrives at
        // onInitializationSuccess or at the base class's failure handling.
        playerView.initialize(getString(R.string.youtube_api_key), this);
	}
	
	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider,
			YouTubePlayer player, boolean wasRestored) {
		
		this.player = player;
        // This flag asks the player to leave the layout alone on fullscreen changes, so the app
        // arranges the layout itself.
        player.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_CUSTOM_LAYOUT);

        player.setOnFullscreenListener(this);
        // A restored player keeps its video, so the video is cued only on a fresh start. Cueing
        // loads the video without starting playback.
        if (!wasRestored) {
        	// The URL is logged at error level, so it shows up even in filtered logs.
        	Log.e(TAG, youtubeUrl);
        	// The video id is the URL's "v" parameter; e.g. "watch?v=abc" gives "abc".
            player.cueVideo(Uri.parse(youtubeUrl).getQueryParameter("v"));
        }
	}

	@Override
	protected YouTubePlayer.Provider getYouTubePlayerProvider() {
		// The base class receives the player view as the provider it works with.
		return playerView;
	}

	@Override
	public void onClick(View v) {
		player.setFullscreen(!fullscreen);
	}

	@Override
	public void onFullscreen(boolean isFullscreen) {
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}

	@Override
	public void onStart() {
		super.onStart();
		
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.activityStart(this);
		// An unknown mode matches no case, and no screen name is set for it.
		switch (mode) {
			case MODE_MOVIE:
				easyTracker.set("&cd","Trailer Película");
				break;
			case MODE_VIDEO:
				easyTracker.set("&cd","Trailer Vídeo");
				break;
			case MODE_KIDS_VIDEO:
				easyTracker.set("&cd","Trailer Vídeo Niños");
				break;
			default: break;
		}
		// The title extra is sent as it is and is null if the extra was missing.
		easyTracker.set("&dt", title);
		easyTracker.set(Fields.customDimension(1), "no_logado");
	    if (Locale.getDefault().getLanguage().equals("es")) {
	    	easyTracker.set(Fields.customDimension(3), "ES");
        } else {
        	easyTracker.set(Fields.customDimension(3), "EN");
        }
		easyTracker.send(MapBuilder.createAppView().build());
	}

	@Override
	public void onStop() {
		super.onStop();
		
		// Closes the tracker session opened in onStart.
		EasyTracker.getInstance(this).activityStop(this);
	}
}
