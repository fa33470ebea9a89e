/*
 * Checks that obtenerImagen fetches a bitmap asynchronously and puts the same instance into both
 * the view and the cache, that anadirImagenCache never replaces a key already cached, and that
 * vaciarCache empties the cache. It also checks that obtenerTamano gives bytes as width times
 * height times bytes per pixel.
 */
package com.renmetec.iberia.viewcontrollers.abstracts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.renmetec.iberia.model.Manager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standins.StandIns;

/** ImageCache downloads into the view and the cache, keeps the first bitmap of a key. */
@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {

    @BeforeClass
    public static void servers() {
        StandIns.start();
    }

    @Test
    public void downloadFillsViewAndCacheAndKeepsTheFirst() throws Exception {
        ImageCache cache = new ImageCache(RuntimeEnvironment.getApplication());
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        String url = Manager.BACKEND_HOME_URL + "home.jpg";
        cache.obtenerImagen(url, view);
        // Polls up to 100 times, 50 ms apart (about five seconds), draining the main looper on
        // each pass so any work posted to it can set the drawable.
        for (int i = 0; i < 100 && view.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Bitmap downloaded = cache.obtenerImagenCache(url);
        assertNotNull(downloaded);
        assertSame(downloaded, ((BitmapDrawable) view.getDrawable()).getBitmap());

        // Adding a different bitmap under the same key leaves the first one in place.
        cache.anadirImagenCache(url, Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
        assertSame(downloaded, cache.obtenerImagenCache(url));
        cache.vaciarCache();
        assertNull(cache.obtenerImagenCache(url));
    }

    @Test
    public void sizeIsPixelsTimesBytesPerPixel() {
        ImageCache cache = new ImageCache(RuntimeEnvironment.getApplication());
        // 100 × 50 = 5000 pixels; at 4 bytes each in ARGB_8888 that gives 20000, and at 2 bytes in
        // RGB_565 it gives 10000.
        assertEquals(20000, cache.obtenerTamano(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888)));
        assertEquals(10000, cache.obtenerTamano(Bitmap.createBitmap(100, 50, Bitmap.Config.RGB_565)));
    }
}
