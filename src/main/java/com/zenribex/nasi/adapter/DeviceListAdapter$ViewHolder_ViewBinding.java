/*
 * Binds each view field of DeviceListAdapter.ViewHolder by looking up a required child of the row
 * view by id and casting it to its widget type, then releases them on unbind. The constructor
 * fills every field from the source view and keeps the holder; unbind nulls those same fields.
 * unbind can run only once per binding: a second call finds the stored target already null and
 * throws IllegalStateException.
 */
package com.zenribex.nasi.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenribex.nasi.R;

public class DeviceListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder whose fields were filled; kept so unbind can clear them, and set to null by unbind
   * to mark the binding as released.
   */
  private DeviceListAdapter.ViewHolder target;

  @UiThread
  public DeviceListAdapter$ViewHolder_ViewBinding(DeviceListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field in the quoted text if the id is absent
    // from the row layout or the view is not of the given class.
    target.textviewSsid = Utils.findRequiredViewAsType(source, R.id.tv_device_dialog_listview_item_ssid, "field 'textviewSsid'", TextView.class);
    target.textviewIp = Utils.findRequiredViewAsType(source, R.id.tv_device_dialog_listview_item_ip, "field 'textviewIp'", TextView.class);
    target.pb_device_statu = Utils.findRequiredViewAsType(source, R.id.pb_device_statu, "field 'pb_device_statu'", ProgressBar.class);
    target.iv_device_statu = Utils.findRequiredViewAsType(source, R.id.iv_device_statu, "field 'iv_device_statu'", ImageView.class);
    target.iv_device_icon = Utils.findRequiredViewAsType(source, R.id.iv_device_icon, "field 'iv_device_icon'", ImageView.class);
    // The field name and the layout id differ here: rlty_content is the view with id
    // smContentView.
    target.rlty_content = Utils.findRequiredViewAsType(source, R.id.smContentView, "field 'rlty_content'", RelativeLayout.class);
    target.btnDelete = Utils.findRequiredViewAsType(source, R.id.btnDelete, "field 'btnDelete'", Button.class);
    target.btn_confirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'btn_confirm'", Button.class);
    target.btn_restart = Utils.findRequiredViewAsType(source, R.id.btn_restart, "field 'btn_restart'", Button.class);
    target.llyt_content = Utils.findRequiredViewAsType(source, R.id.llyt_content, "field 'llyt_content'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceListAdapter.ViewHolder target = this.target;
    // Guards against a second unbind, since the first one has already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so the guard above sees null on any later call even
    // if a field reset were to throw.
    this.target = null;

    target.textviewSsid = null;
    target.textviewIp = null;
    target.pb_device_statu = null;
    target.iv_device_statu = null;
    target.iv_device_icon = null;
    target.rlty_content = null;
    target.btnDelete = null;
    target.btn_confirm = null;
    target.btn_restart = null;
    target.llyt_content = null;
  }
}
