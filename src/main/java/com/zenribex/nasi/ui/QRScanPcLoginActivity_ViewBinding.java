/*
 * Binds QRScanPcLoginActivity's layout views into its fields and sends clicks on three views to
 * its single onClick, then undoes all of this in unbind. The one-argument constructor searches
 * from the activity window's decor view, so the activity's content must already be set when
 * binding happens. Each required lookup throws if the id is missing or the view has another type;
 * the quoted strings only name the field or method in that error. unbind can run once, and a
 * second call throws.
 */
package com.zenribex.nasi.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenribex.nasi.R;

public class QRScanPcLoginActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null here marks the bindings as cleared, which is what the guard in
   * unbind checks.
   */
  private QRScanPcLoginActivity target;

  private View btnDeviceConnectView;
  private View connectCancleBtnView;
  /**
   * tv_close has no field on the activity, so this reference is the only way unbind can reach it
   * to remove its listener.
   */
  private View tvCloseView;

  @UiThread
  public QRScanPcLoginActivity_ViewBinding(QRScanPcLoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QRScanPcLoginActivity_ViewBinding(final QRScanPcLoginActivity target, View source) {
    this.target = target;

    View view;
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", LinearLayout.class);
    target.rtly_device_info = Utils.findRequiredViewAsType(source, R.id.rtly_device_info, "field 'rtly_device_info'", RelativeLayout.class);
    target.nodevice = Utils.findRequiredViewAsType(source, R.id.nodevice, "field 'nodevice'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_device_connect, "field 'btn_device_connect' and method 'onClick'");
    target.btn_device_connect = Utils.castView(view, R.id.btn_device_connect, "field 'btn_device_connect'", Button.class);
    btnDeviceConnectView = view;
    // The debouncing listener drops further clicks until it re-enables itself on the main thread,
    // so a double tap reaches onClick once. All three views share onClick, which must tell them
    // apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.device_model = Utils.findRequiredViewAsType(source, R.id.device_model, "field 'device_model'", TextView.class);
    target.tv_auth_tips = Utils.findRequiredViewAsType(source, R.id.tv_auth_tips, "field 'tv_auth_tips'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_device_connect_cancle, "field 'connectCancleBtn' and method 'onClick'");
    target.connectCancleBtn = Utils.castView(view, R.id.btn_device_connect_cancle, "field 'connectCancleBtn'", Button.class);
    connectCancleBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This view is wired only for clicks and is never assigned to an activity field.
    view = Utils.findRequiredView(source, R.id.tv_close, "method 'onClick'");
    tvCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    QRScanPcLoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the views are nulled makes any later call fail at the guard instead
    // of running the cleanup again.
    this.target = null;

    target.loading = null;
    target.rtly_device_info = null;
    target.nodevice = null;
    target.btn_device_connect = null;
    target.device_model = null;
    target.tv_auth_tips = null;
    target.connectCancleBtn = null;

    // Removing the listeners keeps the views from holding the anonymous listeners, which hold the
    // activity.
    btnDeviceConnectView.setOnClickListener(null);
    btnDeviceConnectView = null;
    connectCancleBtnView.setOnClickListener(null);
    connectCancleBtnView = null;
    tvCloseView.setOnClickListener(null);
    tvCloseView = null;
  }
}
