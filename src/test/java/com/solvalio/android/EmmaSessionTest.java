/*
 * Exercises the SDK's session and user requests against EmmaServer, with each test reading
 * requests by operation name and order through awaitJson. The tests cover how the key is split
 * into apiUser and apiKey, login and registration, and the keeping and replaying of failed
 * requests. They also cover the retry limit and error report, switching the SDK off for revoked or
 * withdrawn keys, one retry timer across repeated starts, and the refusal of reserved extra keys.
 * Between phases, newSdkProcess clears the SDK's static fields to play a new process, while shared
 * preferences are left as they are.
 */
package com.solvalio.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.Collections;

import standins.EmmaServer;

/** Session and user, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class EmmaSessionTest extends EmmaTestBase {

	@Test
	public void sessionAndUser() throws Exception {
		Host h = host();
		// KEY is iberiaspring followed by K3Y000001, and the newuser request sends the two parts
		// apart as apiUser and apiKey.
		eMMa.starteMMaSession(h, KEY);
		eMMa.getUserID(h);
		// getUserID answers through OnGetUserID; the id stays 0 until the server's answer arrives.
		await(() -> h.userId != 0);
		EmmaServer.Received newUser = EmmaServer.received("newuser").get(0);
		assertEquals("iberiaspring", newUser.params.get("apiUser"));
		assertEquals("K3Y000001", newUser.params.get("apiKey"));
		// The first trackevent of each session is emma_start_session.
		assertEquals("emma_start_session", awaitJson("trackevent", 1).getString("eventName"));

		// loginUserID sends firstlogin and an updateuser that holds the extras plus customerid,
		// tagged with the user id in eMMaUserID.
		eMMa.loginUserID(h, "IB123", "ana@example.com", Collections.singletonMap("seat", "12A"));
		assertEquals("IB123", awaitJson("firstlogin", 1).getString("customerid"));
		JSONObject extras = awaitJson("updateuser", 1);
		assertEquals("12A", extras.getString("seat"));
		assertEquals("IB123", extras.getString("customerid"));
		assertEquals(String.valueOf(h.userId), EmmaServer.received("updateuser").get(0).params.get("eMMaUserID"));
		// No await: getUserInfo must have called OnGetUserInfo with the stored extras before it
		// returns.
		eMMa.getUserInfo(h);
		assertEquals("12A", h.userInfo.getString("seat"));

		// registerUserID sends newregister; the second updateuser comes from trackExtraUserInfo.
		eMMa.registerUserID(h, "IB124", "luis@example.com");
		eMMa.trackExtraUserInfo(h, Collections.singletonMap("tier", "gold"));
		assertEquals("luis@example.com", awaitJson("newregister", 1).getString("email"));
		assertEquals("gold", awaitJson("updateuser", 2).getString("tier"));
		// loginDefault logs in again as the last customer given, IB124 from the registration, and
		// sends it as a second firstlogin.
		eMMa.loginDefault(h);
		assertEquals("IB124", awaitJson("firstlogin", 2).getString("customerid"));
	}

	@Test
	public void failedRequestIsKeptAndSentAgainOnTheNextStart() throws Exception {
		Host h = session();
		// With the server unavailable, the event is still recorded as the second trackevent but
		// counts as failed.
		EmmaServer.unavailable = true;
		eMMa.trackEvent(h, "checkin_open");
		JSONObject failed = awaitJson("trackevent", 2);
		EmmaServer.unavailable = false;
		// A new process keeps only what the SDK saved, so the failed event must come back from
		// storage.
		newSdkProcess();
		eMMa.starteMMaSession(h, KEY);
		JSONObject again = awaitJson("trackevent", 3);
		assertEquals("checkin_open", again.getString("eventName"));
		// The resent event keeps its original emma_timestamp, so it is replayed as stored rather
		// than rebuilt. It goes out before the new session's emma_start_session, which comes
		// fourth.
		assertEquals(failed.getString("emma_timestamp"), again.getString("emma_timestamp"));
		assertEquals("emma_start_session", awaitJson("trackevent", 4).getString("eventName"));
	}

	@Test
	public void failingRequestIsRetriedThreeTimesThenReported() throws Exception {
		Host h = session();
		EmmaServer.unavailable = true;
		shadowOf((ConnectivityManager) h.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		eMMa.trackEvent(h, "wifi_buy");
		// restartFailed is private and static; invoking it by reflection plays one tick of the
		// retry timer without waiting for it.
		Method tick = eMMa.class.getDeclaredMethod("restartFailed");
		tick.setAccessible(true);
		// Three ticks each resend the event once, as trackevent 3, 4 and 5, where 1 is the session
		// start and 2 the first try.
		for (int sent = 2; sent <= 4; sent++) {
			// Each tick waits until the failed request is queued again, so a tick never runs on an
			// empty queue.
			awaitQueued();
			tick.invoke(null);
			assertEquals("wifi_buy", awaitJson("trackevent", sent + 1).getString("eventName"));
		}
		awaitQueued();
		// A fourth tick makes no fourth retry: it sends one errors report instead, and trackevent
		// stays at 5.
		tick.invoke(null);
		await(() -> EmmaServer.received("errors").size() == 1);
		// The report's fields are separated by |, and it ends with the whole key
		// iberiaspringK3Y000001.
		assertTrue(EmmaServer.received("errors").get(0).params.get("error").matches("14\\|2\\|.*\\|iberiaspringK3Y000001"));
		assertEquals(5, EmmaServer.received("trackevent").size());
	}

	/** Waits until the failed request is back in the retry queue. */
	private static void awaitQueued() throws Exception {
		// The queue is private and static, read by reflection; exactly one entry means the single
		// failed event.
		final java.lang.reflect.Field queue = eMMa.class.getDeclaredField("temporalFailedRequests");
		queue.setAccessible(true);
		await(() -> ((java.util.List<?>) queue.get(null)).size() == 1);
	}

	@Test
	public void revokedKeyDisablesAndOnlyAnotherKeyEnablesAgain() throws Exception {
		Host h = host();
		// A revoked key makes the SDK store eMMa_Is_Active as false.
		eMMa.starteMMaSession(h, "iberiaspringREVOKED01");
		await(() -> !h.getSharedPreferences(eMMa.keMMaFilesName, 0).getBoolean("eMMa_Is_Active", true));
		// Sent while disabled; the loop below checks that no trackevent ever carried it.
		eMMa.trackEvent(h, "while_disabled");
		newSdkProcess();
		// Starting again with the same revoked key in a new process must keep the SDK off and send
		// no newuser.
		eMMa.starteMMaSession(h, "iberiaspringREVOKED01");
		newSdkProcess();
		eMMa.starteMMaSession(h, KEY);
		// The second newuser must carry K3Y000001: had the second revoked start sent one, index 1
		// would hold the revoked key instead.
		awaitJson("newuser", 2);
		assertEquals("K3Y000001", EmmaServer.received("newuser").get(1).params.get("apiKey"));
		for (EmmaServer.Received r : EmmaServer.received("trackevent"))
			assertNotEquals("while_disabled", new JSONObject(r.params.get("json")).getString("eventName"));
		// Only a different key switched the flag back to true.
		assertTrue(h.getSharedPreferences(eMMa.keMMaFilesName, 0).getBoolean("eMMa_Is_Active", false));

		// the key of a withdrawn SDK version is told "deprecated": the SDK turns itself off
		newSdkProcess();
		// The OLDSDK key is answered as deprecated, which switches the SDK off in the same way.
		eMMa.starteMMaSession(h, "iberiaspringOLDSDK001");
		await(() -> !h.getSharedPreferences(eMMa.keMMaFilesName, 0).getBoolean("eMMa_Is_Active", true));
	}

	/** A session started on every resume, as the SDK asks, keeps one retry timer. */
	@Test
	public void sessionStartedAgainKeepsOneRetryTimer() throws Exception {
		Host h = session();
		// Counts live Timer threads after the first start; java.util.Timer names its threads
		// Timer-0, Timer-1 and so on.
		int timers = timerThreads();
		for (int i = 0; i < 3; i++)
			eMMa.starteMMaSession(h, KEY);
		// Each start must cancel the timer it replaces. A cancelled Timer's thread ends shortly
		// afterwards, so the count is awaited rather than read once.
		await(() -> timerThreads() <= timers);
	}

	private static int timerThreads() {
		// Scans every live thread in the JVM, so Timer threads of other code count too; the test
		// only compares counts before and after.
		int count = 0;
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.isAlive() && t.getName().startsWith("Timer-"))
				count++;
		return count;
	}

	@Test
	public void reservedKeysAreRefused() throws Exception {
		Host h = session();
		// Each call puts a reserved key (email, token or customerid) in its extras and must send
		// nothing at all.
		eMMa.loginUserID(h, "IB1", "a@example.com", Collections.singletonMap("email", "b@example.com"));
		eMMa.registerUserID(h, "IB1", "a@example.com", Collections.singletonMap("token", "x"));
		eMMa.trackExtraUserInfo(h, Collections.singletonMap("customerid", "IB2"));
		eMMa.trackEvent(h, "after_refused");
		// Events still work afterwards: this is trackevent 2, the first being the session start.
		assertEquals("after_refused", awaitJson("trackevent", 2).getString("eventName"));
		assertTrue(EmmaServer.received("firstlogin").isEmpty());
		assertTrue(EmmaServer.received("newregister").isEmpty());
		assertTrue(EmmaServer.received("updateuser").isEmpty());
	}
}
