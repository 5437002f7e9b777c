/*
 * Formats every string resource the app uses as a format pattern with sample arguments and checks
 * that each argument appears in the result. A row holds the resource id followed by its arguments.
 * A pattern with more placeholders than arguments throws while formatting, and one that drops an
 * argument fails the contains check. Rows with an empty argument only prove that formatting
 * succeeds, since every string contains the empty string.
 */
package com.zenribex.nasi;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * Running with the plain Application class keeps the app's own application setup out of a test
 * that only reads resources.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {

    // Every string the code passes to String.format, with arguments of the kind its call sites pass.
    private static final Object[][] FORMATTED = {
            {R.string.DM_Add_Network_Not_Find, "HomeWifi"},
            {R.string.DM_Backup_Last_C_Bak_Time, "2024-05-01 10:20"},
            {R.string.DM_Backup_Remind_To_Large_Skip, "big.mkv\n"},
            {R.string.DM_Device_Connected_To, "NasWifi"},
            {R.string.DM_Device_ip, "127.0.0.1"},
            {R.string.DM_Disk_Backup_Media_Folder_Num, "12"},
            {R.string.DM_Disk_backup_fail_with_num, "3"},
            {R.string.DM_Fileexplore_Operation_Warn_Airdisk_No_Space, "2.50GB", "1.20GB"},
            {R.string.DM_MDNS_BC_Illeagal_Help, ""},
            {R.string.DM_MDNS_Connect_Device_Fail_Help, "10007"},
            {R.string.DM_MDNS_Deivce_Offline_Help, ""},
            {R.string.DM_MDNS_Device_Network_Error_Help, ""},
            {R.string.DM_MDNS_Disk_Initialize_Fail_Help, "2"},
            {R.string.DM_MDNS_Disk_RO_Help, ""},
            {R.string.DM_MDNS_Disk_Repair_Fail_Help, ""},
            {R.string.DM_MDNS_No_Disk_Help, ""},
            {R.string.DM_MDNS_Phone_Network_Error_Help, ""},
            {R.string.DM_Navigation_Upload_Num, "0"},
            {R.string.DM_Operate_Options_Scan_Login_Confirm_Type, "MAC"},
            {R.string.DM_Remind_Backup_Bak_Left, "7"},
            {R.string.DM_Remind_Encryed_Error, "Vault"},
            {R.string.DM_Remind_Operate_Download_Done, "1", "/sdcard/Download/a.jpg"},
            {R.string.DM_Remind_Operate_SameFile, "a.jpg"},
            {R.string.DM_Remind_Update_Download_ask, "FW-2.0"},
            {R.string.DM_SetUI_Device_Wireless_Remoteap_Connect_Ask, "HomeWifi"},
            {R.string.DM_SetUI_Device_Wireless_Remoteap_Connected, "HomeWifi"},
            {R.string.DM_SetUI_Input_Password_Dialog, "secure vault"},
            {R.string.DM_Sidebar_APP_Version, "1.0.0"},
            {R.string.DM_Sidebar_FW_Version, "2.0.1"},
            {R.string.DM_Siderbar_Netdisk_Id_Login_Error, "someone"},
            {R.string.DM_Update_Info, "1.2.0", "Fixes"},
            {R.string.DM_setting_mandatory_update_found_newFW2, "FW-2.0"},
            {R.string.DM_setting_update_content1, "2.0.1"},
            {R.string.DM_setting_update_content2, "12.50MB"},
            {R.string.DM_setting_update_content3, "Faster copy"},
    };

    @Test
    public void formattedStringsShowTheirArguments() {
        Context context = RuntimeEnvironment.getApplication();
        for (Object[] row : FORMATTED) {
            // Drops the id in front, so a row such as {id, "2.50GB", "1.20GB"} yields the two
            // arguments in the order the pattern uses them.
            Object[] args = Arrays.copyOfRange(row, 1, row.length);
            // The id is stored as an Integer because the table is Object[][]; the cast lets it
            // unbox for getString.
            String text = String.format(context.getString((Integer) row[0]), args);
            for (Object arg : args) {
                // The formatted text is the failure message, so a broken row shows what its
                // pattern produced.
                assertTrue(text, text.contains((String) arg));
            }
        }
    }
}
