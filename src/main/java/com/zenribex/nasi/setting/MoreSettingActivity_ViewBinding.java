/*
 * Binds MoreSettingActivity's views by id, routes four clicks to its onClick method, and undoes
 * all of this in unbind. The two-argument constructor looks up each required view and stores five
 * of them in the activity's fields. It also keeps the four clickable views here so their listeners
 * can be removed later. Clicks go through DebouncingOnClickListener, which drops rapid repeated
 * clicks. unbind clears the fields and listeners once; a second call throws IllegalStateException.
 */
package com.zenribex.nasi.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenribex.nasi.R;

public class MoreSettingActivity_ViewBinding implements Unbinder {
  private MoreSettingActivity target;

  /**
   * The back view has no field on the activity, so this reference is the only way unbind can
   * detach its listener.
   */
  private View viewBack;

  private View viewSwitchDevice;

  private View viewSharedLog;

  private View viewRestartHdd;

  @UiThread
  public MoreSettingActivity_ViewBinding(MoreSettingActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's layout must already be
    // set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MoreSettingActivity_ViewBinding(MoreSettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and its message names the field and method that
    // needed the view.
    view = Utils.findRequiredView(source, R.id.more_switch_device_layout, "field 'more_switch_device_layout' and method 'onClick'");
    target.more_switch_device_layout = Utils.castView(view, R.id.more_switch_device_layout, "field 'more_switch_device_layout'", RelativeLayout.class);
    viewSwitchDevice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.more_shared_log_layout, "field 'more_shared_log_layout' and method 'onClick'");
    target.more_shared_log_layout = Utils.castView(view, R.id.more_shared_log_layout, "field 'more_shared_log_layout'", RelativeLayout.class);
    viewSharedLog = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.titlebar_title = Utils.findRequiredViewAsType(source, R.id.titlebar_title, "field 'titlebar_title'", TextView.class);
    target.titlebar_left = Utils.findRequiredViewAsType(source, R.id.titlebar_left, "field 'titlebar_left'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rlty_restart_hdd, "field 'rlty_restart_hdd' and method 'onClick'");
    target.rlty_restart_hdd = Utils.castView(view, R.id.rlty_restart_hdd, "field 'rlty_restart_hdd'", RelativeLayout.class);
    viewRestartHdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // layout_back is bound only for its click and is never stored on the activity.
    view = Utils.findRequiredView(source, R.id.layout_back, "method 'onClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MoreSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.more_switch_device_layout = null;
    target.more_shared_log_layout = null;
    target.titlebar_title = null;
    target.titlebar_left = null;
    target.rlty_restart_hdd = null;

    // Removing the listeners stops the views from holding on to the cleared target.
    viewSwitchDevice.setOnClickListener(null);
    viewSwitchDevice = null;
    viewSharedLog.setOnClickListener(null);
    viewSharedLog = null;
    viewRestartHdd.setOnClickListener(null);
    viewRestartHdd = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
