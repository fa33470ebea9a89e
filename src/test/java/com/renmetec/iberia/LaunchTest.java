/*
 * Launches SplashActivity at two screen sizes and checks which image it shows and which activity
 * it starts. launch() sets a device id, builds the splash, checks the drawable's resource id, then
 * moves the main looper clock forward 2000 ms. After that the splash must be finishing and must
 * have started a next activity, whose intent is returned. The first test opens that intent as
 * MyHomeActivity and checks that the home fragment is present and that ContentManager has
 * observers.
 */
package com.renmetec.iberia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ImageView;

import com.dornemex.iberia.spring.managers.ContentManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

import standins.StandIns;

/** SplashActivity picks its image by screen ratio, then opens MyHomeActivity with the load flag. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @BeforeClass
    public static void servers() {
        StandIns.start();
    }

    private static Intent launch(int expectedSplash) {
        // The device id is set before setup, so the value is in place before the splash starts.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "launch-device");
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        ImageView image = (ImageView) splash.findViewById(R.id.SAimageView);
        assertEquals(expectedSplash, shadowOf(image.getDrawable()).getCreatedFromResId());

        // 2000 ms of looper time runs whatever the splash has posted with a delay up to then; the
        // finishing check proves the hand-off happened within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void splashOpensHomeWithLoadFlag() {
        Intent next = launch(R.drawable.splash_16_9);
        assertEquals(MyHomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(MyHomeFragment.LOAD_FLAG_KEY, false));

        MyHomeActivity home = Robolectric.buildActivity(MyHomeActivity.class, next).setup().get();
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag(MyHomeFragment.class.getCanonicalName()));
        // Opening home leaves at least one observer registered on the ContentManager singleton.
        assertTrue(ContentManager.getInstance().countObservers() > 0);
    }

    @Test
    @Config(qualifiers = "w400dp-h600dp")
    public void widerScreensGetThePlainSplash() {
        launch(R.drawable.splash);
    }
}
