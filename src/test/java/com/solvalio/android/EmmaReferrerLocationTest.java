/*
 * Checks how the install referrer broadcast and the device location reach the user data the SDK
 * sends. The referrer is broadcast to the application before a session starts, then read back
 * through eMMaReferralReceiver or in the newuser request, where it must appear only once. The
 * location test grants the permission and feeds a GPS fix to the shadow LocationManager before the
 * session starts. It then follows that fix through the geocode request, updateuser and a
 * location-based web view.
 */
package com.solvalio.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import standins.EmmaServer;

/** Install referrer and location. */
@RunWith(RobolectricTestRunner.class)
public class EmmaReferrerLocationTest extends EmmaTestBase {

	@Test
	public void installReferrerReachesTheNewUserOnce() throws Exception {
		// The value is percent-encoded once: %3D and %26 stand for = and &, so it reads
		// utm_source=google&utm_medium=emma&utm_campaign=spring24&utm_term=wifi&utm_content=banner.
		Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer",
				"utm_source%3Dgoogle%26utm_medium%3Demma%26utm_campaign%3Dspring24%26utm_term%3Dwifi%26utm_content%3Dbanner");
		// Sent before any session exists, so the SDK must keep the referrer until it creates the
		// user.
		RuntimeEnvironment.getApplication().sendBroadcast(referrer);
		Host h = session();
		JSONObject user = awaitJson("newuser", 1);
		// utm_campaign becomes emma_referrer_id, while utm_term and utm_content keep their names
		// behind an emma_ prefix.
		assertEquals("spring24", user.getString("emma_referrer_id"));
		assertEquals("wifi", user.getString("emma_utm_term"));
		assertEquals("banner", user.getString("emma_utm_content"));
		eMMa.trackExtraUserInfo(h, Collections.singletonMap("tier", "gold"));
		// A later updateuser must not repeat the referrer: it goes out with the new user only.
		assertFalse(awaitJson("updateuser", 1).has("emma_referrer_id"));
	}

	@Test
	public void malformedEscapeInTheReferrerIsReadAsItComes() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// This value is not encoded, and %2 is an escape cut short; the stored campaign must keep
		// it literally as spring%2 rather than fail or drop it.
		Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_medium=emma&utm_campaign=spring%2");
		app.sendBroadcast(referrer);
		// Runs the receiver before the stored parameters are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("spring%2", eMMaReferralReceiver.retrieveReferralParams(app).get("utm_campaign"));
		// Calling setInstallReferrer directly replaces the stored parameters; a lone trailing %,
		// as in autumn%, is likewise kept as it is.
		eMMaReferralReceiver.setInstallReferrer(app, referrer.putExtra("referrer", "utm_medium=emma&utm_campaign=autumn%"));
		assertEquals("autumn%", eMMaReferralReceiver.retrieveReferralParams(app).get("utm_campaign"));
	}

	/** An app that declares no receivers at all still gets its user, with no referrer. */
	@Test
	public void withoutReceiversInTheManifestTheUserIsCreated() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The package is reinstalled with receivers set to null, so the SDK finds no receivers
		// when it inspects the package; the new user must still be sent, without a referrer id.
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_RECEIVERS);
		info.receivers = null;
		shadowOf(app.getPackageManager()).installPackage(info);
		session();
		assertFalse(awaitJson("newuser", 1).has("emma_referrer_id"));
	}

	@Test
	public void locationIsGeocodedIntoTheUserDataAndPromoFilters() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(40.42);
		fix.setLongitude(-3.70);
		fix.setTime(System.currentTimeMillis());
		// The fix at 40.42, -3.70 is in place before the session starts.
		shadowOf(lm).simulateLocation(fix);
		Host h = host();
		eMMa.starteMMaSession(h, KEY);
		await(() -> !EmmaServer.received("geocode").isEmpty());
		// -3.70 arrives as -3.7, as Double.toString prints it, so the latlng parameter is
		// 40.42,-3.7.
		assertEquals("40.42,-3.7", EmmaServer.received("geocode").get(0).params.get("latlng"));
		JSONObject user = null;
		// The geocoded place arrives in some later updateuser, not necessarily the first, so the
		// loop awaits each next one in turn until one holds emma_city; if none comes, awaitJson
		// fails after its timeout.
		for (int i = 1; user == null || !user.has("emma_city"); i++)
			user = awaitJson("updateuser", i);
		// City, state and country are taken from the geocode answer.
		assertEquals("Madrid", user.getString("emma_city"));
		assertEquals("Community of Madrid", user.getString("emma_state"));
		assertEquals("Spain", user.getString("emma_country"));
		// newuser carries the raw latitude as the string 40.42.
		assertEquals("40.42", awaitJson("newuser", 1).getString("latitude"));

		// The madrid tag must yield the promo page promo.html?p=madrid once the location is known.
		eMMa.checkForWebview(h, "madrid");
		await(() -> !EmmaPromosTest.webUrls(EmmaPromosTest.content(h)).isEmpty());
		assertEquals(EmmaPromosTest.base() + "/files/promo.html?p=madrid",
				EmmaPromosTest.webUrls(EmmaPromosTest.content(h)).get(0));
	}
}
