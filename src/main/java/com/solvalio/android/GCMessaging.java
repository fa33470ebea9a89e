package com.solvalio.android;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * Talks to the device's push service (GCM): asks it to register or unregister this application,
 * and keeps the registration id that GCMBaseReceiver receives back.
 */
final class GCMessaging {
	private static final String REQUEST_REGISTER = "com.google.android.c2dm.intent.REGISTER";
	private static final String REQUEST_UNREGISTER = "com.google.android.c2dm.intent.UNREGISTER";
	// Package of the Google services that carry GCM on the device.
	private static final String GSF_PACKAGE = "com.google.android.gsf";
	private static final String keMMaGCMRegistrationId = "eMMa_GCM_Registration_Id";

	private GCMessaging() {
	}

	//Ask the push service for a registration id for this sender; the answer comes to GCMBaseReceiver.
	static void register(Context context, String senderId) {
		eMMa.Log("Registering to GCM with sender " + senderId);
		Intent intent = new Intent(REQUEST_REGISTER);
		// Explicit package so only the Google services app receives the request.
		intent.setPackage(GSF_PACKAGE);
		// The push service uses this PendingIntent to identify the app.
		intent.putExtra("app", appIdentity(context));
		intent.putExtra("sender", senderId);
		context.startService(intent);
	}

	//Ask the push service to drop this application's registration; the answer comes to GCMBaseReceiver.
	static void unregister(Context context) {
		eMMa.Log("Unregistering from GCM");
		Intent intent = new Intent(REQUEST_UNREGISTER);
		intent.setPackage(GSF_PACKAGE);
		intent.putExtra("app", appIdentity(context));
		context.startService(intent);
	}

	//The stored registration id, "" when the device is not registered.
	static String getRegistrationId(Context context) {
		// Same preferences file as the rest of eMMa; only this key belongs to GCM.
		return context.getSharedPreferences(eMMa.keMMaFilesName, Context.MODE_PRIVATE)
				.getString(keMMaGCMRegistrationId, "");
	}

	//Stores the registration id; "" forgets it.
	static void setRegistrationId(Context context, String registrationId) {
		SharedPreferences.Editor editor = context.getSharedPreferences(eMMa.keMMaFilesName,
				Context.MODE_PRIVATE).edit();
		// registrationId must not be null. Empty removes the key, so getRegistrationId falls back
		// to "".
		if (registrationId.length() > 0)
			editor.putString(keMMaGCMRegistrationId, registrationId);
		else
			editor.remove(keMMaGCMRegistrationId);
		// commit writes to disk before returning.
		editor.commit();
	}

	//The push service identifies the application by a PendingIntent of its own.
	private static PendingIntent appIdentity(Context context) {
		// FLAG_IMMUTABLE exists from API 23 (M); older versions get no flag.
		int flags = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? PendingIntent.FLAG_IMMUTABLE : 0;
		// Request code 0 and an empty intent, so every call yields the same PendingIntent for this
		// app.
		return PendingIntent.getBroadcast(context, 0, new Intent(), flags);
	}
}
