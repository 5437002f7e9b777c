/*
 * Looks up each settings row, icon and status text by its id and stores it in the matching field
 * of SettingsActivity, then clears those fields again on unbind. The one-argument constructor
 * searches the whole window from its decor view, so it can only work after the activity's content
 * view is set. Every lookup is required: a missing id or a view of another type stops binding with
 * an error that names the field from its description string. unbind may run only once, because the
 * target is dropped first and a second call then fails at once.
 */
package com.zenribex.nasi.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenribex.nasi.R;

/**
 * Binds the settings rows and status texts into SettingsActivity. Clicks are not bound here:
 * initViews sets the activity as the listener of each row.
 */
public class SettingsActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; set by the constructor and cleared by unbind, which uses null to
   * detect a second call.
   */
  private SettingsActivity target;

  @UiThread
  public SettingsActivity_ViewBinding(SettingsActivity target) {
    // The decor view holds the whole window, so ids anywhere in the content layout are found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
    this.target = target;

    // The string is used only in the error message when the view is absent or of the wrong class,
    // and the class argument must match the field's declared type.
    target.bt_sett_about_check_update_layout = Utils.findRequiredViewAsType(source, R.id.bt_sett_about_check_update_layout, "field 'bt_sett_about_check_update_layout'", LinearLayout.class);
    target.bt_sett_faq_layout = Utils.findRequiredViewAsType(source, R.id.bt_sett_faq_layout, "field 'bt_sett_faq_layout'", RelativeLayout.class);
    target.bt_sett_feedback_layout = Utils.findRequiredViewAsType(source, R.id.bt_sett_feedback_layout, "field 'bt_sett_feedback_layout'", RelativeLayout.class);
    target.bt_sett_info_layout = Utils.findRequiredViewAsType(source, R.id.bt_sett_info_layout, "field 'bt_sett_info_layout'", RelativeLayout.class);
    target.bt_sett_share_layout = Utils.findRequiredViewAsType(source, R.id.bt_sett_share_layout, "field 'bt_sett_share_layout'", RelativeLayout.class);
    target.iv_setting_fw_new_version_notify = Utils.findRequiredViewAsType(source, R.id.iv_setting_fw_new_version_notify, "field 'iv_setting_fw_new_version_notify'", ImageView.class);
    // From here on, field names and ids differ; for example, layoutBaiduNetDiskSett comes from
    // baidunetdisk_sett_layout. A renamed id must therefore be changed on its line here, not
    // looked up by the field name.
    target.layoutBaiduNetDiskSett = Utils.findRequiredViewAsType(source, R.id.baidunetdisk_sett_layout, "field 'layoutBaiduNetDiskSett'", RelativeLayout.class);
    target.layoutIntelligentSett = Utils.findRequiredViewAsType(source, R.id.bt_intelligent_sett_layout, "field 'layoutIntelligentSett'", RelativeLayout.class);
    target.layoutVerysynctSett = Utils.findRequiredViewAsType(source, R.id.verysync_sett_layout, "field 'layoutVerysynctSett'", RelativeLayout.class);
    target.layout_about_airdisk = Utils.findRequiredViewAsType(source, R.id.bt_sett_about_airdisk_layout, "field 'layout_about_airdisk'", RelativeLayout.class);
    target.layout_bt = Utils.findRequiredViewAsType(source, R.id.sett_bt_layout, "field 'layout_bt'", RelativeLayout.class);
    // layout_device, layout_wifi and the update row are LinearLayouts, while the other rows are
    // RelativeLayouts; changing a row's type in the layout needs the same change here.
    target.layout_device = Utils.findRequiredViewAsType(source, R.id.layout_device, "field 'layout_device'", LinearLayout.class);
    target.layout_more = Utils.findRequiredViewAsType(source, R.id.sett_more_layout, "field 'layout_more'", RelativeLayout.class);
    target.layout_remote = Utils.findRequiredViewAsType(source, R.id.layout_remote, "field 'layout_remote'", RelativeLayout.class);
    target.layout_samba = Utils.findRequiredViewAsType(source, R.id.layout_samba, "field 'layout_samba'", RelativeLayout.class);
    target.layout_vault = Utils.findRequiredViewAsType(source, R.id.layout_vault, "field 'layout_vault'", RelativeLayout.class);
    target.layout_wifi = Utils.findRequiredViewAsType(source, R.id.layout_wifi, "field 'layout_wifi'", LinearLayout.class);
    target.rlty_sett_password = Utils.findRequiredViewAsType(source, R.id.rlty_sett_password, "field 'rlty_sett_password'", RelativeLayout.class);
    target.sett_cacheclear_layout = Utils.findRequiredViewAsType(source, R.id.sett_cacheclear_layout, "field 'sett_cacheclear_layout'", RelativeLayout.class);
    target.sett_fw_update = Utils.findRequiredViewAsType(source, R.id.sett_fw_update, "field 'sett_fw_update'", RelativeLayout.class);
    target.sett_udisk_layout = Utils.findRequiredViewAsType(source, R.id.sett_udisk_layout, "field 'sett_udisk_layout'", RelativeLayout.class);
    // The status texts are bound like the rows and cleared with them in unbind.
    target.tvBTStatus = Utils.findRequiredViewAsType(source, R.id.tv_bt_status, "field 'tvBTStatus'", TextView.class);
    target.tvBaiduNetDiskStatus = Utils.findRequiredViewAsType(source, R.id.tv_baidunetdisk_status, "field 'tvBaiduNetDiskStatus'", TextView.class);
    target.tvVerysyncStatus = Utils.findRequiredViewAsType(source, R.id.tv_verysync_status, "field 'tvVerysyncStatus'", TextView.class);
    target.tv_device_statu = Utils.findRequiredViewAsType(source, R.id.tv_device_statu, "field 'tv_device_statu'", TextView.class);
    target.tv_vault_statu = Utils.findRequiredViewAsType(source, R.id.tv_vault_statu, "field 'tv_vault_statu'", TextView.class);
  }

  /**
   * A subclass that overrides unbind must call this one, or the fields stay set.
   */
  @Override
  @CallSuper
  public void unbind() {
    SettingsActivity target = this.target;
    // Calling unbind twice is an error rather than a silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field bound in the constructor is nulled here, so the activity no longer holds its
    // views. A field added to one list must be added to the other.
    target.bt_sett_about_check_update_layout = null;
    target.bt_sett_faq_layout = null;
    target.bt_sett_feedback_layout = null;
    target.bt_sett_info_layout = null;
    target.bt_sett_share_layout = null;
    target.iv_setting_fw_new_version_notify = null;
    target.layoutBaiduNetDiskSett = null;
    target.layoutIntelligentSett = null;
    target.layoutVerysynctSett = null;
    target.layout_about_airdisk = null;
    target.layout_bt = null;
    target.layout_device = null;
    target.layout_more = null;
    target.layout_remote = null;
    target.layout_samba = null;
    target.layout_vault = null;
    target.layout_wifi = null;
    target.rlty_sett_password = null;
    target.sett_cacheclear_layout = null;
    target.sett_fw_update = null;
    target.sett_udisk_layout = null;
    target.tvBTStatus = null;
    target.tvBaiduNetDiskStatus = null;
    target.tvVerysyncStatus = null;
    target.tv_device_statu = null;
    target.tv_vault_statu = null;
  }
}
