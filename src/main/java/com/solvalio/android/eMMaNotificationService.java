/*
 * Shows one status-bar notification for a push, replacing any earlier one because every
 * notification uses the same fixed id. Callers get an instance from one of the two static
 * factories and then call show(). Without a picture it builds a plain Notification at once; with a
 * picture URL it downloads the bitmap on a background task and shows a big-picture notification
 * when that ends. showNotification adds sound, vibration, a white light and auto-cancel, and picks
 * a broadcast or an activity pending intent from the intent's action.
 */
package com.solvalio.android;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Class for displaying notifications, optionally with a big picture.
 */
public class eMMaNotificationService {
	private String mStatusBarTitle;
	private String mContentTitle;
	private String mContentText;
	private int mIcon;
	private Intent mIntentToExecute;
	private String bigPicture;
	private Context mContext;
	private static int NOTIFICATION_ID = 388450197;
	
	private eMMaNotificationService (final Context context, final String statusBarTitle, final String contentTitle, final String contentText, final String picture, final int iconResourceId, final Intent intentToExecute) {
		mStatusBarTitle = statusBarTitle;
		mContentTitle = contentTitle;
		mContentText = contentText;
		mIcon = iconResourceId;
		mIntentToExecute = intentToExecute;
		bigPicture = picture;
		mContext = context;
	}
	
	static eMMaNotificationService simpleNotification (final Context context,final String statusBarTitle, final String contentTitle, final String contentText, final String picture, final int iconResource) {
		// The default tap action is the push-message broadcast carrying contentText as its
		// payload, so tapping re-broadcasts the message text.
		return new eMMaNotificationService(context, statusBarTitle, contentTitle, contentText, picture, iconResource, eMMaBroadcast.broadcastPushMessage(contentText));
	}
	
	static eMMaNotificationService customIntentNotification (final Context context,final String statusBarTitle, final String contentTitle, final String contentText, final String picture, final int iconResourceId, final Intent intentToExecute) {
		return new eMMaNotificationService(context, statusBarTitle, contentTitle, contentText, picture, iconResourceId, intentToExecute);
	}
	
	void show() {
		if (bigPicture == null) {
			Notification notification = new Notification(mIcon, mStatusBarTitle, System.currentTimeMillis());
			showNotification(notification);
		} else {
			// The download runs off the main thread and showNotification is only reached from
			// onPostExecute, so the notification appears after the fetch ends, with a null bitmap
			// if the fetch failed.
			fetcher task = new fetcher();
			task.execute(bigPicture);
		}
	}
	
	void showNotification (Notification notification) {
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(ns);
		// Cancelling the fixed id first removes any notification still showing before the new one
		// is posted.
		notificationManager.cancel(NOTIFICATION_ID);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.ledARGB = Color.WHITE;
		notification.ledOnMS = 300;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		PendingIntent contentIntent;
		// Only an intent whose action is PUSH_MESSAGE is sent as a broadcast; any other intent,
		// including one with no action, starts an activity with SINGLE_TOP, so an activity already
		// on top is reused.
		if (mIntentToExecute.getAction() != null && mIntentToExecute.getAction().equals(eMMaBroadcast.PUSH_MESSAGE))
			contentIntent = PendingIntent.getBroadcast(mContext, 0, mIntentToExecute, 0);
		else {
			mIntentToExecute.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			contentIntent = PendingIntent.getActivity(mContext, 0, mIntentToExecute, 0);
		}
		notification.setLatestEventInfo(mContext, mContentTitle, mContentText, contentIntent);
		notificationManager.notify(NOTIFICATION_ID, notification);
	}
	
	static void cancel(Context c) {
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager nm = (NotificationManager) c.getSystemService(ns);
		nm.cancel(NOTIFICATION_ID);
	}
	
	//Asynchronous downloader for rich pictures
	class fetcher extends AsyncTask<String, Void, String> {
		private Bitmap bimage;
		
		protected String doInBackground(String... params) {
			// Stored in a field so that onPostExecute can read it; it is null when
			// getBitmapFromURL fails.
			bimage = getBitmapFromURL(params[0]);
		    return null;
		}
	
		protected void onPostExecute(String s) {
			Notification notification = new NotificationCompat.BigPictureStyle(
			        new NotificationCompat.Builder(mContext)
			                .setContentTitle(mContentTitle)
			                .setContentText(mContentText)
			                .setSmallIcon(mIcon))
			        .bigPicture(bimage).build();
			showNotification(notification);
		}
	}
	
	/**
	 * Opens the connection, decodes the whole stream into a Bitmap and closes it; any IOException,
	 * from a malformed URL to a failed read, yields null instead of being thrown.
	 */
	private static Bitmap getBitmapFromURL(String src) {
	    try {
	        URL url = new URL(src);
	        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
	        connection.setDoInput(true);
	        connection.connect();
	        InputStream input = connection.getInputStream();
	        Bitmap myBitmap = BitmapFactory.decodeStream(input);
	        input.close();
	        connection.disconnect();
	        return myBitmap;

	    } catch (IOException e) {
	        return null;
	    }
	}
}
