// Stand-in for the YouTube Android Player API (com.google.android.youtube.player): the player a
// Provider hands to its OnInitializedListener.
package com.google.android.youtube.player;

/**
 * Declares only a few members of the YouTube API's YouTubePlayer; play, pause, seekTo and release,
 * among others, are absent here.
 */
public interface YouTubePlayer {

	public static final int FULLSCREEN_FLAG_CUSTOM_LAYOUT = 4;

	public interface Provider {
		public void initialize(String developerKey, OnInitializedListener listener);
	}

	public interface OnInitializedListener {
		public void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);
		public void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
	}

	public interface OnFullscreenListener {
		public void onFullscreen(boolean fullscreen);
	}

	public void cueVideo(String videoId);
	public void loadVideo(String videoId);
	public void setFullscreen(boolean fullscreen);
	public void addFullscreenControlFlag(int flag);
	public void setOnFullscreenListener(OnFullscreenListener listener);
}
