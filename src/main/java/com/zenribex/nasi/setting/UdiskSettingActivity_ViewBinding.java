/*
 * Binds five views of UdiskSettingActivity into the activity's fields, including a SwitchButton
 * toggle and a remote status label. No click listeners are set here. The one-argument constructor
 * searches from the window's decor view, so it must run after the activity's content view exists;
 * otherwise each required lookup throws. unbind nulls the fields and throws if they are already
 * cleared.
 */
package com.zenribex.nasi.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dm.xunlei.udisk.Network.View.SwitchButton;
import com.zenribex.nasi.R;

public class UdiskSettingActivity_ViewBinding implements Unbinder {
  private UdiskSettingActivity target;

  @UiThread
  public UdiskSettingActivity_ViewBinding(UdiskSettingActivity target) {
    // The decor view is the root of the whole window, so every view in the content layout can be
    // found from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UdiskSettingActivity_ViewBinding(UdiskSettingActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType both finds the view and checks its type, throwing if the view is
    // absent or of another class.
    target.ib_toogle = Utils.findRequiredViewAsType(source, R.id.ib_toogle, "field 'ib_toogle'", SwitchButton.class);
    target.layout_back = Utils.findRequiredViewAsType(source, R.id.layout_back, "field 'layout_back'", FrameLayout.class);
    target.titlebar_left = Utils.findRequiredViewAsType(source, R.id.titlebar_left, "field 'titlebar_left'", ImageView.class);
    target.titlebar_title = Utils.findRequiredViewAsType(source, R.id.titlebar_title, "field 'titlebar_title'", TextView.class);
    target.tv_remote_statu = Utils.findRequiredViewAsType(source, R.id.tv_remote_statu, "field 'tv_remote_statu'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UdiskSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a second unbind fail at the guard.
    this.target = null;

    // Only field references are cleared, because this binding attached no listeners.
    target.ib_toogle = null;
    target.layout_back = null;
    target.titlebar_left = null;
    target.titlebar_title = null;
    target.tv_remote_statu = null;
  }
}
