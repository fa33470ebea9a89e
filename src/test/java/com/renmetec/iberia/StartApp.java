/*
 * Runs the app from its splash to its home screen and records what that screen shows; it makes no
 * assertions. The splash gets 2000 ms of looper time to start home, and that started intent is
 * then used to build MyHomeActivity. A loop waits while the loading view is visible or the
 * background image has no drawable. printTexts then walks the view tree, and the decor view is
 * drawn into a bitmap saved as a PNG; NATIVE graphics mode makes that drawing produce real pixels.
 */
package com.renmetec.iberia;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import standins.StandIns;

/**
 * The start command (see README): starts the stand-in servers, launches the app from its launcher
 * SplashActivity in Robolectric, lets MyHomeActivity load, then prints the home screen's visible
 * texts and saves a screenshot to target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @BeforeClass
    public static void servers() {
        StandIns.start();
    }

    @Test
    public void start() throws Exception {
        // A fixed device id is set before the splash starts.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "start-device");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Intent next = shadowOf(splash).getNextStartedActivity();

        MyHomeActivity home = Robolectric.buildActivity(MyHomeActivity.class, next).setup().get();
        View loading = home.findViewById(R.id.HAloadingView);
        ImageView background = (ImageView) home.findViewById(R.id.HAbackgroundImage);
        // Up to 300 rounds of 100 ms, about 30 s. The loop ends early once loading is hidden and
        // the image has a drawable; a timeout does not fail the run, it only saves whatever state
        // was reached.
        for (int i = 0; i < 300 && (loading.getVisibility() == View.VISIBLE || background.getDrawable() == null); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Rebuilds the options menu and lets the looper apply it before the screen is printed and
        // drawn.
        home.invalidateOptionsMenu();
        shadowOf(Looper.getMainLooper()).idle();

        View root = home.getWindow().getDecorView();
        System.out.println("== Home screen (" + home.getClass().getSimpleName() + ")");
        printTexts(root);
        // The bitmap takes the decor view's laid-out size; at 360 dp wide and xhdpi, which is 2
        // pixels per dp, that is 720 pixels wide.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The path is relative to the working directory; if target/ does not exist there,
        // FileOutputStream throws and the test fails.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== Screenshot: target/home.png");
    }

    private static void printTexts(View view) {
        // isShown is false when the view or any ancestor is not visible, so hidden views are
        // skipped together with their children.
        if (!view.isShown()) {
            return;
        }
        // Prints non-empty TextView text depth-first, in child order, so the output follows the
        // layout's tree order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
