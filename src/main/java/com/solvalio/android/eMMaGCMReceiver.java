package com.solvalio.android;

import android.content.Context;
import android.content.Intent;

/**
 * Class used to handle push notifications (registration, unregistration and messages).
 */
public class eMMaGCMReceiver extends GCMBaseReceiver {
	
    public eMMaGCMReceiver() {
        super("senderIdGCM");
    }

    @Override
    //On push registration.
    public void onRegistered(Context context, String registrationId) {
    	// The registration id is logged in full.
    	eMMa.Log("Registered to GCM (ID="+registrationId+")");
    	eMMa.onDeviceRegistered(context, registrationId);
    }

    @Override
    //On push unregistration.
    public void onUnregistered(Context context) {
    	eMMa.Log("Unregistered from GCM");
    	eMMa.unregistereMMaPush(context);
    }
    
    @Override
    //An error occurred.
    public void onError(Context context, String errorId) {
    	// Errors are only logged; nothing is retried here.
    	eMMa.Log("GCM Error (ID="+errorId+")");
    }
    
    @Override
    //On incoming push notification.
    protected void onMessage(Context context, Intent data) {
        //Check if PUSH message is from eMMa servers.
    	if (data.getStringExtra("eMMa") == null) {
    		eMMa.Log("GCM Message Received and Discarded...");
    	} else {
	    	String message = data.getStringExtra("message");
	    	String productId = data.getStringExtra("productId");
	    	String pushId = data.getStringExtra("id");
	    	String url = data.getStringExtra("url");
	    	String richPictureUrl = data.getStringExtra("richPicture");
	    	// Used only for logging; missing extras appear as "null" through string concatenation.
	    	String payload = "M:"+message+" PID:"+productId+" ID:"+pushId+" URL:"+url;
	    	eMMa.Log("GCM Message Received ("+payload+")");
	        //Manage the PUSH notification received.
	    	eMMa.onMessageReceived(context, message, pushId, productId, url, richPictureUrl);
    	}
    }
    
}
