/*
 * Drives the Splash activity under Robolectric with the main looper paused, so the delayed start
 * it posts is released only when the test moves the clock forward. Each test builds Splash from
 * WallSteps.splashIntent, then checks which activity it starts and with which extras. The first
 * test also builds the next activity from the captured intent, to check the screen that receives
 * those extras. StandIns.start() runs once per class, before any test.
 */
package com.dornemex.iberia.spring.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.dornemex.iberia.spring.R;
import com.dornemex.iberia.spring.WallSteps;
import com.dornemex.iberia.spring.fragments.AppsFragment;
import com.dornemex.iberia.spring.fragments.PagerMessages;
import com.dornemex.iberia.spring.managers.ContentManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import standins.StandIns;

/** Without stored credentials: the spring splash waits 2 s, then opens the screen its launcher names. */
@RunWith(RobolectricTestRunner.class)
public class SplashWithoutLoginTest {

	@BeforeClass
	public static void servers() {
		StandIns.start();
	}

	@Test
	public void waitsTwoSecondsThenOpensTheWall() {
		Splash splash = Robolectric.buildActivity(Splash.class,
				WallSteps.splashIntent(AppsFragment.class.getName(), true)).setup().get();
		// 1999 ms is one tick short of the delay, so no activity may have started yet; this proves
		// the delay is not shorter than 2000 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
		assertNull(shadowOf(splash).peekNextStartedActivity());

		// The one extra millisecond reaches 2000 ms and must fire the posted start; with the check
		// above, this pins the delay at exactly 2000 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(SpringBoard.class.getName(), next.getComponent().getClassName());
		assertEquals(AppsFragment.class.getName(), next.getStringExtra("launcher"));
		assertTrue(next.getBooleanExtra("internal", false));
		// The id extra is compared as the string "1", so it must be put as a String, not as a
		// number.
		assertEquals("1", next.getStringExtra("id"));
		assertTrue(splash.isFinishing());

		// Building SpringBoard from the captured intent checks the receiving side of the same
		// extras: fusion mode from internal, and the fragment that launcher names, added with its
		// canonical name as tag.
		SpringBoard board = Robolectric.buildActivity(SpringBoard.class, next).setup().get();
		assertTrue(board.isFusion());
		assertTrue(board.getSupportFragmentManager().findFragmentByTag(AppsFragment.class.getCanonicalName()) instanceof AppsFragment);
		// At least one observer on the ContentManager singleton shows that the board registered
		// for content updates during setup.
		assertTrue(ContentManager.getInstance().countObservers() > 0);
	}

	/** Any other launcher fragment goes to LauncherActivity; the branding follows the screen width. */
	@Test
	@Config(qualifiers = "w400dp-h600dp")
	public void otherFragmentsOpenLauncherActivity() {
		Splash splash = Robolectric.buildActivity(Splash.class,
				WallSteps.splashIntent(PagerMessages.class.getName(), true)).setup().get();
		RelativeLayout root = (RelativeLayout) splash.findViewById(R.id.root);
		// The branding bar is taken to be the root's last child, so it must stay the last view
		// added.
		View bar = root.getChildAt(root.getChildCount() - 1);
		// The qualifiers give a screen 600 dp tall; the bar height is (int)(0.12 * 600) = 72, and
		// its bottom margin is (int)(0.75 * 72) = 54.
		assertEquals((int) (0.12 * 600), bar.getLayoutParams().height);
		assertEquals((int) (0.75 * (int) (0.12 * 600)), ((RelativeLayout.LayoutParams) bar.getLayoutParams()).bottomMargin);

		// The full 2000 ms is advanced in one step here; the exact timing is already covered by
		// the test above.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(LauncherActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(PagerMessages.class.getName(), next.getStringExtra("launcher"));
		assertTrue(next.getBooleanExtra("isFusion", false));
	}
}
