/*
 * Plays the device push service around the SDK under Robolectric: the service intents the SDK
 * starts are read back one at a time with awaitPushServiceRequest. The service's answers are sent
 * as REGISTRATION or RECEIVE broadcasts through deliver, which idles the main looper so the
 * receivers have run before the next assertion. registered() chains a session, startPushSystem,
 * the REGISTER check and the token reply, and returns only once the SDK has stored
 * eMMa_Push_Token_Registered, so each test begins from a registered device. The tests then check
 * three things: what reached EmmaServer through awaitJson, the notifications held by the shadow
 * NotificationManager, and the fields Host's callbacks set.
 */
package com.solvalio.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

import standins.EmmaServer;

/** Push registration, messages, notifications, rich push and unregistration. */
@RunWith(RobolectricTestRunner.class)
public class EmmaPushTest extends EmmaTestBase {
	/**
	 * Action of the push service's replies: a registration_id extra carries a new token, and an
	 * unregistered extra confirms removal.
	 */
	static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	/**
	 * Action of an incoming message; the tests mark their messages with eMMa=1, and the third test
	 * sends one without it to check that it raises no notification.
	 */
	static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	/**
	 * Shadow of the running application; its getNextStartedService consumes one started service
	 * intent per call and gives null once none is left.
	 */
	static ShadowApplication app() {
		return shadowOf(RuntimeEnvironment.getApplication());
	}

	/** The next request the SDK makes to the device's push service. */
	static Intent awaitPushServiceRequest() throws Exception {
		// A one-element array lets the lambda keep the intent it consumed: the poll removes it, so
		// it cannot be read a second time.
		final Intent[] next = new Intent[1];
		// Polls with the main looper idled between checks; await throws an AssertionError if
		// nothing is started within about 10 seconds.
		await(() -> (next[0] = app().getNextStartedService()) != null);
		return next[0];
	}

