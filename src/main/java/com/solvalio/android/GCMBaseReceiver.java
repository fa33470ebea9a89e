package com.solvalio.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the push service's intents and hands them to the callbacks: a registration answer
 * (registration_id, unregistered or error extra) and the incoming messages.
 */
public abstract class GCMBaseReceiver extends BroadcastReceiver {
	private static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	private static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	private final String name;

	//name tells this receiver apart in the log.
	protected GCMBaseReceiver(String name) {
		this.name = name;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Every action is logged, including ones that are then ignored.
		eMMa.Log(name + ": " + action);
		if (ACTION_REGISTRATION.equals(action)) {
			String registrationId = intent.getStringExtra("registration_id");
			String error = intent.getStringExtra("error");
			// A registration id wins over the unregistered and error extras if several come
			// together.
			if (registrationId != null) {
				GCMessaging.setRegistrationId(context, registrationId);
				onRegistered(context, registrationId);
			} else if (intent.getStringExtra("unregistered") != null) {
				//The id is forgotten after the callback, which still reports it to eMMa.
				onUnregistered(context);
				GCMessaging.setRegistrationId(context, "");
			} else if (error != null) {
				// An error is only reported; the stored id stays as it was.
				onError(context, error);
			}
		} else if (ACTION_RECEIVE.equals(action)) {
			// The intent is passed whole; subclasses read the message extras.
			onMessage(context, intent);
		}
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context);

	protected abstract void onError(Context context, String errorId);

	protected abstract void onMessage(Context context, Intent data);
}
