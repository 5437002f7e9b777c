/*
 * Runs a full update check of GalmeViaImpl against a local UpgradeServer that publishes version
 * 1.1.0, and captures what the update listener receives.
 */
package com.galmevia.impl;

import android.app.Application;
import android.os.Looper;

import com.umeng.update.UpdateResponse;
import com.zenribex.nasi.host.UpgradeServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GalmeViaUpdateTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void updateCheckSeesANewerVersion() throws Exception {
        UpgradeServer.start();
        // Three bytes are enough, since the check compares versions and does not install the file.
        File apk = tmp.newFile("nasi-1.1.0.apk");
        Files.write(apk.toPath(), new byte[]{1, 2, 3});
        UpgradeServer.publish("1.1.0", false, "Faster uploads", apk);

        // One-element arrays let the lambda store results; a status of -1 means the listener has
        // not been called yet.
        final int[] status = {-1};
        final UpdateResponse[] response = new UpdateResponse[1];
        GalmeViaImpl impl = new GalmeViaImpl();
        // With the auto popup off, the outcome arrives only through the listener set next.
        impl.setUpdateAutoPopup(false);
        impl.setUpdateListener((code, answer) -> {
            status[0] = code;
            response[0] = answer;
        });
        impl.update(RuntimeEnvironment.getApplication());
        // Polls for up to 200 × 20 ms, about 4 s. The sleep lets the check progress and the idle
        // runs whatever it posted to the main looper, which is where the listener can fire.
        for (int i = 0; i < 200 && status[0] == -1; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the installed app is 1.0.0 (manifest): 6 offers the update
        assertEquals(6, status[0]);
        assertEquals("1.1.0", response[0].version);
        assertEquals("Faster uploads", response[0].updateLog);
    }
}