	/** The push service answers, as the system delivers it to the manifest's receiver. */
	static void deliver(Intent intent) {
		// Every delivered intent gets the com.renmetec.iberia category, so callers give only the
		// action and extras.
		RuntimeEnvironment.getApplication().sendBroadcast(intent.addCategory("com.renmetec.iberia"));
		// Idling the main looper runs the broadcast receivers now, before the caller's next
		// assertion; without it the reply would still be queued.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** Starts the push system and plays the push service's registration. */
	static Host registered() throws Exception {
		Host h = session();
		// First start on this device: the SDK must ask the push service to register.
		eMMa.startPushSystem(h, com.renmetec.iberia.R.drawable.icon_nuevo);
		Intent register = awaitPushServiceRequest();
		// The first request must be REGISTER with sender 845112233445; the third test expects the
		// SDK to register with this same sender again.
		assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
		assertEquals("845112233445", register.getStringExtra("sender"));
		// Plays the push service granting the token APA91-token.
		deliver(new Intent(REGISTRATION).putExtra("registration_id", "APA91-token"));
		// Returns only once the SDK has stored the flag, so every caller starts from a finished
		// registration; the matching updateuser request may still be in flight.
		await(() -> h.getSharedPreferences(eMMa.keMMaFilesName, 0).getBoolean("eMMa_Push_Token_Registered", false));
		return h;
	}

	@Test
	public void registerReceiveShowAndUnregister() throws Exception {
		// Registration passes the token to Host through onGCMRegister and reports it to the server
		// as updateuser with gcmenabled "1".
		Host h = registered();
		assertEquals("APA91-token", h.registrationId);
		JSONObject token = awaitJson("updateuser", 1);
		assertEquals("APA91-token", token.getString("token"));
		assertEquals("1", token.getString("gcmenabled"));

		// An eMMa=1 message with productId and id 71 must raise exactly one notification.
		deliver(new Intent(RECEIVE).putExtra("eMMa", "1").putExtra("message", "Your gate is open")
				.putExtra("productId", "boarding").putExtra("id", "71"));
		NotificationManager nm = (NotificationManager) h.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		// The notification's PendingIntent holds the intent a tap would send; it must open Host,
		// and the test hands it to onNewNotification as the activity would.
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(Host.class.getName(), tap.getComponent().getClassName());
		eMMa.onNewNotification(h, tap);
		// Handling the tap gives the message and productId to Host's pushMessage and pushTag
		// callbacks. It also shows an alert with the message, reports id 71 as setviewed and
		// clears the notification.
		assertEquals("Your gate is open", h.pushMessage);
		assertEquals("boarding", h.pushTag);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertEquals("Your gate is open", shadowOf(alert).getMessage().toString());
		assertEquals("71", awaitJson("setviewed", 1).getString("pushId"));
		assertEquals(0, shadowOf(nm).getAllNotifications().size());

		// Unregistering first asks the push service with UNREGISTER; the token is dropped only
		// after the unregistered reply. It is then reported as deletetoken with the old token and
		// read back as an empty registration id.
		eMMa.unregisterPushService(h);
		assertEquals("com.google.android.c2dm.intent.UNREGISTER", awaitPushServiceRequest().getAction());
		deliver(new Intent(REGISTRATION).putExtra("unregistered", h.getPackageName()));
		assertEquals("APA91-token", awaitJson("deletetoken", 1).getString("token"));
		assertEquals("", GCMessaging.getRegistrationId(h));
	}

	@Test
	public void richPushTappedAfterRegistrationOpensOverTheActivity() throws Exception {
		Host h = registered();
		// Waits for the token's updateuser so registration's own request is done before the push
		// arrives.
		awaitJson("updateuser", 1);
		// A push with a url extra is rich: the tap must open this page in a web view over Host.
		String url = EmmaPromosTest.base() + "/files/promo.html?p=rich";
		deliver(new Intent(RECEIVE).putExtra("eMMa", "1").putExtra("message", "Boarding soon")
				.putExtra("id", "73").putExtra("url", url));
		NotificationManager nm = (NotificationManager) h.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent tap = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
		eMMa.onNewNotification(h, tap);
		// The first web view's url must be the push url unchanged, query included.
		assertEquals(url, EmmaPromosTest.webUrls(EmmaPromosTest.content(h)).get(0));
		assertEquals("73", awaitJson("setviewed", 1).getString("pushId"));
		// closeWebview returning true shows that a web view was open.
		assertTrue(eMMa.closeWebview());
	}

	@Test
	public void registeredDeviceFetchesTheLastPushAndANewSenderRegistersAgain() throws Exception {
		Host h = registered();
		// The richPicture url points at an image that the notification must carry as its big
		// picture (EXTRA_PICTURE).
		deliver(new Intent(RECEIVE).putExtra("eMMa", "1").putExtra("message", "New offers on board")
				.putExtra("productId", "offers").putExtra("id", "72")
				.putExtra("richPicture", EmmaPromosTest.base() + "/files/banner.png"));
		// A message without eMMa=1 is not the SDK's: the test expects one notification in all, so
		// this one must add none.
		deliver(new Intent(RECEIVE).putExtra("message", "not from eMMa"));
		final NotificationManager nm = (NotificationManager) h.getSystemService(Context.NOTIFICATION_SERVICE);
		await(() -> shadowOf(nm).getAllNotifications().size() == 1);
		assertNotNull(shadowOf(nm).getAllNotifications().get(0).extras.getParcelable(Notification.EXTRA_PICTURE));
		// Starting push again on a registered device makes no new service request (checked below).
		// It fetches the last push once with getlastpushnotification and handles it: setviewed,
		// tag and page.
		eMMa.startPushSystem(h, com.renmetec.iberia.R.drawable.icon_nuevo);
		JSONObject viewed = awaitJson("setviewed", 1);
		// The last push is id 72 with tag offers, but the page opened, promo.html?p=push, matches
		// neither push's extras, so it comes from the getlastpushnotification answer.
		assertEquals("72", viewed.getString("pushId"));
		assertEquals(1, EmmaServer.received("getlastpushnotification").size());
		assertEquals(EmmaPromosTest.base() + "/files/promo.html?p=push",
				EmmaPromosTest.webUrls(EmmaPromosTest.content(h)).get(0));
		assertEquals("offers", h.pushTag);
		assertNull(app().getNextStartedService());
		assertTrue(eMMa.closeWebview());

		// A stored sender id of 111, which differs from the configured 845112233445, makes the
		// next start unregister and then register again with 845112233445, in that order.
		h.getSharedPreferences(eMMa.keMMaFilesName, 0).edit().putString("eMMaGCMSenderId", "111").commit();
		eMMa.startPushSystem(h, com.renmetec.iberia.R.drawable.icon_nuevo);
		assertEquals("com.google.android.c2dm.intent.UNREGISTER", awaitPushServiceRequest().getAction());
		assertEquals("845112233445", awaitPushServiceRequest().getStringExtra("sender"));
	}
}
