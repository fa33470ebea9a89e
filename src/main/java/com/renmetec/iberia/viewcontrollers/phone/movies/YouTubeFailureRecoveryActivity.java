package com.renmetec.iberia.viewcontrollers.phone.movies;

import android.content.Intent;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.renmetec.iberia.R;

/**
 * Base of the player screens: a failed player initialisation shows the recovery dialog (or the
 * error), and the player is initialised again when the user comes back from the recovery.
 */
public abstract class YouTubeFailureRecoveryActivity extends YouTubeBaseActivity
		implements YouTubePlayer.OnInitializedListener {

	/**
	 * Request code matched in onActivityResult; results with any other code are ignored.
	 */
	private static final int RECOVERY_DIALOG_REQUEST = 1;

	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider,
			YouTubeInitializationResult errorReason) {
		if (errorReason.isUserRecoverableError()) {
			errorReason.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
		} else {
			Toast.makeText(this, getString(R.string.app_player_error, errorReason.toString()),
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result code retries; a second failure shows the dialog again.
		if (requestCode == RECOVERY_DIALOG_REQUEST) {
			// Back from the recovery action: try to initialise the player again
			getYouTubePlayerProvider().initialize(getString(R.string.youtube_api_key), this);
		}
	}

	/**
	 * The provider to initialise again after recovery.
	 */
	protected abstract YouTubePlayer.Provider getYouTubePlayerProvider();
}
