/*
 * Serves a JPEG from a temporary disk folder through NasFileServer and loads it with GlideApp via
 * a GlideUrlCacheKeyByMac. A ProgressManager listener is registered under the exact URL string,
 * and the test checks that its final call reports the whole file as both bytes read and total. The
 * load runs on Glide's threads; the test polls the future while idling the main looper.
 */
package com.zenribex.nasi.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;

import com.zenribex.nasi.host.NasDisk;
import com.zenribex.nasi.host.NasFileServer;
import com.zenribex.nasi.host.ShadowDMSdk;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.Future;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GlideProgressTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        ShadowDMSdk.reset();
        System.clearProperty("nas.disk");
    }

    @Test
    public void devicePictureDownloadReportsProgressToTheListenerOfItsUrl() throws Exception {
        // The disk folder property is set before ShadowDMSdk.reset and the server start, and
        // tearDown clears it again.
        System.setProperty("nas.disk", tmp.newFolder("disk").getPath());
        ShadowDMSdk.reset();
        NasFileServer.start();
        File picture = new File(NasDisk.disk(), "photo.jpg");
        try (OutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The listener is keyed by this exact string, so the URL loaded below must be byte for
        // byte the same.
        String url = "http://127.0.0.1:" + NasFileServer.PORT + "/" + NasDisk.path(picture) + "?token=t";
        long[] last = new long[2];
        // Only the call with done set is recorded, so last holds the final totals.
        ProgressManager.OnProgressListener listener = (bytesRead, total, done) -> {
            if (done) {
                last[0] = bytesRead;
                last[1] = total;
            }
        };
        ProgressManager.getInstance().addProgressListener(url, listener);

        Future<Bitmap> bitmap = GlideApp.with(RuntimeEnvironment.getApplication()).asBitmap().load(new GlideUrlCacheKeyByMac(url)).submit();
        // Polls for up to 500 × 10 ms = 5 s, idling the main looper each time so callbacks posted
        // to it can run.
        for (int i = 0; i < 500 && !bitmap.isDone(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(640, bitmap.get().getWidth());
        assertEquals(picture.length(), last[0]);
        assertEquals(picture.length(), last[1]);
    }
}
