// Stand-in for the YouTube Android Player API (com.google.android.youtube.player): why a player could
// not be initialized.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
	SUCCESS, SERVICE_MISSING, SERVICE_DISABLED, NETWORK_ERROR, DEVELOPER_KEY_INVALID, INTERNAL_ERROR;

	public boolean isUserRecoverableError() {
		return this == SERVICE_MISSING || this == SERVICE_DISABLED;
	}

	/**
	 * Ignores requestCode and offers no fix, unlike the player API's dialog.
	 */
	public Dialog getErrorDialog(Activity activity, int requestCode) {
		return new AlertDialog.Builder(activity)
				.setMessage("YouTube player: " + name())
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
