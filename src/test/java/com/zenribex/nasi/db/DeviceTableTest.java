/*
 * Builds by hand a database holding the three-column deviceinfo table with one row and user
 * version 6, then opens it through DMDeviceDB and checks that its upgrade keeps the row's name,
 * license and mac.
 */
package com.zenribex.nasi.db;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zenribex.nasi.model.DMDeviceDBBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceTableTest {

    @Test
    public void devicesSavedByVersionSixAreKeptOnUpgrade() {
        Context app = RuntimeEnvironment.getApplication();
        SQLiteDatabase old = app.openOrCreateDatabase("DMDeviceLogin.db", Context.MODE_PRIVATE, null);
        old.execSQL("CREATE TABLE deviceinfo(_name TEXT, _license TEXT, _mac TEXT)");
        old.execSQL("INSERT INTO deviceinfo VALUES (?, ?, ?)", new Object[]{"NAS-Disk", "key-1", "02:11:22:33:44:55"});
        old.setVersion(6);
        // Closing the handle lets DMDeviceDB open the same file fresh and run its version check on
        // it.
        old.close();

        List<DMDeviceDBBean> devices = new DMDeviceDB(app).getDeviceBean();
        assertEquals(1, devices.size());
        assertEquals("NAS-Disk", devices.get(0).name);
        assertEquals("key-1", devices.get(0).license);
        assertEquals("02:11:22:33:44:55", devices.get(0).mac);
    }
}
