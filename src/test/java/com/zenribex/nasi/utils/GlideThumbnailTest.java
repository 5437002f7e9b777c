/*
 * Writes a JPEG with an Exif thumbnail spliced in right after SOI, then loads it through GlideApp
 * twice with Downsampler.IS_USE_THUMB on and off. With the option on, the 160-wide thumbnail must
 * come back; with it off, the 640-wide full picture.
 */
package com.zenribex.nasi.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.request.target.Target;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GlideThumbnailTest {

    @Test
    public void isUseThumbShowsTheExifThumbnailElseTheFullPicture() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        // The two widths differ, so the loaded bitmap's width shows which one was decoded.
        byte[] full = jpeg(640, 480), thumb = jpeg(160, 120);
        try (OutputStream out = new FileOutputStream(photo)) {
            // SOI, then an APP1 Exif segment: big-endian TIFF, empty IFD0, IFD1 pointing at the
            // thumbnail that follows it at TIFF offset 44; then the rest of the full picture.
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE1});
            // A JPEG segment length counts its own 2 bytes, then the 6-byte Exif header and the 44
            // TIFF bytes before the thumbnail; it is written in two bytes, so the total has to
            // stay below 65536.
            int length = 2 + 6 + 44 + thumb.length;
            out.write(new byte[]{(byte) (length >> 8), (byte) length, 'E', 'x', 'i', 'f', 0, 0,
                    'M', 'M', 0, 42, 0, 0, 0, 8, 0, 0, 0, 0, 0, 14, 0, 2,
                    2, 1, 0, 4, 0, 0, 0, 1, 0, 0, 0, 44,
                    2, 2, 0, 4, 0, 0, 0, 1, 0, 0, (byte) (thumb.length >> 8), (byte) thumb.length,
                    0, 0, 0, 0});
            // The thumbnail starts exactly where the TIFF offset points.
            out.write(thumb);
            // Skips the full picture's own 2-byte SOI, since one SOI has already been written.
            out.write(full, 2, full.length - 2);
        }

        assertEquals(160, load("file://" + photo, true).getWidth());
        assertEquals(640, load("file://" + photo, false).getWidth());
    }

    private static byte[] jpeg(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private static Bitmap load(String url, boolean useThumb) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        ImageView view = new ImageView(app);
        // SIZE_ORIGINAL stops Glide from scaling the picture to the unmeasured view, so the widths
        // compare exactly.
        GlideApp.with(app).load(url).set(Downsampler.IS_USE_THUMB, useThumb).override(Target.SIZE_ORIGINAL).into(view);
        // Waits up to 5 s for the view to get a bitmap drawable, idling the main looper so Glide
        // can deliver it.
        for (int i = 0; i < 500 && !(view.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }
}
