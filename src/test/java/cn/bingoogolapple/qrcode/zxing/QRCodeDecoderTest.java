/*
 * Draws a QR code into a Bitmap pixel by pixel and checks that QRCodeDecoder.syncDecodeQRCode
 * returns its text, then that a blank picture yields null.
 */
package cn.bingoogolapple.qrcode.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode gives the Bitmap real pixel storage, so setPixel and decoding work on
 * actual data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QRCodeDecoderTest {

    @Test
    public void decodesTheCodeInAPictureAndNullWithoutOne() throws Exception {
        // Encoded at the requested 240 by 240, so the matrix matches the bitmap one to one.
        BitMatrix matrix = new QRCodeWriter().encode("BC-7Q2M-93KD", BarcodeFormat.QR_CODE, 240, 240);
        Bitmap picture = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                // Each set module becomes a black pixel and every other one white.
                picture.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        assertEquals("BC-7Q2M-93KD", QRCodeDecoder.syncDecodeQRCode(picture));

        // An all-white picture holds no code, so null is expected rather than an exception.
        picture.eraseColor(Color.WHITE);
        assertNull(QRCodeDecoder.syncDecodeQRCode(picture));
    }
}
