package com.dornemex.iberia.spring.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dornemex.iberia.spring.managers.ContentManager;

/**
 * Told of packages added and removed: the app wall checks which apps are installed again and
 * redraws.
 */
public class ReceiverStatusApps extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The intent is not read: any package change triggers a full recheck.
		ContentManager.getInstance().checkAndUpdateObservers();
	}
}
