/*
 * Checks four rules of ContentManager: the request URL it builds, the refresh timer, the
 * installed-first order of the list, and the copy of the list it keeps on disk. setUp binds the
 * singleton to a fresh host activity and a device id. load() requests the list at 720x1280 and
 * waits until WallSteps' notices reach a given count. The URL actually sent is read back from the
 * log tag AsyncConnection.NetWork, so these checks depend on the prefix of that log message.
 */
package com.dornemex.iberia.spring.managers;

import static org.junit.Assert.*;

import android.os.Build;
import android.util.Log;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.dornemex.iberia.spring.WallSteps;
import com.dornemex.iberia.spring.models.Aplication;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import standins.StandIns;

/** The rules in the wall manager: the request URL, the refresh timer, the offline copy. */
@RunWith(RobolectricTestRunner.class)
public class ContentManagerTest {

	private SherlockFragmentActivity host;
	private ContentManager manager;
	private List<Object> notices;

	@BeforeClass
	public static void servers() {
		StandIns.start();
	}

	@Before
	public void setUp() {
		WallSteps.app();
		host = Robolectric.buildActivity(SherlockFragmentActivity.class).setup().get();
		manager = ContentManager.getInstance();
		manager.init(host, host.getSupportFragmentManager(), WallSteps.DEVICE);
		notices = WallSteps.notices();
	}

	private void load(String appId, int answers) {
		manager.getAppsFromServer("es", 720, 1280, appId);
		WallSteps.waitFor(() -> notices.size() == answers);
	}

	private static String lastUrl() {
		List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag("AsyncConnection.NetWork");
		// Takes the newest entry for the tag and strips its prefix, which leaves the bare URL.
		return sent.get(sent.size() - 1).msg.replace("Sending request: \nURL: ", "");
	}

	@Test
	public void requestFillsTheUrlTemplateInOrder() throws Exception {
		String model = Build.MODEL;
		// Build.MODEL is a static final field, so ReflectionHelpers sets it. The finally restores
		// it even if load fails, so later tests see the real model.
		ReflectionHelpers.setStaticField(Build.class, "MODEL", "Nexus 5");
		try {
			load("56", 1);
		} finally {
			ReflectionHelpers.setStaticField(Build.class, "MODEL", model);
		}
		// appVersion is the package's versionCode, read the same way here so the expected URL
		// follows the build.
		int version = host.getPackageManager().getPackageInfo(host.getPackageName(), 0).versionCode;
		String base = System.getProperty("iberia.msl.url") + "spring/apps?";
		// The string fixes the parameter order exactly. It also shows that a model name with a
		// space is sent with an underscore in its place.
		assertEquals(base + "user=" + WallSteps.DEVICE + "&height=1280&lang=es&model=Nexus_5&os=" + Build.VERSION.RELEASE
				+ "&platform=1&width=720&appId=56&appVersion=" + version, lastUrl());
		assertEquals(6, manager.getApps().size());

		// Rebinding with a null device id makes the next request send user=none.
		manager.init(host, host.getSupportFragmentManager(), null);
		load("56", 2);
		assertTrue(lastUrl().startsWith(base + "user=none&"));
	}

	@Test
	public void refreshTimerAsksAgainInTheBackground() {
		load("1", 1);
		assertTrue(manager.isTaskLaunched());
		manager.stopTask();
		assertFalse(manager.isTaskLaunched());

		// launchTask does not request at once: right after it, notices is still 1, and only the
		// timer's later request adds the second. That request reuses the last appId, 1.
		manager.launchTask(1);
		assertEquals(1, notices.size());
		WallSteps.waitFor(() -> notices.size() == 2);
		assertTrue(lastUrl().contains("&appId=1&"));
		assertEquals(9, manager.getApps().size());
	}

	/** Installed apps go first and each group keeps the server's order, in a long list too. */
	@Test
	public void longListPutsInstalledFirstInOrder() {
		// Each x gives an app the "web" value instead of "store". The 7 x's sit at indexes 10,
		// 17-20, 22 and 25, which is the front of the expected order.
		String installed = "..........x......xxxx.x..x......";
		List<Aplication> apps = manager.getApps();
		for (int i = 0; i < installed.length(); i++)
			apps.add(new Aplication(i, "App " + i, installed.charAt(i) == 'x' ? "web" : "store", null, null, null, null,
					null, "com.example.app" + i, null));
		// The order is read back through the list reference taken before checkState, so the
		// reordering shows up in that same list.
		manager.checkState(false);
		assertEquals(7, manager.getAppsInstalled());
		StringBuilder order = new StringBuilder();
		for (Aplication app : apps)
			order.append(app.getId()).append(' ');
		assertEquals("10 17 18 19 20 22 25 0 1 2 3 4 5 6 7 8 9 11 12 13 14 15 16 21 23 24 26 27 28 29 30 31 ",
				order.toString());
	}

	@Test
	public void servedListIsKeptOnDiskForTheNextStart() {
		load("1", 1);
		// Rebinding empties the in-memory list, so the 9 apps that appear below can only come from
		// what load() saved.
		manager.init(host, host.getSupportFragmentManager(), WallSteps.DEVICE);
		assertTrue(manager.getApps().isEmpty());
		// AppsFragment.onResume: an empty list is read back from the file
		manager.checkState(true);
		assertEquals(9, manager.getApps().size());
		assertEquals(4, manager.getAppsInstalled());
		assertEquals("Iberia.com", manager.getApps().get(0).getTitle());
	}
}
