/*
 * Inflates the app's layouts under Robolectric and checks that each view id listed in the tables
 * is present and is an instance of the listed view class. Two table formats feed two overloads of
 * check. String tables give the layout and its ids as resource names, resolved with getIdentifier
 * at run time. Object tables hold R.layout and R.id constants paired with class names. Both
 * formats resolve class names through viewClass. Each check builds a fresh themed context and
 * inflates every row's layout into a detached tree, and a table stops at its first failed
 * assertion.
 */
package com.zenribex.nasi;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Each layout of the start, main, connect, file, QR, settings, Wi-Fi, upgrade and music screens
 * inflates, and holds every view the code looks up or binds, of the type the code casts it to.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LayoutsTest {

    // Per layout: its name, then entries "<view type> <id> <id> ..." ("." is the layout's root).
    private static final String[][] START_AND_MAIN_SCREEN = {
            {"activity_welcome", "ImageView iv_welcome_icon", "RelativeLayout layout_welcome"},
            {"activity_main", "View bottom op_more top_view",
                    "LinearLayout bottom_action_bar bottom_guide_bar layout_bottom_mydownload",
                    "LinearLayout layout_upload", "ImageView img_upload",
                    "FrameLayout layout_bottom_connectdevice layout_switch",
                    "TextView layout_download op_delete op_download op_encryed text_dir text_type",
                    "ViewGroup main_content"},
            {"menu_frame", "ViewGroup menu_frame"},
            {"popup_content", "ListView pop_list"},
            {"fragment_main_guide", "TextView iv_backup_entrance iv_bt_entrance iv_catalog_entrance",
                    "TextView iv_encryption_entrance iv_file_entrance iv_my_download_entrance",
                    "TextView iv_scan_entrance iv_setting_entrance", "ImageView iv_slider_menu"},
            {"fragment_menu", "ProgressBar baking device_storage_progress pb_scaning",
                    "ImageView device_power iv_icon iv_layout_new_tips iv_wired_statu",
                    "TextView device_ssid device_storage_info tv_layout_menu_cur_devive_ssid",
                    "TextView tv_layout_menu_network_status tv_layout_menu_wifi_status tv_set_app_ver",
                    "TextView tv_set_device_ip tv_set_fw_ver", "LinearLayout layout_device_info llyt_qr_scan",
                    "RelativeLayout layout_info rlyt_layout_bt rlyt_layout_menu_backup_auto",
                    "RelativeLayout rlyt_layout_menu_backup_manual rlyt_layout_menu_baidupan",
                    "RelativeLayout rlyt_layout_menu_download rlyt_layout_menu_dropbox",
                    "RelativeLayout rlyt_layout_menu_network rlyt_layout_menu_setting",
                    "RelativeLayout rlyt_layout_menu_vault rlyt_layout_menu_verysync",
                    "RelativeLayout rlyt_layout_menu_wifi"},
    };
    /**
     * Fully qualified names, such as the RecyclerView and custom view entries here, go to
     * Class.forName unchanged, so each of those classes must be on the test classpath. If one is
     * not, viewClass throws ClassNotFoundException and the test errors out instead of failing an
     * assertion. The "." entry in device_dialog_listview_item checks that the item's top element
     * itself is the swipe layout.
     */
    private static final String[][] CONNECT_SCREEN_AND_ITS_DIALOGS = {
            {"fragment_connect", "Button btn_cancle btn_qr_scan_enter", "View btn_rescan_device btn_scan_qr",
                    "ImageView img_guide iv_error_send iv_troubleshooting titlebar_left",
                    "TextView iv_titlebar_scan titlebar_title tv_select_device", "FrameLayout layout_back",
                    "RelativeLayout layout_normal layout_refresh_scan layout_search layout_title_more",
                    "com.zenribex.nasi.view.CommonWarningTip layout_warning",
                    "android.support.v7.widget.RecyclerView lv_content", "LinearLayout nodevice",
                    "ProgressBar pb_scaning"},
            {"device_dialog_listview_item", "com.zenribex.nasi.view.SwipeMenuLayout .",
                    "Button btnDelete btn_confirm btn_restart", "ImageView iv_device_icon iv_device_statu",
                    "LinearLayout llyt_content", "ProgressBar pb_device_statu",
                    "RelativeLayout smContentView",
                    "TextView tv_device_dialog_listview_item_ip tv_device_dialog_listview_item_ssid"},
            {"dialog_connect_last_device", "Button btn_reconnect_device", "ImageView iv_close",
                    "LinearLayout llyt_retry", "TextView tv_device_name tv_device_statu"},
            {"dialog_listview", "android.support.v7.widget.RecyclerView lv_content"},
            {"dialog_password_input",
                    "com.dm.xunlei.udisk.Network.View.EditTextButtonView etbv_dialog_password"},
            {"dialog_global_password", "Button dialog_cancel_two dialog_ok_two", "CheckBox dialog_check",
                    "TextView dialog_title tv_errornote tv_tips tx_forget_password tx_password_tips",
                    "com.dm.xunlei.udisk.Network.View.EditTextButtonView etbv_dialog_password",
                    "View global_password_root", "LinearLayout llyt_remeber_password llyt_tips rl_errornote"},
            {"dialog_message", "TextView dialog_msg tv_message_dialog_help tv_sub_content"},
            {"dialog_scroll_message", "CheckBox dialog_check", "TextView dialog_msg tv_message_dialog_help"},
            {"circle_progress_dialog",
                    "me.zhanghai.android.materialprogressbar.MaterialProgressBar iv_circlepro",
                    "TextView tv_content"},
            {"common_warning_layout", "ImageView iv_close_btn", "TextView tv_warning_text"},
    };
    /**
     * Each row inflates on its own, so ids that recur in other tables, such as swipe_refresh or
     * iv_error_send, are looked up only inside the tree of the layout named in the same row.
     * filemanager_typer_dir_empty asserts that its root is a LinearLayout, which catches a change
     * of the top element that no id would reveal.
     */
    private static final String[][] FILE_VIEWS = {
            {"filemanager_typer_dir_explorer_view", "android.support.v7.widget.RecyclerView list",
                    "com.andview.refreshview.XRefreshView swipe_refresh"},
            {"filemanager_typer_dir_empty", "LinearLayout .", "ImageView emptyImageView iv_error_send",
                    "TextView emptyTextView",
                    "com.zenribex.nasi.view.CommonWarningTip filemanager_warning_tip"},
            {"filemanager_typer_pictrue_explorer_view", "android.support.v7.widget.RecyclerView grid",
                    "se.emilsjolander.stickylistheaders.StickyListHeadersListView list", "View loading",
                    "com.andview.refreshview.XRefreshView swipe_refresh swipe_refresh_grid",
                    "TextView text_album text_date"},
    };
    /**
     * The same id can be listed under different types in different rows: layout_back is a
     * FrameLayout in fragment_qr_scan but only a View in fragment_qr_manul_input. Because the
     * check uses isInstance, a broad type such as View accepts any view, so those entries only
     * prove that the id exists.
     */
    private static final String[][] QR_SCREENS = {
            {"fragment_qr_scan",
                    "TextView btn_manual_input_bc text_selectall titlebar_title tv_where_my_bccode",
                    "FrameLayout layout_back", "LinearLayout llyt_manual_imput_bc", "ImageView titlebar_left",
                    "cn.bingoogolapple.qrcode.core.QRCodeView zxingview"},
            {"fragment_qr_manul_input", "View layout_back", "LinearLayout llyt_error_tips",
                    "Button next_step", "com.zenribex.nasi.view.passwordview.GridPasswordView pswView",
                    "ImageView titlebar_left", "TextView titlebar_title"},
            {"fragment_qr_connect", "Button btn_device_connect btn_rescan_device",
                    "TextView device_model devide_outLine message titlebar_title tv_titler",
                    "ImageView iv_device_icon titlebar_left", "View layout_back", "LinearLayout loading",
                    "RelativeLayout nodevice rtly_device_info",
                    "com.zenribex.nasi.view.CommonWarningTip qr_warning_tip"},
            {"fragment_qr_pc_login", "Button btn_device_connect btn_device_connect_cancle",
                    "TextView device_model tv_auth_tips", "LinearLayout loading",
                    "RelativeLayout nodevice rtly_device_info", "View tv_close"},
    };
    /**
     * Short names are tried under android.widget, android.view and android.webkit in that order,
     * so WebView in activity_fragment_feedback resolves to android.webkit.WebView after the first
     * two packages fail. verysync_ib_toogle is expected in both activity_baidunetdisk_setting and
     * activity_verysync_setting, and each is checked in its own tree.
     */
    private static final String[][] SETTINGS_SCREENS = {
            {"activity_settings", "RelativeLayout baidunetdisk_sett_layout bt_intelligent_sett_layout",
                    "RelativeLayout bt_sett_about_airdisk_layout bt_sett_faq_layout",
                    "RelativeLayout bt_sett_feedback_layout bt_sett_info_layout bt_sett_share_layout",
                    "RelativeLayout layout_remote layout_samba layout_vault rlty_sett_password",
                    "RelativeLayout sett_bt_layout sett_cacheclear_layout sett_fw_update sett_more_layout",
                    "RelativeLayout sett_udisk_layout verysync_sett_layout",
                    "LinearLayout bt_sett_about_check_update_layout layout_device layout_wifi",
                    "ImageView iv_setting_fw_new_version_notify titlebar_left", "FrameLayout layout_back",
                    "TextView sett_cacheclear_size titlebar_title tv_baidunetdisk_status tv_bt_status",
                    "TextView tv_device_statu tv_vault_statu tv_verysync_status"},
            {"activity_setting_about_airdisk", "Button btn_about_airdisk_website",
                    "View btn_copy rtly_about_airdisk_faceBook rtly_about_airdisk_twitter",
                    "View rtly_about_airdisk_website", "ImageView iv_banner titlebar_left",
                    "FrameLayout layout_back", "TextView titlebar_title"},
            {"activity_setting_bt", "View layout_back", "Button switch_bt_setting_btn",
                    "ImageView titlebar_left", "TextView titlebar_title"},
            {"activity_setting_more", "View layout_back",
                    "RelativeLayout more_shared_log_layout more_switch_device_layout rlty_restart_hdd",
                    "ImageView titlebar_left", "TextView titlebar_title"},
            {"activity_setting_remote", "Button ib_toogle", "FrameLayout layout_back",
                    "ImageView titlebar_left", "TextView titlebar_title tv_remote_statu"},
            {"activity_baidunetdisk_setting", "View layout_back", "ImageView titlebar_left",
                    "TextView titlebar_title",
                    "com.dm.xunlei.udisk.Network.View.SwitchButton verysync_ib_toogle"},
            {"activity_verysync_setting", "View layout_back", "ImageView titlebar_left",
                    "TextView titlebar_title",
                    "com.dm.xunlei.udisk.Network.View.SwitchButton verysync_ib_toogle"},
            {"activity_info", "FrameLayout layout_back",
                    "LinearLayout llyt_subwifi_info llyt_wifi_info llyt_wired_info llyt_wiredless_info",
                    "TextView text_remote_ip text_remote_mac text_remote_ssid text_wifi_ip text_wifi_mac",
                    "TextView text_wifi_ssid titlebar_title tv_bc_code tv_bc_code_copy_btn",
                    "TextView tv_device_connect_info tv_wired_gateway tv_wired_ip tv_wired_mac",
                    "ImageView titlebar_left"},
            {"activity_fragment_feedback", "FrameLayout flyt_feed_back_zh layout_back",
                    "LinearLayout llyt_feed_back_en", "ImageView titlebar_left", "TextView titlebar_title",
                    "WebView wv_feedback"},
            {"fragment_setting_share_airdisk", "View btn_share_link layout_back", "ImageView titlebar_left",
                    "TextView titlebar_title tv_link"},
    };
    /**
     * The dm_lib_wifi_progress_dialog row holds only a name, so check just proves that the layout
     * inflates without throwing. dm_lib_add_network_bottom checks only the type of its root.
     * Several dialog rows share the ll_onebutton, ll_twobutton and ll_threebutton ids, and those
     * ids are checked again in each layout.
     */
    private static final String[][] WIFI_SCREENS_AND_DIALOGS = {
            {"dm_lib_wifi_setting", "com.dm.xunlei.udisk.Network.View.CustomButtonView1 cbv_top",
                    "View failedLayout successedLayout",
                    "ImageView ibRefresh setting_title_button wifi_switch_listadapter_info",
                    "ListView lvWiFiList", "ProgressBar pbLoading", "RelativeLayout rlyt_wifi_connected_name",
                    "Button setting_title_save_button",
                    "TextView setting_title_text tvDavInfoMessage tvErrorMessage tvPromptMessage",
                    "TextView wifi_switch_listadapter_name"},
            {"dm_lib_wifi_device_wifi_ssid",
                    "com.dm.xunlei.udisk.Network.View.EditTextButtonView etbv_edittext etbv_password",
                    "View failedLayout successedLayout", "ImageView ibRefresh setting_title_button",
                    "ProgressBar pbLoading", "RelativeLayout rl_errornote",
                    "Button setting_title_save_button", "TextView setting_title_text tv_errornote"},
            {"dm_lib_wifi_list_adapter_item", "ImageView iv_connected wifi_switch_listadapter_info",
                    "TextView wifi_switch_listadapter_name wifi_switch_listadapter_summary"},
            {"dm_lib_wifi_password_alertdialog",
                    "Button dialog_cancel_one dialog_cancel_three dialog_cancel_two dialog_forget_three",
                    "Button dialog_ok_three dialog_ok_two", "TextView dialog_title tv_dialog",
                    "com.dm.xunlei.udisk.Network.View.EditTextButtonView etbv_dialog_password",
                    "LinearLayout ll_onebutton ll_threebutton ll_twobutton"},
            {"dm_lib_wifi_password_alertdialog2", "Button dialog_cancel_two dialog_ok_two",
                    "TextView dialog_title tv_dialog",
                    "com.dm.xunlei.udisk.Network.View.EditTextButtonView etbv_dialog_password",
                    "LinearLayout ll_onebutton ll_threebutton ll_twobutton"},
            {"dm_lib_wifi_password_alertdialog3", "Button dialog_cancel_two dialog_ok_two",
                    "TextView dialog_title",
                    "com.dm.xunlei.udisk.Network.View.EditTextButtonView etbv_dialog_password",
                    "LinearLayout ll_onebutton ll_threebutton ll_twobutton llyt_remeber_password"},
            {"dm_lib_wifi_add_network_alertdialog2", "Button dialog_cancel_two dialog_ok_two",
                    "TextView dialog_title",
                    "com.dm.xunlei.udisk.Network.View.EditTextButtonView etbv_dialog_password",
                    "com.dm.xunlei.udisk.Network.View.EditTextButtonView etbv_dialog_ssid",
                    "LinearLayout ll_onebutton ll_threebutton ll_twobutton"},
            {"dm_lib_wifi_ap_info", "com.dm.xunlei.udisk.Network.View.UpDownTextView udtvMac udtvSecurity"},
            {"dm_lib_wifi_ap_info_title_and_summary", "TextView tvSummary tvTitle"},
            {"dm_lib_wifi_progress_dialog"},
            {"dm_lib_wifi_wait_restart_dialog", "ProgressBar progressBar", "TextView tv_progress"},
            {"dm_lib_wifi_search_edittext_button_layout", "EditText et_input", "ImageButton ib_selected",
                    "RelativeLayout rl_selected"},
            {"dm_lib_add_network_bottom", "LinearLayout ."},
    };
    /**
     * Holds only layouts that are inflated normally. The music notification layout is checked
     * separately in upgradeAndMusicPlayer, through RemoteViews rather than LayoutInflater.
     */
    private static final String[][] UPGRADE_AND_MUSIC_PLAYER = {
            {"dialog_progress_temp", "TextView dialog_msg dialog_progress_num", "ProgressBar dialog_progress"},
            {"music_player_dialog", "LinearLayout .",
                    "ImageView iv_music_player_close iv_music_player_header_image iv_music_player_next",
                    "ImageView iv_music_player_play iv_music_player_playmode iv_music_player_pre",
                    "SeekBar sb_music_player_prg",
                    "TextView tv_music_palyer_singer_name tv_music_player_end_time",
                    "TextView tv_music_player_song_name tv_music_player_start_time"},
    };

    /**
     * Each table has its own test so that a failure names the screen group. Within a table, the
     * first failed assertTrue throws and skips the remaining rows, so fixing one layout can reveal
     * the next failure in the same group.
     */
    @Test
    public void startAndMainScreen() throws Exception {
        check(START_AND_MAIN_SCREEN);
    }

    @Test
    public void connectScreenAndItsDialogs() throws Exception {
        check(CONNECT_SCREEN_AND_ITS_DIALOGS);
    }

    @Test
    public void fileViews() throws Exception {
        check(FILE_VIEWS);
    }

    @Test
    public void qrScreens() throws Exception {
        check(QR_SCREENS);
    }

    @Test
    public void settingsScreens() throws Exception {
        check(SETTINGS_SCREENS);
    }

    @Test
    public void wifiScreensAndDialogs() throws Exception {
        check(WIFI_SCREENS_AND_DIALOGS);
    }

    /**
     * Runs the string table first and then the RemoteViews check, each with a freshly built themed
     * activity.
     */
    @Test
    public void upgradeAndMusicPlayer() throws Exception {
        // Ordinary layout failures surface here before the notification layout is applied.
        check(UPGRADE_AND_MUSIC_PLAYER);
        // The notification goes through RemoteViews, which refuses views it cannot show.
        Activity activity = themedActivity();
        // The RemoteViews is built from the app's package name and the notification layout. apply
        // inflates it with the activity as context and a throwaway FrameLayout as parent, and
        // returns the new root without attaching it.
        View n = new RemoteViews(activity.getPackageName(), R.layout.music_player_notification)
                .apply(activity, new FrameLayout(activity));
        // These four ids must be image views. An absent id makes findViewById return null, and
        // instanceof on null is false, so the assertion fails.
        for (int id : new int[]{R.id.music_poster, R.id.player_start_pause, R.id.player_next, R.id.player_close}) {
            assertTrue(n.findViewById(id) instanceof ImageView);
        }
        // The one id expected as text; instanceof also accepts any TextView subclass.
        assertTrue(n.findViewById(R.id.music_progress) instanceof TextView);
    }

    /**
     * Builds a new activity through Robolectric, runs its create step, then applies AppTheme, so
     * that every later LayoutInflater.from(activity) resolves the layouts' theme attributes
     * against the app theme. Each call returns a fresh activity, so the tables and the RemoteViews
     * check share no context or inflated views.
     */
    private static Activity themedActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        activity.setTheme(R.style.AppTheme);
        return activity;
    }

    /**
     * Walks a String table. For each row it inflates the layout named in the first element. For
     * every later entry it resolves the type once and asserts that each listed id in the inflated
     * tree is an instance of that type. A missing view and a view of the wrong type fail the same
     * assertion, because isInstance is false for null.
     */
    private static void check(String[][] layouts) throws ClassNotFoundException {
        Activity activity = themedActivity();
        Resources res = activity.getResources();
        String pkg = activity.getPackageName();
        for (String[] layout : layouts) {
            // getIdentifier turns the layout name into an id at run time and returns 0 for a name
            // that is not a layout, so a removed or misspelled layout appears as an exception from
            // inflate, not as a compile error. The FrameLayout parent supplies layout parameters
            // for the root, and attachToRoot false keeps the root as the returned view.
            View root = LayoutInflater.from(activity).inflate(res.getIdentifier(layout[0], "layout", pkg),
                    new FrameLayout(activity), false);
            // Index 0 is the layout name, so entries start at 1; a row of length 1 is only
            // inflated.
            for (int i = 1; i < layout.length; i++) {
                // A single space separates the fields, so "TextView dialog_title tv_tips" splits
                // into the type at index 0 and id names at 1 and 2.
                String[] entry = layout[i].split(" ");
                // Resolved once per entry and reused for all of its ids; a name that cannot be
                // loaded throws ClassNotFoundException out of check.
                Class<?> type = viewClass(entry[0]);
                for (int j = 1; j < entry.length; j++) {
                    // The "." token stands for the inflated root itself, not an id. Any other
                    // token is resolved as an id name, and if no view in this tree matches it, v
                    // is null and the assertion fails.
                    View v = entry[j].equals(".") ? root : root.findViewById(res.getIdentifier(entry[j], "id", pkg));
                    // The message reads, for example, "activity_main: layout_switch is a
                    // FrameLayout", naming the layout, the id and the expected type.
                    assertTrue(layout[0] + ": " + entry[j] + " is a " + entry[0], type.isInstance(v));
                }
            }
        }
    }

    /**
     * Turns a table's class name into a Class. A dotted name is used as written. A short name is
     * tried under the platform packages below, and the first one that loads wins, so ViewGroup
     * fails under android.widget and resolves under android.view.
     */
    private static Class<?> viewClass(String name) throws ClassNotFoundException {
        if (name.contains(".")) {
            // A dotted name that is not on the classpath throws straight out to the calling test.
            return Class.forName(name);
        }
        // Trying android.widget first means a short name found there is taken even if a later
        // package has a class with the same simple name.
        for (String pkg : new String[]{"android.widget.", "android.view.", "android.webkit."}) {
            try {
                return Class.forName(pkg + name);
            } catch (ClassNotFoundException e) {
                // try the next package
            }
        }
        // No package held the short name, so the test errors with a ClassNotFoundException
        // carrying that name rather than failing an assertion.
        throw new ClassNotFoundException(name);
    }

    /**
     * Each layout inflates in the app theme and holds every view its code looks up or binds, of the
     * class the code casts it to. Rows: layout, then id and class name pairs (short names are
     * android.widget or android.view classes); names, so the table compiles before every view does.
     */
    private static final Object[][] SCREENS = {
            {R.layout.activity_all_file_vault, R.id.bottom, "LinearLayout",
                    R.id.flyt_content, "ViewGroup", R.id.tv_logout, "Button",
                    R.id.tv_vault_decryption_to, "TextView", R.id.tv_vault_op_delete, "TextView",
                    R.id.tv_vault_op_detail, "TextView"},
            {R.layout.activity_auto_backup, R.id.button_start, "Button",
                    R.id.cb_album, "com.dm.xunlei.udisk.Network.View.SwitchButton",
                    R.id.cb_contacts, "com.dm.xunlei.udisk.Network.View.SwitchButton",
                    R.id.iv_backup, "ImageView", R.id.layout_album_backup, "RelativeLayout",
                    R.id.layout_back, "FrameLayout", R.id.layout_contacts_backup, "RelativeLayout",
                    R.id.layout_img, "RelativeLayout", R.id.layout_progress, "RelativeLayout",
                    R.id.layout_select_album, "RelativeLayout",
                    R.id.layout_select_contacts, "RelativeLayout", R.id.progress, "ProgressBar",
                    R.id.rtly_backup_only_wifi, "RelativeLayout",
                    R.id.rtly_unbackup_on_lowpower, "RelativeLayout",
                    R.id.sb_backup_on_lowpower, "com.dm.xunlei.udisk.Network.View.SwitchButton",
                    R.id.sb_backup_only_wifi, "com.dm.xunlei.udisk.Network.View.SwitchButton",
                    R.id.sb_open_auto_backup, "com.dm.xunlei.udisk.Network.View.SwitchButton",
                    R.id.text_backfolder, "TextView", R.id.text_contacts_time, "TextView",
                    R.id.text_left, "TextView", R.id.titlebar_left, "ImageView",
                    R.id.titlebar_title, "TextView"},
            {R.layout.activity_baidu_netdisk, R.id.bottom_up_bar, "LinearLayout",
                    R.id.btn_upload_baidu, "Button",
                    R.id.et_navigate, "com.zenribex.nasi.view.FolderSelector",
                    R.id.ibtn_netdisk_upload, "ImageButton", R.id.img_more, "ImageView",
                    R.id.img_search, "ImageView", R.id.iv_baidu_file_sort, "ImageView",
                    R.id.iv_task_new_tips, "ImageView", R.id.layout_back, "FrameLayout",
                    R.id.layout_normal, "View", R.id.layout_refresh_scan, "RelativeLayout",
                    R.id.layout_search, "RelativeLayout", R.id.layout_task, "FrameLayout",
                    R.id.layout_title_more, "RelativeLayout",
                    R.id.list, "android.support.v7.widget.RecyclerView", R.id.loading, "ViewGroup",
                    R.id.swipe_refresh, "com.andview.refreshview.XRefreshView",
                    R.id.text_selectall, "TextView", R.id.titlebar_left, "ImageView",
                    R.id.titlebar_title, "TextView"},
            {R.layout.activity_btdownload, R.id.img_more, "ImageView",
                    R.id.layout_back, "FrameLayout", R.id.layout_normal, "RelativeLayout",
                    R.id.layout_search, "RelativeLayout", R.id.layout_title_more, "RelativeLayout",
                    R.id.titlebar_left, "ImageView", R.id.titlebar_title, "TextView",
                    R.id.webView, "com.tencent.smtt.sdk.WebView"},
            {R.layout.activity_disk_fix,
                    R.id.disk_fix_warning_tip, "com.zenribex.nasi.view.CommonWarningTip",
                    R.id.iv_error_send, "ImageView", R.id.iv_fix_icon, "ImageView",
                    R.id.progress_pb, "me.zhanghai.android.materialprogressbar.MaterialProgressBar",
                    R.id.tv_fix_disk_name, "TextView"},
            {R.layout.activity_disk_init, R.id.content_text_tv, "TextView",
                    R.id.content_titler_tv, "TextView",
                    R.id.disk_init_warning_tip, "com.zenribex.nasi.view.CommonWarningTip",
                    R.id.iv_disk_init_main_tip, "ImageView", R.id.iv_error_send, "ImageView",
                    R.id.layout_back, "FrameLayout", R.id.next_step, "Button",
                    R.id.progress_pb, "me.zhanghai.android.materialprogressbar.MaterialProgressBar",
                    R.id.text_content_llyt, "LinearLayout", R.id.titlebar_title, "TextView",
                    R.id.titler_tv, "TextView"},
            {R.layout.activity_error_send, R.id.btn_error_send, "Button",
                    R.id.et_concat_info, "EditText", R.id.et_other_error_describe, "EditText",
                    R.id.layout_back, "FrameLayout",
                    R.id.recyclerview_error_type, "android.support.v7.widget.RecyclerView",
                    R.id.titlebar_left, "ImageView"},
            {R.layout.activity_folder_image, R.id.bottom, "View",
                    R.id.folder_image_list, "se.emilsjolander.stickylistheaders.StickyListHeadersListView",
                    R.id.layout_back, "FrameLayout", R.id.layout_normal, "RelativeLayout",
                    R.id.layout_search, "View", R.id.layout_title_more, "RelativeLayout",
                    R.id.loading, "View", R.id.op_delete, "TextView", R.id.op_download, "TextView",
                    R.id.op_encryed, "TextView", R.id.op_more, "View",
                    R.id.swipe_refresh, "com.andview.refreshview.XRefreshView",
                    R.id.text_selectall, "TextView", R.id.titlebar_left, "ImageView",
                    R.id.titlebar_title, "TextView"},
            {R.layout.activity_image_pager, R.id.ivBack, "ImageView", R.id.iv_copy, "ImageView",
                    R.id.iv_delete, "ImageView", R.id.iv_share, "ImageView",
                    R.id.llyt_image_bottom_bar, "View",
                    R.id.pager, "com.zenribex.nasi.ui.imagereader.ImageViewPager",
                    R.id.rlImageInfoBar, "View", R.id.top_view, "View",
                    R.id.tvImageCount, "TextView", R.id.tvImageName, "TextView"},
            {R.layout.activity_inteligent_class,
                    R.id.ib_toogle, "com.dm.xunlei.udisk.Network.View.SwitchButton",
                    R.id.layout_back, "View", R.id.titlebar_left, "ImageView",
                    R.id.titlebar_title, "TextView"},
            {R.layout.activity_local_disk, R.id.baidu_text_path, "TextView",
                    R.id.bottom_up_bar, "LinearLayout", R.id.btn_upload_baidu, "Button",
                    R.id.et_navigate, "com.zenribex.nasi.view.FolderSelector",
                    R.id.layout_back, "FrameLayout", R.id.layout_refresh_scan, "RelativeLayout",
                    R.id.list, "android.support.v7.widget.RecyclerView", R.id.loading, "ViewGroup",
                    R.id.swipe_refresh, "com.andview.refreshview.XRefreshView",
                    R.id.text_selectall, "TextView", R.id.titlebar_left, "ImageView",
                    R.id.titlebar_title, "TextView"},
            {R.layout.activity_oauth, R.id.img_more, "ImageView", R.id.layout_back, "FrameLayout",
                    R.id.layout_normal, "RelativeLayout", R.id.layout_search, "RelativeLayout",
                    R.id.layout_title_more, "RelativeLayout", R.id.loading, "ViewGroup",
                    R.id.titlebar_left, "ImageView", R.id.titlebar_title, "TextView",
                    R.id.webView, "android.webkit.WebView"},
            {R.layout.activity_ota_focus_update, R.id.next_step, "View", R.id.tv_content, "TextView",
                    R.id.tv_titler, "TextView"},
            {R.layout.activity_ota_update_status,
                    R.id.dialog_progress, "me.zhanghai.android.materialprogressbar.MaterialProgressBar",
                    R.id.tv_update_status, "TextView"},
            {R.layout.activity_reset_valut, R.id.btn_reset_valut, "Button",
                    R.id.etbv_reset_password, "com.dm.xunlei.udisk.Network.View.EditTextButtonView",
                    R.id.layout_back, "FrameLayout", R.id.rl_errornote, "LinearLayout",
                    R.id.titlebar_left, "ImageView", R.id.titlebar_title, "TextView"},
            {R.layout.activity_task_list, R.id.baidu_vip_close, "TextView",
                    R.id.baidu_vip_message, "TextView", R.id.baidu_vip_open_ing, "TextView",
                    R.id.img_more, "ImageView", R.id.layout_back, "FrameLayout",
                    R.id.layout_normal, "View", R.id.layout_search, "View",
                    R.id.layout_title_more, "RelativeLayout", R.id.occupy_view, "View",
                    R.id.rl_open_baidu_vip, "RelativeLayout",
                    R.id.tabLayout, "android.support.design.widget.TabLayout",
                    R.id.text_selectall, "TextView", R.id.titlebar_left, "ImageView",
                    R.id.titlebar_title, "TextView",
                    R.id.viewPager, "com.zenribex.nasi.view.NoScrollViewPager"},
            {R.layout.activity_verysync, R.id.img_more, "ImageView", R.id.layout_back, "FrameLayout",
                    R.id.layout_normal, "RelativeLayout", R.id.layout_search, "RelativeLayout",
                    R.id.layout_title_more, "RelativeLayout", R.id.titlebar_left, "ImageView",
                    R.id.titlebar_title, "TextView", R.id.webView, "com.tencent.smtt.sdk.WebView"},
            {R.layout.fragment_task, R.id.bottom, "LinearLayout", R.id.btn_delect_baidu, "Button",
                    R.id.emptyRl, "LinearLayout", R.id.emptyTextView, "TextView",
                    R.id.list, "ListView", R.id.loading, "ViewGroup"},
            {R.layout.fragment_trouble_shooting, R.id.layout_back, "View",
                    R.id.titlebar_left, "ImageView", R.id.titlebar_title, "TextView",
                    R.id.webView, "com.tencent.smtt.sdk.WebView"},
    };

    /**
     * Rows have the same shape as SCREENS: the layout constant, then pairs of an id and a class
     * name. Because layouts and ids are R constants here, a removed layout or id breaks
     * compilation of this test, while the String tables above only find it at run time through
     * getIdentifier. The class name stays a string, so a missing view class appears only when
     * viewClass tries to load it.
     */
    private static final Object[][] LIST_ROWS = {
            {R.layout.album_backup_item, R.id.backup_choose_icon, "LinearLayout",
                    R.id.fileexplorer_grid_item_icon_0, "ImageView",
                    R.id.fileexplorer_grid_item_icon_1, "ImageView",
                    R.id.fileexplorer_grid_item_icon_2, "ImageView",
                    R.id.fileexplorer_grid_item_icon_3, "ImageView",
                    R.id.llyt_grid_item, "LinearLayout", R.id.tv_grid_item_folder_count, "TextView",
                    R.id.tv_grid_item_folder_name, "TextView"},
            {R.layout.baidu_netdisk_file_item, R.id.cb_file, "ImageView",
                    R.id.img_arrow, "ImageView", R.id.iv_icon, "ImageView",
                    R.id.iv_playing, "ImageView", R.id.storage_progress, "ProgressBar",
                    R.id.tv_file_date, "TextView", R.id.tv_file_name, "TextView",
                    R.id.tv_file_size, "TextView", R.id.tv_upper_name, "TextView"},
            {R.layout.baidu_task_list_item, R.id.cb_file, "ImageView",
                    R.id.img_arrow, "com.zenribex.nasi.view.ButtonCircleProgressBar",
                    R.id.iv_icon, "ImageView", R.id.iv_playing, "ImageView",
                    R.id.tv_file_date, "TextView", R.id.tv_file_name, "TextView",
                    R.id.tv_file_size, "TextView", R.id.tv_file_speed, "TextView",
                    R.id.tv_upper_name, "TextView"},
            {R.layout.baidu_task_list_tiltle, R.id.baidu_task_title, "TextView"},
            {R.layout.file_browse_date_pic_listview_header, R.id.iv_line_choose_group, "ImageView",
                    R.id.text1, "TextView"},
            {R.layout.file_item, R.id.cb_file, "ImageView", R.id.img_arrow, "ImageView",
                    R.id.iv_icon, "ImageView", R.id.iv_playing, "ImageView",
                    R.id.storage_progress, "ProgressBar", R.id.tv_file_date, "TextView",
                    R.id.tv_file_name, "TextView", R.id.tv_file_size, "TextView",
                    R.id.tv_upper_name, "TextView"},
            {R.layout.fileexplorer_type_grid_item, R.id.fileexplorer_grid_item_icon_0, "ImageView",
                    R.id.fileexplorer_grid_item_icon_1, "ImageView",
                    R.id.fileexplorer_grid_item_icon_2, "ImageView",
                    R.id.fileexplorer_grid_item_icon_3, "ImageView",
                    R.id.fileexplorer_grid_item_operatinobtn, "ImageView",
                    R.id.flyt_grid_item, "com.zenribex.nasi.view.PicFolderFrameLayout",
                    R.id.llyt_grid_item, "LinearLayout", R.id.llyt_grid_sub_item, "LinearLayout",
                    R.id.tv_grid_item_folder_count, "TextView",
                    R.id.tv_grid_item_folder_name, "TextView"},
            {R.layout.fileexplorer_type_single_item, R.id.fileexplorer_grid_item_icon_0, "ImageView",
                    R.id.fileexplorer_grid_item_operatinobtn, "ImageView",
                    R.id.flyt_grid_item, "com.zenribex.nasi.view.PicFolderFrameLayout",
                    R.id.llyt_grid_item, "LinearLayout", R.id.tv_grid_item_folder_count, "TextView",
                    R.id.tv_grid_item_folder_name, "TextView"},
            {R.layout.image_item_pager_image, R.id.btn_image_reloading, "Button",
                    R.id.circleView, "at.grabner.circleprogress.CircleProgressView",
                    R.id.scaleImageView, "com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView"},
            {R.layout.item_error_occur_content, R.id.cb_item_error_select, "ImageView",
                    R.id.rl_item_error_container, "RelativeLayout",
                    R.id.tv_item_error_content, "TextView"},
            {R.layout.item_error_occur_header, R.id.tv_item_error_header, "TextView"},
            {R.layout.pictures_line, R.id.iv_line_operatinobtn0, "ImageView",
                    R.id.iv_line_operatinobtn1, "ImageView", R.id.iv_line_operatinobtn2, "ImageView",
                    R.id.iv_line_operatinobtn3, "ImageView",
                    R.id.piv_line_icon0, "com.zenribex.nasi.view.PicImageView",
                    R.id.piv_line_icon1, "com.zenribex.nasi.view.PicImageView",
                    R.id.piv_line_icon2, "com.zenribex.nasi.view.PicImageView",
                    R.id.piv_line_icon3, "com.zenribex.nasi.view.PicImageView"},
            {R.layout.search_file_item, R.id.cb_file, "ImageView", R.id.img_arrow, "ImageView",
                    R.id.iv_icon, "ImageView", R.id.iv_playing, "ImageView",
                    R.id.tv_file_date, "TextView", R.id.tv_file_name, "TextView",
                    R.id.tv_file_path, "TextView"},
    };

    /**
     * The dialog_task_prograss row carries only its layout, so check just confirms that it
     * inflates. popup_horizontal and popup_vertical list the same four ids and types, so both
     * orientations must keep arrow_up, arrow_down, scroller and tracks.
     */
    private static final Object[][] DIALOGS_AND_POPUPS = {
            {R.layout.baidu_task_pop_window, R.id.baidu_task_cancle, "TextView",
                    R.id.baidu_task_clear_fail, "TextView", R.id.baidu_task_clear_ing, "TextView",
                    R.id.baidu_task_multiselect, "TextView"},
            {R.layout.dialog_sort, R.id.cb_name_aesc, "ImageView", R.id.cb_name_desc, "ImageView",
                    R.id.cb_size_aesc, "ImageView", R.id.cb_size_desc, "ImageView",
                    R.id.cb_time_aesc, "ImageView", R.id.cb_time_desc, "ImageView",
                    R.id.layout_name, "RelativeLayout", R.id.layout_size, "RelativeLayout",
                    R.id.layout_time, "RelativeLayout"},
            {R.layout.dialog_task_prograss},
            {R.layout.popup_horizontal, R.id.arrow_down, "ImageView", R.id.arrow_up, "ImageView",
                    R.id.scroller, "LinearLayout", R.id.tracks, "ViewGroup"},
            {R.layout.popup_operation, R.id.item_edit, "TextView", R.id.item_newfolder, "TextView",
                    R.id.item_sort, "TextView"},
            {R.layout.popup_vertical, R.id.arrow_down, "ImageView", R.id.arrow_up, "ImageView",
                    R.id.scroller, "LinearLayout", R.id.tracks, "ViewGroup"},
    };

    /**
     * The Object[][] argument selects the second overload, which inflates with a themed
     * application context instead of an activity.
     */
    @Test
    public void screensHoldTheirViews() throws Exception {
        check(SCREENS);
    }

    /**
     * List item layouts are checked as detached trees, just as a list adapter would inflate them.
     */
    @Test
    public void listRowsHoldTheirViews() throws Exception {
        check(LIST_ROWS);
    }

    /**
     * Covers the popup and dialog content layouts with the same pairwise check.
     */
    @Test
    public void dialogsAndPopupsHoldTheirViews() throws Exception {
        check(DIALOGS_AND_POPUPS);
    }

    /**
     * Walks an Object table row by row. It inflates row[0] in a ContextThemeWrapper that applies
     * AppTheme over the Robolectric application, then reads the rest of the row as id and
     * class-name pairs. Unlike the String overload, it asserts non-null first, so a missing id and
     * a wrong type produce different failures.
     */
    private static void check(Object[][] table) throws Exception {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        Resources res = context.getResources();
        for (Object[] row : table) {
            // row[0] holds an Integer autoboxed from an R.layout constant, so the cast unboxes it;
            // any other object there throws ClassCastException.
            View root = LayoutInflater.from(context).inflate((int) row[0], new FrameLayout(context), false);
            // Steps by two so that i is always an id and i + 1 its class name. A row of even
            // length leaves its last id unpaired, and reading row[i + 1] then throws
            // ArrayIndexOutOfBoundsException.
            for (int i = 1; i < row.length; i += 2) {
                // Builds a label from resource entry names, such as
                // "activity_auto_backup/button_start", so failures name the layout and the id
                // instead of raw integers.
                String where = res.getResourceEntryName((int) row[0]) + "/" + res.getResourceEntryName((int) row[i]);
                View view = root.findViewById((int) row[i]);
                // Fails with just the label when the id is absent from this layout's tree.
                assertNotNull(where, view);
                // The message adds the class actually found, for example a plain ImageView where a
                // custom subclass was expected. isInstance also accepts subclasses, so an expected
                // name as broad as View passes for any view.
                assertTrue(where + " is a " + view.getClass().getName(), viewClass((String) row[i + 1]).isInstance(view));
            }
        }
    }
}
