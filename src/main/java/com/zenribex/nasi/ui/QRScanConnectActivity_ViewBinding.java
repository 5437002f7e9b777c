/*
 * Binds a QRScanConnectActivity's layout views into its fields and sends clicks on three views to
 * the activity's onClick, and unbind undoes all of it. The constructor looks up each id under the
 * source view. It casts the view to the expected widget type and stores it on the target. For
 * clickable views it also keeps a private reference so unbind can detach the listener later. The
 * binding must be created once, and unbind may be called only once, because a second call throws.
 */
package com.zenribex.nasi.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenribex.nasi.R;
import com.zenribex.nasi.view.CommonWarningTip;

public class QRScanConnectActivity_ViewBinding implements Unbinder {
  private QRScanConnectActivity target;

  /**
   * Kept only so unbind can remove the click listener. The same holds for the two view fields
   * below.
   */
  private View btnDeviceConnectView;

  private View btnRescanDeviceView;

  private View layoutBackView;

  @UiThread
  public QRScanConnectActivity_ViewBinding(QRScanConnectActivity target) {
    // Uses the window's decor view as the search root, so every id in the activity's whole window
    // can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QRScanConnectActivity_ViewBinding(final QRScanConnectActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and the description string goes into that error
    // message. The same view is then cast, stored and given a listener.
    view = Utils.findRequiredView(source, R.id.btn_device_connect, "field 'btn_device_connect' and method 'onClick'");
    target.btn_device_connect = Utils.castView(view, R.id.btn_device_connect, "field 'btn_device_connect'", Button.class);
    btnDeviceConnectView = view;
    // The debouncing listener filters rapid repeat taps, so a double tap normally reaches onClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", LinearLayout.class);
    target.rtly_device_info = Utils.findRequiredViewAsType(source, R.id.rtly_device_info, "field 'rtly_device_info'", RelativeLayout.class);
    target.nodevice = Utils.findRequiredViewAsType(source, R.id.nodevice, "field 'nodevice'", RelativeLayout.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", TextView.class);
    target.titlebar_title = Utils.findRequiredViewAsType(source, R.id.titlebar_title, "field 'titlebar_title'", TextView.class);
    target.titlebar_left = Utils.findRequiredViewAsType(source, R.id.titlebar_left, "field 'titlebar_left'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_rescan_device, "field 'btn_rescan_device' and method 'onClick'");
    target.btn_rescan_device = Utils.castView(view, R.id.btn_rescan_device, "field 'btn_rescan_device'", Button.class);
    btnRescanDeviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_titler = Utils.findRequiredViewAsType(source, R.id.tv_titler, "field 'tv_titler'", TextView.class);
    target.iv_device_icon = Utils.findRequiredViewAsType(source, R.id.iv_device_icon, "field 'iv_device_icon'", ImageView.class);
    target.device_model = Utils.findRequiredViewAsType(source, R.id.device_model, "field 'device_model'", TextView.class);
    target.devide_outLine = Utils.findRequiredViewAsType(source, R.id.devide_outLine, "field 'devide_outLine'", TextView.class);
    target.warningTip = Utils.findRequiredViewAsType(source, R.id.qr_warning_tip, "field 'warningTip'", CommonWarningTip.class);
    // Looked up only for its click, so no field on the target is assigned for this view.
    view = Utils.findRequiredView(source, R.id.layout_back, "method 'onClick'");
    layoutBackView = view;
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
    QRScanConnectActivity target = this.target;
    // A second unbind finds target already null and fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else so that any later call hits the check above.
    this.target = null;

    target.btn_device_connect = null;
    target.loading = null;
    target.rtly_device_info = null;
    target.nodevice = null;
    target.message = null;
    target.titlebar_title = null;
    target.titlebar_left = null;
    target.btn_rescan_device = null;
    target.tv_titler = null;
    target.iv_device_icon = null;
    target.device_model = null;
    target.devide_outLine = null;
    target.warningTip = null;

    // Removing the listeners drops the anonymous classes that still hold the activity, so the
    // views no longer keep it reachable.
    btnDeviceConnectView.setOnClickListener(null);
    btnDeviceConnectView = null;
    btnRescanDeviceView.setOnClickListener(null);
    btnRescanDeviceView = null;
    layoutBackView.setOnClickListener(null);
    layoutBackView = null;
  }
}
