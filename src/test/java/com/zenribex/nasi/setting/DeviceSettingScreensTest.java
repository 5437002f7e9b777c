/*
 * Opens each device setting screen as the app does, mostly by tapping its row on SettingsActivity
 * and starting the intent that screen sends, then drives its controls and checks device state
 * through DMSdk, whose answers come from ShadowDMSdk, reset around every test. Device calls run
 * synchronously from setUp on; tests that must see a screen before the device answers swap in a
 * TestScheduler and release the calls with triggerActions. Taps idle the main looper and return
 * the latest toast, so checks read the screen's feedback right after each action.
 */
package com.zenribex.nasi.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.zenribex.dmsdk.DMSdk;
import com.zenribex.dmsdk.model.DMSetSambaInfo;
import com.zenribex.nasi.BaseValue;
import com.zenribex.nasi.BrothersApplication;
import com.zenribex.nasi.R;
import com.zenribex.nasi.db.DMDeviceDB;
import com.zenribex.nasi.host.CloudServer;
import com.zenribex.nasi.host.ShadowDMSdk;
import com.zenribex.nasi.model.DMDeviceDBBean;
import com.zenribex.nasi.server.ObeserverHelper;
import com.zenribex.nasi.ui.IntelligentClassActivity;
import com.zenribex.nasi.ui.MountPcActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import rx.schedulers.TestScheduler;

