/*
 * Checks the tutorial overlay two ways. First, a TutorialView alone is drawn into a bitmap over a
 * solid background. Second, SpringBoard starts TutorialActivity after a delay and the test steps
 * through all five screens. Step texts and progress images are looked up by name with a
 * step-number suffix, so resources for steps 0 to 4 must exist. A second board built in the same
 * test must not start the tutorial again, so the shown state persists across boards.
 */
package com.dornemex.iberia.spring.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornemex.iberia.spring.R;
import com.dornemex.iberia.spring.WallSteps;
import com.dornemex.iberia.spring.models.TutorialView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import standins.StandIns;

/** The first-time tutorial over SpringBoard, five steps. */
@RunWith(RobolectricTestRunner.class)
public class TutorialActivityTest {

	@BeforeClass
	public static void servers() {
		StandIns.start();
	}

	/** The highlight view, however it is built, clears its detail from what lies below it. */
	@Test
	public void highlightClearsItsDetail() {
		// A bare Activity is enough to give the views a context.
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout screen = new FrameLayout(a);
		screen.setBackgroundColor(Color.BLUE);
		TutorialView highlight = new TutorialView(a, Robolectric.buildAttributeSet().build());
		screen.addView(highlight, new FrameLayout.LayoutParams(100, 100));
		// The detail rect spans 10 to 30 on both axes, so pixel (20, 20) lies inside it and (50,
		// 50) lies outside.
		highlight.setDetail(new Rect(10, 10, 30, 30), true);
		screen.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 100, 100);
		Bitmap frame = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(frame));
		// Inside the detail the pixel must be fully transparent, so the view cleared the blue
		// drawn below it; outside, the blue must come through unchanged.
		assertEquals(Color.TRANSPARENT, frame.getPixel(20, 20));
		assertEquals(Color.BLUE, frame.getPixel(50, 50));
	}

	@Test
	public void firstWallShowsTheFiveStepTutorialOnce() {
		SpringBoard board = WallSteps.board(true);
		// Advancing 1200 ms on the paused main looper releases the board's delayed start of the
		// tutorial.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
		Intent start = shadowOf(board).getNextStartedActivity();
		assertEquals(TutorialActivity.class.getName(), start.getComponent().getClassName());
		// Each of the four rect extras must be present, and the assertion message names the one
		// that is missing.
		for (String rect : new String[] { "rectLogin", "rectMessages", "rectInstalled", "rectNotInstalled" })
			assertNotNull(rect, start.getParcelableExtra(rect));

		TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, start).setup().get();
		TextView title = (TextView) tutorial.findViewById(R.id.title);
		TextView message = (TextView) tutorial.findViewById(R.id.message);
		ImageView progress = (ImageView) tutorial.findViewById(R.id.progressStep);
		RelativeLayout root = (RelativeLayout) tutorial.findViewById(R.id.root);
		// This is the child count at step 0; from step 1 on, the root must hold exactly one more
		// view.
		int views = root.getChildCount();
		for (int step = 0; step < 5; step++) {
			assertEquals(tutorial.getString(res(tutorial, "tutorialTitleStep" + step, "string")), title.getText().toString());
			assertEquals(tutorial.getString(res(tutorial, "tutorialMessageStep" + step, "string")), message.getText().toString());
			// Progress images are named paginador00 to paginador04, and the drawable's source
			// resource id is compared.
			assertEquals(res(tutorial, "paginador0" + step, "drawable"), shadowOf(progress.getDrawable()).getCreatedFromResId());
			assertEquals(step == 0 ? views : views + 1, root.getChildCount());
			tutorial.findViewById(R.id.buttonNext).performClick();
		}
		// The fifth tap on buttonNext finishes the activity, and by then the button reads the
		// finalize string.
		assertTrue(tutorial.isFinishing());
		assertEquals(tutorial.getString(R.string.finalize), ((TextView) tutorial.findViewById(R.id.buttonNext)).getText().toString());

		// the next wall does not show it again
		SpringBoard again = WallSteps.board(true);
		// The same 1200 ms delay passes, yet this time nothing starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	/**
	 * Resolves a resource id from its name and type; getIdentifier returns 0 for an unknown name,
	 * which would make the step assertions fail.
	 */
	private static int res(TutorialActivity a, String name, String type) {
		return a.getResources().getIdentifier(name, type, a.getPackageName());
	}
}
