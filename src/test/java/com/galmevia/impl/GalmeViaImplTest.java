/*
 * Feeds hand-built upgrade answers to praseJson and checks the code it returns and the
 * UpdateResponse it stores.
 */
package com.galmevia.impl;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.umeng.update.UpdateResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GalmeViaImplTest {

    /**
     * Only errorCode, data.status and data.force vary; the version info is always version 2.1.0
     * with one log line.
     */
    private static String answer(int errorCode, int status, int force) {
        return "{\"errorCode\":" + errorCode + ",\"data\":{\"status\":" + status + ",\"force\":" + force
                + ",\"versionInfo\":{\"version\":\"2.1.0\",\"url\":\"http://127.0.0.1/nasi.apk\","
                + "\"description\":[{\"description\":\"Faster uploads\"}]}}}";
    }

    @Test
    public void readsTheUpgradeAnswer() {
        GalmeViaImpl impl = new GalmeViaImpl();
        // 0 offers the update, 1 forces it, 2 means none, -1 an unreadable answer
        assertEquals(0, impl.praseJson(answer(0, 1, 0)));
        // Read by reflection under its field name, so renaming mUpdateResponse breaks this test.
        UpdateResponse response = ReflectionHelpers.getField(impl, "mUpdateResponse");
        assertEquals("2.1.0", response.version);
        assertEquals("http://127.0.0.1/nasi.apk", response.path);
        assertEquals("Faster uploads", response.updateLog);

        assertEquals(1, impl.praseJson(answer(0, 1, 1)));
        // status 0 yields 2, and so does a non-zero errorCode even when status is 1.
        assertEquals(2, impl.praseJson(answer(0, 0, 0)));
        assertEquals(2, impl.praseJson(answer(1, 1, 0)));
        // A null answer and a non-JSON answer both give -1 instead of throwing.
        assertEquals(-1, impl.praseJson(null));
        assertEquals(-1, impl.praseJson("<html>"));
    }
}