/** The device settings screens, each opened the way the app opens it, against the device stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BrothersApplication.class)
public class DeviceSettingScreensTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        // The disk folder for this test is given through the nas.disk property and cleared in
        // tearDown.
        System.setProperty("nas.disk", tmp.newFolder("disk").getPath());
        ShadowDMSdk.reset();
        // Device calls run at once; their answers still wait for the main looper.
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
    }

    @After
    public void tearDown() {
        // Resetting the hooks undoes both the immediate scheduler and any TestScheduler a test
        // installed.
        RxJavaHooks.reset();
        ShadowDMSdk.reset();
        System.clearProperty("nas.disk");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row of the settings screen and opens the screen it starts. */
    private static <T extends Activity> T openFromSettings(int row, Class<T> screen) {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(row).performClick();
        // Under Robolectric the started intent is only recorded; the test checks its target class
        // and builds that screen from it, so extras the settings screen set reach the new screen.
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // The idle delivers the device answers the screen asked for during setup.
        idle();
        return activity;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static String tap(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
        // Returns the newest toast shown so far, which need not come from this tap if it showed
        // none.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void udiskSettingSwitchesMountingOnPc() {
        UdiskSettingActivity a = openFromSettings(R.id.sett_udisk_layout, UdiskSettingActivity.class);
        // The switch starts off with the off status text; one tap must turn mounting on in the SDK
        // and switch the text to on.
        assertFalse(a.ib_toogle.isChecked());
        assertEquals(a.getString(R.string.DM_Settins_Ancillary_Functions_Bt_Status_Off), a.tv_remote_statu.getText().toString());

        tap(a, R.id.ib_toogle);
        assertTrue(DMSdk.getInstance().getMountPcEnable());
        assertEquals(a.getString(R.string.DM_Settins_Ancillary_Functions_Bt_Status_On), a.tv_remote_statu.getText().toString());
    }

    @Test
    public void mountPcScreenGivesTheDiskBack() {
        DMSdk.getInstance().setMountPcEnable(true);
        // As DeviceStatuService starts it when the disk leaves the device.
        Intent intent = new Intent().putExtra("Flag", 1);
        MountPcActivity a = Robolectric.buildActivity(MountPcActivity.class, intent).setup().get();
        idle();
        // Started with Flag 1 the screen shows the disk-at-PC message, and its switch must turn
        // mounting back off.
        assertEquals(a.getString(R.string.DM_MDNS_Disk_Connect_PC_2), text(a, R.id.tv_mount_pc));

        tap(a, R.id.ib_toogle);
        assertFalse(DMSdk.getInstance().getMountPcEnable());
    }

    @Test
    public void shareCreatesTheLinkInTheCloud() throws Exception {
        // BaseValue's static fields and a saved device record describe the connected device; the
        // decoded share data must later carry its MAC and the record's 10000001.
        CloudServer.start();
        BaseValue.DeviceName = "NAS-Disk";
        BaseValue.model = "Q2";
        BaseValue.mac = ShadowDMSdk.MAC;
        DMDeviceDB.getInstance().addDeviceBean(new DMDeviceDBBean("NAS-Disk", ShadowDMSdk.MAC, null, "Q2", "10000001"));
        ShareAirDiskActivity a = openFromSettings(R.id.bt_sett_share_layout, ShareAirDiskActivity.class);
        assertEquals("NAS-Disk", text(a, R.id.tv_device_name));

        tap(a, R.id.btn_create_link);
        View shown = a.getSupportFragmentManager().findFragmentByTag(ShareAirDiskFragment.class.getName()).getView();
        String link = ((TextView) shown.findViewById(R.id.tv_link)).getText().toString();
        // The link text is the share code framed by two dashes on each side.
        assertTrue(link, link.matches("^--.+--$"));
        // Cutting two characters from each end leaves the code: --ab12-- gives ab12.
        String code = link.substring(2, link.length() - 2);
        String data = ObeserverHelper.getObeserverOnGetTempData(code).toBlocking().first().getData().getData();
        // The cloud keeps the data base64 encoded without line breaks; decoded as UTF-8 it is JSON
        // text.
        String json = new String(Base64.decode(data, Base64.NO_WRAP), "UTF-8");
        assertTrue(json, json.contains(ShadowDMSdk.MAC) && json.contains("10000001"));
    }

    @Test
    public void vaultIsSetUpWithPasswordAndTip() {
        VaultSettingActivity a = openFromSettings(R.id.layout_vault, VaultSettingActivity.class);
        assertEquals(a.getString(R.string.DM_Setting_Access_Password_Notset), text(a, R.id.tv_vault_statu));
        type(a, R.id.et_vault_password, "vaultpass1");
        type(a, R.id.et_vault_confirm, "vaultpass2");
        // Mismatched entries must only raise the unmatched toast and leave the vault closed.
        assertEquals(a.getString(R.string.DM_SetUI_Password_Unmatched), tap(a, R.id.btn_vault_ok));
        assertFalse(DMSdk.getInstance().isOpeningVault().isOpen);

        type(a, R.id.et_vault_confirm, "vaultpass1");
        type(a, R.id.et_vault_tips, "first pet");
        type(a, R.id.et_vault_pin, "246810");
        // The PIN typed here is the safe code that vaultResetBySafeCode accepts afterwards.
        tap(a, R.id.btn_vault_ok);
        assertTrue(DMSdk.getInstance().isOpeningVault().isOpen);
        assertEquals("first pet", DMSdk.getInstance().getPwTips().tips);
        assertEquals(0, DMSdk.getInstance().loginVault("vaultpass1").errorCode);
        assertTrue(DMSdk.getInstance().vaultResetBySafeCode("246810"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void accessPasswordIsSet() {
        PasswordModifyActivity a = openFromSettings(R.id.rlty_sett_password, PasswordModifyActivity.class);
        assertEquals(a.getString(R.string.DM_Setting_Access_Password_Notset), text(a, R.id.tv_password_statu));
        // With no password set yet the old password field is hidden, so only the new one and its
        // confirmation are filled in.
        assertEquals(View.GONE, a.findViewById(R.id.et_old_password).getVisibility());
        type(a, R.id.et_new_password, "short");
        type(a, R.id.et_confirm_password, "short");
        // A five-letter password is refused with the too-short toast and the password state stays
        // 0; the nine-letter one after it is accepted.
        assertEquals(a.getString(R.string.DM_Error_PWD_Short), tap(a, R.id.btn_password_ok));
        assertEquals(0, DMSdk.getInstance().getPasswordState());

        type(a, R.id.et_new_password, "devpass12");
        type(a, R.id.et_confirm_password, "devpass12");
        tap(a, R.id.btn_password_ok);
        assertEquals(0, DMSdk.getInstance().loginDevice("devpass12", "phone", "id"));
    }

    @Test
    public void accessPasswordIsChangedOnlyWithTheOldOne() {
        DMSdk.getInstance().setPassword("devpass12");
        PasswordModifyActivity a = openFromSettings(R.id.rlty_sett_password, PasswordModifyActivity.class);
        assertEquals(a.getString(R.string.DM_Setting_Access_Password_Set), text(a, R.id.tv_password_statu));
        type(a, R.id.et_old_password, "wrongpass");
        type(a, R.id.et_new_password, "newpass34");
        type(a, R.id.et_confirm_password, "newpass34");
        // A wrong old password makes the change fail; retyping only the old one, with the same new
        // entries, then succeeds and the new password logs in.
        assertEquals(a.getString(R.string.DM_SetUI_Failed_Operation), tap(a, R.id.btn_password_ok));

        type(a, R.id.et_old_password, "devpass12");
        assertEquals(a.getString(R.string.DM_SetUI_Success_Operation), tap(a, R.id.btn_password_ok));
        assertEquals(0, DMSdk.getInstance().loginDevice("newpass34", "phone", "id"));
    }

    @Test
    public void sambaSharingIsSwitchedOn() {
        SambaActivity a = openFromSettings(R.id.layout_samba, SambaActivity.class);
        // The Samba user shows as admin and sharing starts off; one tap must set enable to 1 in
        // the SDK.
        assertEquals("admin", text(a, R.id.tv_samba_user));
        assertFalse(((Switch) a.findViewById(R.id.sb_samba)).isChecked());

        tap(a, R.id.sb_samba);
        assertEquals(1, DMSdk.getInstance().getSambaInfo().enable);
    }

    @Test
    public void theSambaSwitchKeepsThePasswordWhileTheSharingIsUnknown() {
        DMSetSambaInfo set = new DMSetSambaInfo();
        set.password = "smbpass1";
        DMSdk.getInstance().setSambaInfo(set);
        TestScheduler device = new TestScheduler();
        // The held scheduler keeps the screen's Samba query unanswered, so the switch is tapped
        // while the state is still unknown.
        RxJavaHooks.setOnIOScheduler(s -> device);
        SambaActivity a = openFromSettings(R.id.layout_samba, SambaActivity.class);

        // Switched before the device has told its Samba state.
        a.findViewById(R.id.sb_samba).performClick();
        // Running every held call and then the looper applies the query answer and the switch
        // change; the stored password must still be smbpass1 afterwards.
        device.triggerActions();
        idle();
        assertEquals("smbpass1", DMSdk.getInstance().getSambaInfo().password);
    }

    @Test
    public void classificationIsSwitchedOffBehindTheLoadingDialog() {
        IntelligentClassActivity a = openFromSettings(R.id.bt_intelligent_sett_layout, IntelligentClassActivity.class);
        // The scheduler is swapped only after the screen has loaded with immediate calls, so only
        // the toggle's call is held.
        TestScheduler device = new TestScheduler();
        RxJavaHooks.setOnIOScheduler(s -> device);

        a.findViewById(R.id.ib_toogle).performClick();
        // The device has not answered yet: the screen waits behind the dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        device.triggerActions();
        idle();
        // Once the call has run and its answer reached the main looper, the dialog closes, the off
        // toast shows and scanning is disabled in the SDK.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(a.getString(R.string.DM_Settings_Classification_Management_Off), ShadowToast.getTextOfLatestToast());
        assertEquals(0, DMSdk.getInstance().getDbScanEnable().enable);
    }

    @Test
    public void helpCenterShowsTheHelpPage() {
        HelpCenterActivity a = openFromSettings(R.id.bt_sett_faq_layout, HelpCenterActivity.class);
        // The WebView shadow records the last URL loaded, which must be the screen's URL constant.
        assertEquals(HelpCenterActivity.URL, shadowOf((WebView) a.findViewById(R.id.wv_help)).getLastLoadedUrl());
    }
}
