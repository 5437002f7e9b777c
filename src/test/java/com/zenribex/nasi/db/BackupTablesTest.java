/*
 * Tests the per-disk backup settings table and the contacts backup log. Settings are added, read
 * and updated by disk MAC, and a MAC never added reads back as null. Log records are added out of
 * time order and read back through a second manager on the same folder and database name, so the
 * result comes from what was stored.
 */
package com.zenribex.nasi.db;

import com.zenribex.nasi.model.BakSetBean;
import com.zenribex.nasi.model.LogContactBean;
import com.zenribex.nasi.utils.TransTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BackupTablesTest {

    @Test
    public void diskSettingsAreAddedReadAndUpdatedByMac() {
        BackupSettingDB db = BackupSettingDB.getInstance();
        assertFalse(db.existDiskMac("AA:BB"));
        assertNull(db.getDiskBakSetting("AA:BB"));

        db.addDiskSetting(new BakSetBean("AA:BB", 0, 1, 0, 0, "bind1", "NasCloud/phone", "1024", 0, 0, 1, 1));
        BakSetBean bean = db.getDiskBakSetting("AA:BB");
        assertTrue(db.existDiskMac("AA:BB"));
        assertEquals(0, bean.autoBak);
        assertEquals(1, bean.onlyWifi);
        assertEquals("NasCloud/phone", bean.bakFolder);

        bean.autoBak = 1;
        bean.bakContacts = 1;
        // The update is keyed by the bean's MAC, so the changed autoBak and bakContacts values
        // land on the "AA:BB" row.
        db.updateDiskMac(bean);
        BakSetBean saved = db.getDiskBakSetting("AA:BB");
        assertEquals(1, saved.autoBak);
        assertEquals(1, saved.bakContacts);
        assertNull(db.getDiskBakSetting("CC:DD"));
    }

    @Test
    public void theLastContactsBackupIsTheLatestRunAndIsKept() throws Exception {
        BackupCLogDBManager log = new BackupCLogDBManager(RuntimeEnvironment.getApplication(),
                TransTools.CONTACTS_DB_FOLDER_PATH, TransTools.C_BAKLOG_DBNAME);
        assertNull(log.getContactLastRecord());

        log.addContactRecord(new LogContactBean(12, 0, 2000L));
        log.addContactRecord(new LogContactBean(15, 0, 3000L));
        // The latest time, 3000, belongs to the middle record, so the expected result (15
        // contacts) is neither the first nor the last one added.
        log.addContactRecord(new LogContactBean(9, 0, 1000L));

        LogContactBean last = new BackupCLogDBManager(RuntimeEnvironment.getApplication(),
                TransTools.CONTACTS_DB_FOLDER_PATH, TransTools.C_BAKLOG_DBNAME).getContactLastRecord();
        assertEquals(3000L, last.time);
        assertEquals(15, last.num);
    }
}
