/*
 * Checks that the thumbnail loader, built over an HTTP image source backed by a cache folder,
 * shows the placeholder at once and then replaces it with the downloaded bitmap. The test starts
 * StubServer, asks the loader to fill an ImageView, pumps the main looper until the drawable
 * changes, and checks the bitmap's size.
 */
package com.renmevik.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;
import com.pelvolia.testing.AppTestRunner;
import com.renmevik.loader.service.LoadServices;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import server.StubServer;

@RunWith(AppTestRunner.class)
public class ThumbnailLoaderTest {

    @Test
    public void coverIsLoadedIntoTheImageView() throws Exception {
        StubServer.start();
        Context app = RuntimeEnvironment.getApplication();
        Drawable placeholder = new ColorDrawable(0xff888888);
        // as IfengOpenApp.getThumbnailLoader joins them: HTTP images behind the cache folder
        ThumbnailLoader loader = new ThumbnailLoader(
                LoadServices.newHttpImage2Cache(new File(app.getCacheDir(), "covers"), app), placeholder);
        ImageView cover = new ImageView(app);

        // startLoading returns before the image arrives, so the placeholder must already be on the
        // view when the next assertion runs.
        loader.startLoading(new LoadContext<String, ImageView, Bitmap>("http://res.books.example/core/cover.png", cover));
        assertSame(placeholder, cover.getDrawable());                 // until the image is there
        // Polls at most 250 times with 20 ms sleeps, about 5 s in all; each pass idles the main
        // looper so that work posted back from the background reaches the view. On timeout the
        // drawable is still the ColorDrawable, so the BitmapDrawable cast below throws.
        for (int i = 0; i < 250 && cover.getDrawable() == placeholder; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        Bitmap shown = ((BitmapDrawable) cover.getDrawable()).getBitmap();
        assertEquals(24, shown.getWidth());
        assertEquals(32, shown.getHeight());
    }
}
