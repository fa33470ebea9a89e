/*
 * Sends ContentManager's app-list request with appIds whose answers are errors, and checks what
 * each one shows: a dialog fragment tagged "error" and its text, or a toast and its length. setUp
 * builds a host activity, commits a fragment tagged "screen" at once, and binds the manager
 * singleton to that host and its fragment manager. ask() sends a request and waits until
 * WallSteps' notices list reaches a given size, one entry per answer, so each test's second call
 * passes 2.
 */
package com.dornemex.iberia.spring.listeners;

import static org.junit.Assert.*;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.dornemex.commontools.R;
import com.dornemex.iberia.spring.WallSteps;
import com.dornemex.iberia.spring.managers.ContentManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standins.StandIns;

/** The wall's server errors go from GSonHttpResponseHandlerV3 through ErrorManager. */
@RunWith(RobolectricTestRunner.class)
public class NetworkAppListenerTest {

	private SherlockFragmentActivity host;
	private FragmentManager fm;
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
		fm = host.getSupportFragmentManager();
		// executePendingTransactions applies the commit now, so the "screen" fragment exists
		// before init is called.
		fm.beginTransaction().add(new Fragment(), "screen").commit();
		fm.executePendingTransactions();
		manager = ContentManager.getInstance();
		manager.init(host, fm, WallSteps.DEVICE);
		notices = WallSteps.notices();
	}

	private void ask(String appId, int answers) {
		manager.getAppsFromServer("es", 320, 470, appId);
		WallSteps.waitFor(() -> notices.size() == answers);
	}

	private String errorText() {
		// Reads the message view of the dialog tagged "error"; this throws if no such fragment is
		// showing.
		return ((TextView) fm.findFragmentByTag("error").getView().findViewById(R.id.textDialog)).getText().toString();
	}

	@Test
	public void unexpectedErrorShowsItsDialogAndKeepsTheList() {
		ask("1", 1);
		// The task is stopped before the failing request, so the final isTaskLaunched check shows
		// that answering the request launched it again.
		manager.stopTask();
		ask("901", 2);
		assertEquals(host.getString(R.string.unexpected_error), errorText());
		// The 9 apps from the first answer survive the error, and the error's own notice is null.
		assertEquals(9, manager.getApps().size());
		assertNull(notices.get(1));
		assertTrue(manager.isTaskLaunched());
	}

	/** The branches NetworkTest does not take: connection error, and a short toast. */
	@Test
	public void connectionErrorAndShortToast() {
		ask("902", 1);
		assertEquals(host.getString(R.string.conection_error), errorText());
		((DialogFragment) fm.findFragmentByTag("error")).dismiss();
		// The dismissal is flushed here, so the null check on "error" at the end can only fail if
		// the second answer opened a new dialog.
		fm.executePendingTransactions();

		ask("904", 2);
		// Exact match, trailing newline included, so the toast text is built with a line break at
		// its end.
		assertEquals("Servicio ocupado\n", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
		assertNull(fm.findFragmentByTag("error"));
	}
}
