/*
 * Follows one device's mailbox from Splash through the wall's messages icon into MessagesActivity,
 * checking the list, reading, deleting and pull-to-refresh against the server data that
 * MessagesManagerTest's helpers query and change. The MessagesManager singleton is shared by the
 * splash, the wall and the mailbox, so its unread count drives the wall's message_N badge, and its
 * observer count shows whether the mailbox unregistered itself. The steps depend on each other's
 * outcome: five messages served, 105 read, 102 deleted here, 101 deleted on the server.
 */
package com.dornemex.iberia.spring.activities;

import static org.junit.Assert.*;
import static com.dornemex.iberia.spring.managers.MessagesManagerTest.request;
import static com.dornemex.iberia.spring.managers.MessagesManagerTest.served;
import static com.dornemex.iberia.spring.managers.MessagesManagerTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dornemex.iberia.spring.R;
import com.dornemex.iberia.spring.fragments.AppsFragment;
import com.dornemex.iberia.spring.fragments.PagerMessages;
import com.dornemex.iberia.spring.managers.MessagesManager;
import com.dornemex.iberia.spring.models.Message;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standins.StandIns;

/** From the messages icon of the app wall to the mailbox, read, delete and refresh. */
@RunWith(RobolectricTestRunner.class)
public class MessagesActivityTest {

	/**
	 * The device id also names the mailbox in the served paths, so it is set before Splash runs.
	 */
	private static final String USER = "mbox-icon";

	@BeforeClass
	public static void servers() {
		StandIns.start();
	}

	@Test
	public void mailboxFromTheMessagesIcon() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, USER);
		MessagesManager manager = MessagesManager.getInstance();

		// Spring splash: sets the mailbox up with the device id, loads it, opens the app wall.
		Intent launch = new Intent(app, Splash.class).putExtra("launcher", AppsFragment.class.getName());
		Splash splash = Robolectric.buildActivity(Splash.class, launch).setup().get();
		// Advances the main looper's clock so Splash's delayed work runs and it starts the next
		// screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent wall = shadowOf(splash).getNextStartedActivity();
		assertEquals(SpringBoard.class.getName(), wall.getComponent().getClassName());
		// The mailbox loads asynchronously; waiting for three unread messages ensures the wall is
		// built with the loaded count.
		waitFor(() -> !manager.isLoadingMailBox() && manager.getUnreadMessages() == 3);

		ActivityController<SpringBoard> boardController = Robolectric.buildActivity(SpringBoard.class, wall).setup();
		SpringBoard board = boardController.get();
		idle();
		ImageButton icon = messagesIcon(board.getWindow().getDecorView());
		// Three unread messages select the message_3 badge drawable.
		assertEquals(R.drawable.message_3, shadowOf(icon.getDrawable()).getCreatedFromResId());
		icon.performClick();
		// Pausing the wall mirrors MessagesActivity covering it; it is resumed at the end so the
		// badge is redrawn.
		boardController.pause();
		Intent open = shadowOf(board).getNextStartedActivity();
		assertEquals(MessagesActivity.class.getName(), open.getComponent().getClassName());

		// The mailbox: page 0 holds all five served messages under the pull-to-refresh header.
		int observers = manager.countObservers();
		ActivityController<MessagesActivity> messagesController = Robolectric.buildActivity(MessagesActivity.class, open).setup();
		MessagesActivity messages = messagesController.get();
		idle();
		ListView all = (ListView) messages.findViewById(R.id.listMessages);
		// Row 0 is the pull-to-refresh header, so five messages give six rows and the newest, 105,
		// is at position 1.
		assertEquals(1 + 5, all.getCount());
		assertEquals(105, ((Message) all.getItemAtPosition(1)).getMid());
		TextView date = (TextView) all.getAdapter().getView(1, null, all).findViewById(R.id.item_fecha);
		assertEquals("20/06/2024", date.getText().toString());

		// A tap on the unread check-in message marks it read on the server.
		click(all, 1);
		waitFor(() -> manager.getUnreadMessages() == 2);
		assertTrue(served(USER, 105).get("wasRead").getAsBoolean());

		// A long press on the purchase 102 asks, and yes deletes it.
		all.getOnItemLongClickListener().onItemLongClick(all, null, 4, 4);
		idle();
		// The confirmation lives in the child fragment manager of the pager, which itself is found
		// by its canonical class name.
		Fragment pager = messages.getSupportFragmentManager().findFragmentByTag(PagerMessages.class.getCanonicalName());
		Fragment ask = pager.getChildFragmentManager().findFragmentByTag("alert_delete");
		ask.getView().findViewById(R.id.buttonPositive).performClick();
		waitFor(() -> served(USER, 102) == null);
		// Waits for both the server-side deletion and the list losing its row.
		waitFor(() -> all.getCount() == 1 + 4);

		// Another device deletes 101; pulling down reloads what the server now holds.
		request("DELETE", "mbox/" + USER + "/messages/101");
		// Clicking the header row triggers the reload.
		all.getAdapter().getView(0, null, all).performClick();
		waitFor(() -> !manager.isLoadingMailBox());
		List<Integer> shown = new ArrayList<Integer>();
		for (int i = 1; i < all.getCount(); i++)
			shown.add(((Message) all.getItemAtPosition(i)).getMid());
		assertEquals("[105, 104, 103]", shown.toString());
		// The unread count is recomputed from the reloaded mailbox: 105 read and two messages gone
		// leave one unread.
		assertEquals(1, manager.getUnreadMessages());

		// Closed, the mailbox leaves no page behind among the manager's observers.
		messagesController.pause().stop().destroy();
		// The paused, stopped and destroyed mailbox must have removed every observer it added.
		assertEquals(observers, manager.countObservers());

		// Back on the wall, the badge follows the count.
		boardController.resume();
		// Resuming the wall re-reads the unread count, so the badge becomes message_1.
		assertEquals(R.drawable.message_1, shadowOf(messagesIcon(board.getWindow().getDecorView()).getDrawable()).getCreatedFromResId());
	}

	private static void click(ListView list, int position) {
		// The row view is freshly built from the adapter and the position doubles as the item id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** The action bar button showing a message_N badge. */
	private static ImageButton messagesIcon(View view) {
		// Matches a button whose drawable came from message_0 to message_9, resolving each name to
		// a resource id at run time.
		if (view instanceof ImageButton && ((ImageButton) view).getDrawable() != null) {
			int res = shadowOf(((ImageButton) view).getDrawable()).getCreatedFromResId();
			for (int n = 0; n <= 9; n++)
				if (res == view.getResources().getIdentifier("message_" + n, "drawable", view.getContext().getPackageName()))
					return (ImageButton) view;
		}
		// Searches children depth first and returns the first match, or null when no button in the
		// tree carries a badge.
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ImageButton found = messagesIcon(((ViewGroup) view).getChildAt(i));
				if (found != null)
					return found;
			}
		return null;
	}

	private static void idle() {
		// idle() runs only tasks already due; it does not advance the looper clock.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
