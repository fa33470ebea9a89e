package com.solvalio.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.Callable;

import standins.EmmaServer;
import standins.StandIns;

/** Shared set-up of the eMMa tests: the stand-in, a fresh SDK state per test, a host Activity. */
public abstract class EmmaTestBase {
	/**
	 * sessionAndUser shows this key reaching newuser split into apiUser and apiKey.
	 */
	static final String KEY = "iberiaspringK3Y000001";

	/** An app screen using the SDK: it receives the user, push and promo callbacks. */
	public static class Host extends Activity implements eMMaUserInfoInterface, eMMaGCMRegistrationInterface,
			eMMaNotificationInterface, eMMaPromoFragmentInterface {
		int userId;
		JSONObject userInfo;
		String registrationId, pushMessage, pushTag, tabUrl, tabTitle;
		public void OnGetUserInfo(JSONObject info) { userInfo = info; }
		public void OnGetUserID(int id) { userId = id; }
		public void onGCMRegister(String id) { registrationId = id; }
		public void pushMessage(String message) { pushMessage = message; }
		public void pushTag(String tag) { pushTag = tag; }
		public void onAddeMMaTab(String url, String title, String imageUrl) { tabUrl = url; tabTitle = title; }
	}

	@BeforeClass
	public static void standIns() {
		StandIns.start();
	}

	/** The SDK keeps its state in statics, as for one process: each test starts a new one. */
	@Before
	public void newProcess() throws Exception {
		// Settling first keeps requests left by the previous test from landing after RECEIVED is
		// cleared.
		settle();
		newSdkProcess();
		EmmaServer.RECEIVED.clear();
		EmmaServer.unavailable = false;
		// A new ANDROID_ID each test, so no device id is shared between tests.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, getClass().getSimpleName() + System.nanoTime());
	}

	/** Lets the requests in flight (and those their answers start) finish, so none outlives its test. */
	@After
	public void settle() throws Exception {
		int received;
		do {
			received = EmmaServer.RECEIVED.size();
			final boolean[] done = new boolean[1];
			// AsyncTasks run one after another by default, so when this empty one finishes, those
			// queued before it have too.
			new AsyncTask<Void, Void, Void>() {
				protected Void doInBackground(Void... v) { return null; }
				protected void onPostExecute(Void v) { done[0] = true; }
			}.execute();
			await(() -> done[0]);
		} while (received != EmmaServer.RECEIVED.size());
	}

	static void newSdkProcess() throws Exception {
		for (Field f : eMMa.class.getDeclaredFields()) {
			int m = f.getModifiers();
			// Final, synthetic, "__"-prefixed and String[] statics keep their values across
			// processes.
			if (!Modifier.isStatic(m) || Modifier.isFinal(m) || f.isSynthetic() || f.getName().startsWith("__")
					|| f.getType() == String[].class)
				continue;
			f.setAccessible(true);
			// Timers are cancelled before their field is cleared, or their threads keep firing
			// into the next test.
			if (f.get(null) instanceof Timer)
				((Timer) f.get(null)).cancel();
			Class<?> t = f.getType();
			if (t == boolean.class) f.setBoolean(null, false);
			else if (t == int.class) f.setInt(null, 0);
			else if (t == long.class) f.setLong(null, 0);
			else if (t == double.class) f.setDouble(null, 0);
			else f.set(null, null);
		}
		// The sweep above left trackLocation false; it is set back to true after it.
		Field track = eMMa.class.getDeclaredField("trackLocation");
		track.setAccessible(true);
		track.set(null, true);
	}

	static Host host() {
		return Robolectric.buildActivity(Host.class).setup().get();
	}

	/** Idles the main looper until the condition holds (background requests finish meanwhile). */
	static void await(Callable<Boolean> condition) throws Exception {
		// Ten seconds, after which the test fails listing every request received.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out; received " + EmmaServer.RECEIVED);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// One last idle runs the callbacks posted just as the condition became true.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the count-th request of an operation and gives its json. */
	static JSONObject awaitJson(final String operation, final int count) throws Exception {
		await(() -> EmmaServer.received(operation).size() >= count);
		List<EmmaServer.Received> list = EmmaServer.received(operation);
		// count is 1-based: 1 gives the first request of the operation.
		return new JSONObject(list.get(count - 1).params.get("json"));
	}

	/** Starts a session and waits until the server gave the user an id. */
	static Host session() throws Exception {
		Host h = host();
		eMMa.starteMMaSession(h, KEY);
		awaitJson("trackevent", 1);
		// The stored internal id turns positive only once the server has answered newuser.
		await(() -> h.getSharedPreferences(eMMa.keMMaFilesName, 0).getInt("eMMa_Internal_ID", 0) > 0);
		return h;
	}
}
