/*
 * Drives the scanner screen in three ways: a QR code fed to the shadowed camera as preview frames,
 * a picture saved in MediaStore and returned from a pick intent, and a PC-login URL read by the
 * camera. deviceList brings the app up connected and then back at the device list. deviceCode
 * builds the JSON that the scanner accepts as a device. The connect tests end in connects, which
 * taps the connect button and checks that the app returns to the home tiles with the host set to
 * loopback.
 */
package com.zenribex.nasi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zenribex.nasi.BaseValue;
import com.zenribex.nasi.R;
import com.zenribex.nasi.host.AppLauncher;
import com.zenribex.nasi.host.ShadowDMSdk;
import com.zenribex.nasi.model.BCCodeBean;
import com.zenribex.nasi.server.ObeserverHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.util.Arrays;
import java.util.Random;

/** Codes read by the scanner, from the camera or a picture in the album: a device to connect to, a PC to log in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class QRScanTest {
    /**
     * JUnit creates a fresh instance for each test, so each test gets its own launcher.
     */
    private final AppLauncher phone = new AppLauncher();

    @After
    public void tearDown() {
        phone.tearDown();
    }

    @Test
    public void connectsToTheDeviceWhoseCodeTheCameraSees() throws Exception {
        MainActivity main = deviceList();
        main.findViewById(R.id.btn_qr_scan_enter).performClick();
        QRScanActivity scan = phone.waitFor(QRScanActivity.class);
        // Frames keep being fed until the scanner leaves the top, so no fixed frame count is
        // needed.
        showToCamera(scan, deviceCode());
        connects(main);
    }

    @Test
    public void connectsByAPictureOfTheCodeFromTheAlbumAndRefusesAGarbledOne() throws Exception {
        MainActivity main = deviceList();
        main.findViewById(R.id.btn_qr_scan_enter).performClick();
        QRScanActivity scan = phone.waitFor(QRScanActivity.class);
        // A 240×240 matrix with about half its pixels set; the fixed seed 7 gives the same noise
        // on every run.
        BitMatrix noise = new BitMatrix(240);
        Random random = new Random(7);
        for (int i = 0; i < 240 * 240; i++) {
            if (random.nextBoolean()) {
                // Walks the matrix row by row: i % 240 is x and i / 240 is y, so i = 241 sets (1,
                // 1).
                noise.set(i % 240, i / 240);
            }
        }
        pickFromAlbum(scan, noise, "garbled.png");
        // The garbled picture must produce the illegal-input toast and leave the scanner open, so
        // the second pick below reuses the same activity.
        phone.waitUntil(() -> scan.getString(R.string.DM_Lanch_BC_Input_Illegal).equals(ShadowToast.getTextOfLatestToast()));

        pickFromAlbum(scan, qr(deviceCode(), 240, 240), "nas-disk.png");
        connects(main);
    }

    @Test
    public void logsInThePcOfAScannedCodeThroughTheDevice() throws Exception {
        phone.host("");
        phone.launch();
        MainActivity main = phone.waitFor(MainActivity.class);
        // Waits until the entrance exists and is shown, because the home view fills in
        // asynchronously after launch.
        phone.waitUntil(() -> main.findViewById(R.id.iv_scan_entrance) != null && main.findViewById(R.id.iv_scan_entrance).isShown());
        main.findViewById(R.id.iv_scan_entrance).performClick();
        // nanoTime makes the URL differ on each run, so the check on pcLogin[0] proves the code
        // scanned in this run was sent.
        String url = "http://127.0.0.1:8080/pc/auth?session=" + System.nanoTime();
        showToCamera(phone.waitFor(QRScanActivity.class), url);

        QRScanPcLoginActivity login = phone.waitFor(QRScanPcLoginActivity.class);
        View confirm = login.findViewById(R.id.btn_device_connect);
        phone.waitUntil(() -> confirm.isShown() && AppLauncher.text(confirm).equals(login.getString(R.string.DM_Operate_Options_Scan_Login_Confirm_Button)));
        confirm.performClick();
        phone.waitUntil(() -> phone.top() == main);
        assertEquals(url, ShadowDMSdk.pcLogin[0]);
        // The second recorded value is checked for the device MAC as a JSON pair; on failure the
        // whole value is printed.
        assertTrue(ShadowDMSdk.pcLogin[1], ShadowDMSdk.pcLogin[1].contains("\"mac\":\"" + ShadowDMSdk.MAC + "\""));
    }

    /** The app started and connected, then back at the device list with no device chosen. */
    private MainActivity deviceList() throws Exception {
        phone.host("");
        phone.launch();
        MainActivity main = phone.waitFor(MainActivity.class);
        // The MAC matching the shadow's marks the end of the connection; only after that does
        // reScan(false) drop back to the device list.
        phone.waitUntil(() -> ShadowDMSdk.MAC.equals(BaseValue.mac));
        main.reScan(false);
        phone.waitUntil(() -> main.findViewById(R.id.btn_qr_scan_enter).isShown());
        return main;
    }

    /** The code on the device's label: its BC code, as the cloud knows it. */
    private static String deviceCode() {
        // toBlocking().first() waits for the observable's first BC value, then wraps it as
        // {"bcCode":"…"}.
        return "{\"bcCode\":\"" + BCCodeBean.getBcCode(ObeserverHelper.getObeserverOnBcByUuid(ShadowDMSdk.P2P_ID).toBlocking().first()) + "\"}";
    }

    private static BitMatrix qr(String text, int width, int height) {
        try {
            return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
        } catch (WriterException e) {
            // Rethrown unchecked so the helper can be called inline without a throws clause.
            throw new IllegalStateException(e);
        }
    }

    /** The camera sees the code: a preview frame (NV21) each tick until the scanner moves on. */
    private void showToCamera(QRScanActivity scan, String text) throws Exception {
        phone.waitUntil(() -> {
            // the camera the scanner opened
            Camera camera = ReflectionHelpers.getField(((QRScanFragment) scan.findFragment(QRScanFragment.class)).mQRCodeView, "camera");
            if (camera != null && shadowOf(camera).isPreviewing()) {
                Camera.Size size = camera.getParameters().getPreviewSize();
                BitMatrix bits = qr(text, size.width, size.height);
                // An NV21 frame holds width×height luma bytes followed by half as many interleaved
                // chroma bytes; for a 640×480 preview that is 307200 + 153600 = 460800 bytes.
                byte[] frame = new byte[size.width * size.height * 3 / 2];
                // 128 is neutral chroma, so the frame is greyscale and only the luma plane carries
                // the code.
                Arrays.fill(frame, (byte) 128);
                for (int i = 0; i < size.width * size.height; i++) {
                    // 16 and 235 are the black and white ends of video-range luma, so set modules
                    // read as dark and clear ones as light.
                    frame[i] = bits.get(i % size.width, i / size.width) ? (byte) 16 : (byte) 235;
                }
                shadowOf(camera).invokePreviewCallback(frame);
            }
            // Ends the wait once the scanner is no longer on top, meaning it accepted a code.
            return phone.top() != scan;
        });
    }

    /** The picture saved in the phone's album and picked in its gallery, which hands back its media Uri. */
    private void pickFromAlbum(QRScanActivity scan, BitMatrix bits, String name) throws Exception {
        Bitmap picture = Bitmap.createBitmap(bits.getWidth(), bits.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < bits.getWidth() * bits.getHeight(); i++) {
            picture.setPixel(i % bits.getWidth(), i / bits.getWidth(), bits.get(i % bits.getWidth(), i / bits.getWidth()) ? Color.BLACK : Color.WHITE);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // The image is inserted into MediaStore, then its PNG is written through the returned Uri;
        // the picker's result hands that Uri back to the scanner.
        Uri uri = scan.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = scan.getContentResolver().openOutputStream(uri)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        scan.findViewById(R.id.text_selectall).performClick();
        // Lets the click's work run, so the pick intent has been started before it is read.
        phone.tick();
        ShadowActivity.IntentForResult pick = shadowOf(scan).getNextStartedActivityForResult();
        // Fails if the album button opened anything other than a pick.
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(scan).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** The connect screen shows the device; its connect button connects and ends on the home tiles. */
    private void connects(MainActivity main) throws Exception {
        QRScanConnectActivity connect = phone.waitFor(QRScanConnectActivity.class);
        View button = connect.findViewById(R.id.btn_device_connect);
        // The button may show before the device details arrive, so the test also waits until it is
        // enabled.
        phone.waitUntil(() -> button.isShown() && button.isEnabled());
        button.performClick();
        phone.waitUntil(() -> phone.top() == main);
        phone.waitForView(main, main.getString(R.string.main_folders));
        // The host is the loopback address, where the launcher's device is reached.
        assertEquals("127.0.0.1", BaseValue.Host);
    }
}
