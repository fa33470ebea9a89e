/*
 * Exercises MessagesManager and its SQLMessagesManager store: offline reading and category
 * filters, pending reads and deletes resent on the next load, refused changes kept in the store,
 * and the store's own round trip. Each test seeds the store through message() and binds a manager
 * to a mailbox user of its own. Answers to loads arrive asynchronously, so waitFor polls the main
 * looper until a condition holds. served() and request() talk straight to the mailbox server under
 * the base URL property, to inspect or change what it holds.
 */
package com.dornemex.iberia.spring.managers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.dornemex.iberia.spring.models.Message;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import standins.StandIns;

/** The rules the mailbox rests on: sorting, pending and failed changes, the local store. */
@RunWith(RobolectricTestRunner.class)
public class MessagesManagerTest {

	private FragmentActivity activity;
	private SQLMessagesManager store;

	@BeforeClass
	public static void servers() {
		StandIns.start();
	}

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		store = new SQLMessagesManager(activity);
	}

	@Test
	public void offlineMessagesSortedByCategoryWithPendingDeletesHidden() {
		store.addMessage(message(1, "0", false, Message.STATENORMAL));
		store.addMessage(message(2, "1", true, Message.STATENORMAL));
		store.addMessage(message(3, "2", false, Message.STATENORMAL));
		store.addMessage(message(4, "1", false, Message.STATEDELETED));
		store.addMessage(message(5, "0", true, Message.STATEREADED));
		MessagesManager manager = manager("mbox-offline");
		manager.getOffLineMessages();

		// Dates grow with mid, so newest first reads [5, 3, 2, 1]; 4 is left out because its state
		// is deleted. Index 0 and the out-of-range 9 both give every visible message. Index n from
		// 1 to 3 gives the messages whose category string is n-1, e.g. 1 gives category "0", which
		// is [5, 1].
		assertEquals("[5, 3, 2, 1]", mids(manager.getMessagesByCategory(0)));
		assertEquals("[5, 1]", mids(manager.getMessagesByCategory(1)));
		assertEquals("[2]", mids(manager.getMessagesByCategory(2)));
		assertEquals("[3]", mids(manager.getMessagesByCategory(3)));
		assertEquals("[5, 3, 2, 1]", mids(manager.getMessagesByCategory(9)));
		// Unread are 1 and 3; 4 is unread too but is not counted because it is marked deleted.
		assertEquals(2, manager.getUnreadMessages());
	}

	@Test
	public void pendingReadsAndDeletesAreSentOnTheNextLoad() throws Exception {
		store.addMessage(message(105, "2", true, Message.STATEREADED));
		store.addMessage(message(104, "1", false, Message.STATEDELETED));
		final List<Integer> codes = Collections.synchronizedList(new ArrayList<Integer>());
		// Records each resultCode in arrival order before the normal handling runs.
		final MessagesManager manager = new MessagesManager() {
			@Override
			public void result(Object object, int resultCode, int resultType) {
				codes.add(resultCode);
				super.result(object, resultCode, resultType);
			}
		};
		manager.init(activity, activity.getSupportFragmentManager(), "mbox-pending");
		manager.getOffLineMessages();
		// Before any answer arrives, 105 shows from the store and 104 is already hidden as
		// deleted.
		assertEquals("[105]", mids(manager.getMessagesByCategory(0)));
		manager.loadMessages();

		// The multi-delete (3) and multi-read (4) come back under their own codes and reload the
		// mailbox, the delete sending the reads still pending again. The first load, sent beside
		// them, may come back last with the mailbox as it was; once no answer has come for a
		// second, the next load shows 105 read.
		final int[] quiet = {-1, 0};
		// quiet[0] holds the last count of codes seen and quiet[1] the polls since that count
		// changed. Each poll sleeps 20 ms, so more than 50 polls with no change is just over a
		// second.
		waitFor(() -> {
			if (quiet[0] != codes.size()) {
				quiet[0] = codes.size();
				quiet[1] = 0;
			}
			return codes.contains(3) && codes.contains(4) && ++quiet[1] > 50;
		});
		manager.loadMessages();
		waitFor(() -> mids(manager.getMessagesByCategory(0)).equals("[105, 103, 102, 101]")
				&& manager.getUnreadMessages() == 1);
		// A null from served() shows the server dropped 104; the empty store lists below show
		// nothing is left pending.
		assertNull(served("mbox-pending", 104));
		assertTrue(served("mbox-pending", 105).get("wasRead").getAsBoolean());
		assertTrue(store.getMessagesNotDeleted().isEmpty());
		assertTrue(store.getMessagesNotReaded().isEmpty());
	}

	@Test
	public void failedReadAndDeleteAreKeptInTheStore() throws Exception {
		final MessagesManager manager = manager("mbox-fail");
		manager.getOffLineMessages();
		manager.loadMessages();
		// The first load must end with three unread messages before the server state is changed
		// underneath it.
		waitFor(() -> !manager.isLoadingMailBox() && manager.getUnreadMessages() == 3);
		// Another device deletes 105 and 104, so the server refuses to read or delete them.
		request("DELETE", "mbox/mbox-fail/multidelete/105,104");

		// Category 0, position 0 is 105, the newest. The server refuses the read, so 105 stays on
		// the store's pending-read list, marked read locally, and the unread count still drops
		// from 3 to 2.
		manager.readMessage(0, 0);
		waitFor(() -> store.getMessagesNotReaded().size() == 1);
		assertEquals(105, store.getMessagesNotReaded().get(0).getMid());
		assertTrue(store.getMessagesNotReaded().get(0).isWasRead());
		assertEquals(2, manager.getUnreadMessages());

		// Position 0 of category index 2 is 104 here. The refused delete leaves 104 on the
		// pending-delete list and hides it from both views below.
		manager.deleteMessage(2, 0);
		waitFor(() -> store.getMessagesNotDeleted().size() == 1);
		assertEquals(104, store.getMessagesNotDeleted().get(0).getMid());
		assertEquals("[105, 103, 102, 101]", mids(manager.getMessagesByCategory(0)));
		assertEquals("[103]", mids(manager.getMessagesByCategory(2)));
	}

	@Test
	public void storeRoundTrip() {
		Message m = message(7, "2", false, Message.STATENORMAL);
		m.setPredefined(true);
		m.setMessageType(3);
		store.addMessage(m);
		store.addMessage(message(9, "0", true, Message.STATENORMAL));
		store.addMessage(message(7, "1", true, Message.STATENORMAL));

		List<Message> stored = store.getMessageList().getMessages();
		// Adding mid 7 a second time does not replace the first entry: the stored 7 still has
		// category "2", is unread, predefined and of type 3.
		assertEquals("[9, 7]", mids(stored));
		Message back = stored.get(1);
		assertEquals("v7", back.getVersion());
		// 1700000000000 + 7 × 1000 = 1700000007000, as message() builds it.
		assertEquals(1700000007000L, back.getDate());
		assertEquals("<b>7</b>", back.getBody());
		assertEquals("2", back.getCategory());
		assertFalse(back.isWasRead());
		assertTrue(back.isPredefined());
		assertEquals(3, back.getMessageType());
		assertEquals(Message.STATENORMAL, back.getMessageState());

		back.setWasRead(true);
		back.setMessageState(Message.STATEREADED);
		// readMessage stores the message as a pending read and keeps its read flag.
		store.readMessage(back);
		assertEquals("[7]", mids(store.getMessagesNotReaded()));
		assertTrue(store.getMessagesNotReaded().get(0).isWasRead());

		Message nine = stored.get(0);
		nine.setMessageState(Message.STATEDELETED);
		// With a deleted state, 9 goes onto the pending-delete list. Calling deleteMessage again
		// with a normal state then removes it from the store, which leaves only 7.
		store.deleteMessage(nine);
		assertEquals("[9]", mids(store.getMessagesNotDeleted()));
		nine.setMessageState(Message.STATENORMAL);
		store.deleteMessage(nine);
		assertEquals("[7]", mids(store.getMessageList().getMessages()));

		store.deleteAllMessages();
		assertEquals(0, store.getMessageList().getTotalMessages());

		// one message, whatever its state, read flag or missing date, is one entry of a hash set
		Message unread = new Message();
		unread.setMid(7);
		assertEquals(1, new HashSet<Message>(Arrays.asList(back, message(7, "2", false, Message.STATENORMAL), unread)).size());
	}

	private MessagesManager manager(String user) {
		MessagesManager manager = new MessagesManager();
		manager.init(activity, activity.getSupportFragmentManager(), user);
		return manager;
	}

	private static Message message(int mid, String category, boolean read, String state) {
		// The version is "v" + mid, the date is a fixed base plus 1000 ms per mid, and the body
		// wraps the mid in <b> tags; the state is set afterward.
		Message m = new Message(mid, "v" + mid, 1700000000000L + mid * 1000L, read, "<b>" + mid + "</b>", category,
				null, null, false, null, null, null, null, 0);
		m.setMessageState(state);
		return m;
	}

	private static String mids(List<Message> messages) {
		List<Integer> mids = new ArrayList<Integer>();
		for (Message m : messages)
			mids.add(m.getMid());
		return mids.toString();
	}

	/** The message as the mailbox stand-in now holds it for the user, or null. */
	public static JsonObject served(String user, int mid) throws IOException {
		// GETs the user's whole mailbox and scans its messages array for the first entry with a
		// matching mid.
		for (JsonElement m : JsonParser.parseString(request("GET", "mbox/" + user + "/messages")).getAsJsonObject().getAsJsonArray("messages"))
			if (m.getAsJsonObject().get("mid").getAsInt() == mid)
				return m.getAsJsonObject();
		return null;
	}

	public static String request(String method, String path) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("iberia.msl.url") + path).openConnection();
		c.setRequestMethod(method);
		// The \A delimiter makes the Scanner return the whole body as one token; an empty body has
		// no token, hence the "" fallback. A status of 400 or above makes getInputStream throw an
		// IOException.
		try (Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
			return s.hasNext() ? s.next() : "";
		}
	}

	public static void waitFor(Callable<Boolean> done) throws Exception {
		// Up to 250 rounds, each idling the main looper so posted callbacks run, then sleeping 20
		// ms, about 5 s in all. A last idle and check then fail with "timed out" if the condition
		// never held.
		for (int i = 0; i < 250 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("timed out", done.call());
	}
}
