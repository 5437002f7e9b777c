/*
 * Binds the views of RemoteSettingActivity to its annotated fields by id, and clears those fields
 * again in unbind.
 */
package com.zenribex.nasi.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenribex.nasi.R;

public class RemoteSettingActivity_ViewBinding implements Unbinder {
  private RemoteSettingActivity target;

  /**
   * Looks the views up under the activity window's decor view.
   */
  @UiThread
  public RemoteSettingActivity_ViewBinding(RemoteSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RemoteSettingActivity_ViewBinding(RemoteSettingActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing or the view has
    // another type.
    target.ib_toogle = Utils.findRequiredViewAsType(source, R.id.ib_toogle, "field 'ib_toogle'", Button.class);
    target.tv_remote_statu = Utils.findRequiredViewAsType(source, R.id.tv_remote_statu, "field 'tv_remote_statu'", TextView.class);
    target.titlebar_title = Utils.findRequiredViewAsType(source, R.id.titlebar_title, "field 'titlebar_title'", TextView.class);
    target.layout_back = Utils.findRequiredViewAsType(source, R.id.layout_back, "field 'layout_back'", FrameLayout.class);
    target.titlebar_left = Utils.findRequiredViewAsType(source, R.id.titlebar_left, "field 'titlebar_left'", ImageView.class);
  }

  /**
   * Clearing target first makes a second unbind throw instead of nulling the fields again.
   */
  @Override
  @CallSuper
  public void unbind() {
    RemoteSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ib_toogle = null;
    target.tv_remote_statu = null;
    target.titlebar_title = null;
    target.layout_back = null;
    target.titlebar_left = null;
  }
}
