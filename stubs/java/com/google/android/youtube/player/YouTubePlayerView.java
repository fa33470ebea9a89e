// Stand-in for the YouTube Android Player API (com.google.android.youtube.player): a view with a plain
// stand-in player that plays nothing; it shows and keeps the id of the cued/loaded video
// (getVideoId()) and the fullscreen state, and initialize() hands it to the listener at once.
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

	private final TextView label;
	private final Player player = new Player();

	public YouTubePlayerView(Context context) {
		this(context, null);
	}

	public YouTubePlayerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public YouTubePlayerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		label = new TextView(context);
		label.setGravity(Gravity.CENTER);
		label.setText("YouTube");
		addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
		// Ignores the developer key and reports success at once, never as restored; the real view
		// initializes asynchronously through the YouTube service.
		listener.onInitializationSuccess(this, player, false);
	}

	/** Id of the video last cued or loaded, or null. */
	public String getVideoId() {
		return player.videoId;
	}

	public boolean isFullscreen() {
		return player.fullscreen;
	}

	private class Player implements YouTubePlayer {
		String videoId;
		boolean fullscreen;
		int fullscreenFlags;
		OnFullscreenListener fullscreenListener;

		@Override
		public void cueVideo(String videoId) {
			this.videoId = videoId;
			label.setText("YouTube: " + videoId);
		}

		@Override
		public void loadVideo(String videoId) {
			cueVideo(videoId);
		}

		@Override
		public void setFullscreen(boolean fullscreen) {
			this.fullscreen = fullscreen;
			if (fullscreenListener != null)
				fullscreenListener.onFullscreen(fullscreen);
		}

		@Override
		public void addFullscreenControlFlag(int flag) {
			fullscreenFlags |= flag;
		}

		@Override
		public void setOnFullscreenListener(OnFullscreenListener listener) {
			fullscreenListener = listener;
		}
	}
}
