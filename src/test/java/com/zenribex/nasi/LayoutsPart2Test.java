package com.zenribex.nasi;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Each layout inflates in the app theme and holds every view its code looks up or binds, of the
 * class the code casts it to. Rows: layout, then id and class name pairs (short names are
 * android.widget or android.view classes); names, so the table compiles before every view does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LayoutsPart2Test {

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

    @Test
    public void screensHoldTheirViews() throws Exception {
        check(SCREENS);
    }

    @Test
    public void listRowsHoldTheirViews() throws Exception {
        check(LIST_ROWS);
    }

    @Test
    public void dialogsAndPopupsHoldTheirViews() throws Exception {
        check(DIALOGS_AND_POPUPS);
    }

    private static void check(Object[][] table) throws Exception {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        Resources res = context.getResources();
        for (Object[] row : table) {
            View root = LayoutInflater.from(context).inflate((int) row[0], new FrameLayout(context), false);
            for (int i = 1; i < row.length; i += 2) {
                String where = res.getResourceEntryName((int) row[0]) + "/" + res.getResourceEntryName((int) row[i]);
                View view = root.findViewById((int) row[i]);
                assertNotNull(where, view);
                assertTrue(where + " is a " + view.getClass().getName(), type((String) row[i + 1]).isInstance(view));
            }
        }
    }

    private static Class<?> type(String name) throws ClassNotFoundException {
        if (name.contains(".")) {
            return Class.forName(name);
        }
        try {
            return Class.forName("android.widget." + name);
        } catch (ClassNotFoundException e) {
            return Class.forName("android.view." + name);
        }
    }
}
