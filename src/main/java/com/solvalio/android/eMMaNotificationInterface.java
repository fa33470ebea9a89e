package com.solvalio.android;

/**
 * Interface used to manage incoming push notifications.
 */
public interface eMMaNotificationInterface {
	/**
	 * Callbacks for incoming push content: the message text and a tag string.
	 */
	void pushMessage(String message);
	
	void pushTag(String tag);
}
