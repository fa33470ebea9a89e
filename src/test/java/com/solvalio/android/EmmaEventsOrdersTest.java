/*
 * Checks the eMMa client's events and orders, including events raised by the app's own dialogs and
 * payment helper, by reading back the requests received per endpoint. awaitJson takes an endpoint
 * and a running count, so within one test each later call waits for a higher number. Order calls
 * build up shared state: startOrder begins an order, addProduct and setCurrency add to it, and
 * trackOrder sends it as addpurchase.
 */
package com.solvalio.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.dornemex.iberia.common.classes.AlertFragmentDialog;
import com.dornemex.iberia.common.tools.Utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import standins.EmmaServer;

/** Events and orders, also from the app's own calls, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class EmmaEventsOrdersTest extends EmmaTestBase {

	/**
	 * A minimal AlertFragmentDialog whose message goes in through INTENT_MESSAGE; showing it is
	 * enough to send a Warning Dialog event.
	 */
	public static class Warning extends AlertFragmentDialog {
		@Override public Bundle init() { Bundle b = new Bundle(); b.putString(INTENT_MESSAGE, "Gate changed"); return b; }
		@Override public void OnPositiveButton() { }
		@Override public void OnNegativeButton() { }
	}

	@Test
	public void trackEvent() throws Exception {
		Host h = session();
		eMMa.trackEvent(h, "boarding_pass");
		// This call's event is the second trackevent request, so one came before it; it carries
		// the same udid as the newuser request.
		JSONObject event = awaitJson("trackevent", 2);
		assertEquals("boarding_pass", event.getString("eventName"));
		assertEquals(awaitJson("newuser", 1).getString("udid"), event.getString("udid"));
	}

	@Test
	public void appDialogsAndPaymentsTrackEvents() throws Exception {
		SherlockFragmentActivity a = Robolectric.buildActivity(SherlockFragmentActivity.class).setup().get();
		// Pending transactions are run and the main looper drained, so the dialog is shown before
		// its event is awaited.
		new Warning().show(a.getSupportFragmentManager(), "w");
		a.getSupportFragmentManager().executePendingTransactions();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Warning Dialog", awaitJson("trackevent", 1).getString("eventName"));
		// A payment sends an event under its name and an updateuser request whose amount and
		// currency arrive as the strings 12.5 and EUR.
		Utils.eMMaTrackPaymentEvent(a, "payment_wifi", 12.5, "EUR");
		assertEquals("payment_wifi", awaitJson("trackevent", 2).getString("eventName"));
		JSONObject user = awaitJson("updateuser", 1);
		assertEquals("12.5", user.getString("amount"));
		assertEquals("EUR", user.getString("currency"));
	}

	@Test
	public void eventNamesAreCutAt255AndEmptyOnesDropped() throws Exception {
		Host h = session();
		// The empty name sends nothing and the 300-character one arrives cut to 255; a total of
		// two trackevent requests shows the empty one was dropped.
		eMMa.trackEvent(h, "");
		eMMa.trackEvent(h, new String(new char[300]).replace('\0', 'e'));
		assertEquals(255, awaitJson("trackevent", 2).getString("eventName").length());
		assertEquals(2, EmmaServer.received("trackevent").size());
	}

	@Test
	public void orderTrackedAndCancelled() throws Exception {
		Host h = session();
		eMMa.startOrder(h, "ORD-1", "IB123", 30f);
		eMMa.addProduct("WIFI", "Wifi pass", 2f, 10f);
		eMMa.addProduct("MEAL", "Menu", 1f, 10f, Collections.singletonMap("diet", "veg"));
		eMMa.setCurrency("EUR");
		eMMa.trackOrder(h);
		// Numbers arrive as strings, so 30f becomes 30.0 and 2f becomes 2.0; the second product
		// carries its extras map as a nested object.
		JSONObject order = awaitJson("addpurchase", 1);
		assertEquals("ORD-1", order.getString("orderid"));
		assertEquals("IB123", order.getString("customerid"));
		assertEquals("30.0", order.getString("price"));
		assertEquals("EUR", order.getString("emma-order-currency"));
		JSONArray products = order.getJSONArray("products");
		assertEquals(2, products.length());
		assertEquals("WIFI", products.getJSONObject(0).getString("product_id"));
		assertEquals("2.0", products.getJSONObject(0).getString("quantity"));
		assertEquals("veg", products.getJSONObject(1).getJSONObject("extras").getString("diet"));

		// Login stores the user id in the eMMa shared preferences, and the cancel waits for that;
		// it then goes out as updatepurchase with estado 1.
		eMMa.loginUserID(h, "IB123", "ana@example.com");
		awaitJson("firstlogin", 1);
		await(() -> "IB123".equals(h.getSharedPreferences(eMMa.keMMaFilesName, 0).getString("eMMa_UserID", null)));
		eMMa.cancelOrder(h, "ORD-1");
		JSONObject cancel = awaitJson("updatepurchase", 1);
		assertEquals("ORD-1", cancel.getString("orderid"));
		assertEquals("1", cancel.getString("estado"));
	}

	@Test
	public void orderNeedsACustomerAndANewOrderReplacesTheLast() throws Exception {
		Host h = session();
		// With no customer id given and no user stored, trackOrder still sends addpurchase, but
		// with no orderid and no products.
		eMMa.startOrder(h, "ORD-2", 5f);
		eMMa.addProduct("X", "x", 1f, 5f);
		eMMa.trackOrder(h);
		JSONObject none = awaitJson("addpurchase", 1);
		assertFalse(none.has("orderid"));
		assertFalse(none.has("products"));

		// Once registration has stored IB9, that id becomes the order's customer id.
		eMMa.registerUserID(h, "IB9", "eva@example.com");
		awaitJson("newregister", 1);
		await(() -> "IB9".equals(h.getSharedPreferences(eMMa.keMMaFilesName, 0).getString("eMMa_UserID", null)));
		eMMa.startOrder(h, "ORD-3", 8f);
		eMMa.addProduct("A", "a", 1f, 8f);
		// A second startOrder drops the first order and its product, so only ORD-4 with product B
		// is sent; with no currency set, the currency field holds U.
		eMMa.startOrder(h, "ORD-4", 4f);
		eMMa.addProduct("B", "b", 2f, 2f);
		eMMa.trackOrder(h);
		JSONObject order = awaitJson("addpurchase", 2);
		assertEquals("ORD-4", order.getString("orderid"));
		assertEquals("IB9", order.getString("customerid"));
		assertEquals("U", order.getString("emma-order-currency"));
		assertEquals(1, order.getJSONArray("products").length());
		assertEquals("B", order.getJSONArray("products").getJSONObject(0).getString("product_id"));
	}
}
