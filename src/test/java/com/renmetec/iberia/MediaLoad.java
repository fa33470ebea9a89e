package com.renmetec.iberia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renmetec.iberia.model.Manager;
import com.renmetec.iberia.model.Version;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** Test support: loads the media stand-in's data through Manager.loadData, and waits on background work. */
public final class MediaLoad {

	private MediaLoad() {
	}

	/** Idles the main looper until the condition holds (at most 20 s). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// The deadline is 20 s from now.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// The main looper is idled before each check so posted callbacks can end the wait.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			// Fails only once the deadline has passed.
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Runs the app manager's loadData and waits for its end; returns the manager. */
	public static Manager load() throws Exception {
		final Manager manager = ((MyApplication) RuntimeEnvironment.getApplication()).manager;
		// An array so the callback can set it.
		final boolean[] done = new boolean[1];
		manager.callback = new Manager.ManagerCallback() {
			public void managerVersionReaded(Version version) {}
			public void managerVersionChecked(Version version, boolean newVersion) {}
			public void managerAllInfoLoaded() { done[0] = true; }
			// An error ends the wait too, so load returns even when loading failed.
			public void managerErrorLoadingInfo() { done[0] = true; }
		};
		manager.loadData();
		waitFor(() -> done[0]);
		return manager;
	}
}
