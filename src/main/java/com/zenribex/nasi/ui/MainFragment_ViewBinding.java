/*
 * Binds six MainFragment fields to views found by id under a given root view, and sets them back
 * to null on unbind. Only the two-argument constructor exists, so the caller supplies the root
 * view. unbind may run once; a second call throws IllegalStateException.
 */
package com.zenribex.nasi.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenribex.nasi.R;
import com.zenribex.nasi.view.CommonWarningTip;

public class MainFragment_ViewBinding implements Unbinder {
  private MainFragment target;

  @UiThread
  public MainFragment_ViewBinding(MainFragment target, View source) {
    this.target = target;

    target.backLayout = Utils.findRequiredViewAsType(source, R.id.layout_back, "field 'backLayout'", FrameLayout.class);
    target.backButton = Utils.findRequiredViewAsType(source, R.id.titlebar_left, "field 'backButton'", ImageView.class);
    target.mButton = Utils.findRequiredViewAsType(source, R.id.btn_ok, "field 'mButton'", Button.class);
    // layout_guide is looked up as a plain View with no type check, unlike the other fields.
    target.layout_guide = Utils.findRequiredView(source, R.id.layout_guide, "field 'layout_guide'");
    target.iv_safe_exit = Utils.findRequiredViewAsType(source, R.id.iv_safe_exit, "field 'iv_safe_exit'", ImageView.class);
    target.warningTip = Utils.findRequiredViewAsType(source, R.id.layout_warning, "field 'warningTip'", CommonWarningTip.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes a second unbind hit the check above.
    this.target = null;

    target.backLayout = null;
    target.backButton = null;
    target.mButton = null;
    target.layout_guide = null;
    target.iv_safe_exit = null;
    target.warningTip = null;
  }
}
