/*
 * Plays two phones on one app: first, while connected, it opens the share screen and creates a
 * link whose text starts with "--"; then it drops back to the device list, puts the link on the
 * clipboard and sends the app to the background and back. On return to the foreground, the app
 * should read the clipboard and open the connect screen for the shared disk. Tapping its connect
 * button must return to the main view connected, with the MAC and host set again.
 */
package com.zenribex.nasi.ui;

import static org.junit.Assert.assertEquals;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.zenribex.nasi.BaseValue;
import com.zenribex.nasi.R;
import com.zenribex.nasi.host.AppLauncher;
import com.zenribex.nasi.host.ShadowDMSdk;
import com.zenribex.nasi.setting.ShareAirDiskActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A disk shared by link: the link on the clipboard opens the invitation when the app comes back to the front. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SharedDiskLinkTest {
    private final AppLauncher phone = new AppLauncher();

    @After
    public void tearDown() {
        phone.tearDown();
    }

    @Test
    public void connectsToTheDiskOfASharedLink() throws Exception {
        phone.host("");
        phone.launch();
        MainActivity main = phone.waitFor(MainActivity.class);
        phone.waitUntil(() -> ShadowDMSdk.MAC.equals(BaseValue.mac));
        // The share screen is started directly instead of through the menus.
        main.startActivity(new Intent(main, ShareAirDiskActivity.class));
        ShareAirDiskActivity share = phone.waitFor(ShareAirDiskActivity.class);
        // The device name appears only after the share screen has loaded the device, so link
        // creation waits for it.
        phone.waitUntil(() -> AppLauncher.text(share.findViewById(R.id.tv_device_name)).equals("NAS-Disk"));
        share.findViewById(R.id.btn_create_link).performClick();
        TextView[] link = new TextView[1];
        // A one-element array lets the lambda hand out the view it found; the wait ends when the
        // link text begins with "--".
        phone.waitUntil(() -> (link[0] = share.findViewById(R.id.tv_link)) != null && link[0].getText().toString().startsWith("--"));
        share.finish();

        // The other phone: no device chosen, the link copied, the app brought back to the front.
        main.reScan(false);
        ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(null, link[0].getText()));
        // The first running controller is the app's bottom activity, and the test cycles it
        // through the background and back.
        ActivityController<?> home = phone.running.get(0);
        home.pause().stop();
        // Trim at UI_HIDDEN is what the system sends when the app's UI leaves the screen, so the
        // test marks the app as backgrounded before the restart.
        main.getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        home.restart().resume();
        QRScanConnectActivity invitation = phone.waitFor(QRScanConnectActivity.class);
        phone.waitUntil(() -> invitation.findViewById(R.id.btn_device_connect).isShown()
                && invitation.findViewById(R.id.btn_device_connect).isEnabled());
        invitation.findViewById(R.id.btn_device_connect).performClick();

        // Both conditions have to hold together: main back on top and the MAC matching the
        // shadow's.
        phone.waitUntil(() -> phone.top() == main && ShadowDMSdk.MAC.equals(BaseValue.mac));
        assertEquals("127.0.0.1", BaseValue.Host);
    }
}
