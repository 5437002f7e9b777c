package com.zenribex.nasi;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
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
import org.robolectric.annotation.Config;

/**
 * Each layout of the start, main, connect, file, QR, settings, Wi-Fi, upgrade and music screens
 * inflates, and holds every view the code looks up or binds, of the type the code casts it to.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LayoutsPart1Test {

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
    private static final String[][] UPGRADE_AND_MUSIC_PLAYER = {
            {"dialog_progress_temp", "TextView dialog_msg dialog_progress_num", "ProgressBar dialog_progress"},
            {"music_player_dialog", "LinearLayout .",
                    "ImageView iv_music_player_close iv_music_player_header_image iv_music_player_next",
                    "ImageView iv_music_player_play iv_music_player_playmode iv_music_player_pre",
                    "SeekBar sb_music_player_prg",
                    "TextView tv_music_palyer_singer_name tv_music_player_end_time",
                    "TextView tv_music_player_song_name tv_music_player_start_time"},
    };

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

    @Test
    public void upgradeAndMusicPlayer() throws Exception {
        check(UPGRADE_AND_MUSIC_PLAYER);
        // The notification goes through RemoteViews, which refuses views it cannot show.
        Activity activity = themedActivity();
        View n = new RemoteViews(activity.getPackageName(), R.layout.music_player_notification)
                .apply(activity, new FrameLayout(activity));
        for (int id : new int[]{R.id.music_poster, R.id.player_start_pause, R.id.player_next, R.id.player_close}) {
            assertTrue(n.findViewById(id) instanceof ImageView);
        }
        assertTrue(n.findViewById(R.id.music_progress) instanceof TextView);
    }

    private static Activity themedActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        activity.setTheme(R.style.AppTheme);
        return activity;
    }

    private static void check(String[][] layouts) throws ClassNotFoundException {
        Activity activity = themedActivity();
        Resources res = activity.getResources();
        String pkg = activity.getPackageName();
        for (String[] layout : layouts) {
            View root = LayoutInflater.from(activity).inflate(res.getIdentifier(layout[0], "layout", pkg),
                    new FrameLayout(activity), false);
            for (int i = 1; i < layout.length; i++) {
                String[] entry = layout[i].split(" ");
                Class<?> type = viewClass(entry[0]);
                for (int j = 1; j < entry.length; j++) {
                    View v = entry[j].equals(".") ? root : root.findViewById(res.getIdentifier(entry[j], "id", pkg));
                    assertTrue(layout[0] + ": " + entry[j] + " is a " + entry[0], type.isInstance(v));
                }
            }
        }
    }

    private static Class<?> viewClass(String name) throws ClassNotFoundException {
        if (name.contains(".")) {
            return Class.forName(name);
        }
        for (String pkg : new String[]{"android.widget.", "android.view.", "android.webkit."}) {
            try {
                return Class.forName(pkg + name);
            } catch (ClassNotFoundException e) {
                // try the next package
            }
        }
        throw new ClassNotFoundException(name);
    }
}
