/*
 * Binds the password-less reconnect dialog's views and click handlers from its layout, and
 * releases them again. The constructor looks up each required view by id under a root view, casts
 * it and stores it in the dialog's fields. The two clickable views get debounced listeners that
 * forward to the dialog's onclick, and are kept here so unbind can detach them. unbind works once
 * per binding and clears every field it set.
 */
package com.zenribex.nasi.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenribex.nasi.R;

public class UDiskConnectLastDeviceDialog_ViewBinding implements Unbinder {
  private UDiskConnectLastDeviceDialog target;

  /**
   * Held only so unbind can remove the click listeners that were attached in the constructor.
   */
  private View btnReconnectDeviceView;
  private View ivCloseView;

  @UiThread
  public UDiskConnectLastDeviceDialog_ViewBinding(UDiskConnectLastDeviceDialog target) {
    // Uses the dialog window's decor view as the search root, so the dialog's content must already
    // be inside that window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UDiskConnectLastDeviceDialog_ViewBinding(final UDiskConnectLastDeviceDialog target, View source) {
    this.target = target;

    View view;
    // A required lookup throws if the id is absent or of another type, naming the field in the
    // message.
    target.tv_device_name = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'tv_device_name'", TextView.class);
    target.tv_device_statu = Utils.findRequiredViewAsType(source, R.id.tv_device_statu, "field 'tv_device_statu'", TextView.class);
    target.llyt_retry = Utils.findRequiredViewAsType(source, R.id.llyt_retry, "field 'llyt_retry'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_reconnect_device, "field 'btn_reconnect_device' and method 'onclick'");
    target.btn_reconnect_device = Utils.castView(view, R.id.btn_reconnect_device, "field 'btn_reconnect_device'", Button.class);
    btnReconnectDeviceView = view;
    // The debouncing listener drops repeat clicks that arrive before the first one is handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'iv_close' and method 'onclick'");
    target.iv_close = Utils.castView(view, R.id.iv_close, "field 'iv_close'", ImageView.class);
    ivCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UDiskConnectLastDeviceDialog target = this.target;
    // A second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_device_name = null;
    target.tv_device_statu = null;
    target.llyt_retry = null;
    target.btn_reconnect_device = null;
    target.iv_close = null;

    // Removing the listener drops the anonymous class's reference to the dialog.
    btnReconnectDeviceView.setOnClickListener(null);
    btnReconnectDeviceView = null;
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
  }
}
