/*
 * Builds the Intents that report push state: enabled, disabled, a received message or an error.
 * Each factory sets one of four action strings plus the default category, and only the message
 * intent carries data, the text under the "Payload" extra.
 */
package com.solvalio.android;

import android.content.Intent;

/**
 * Class for building push-related broadcast intents.
 */
public class eMMaBroadcast {
	private static final String INTENT_EXTRA_PAYLOAD = "Payload";
	static final String PUSH_ENABLED =
			"com.solvalio.android.PUSH_ENABLED";
	static final String PUSH_DISABLED =
			"com.solvalio.android.PUSH_DISABLED";
	static final String PUSH_MESSAGE =
			"com.solvalio.android.PUSH_MESSAGE";
	static final String PUSH_ERROR =
			"com.solvalio.android.PUSH_ERROR";
	
	static Intent broadcastPushEnabled() {
		Intent enabled = new Intent();
		
		enabled.setAction(eMMaBroadcast.PUSH_ENABLED);
		enabled.addCategory(Intent.CATEGORY_DEFAULT);
		return enabled;
	}
	
	static Intent broadcastPushDisabled() {
		Intent disabled = new Intent();
		
		disabled.setAction(eMMaBroadcast.PUSH_DISABLED);
		disabled.addCategory(Intent.CATEGORY_DEFAULT);
		return disabled;
	}
	
	/**
	 * The notification service uses this intent as its default tap action and checks for the
	 * PUSH_MESSAGE action to decide to send it as a broadcast.
	 */
	static Intent broadcastPushMessage(String message) {
		Intent pushMessage = new Intent();
		
		pushMessage.setAction(eMMaBroadcast.PUSH_MESSAGE);
		pushMessage.addCategory(Intent.CATEGORY_DEFAULT);
		pushMessage.putExtra(eMMaBroadcast.INTENT_EXTRA_PAYLOAD,  message);
		return pushMessage;
	}
	
	static Intent broadcastPushError() {
		Intent pushError = new Intent();
		
		pushError.setAction(eMMaBroadcast.PUSH_ERROR);
		pushError.addCategory(Intent.CATEGORY_DEFAULT);
		return pushError;
	}
}
