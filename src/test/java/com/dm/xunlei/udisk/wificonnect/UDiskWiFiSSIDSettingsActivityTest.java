/*
 * Checks the SSID settings screen's save path against the SDK's device settings held by
 * ShadowDMSdk. Each call to save fills both fields, taps save and reads back the error note, so a
 * test can walk through several bad inputs on one activity. The rejected saves must leave the
 * device SSID untouched, and only the final valid pair is written through to the device.
 */
package com.dm.xunlei.udisk.wificonnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dm.xunlei.udisk.Network.View.EditTextButtonView;
import com.zenribex.dmsdk.DMSdk;
import com.zenribex.dmsdk.model.DMWifiSetting;
import com.zenribex.nasi.host.ShadowDMSdk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UDiskWiFiSSIDSettingsActivityTest {

    private UDiskWiFiSSIDSettingsActivity activity;

    /**
     * Returns the text of the error note, or null when the note area is not visible, which is how
     * a successful save shows up. The main looper is idled after the click so that work posted by
     * the save handler has run before the note is read.
     */
    private String save(String ssid, String password) {
        ((EditTextButtonView) activity.findViewById(R.id.etbv_edittext)).setContentText(ssid);
        ((EditTextButtonView) activity.findViewById(R.id.etbv_password)).setContentText(password);
        activity.getSaveButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        if (activity.findViewById(R.id.rl_errornote).getVisibility() != View.VISIBLE) {
            return null;
        }
        return ((TextView) activity.findViewById(R.id.tv_errornote)).getText().toString();
    }

    @Test
    public void checksSsidAndPasswordBeforeSaving() {
        // Makes AsyncTask work run at once on the calling thread, so a save finishes inside
        // performClick and the idle in save sees its outcome.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The reset comes before reading `before`, so the values compared later are the fresh
        // device settings the activity also loads.
        ShadowDMSdk.reset();
        DMWifiSetting before = DMSdk.getInstance().getDeviceWifiSettingInfo();
        activity = Robolectric.buildActivity(UDiskWiFiSSIDSettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Saving the values the device already has is refused as no change, not accepted as a
        // no-op.
        assertEquals(activity.getString(R.string.DM_Error_No_Change), save(before.getSsid(), before.getWifiPassword()));
        assertEquals(activity.getString(R.string.DM_SetUI_Ssid_Illegal), save("Nas\"1", "12345678"));
        // A 7-character password is too short, while the 8-character one above failed only because
        // of the quote in its SSID; 33 characters is too long.
        assertEquals(activity.getString(R.string.DM_Error_PWD_Short), save("Nas", "1234567"));
        assertEquals(activity.getString(R.string.DM_SetUI_Credentials_Password_Too_Long),
                save("Nas", "123456789012345678901234567890123"));
        // A single non-ASCII character is enough for the password to be refused.
        assertEquals(activity.getString(R.string.DM_SetUI_Char_Illegal), save("Nas", "12345678\u00e9"));
        // Proves none of the five rejected saves reached the device.
        assertEquals(before.getSsid(), DMSdk.getInstance().getDeviceWifiSettingInfo().getSsid());

        assertNull(save("Home NAS", "pa55word!"));
        DMWifiSetting saved = DMSdk.getInstance().getDeviceWifiSettingInfo();
        assertEquals("Home NAS", saved.getSsid());
        assertEquals("pa55word!", saved.getWifiPassword());
        assertEquals("WPA/WPA2", saved.getEncrypt());
    }

    /**
     * Resets both shadows so the next test starts with the default executor and fresh device
     * state, and dismisses the wait dialog when the activity created one.
     */
    @After
    public void stopCountdown() {
        ShadowPausedAsyncTask.reset();
        ShadowDMSdk.reset();
        if (activity != null && activity.getWaitDialog() != null) {
            activity.getWaitDialog().dismiss();
        }
    }
}
