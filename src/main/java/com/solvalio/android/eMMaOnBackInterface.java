package com.solvalio.android;

import android.content.Context;

import java.io.Serializable;

/**
 * Interface used to receive callback on back button pressed.
 */
public interface eMMaOnBackInterface extends Serializable {
	/**
	 * Because this extends Serializable, implementations can be put in Intent extras or Bundles,
	 * so their fields must be serializable too.
	 */
	void onBack(Context context);
}
