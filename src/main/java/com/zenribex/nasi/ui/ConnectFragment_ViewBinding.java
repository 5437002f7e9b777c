/*
 * Binds the views of a ConnectFragment's layout to its fields and sends clicks on eight views to
 * its single onClick method, using ButterKnife helpers. The constructor looks up each view by id
 * and casts it to the field's type. For clickable views it also keeps the view in a private field,
 * so unbind can detach the listener later. unbind clears the fragment's fields, removes every
 * listener and drops the stored views, and a second call throws IllegalStateException.
 */
package com.zenribex.nasi.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenribex.nasi.R;
import com.zenribex.nasi.view.CommonWarningTip;

public class ConnectFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; it becomes null after unbind, which is how a repeated unbind is
   * detected.
   */
  private ConnectFragment target;

  /**
   * Clickable views are held here, separate from the fragment's fields, so their listeners can be
   * removed in unbind even for views that have no fragment field, such as the rescan and scan-QR
   * buttons.
   */
  private View btnCancleView;
  private View layoutBackView;
  private View ivTitleScanView;
  private View layoutRefreshScanView;
  private View btnQrScanEnterView;
  private View ivTroubleshootingView;
  private View btnRescanDeviceView;
  private View btnScanQrView;

  @UiThread
  public ConnectFragment_ViewBinding(final ConnectFragment target, View source) {
    this.target = target;

    View view;
    // The lookup throws, with a message naming the quoted field, when the id is missing from
    // source or the view has another type; the quoted text is used only for that message.
    target.layout_noDevice = Utils.findRequiredViewAsType(source, R.id.nodevice, "field 'layout_noDevice'", LinearLayout.class);
    target.img_guide = Utils.findRequiredViewAsType(source, R.id.img_guide, "field 'img_guide'", ImageView.class);
    // A view that is both a field and a click target is fetched once as a plain View, then cast
    // for the field and kept for unbind.
    view = Utils.findRequiredView(source, R.id.btn_cancle, "field 'btn_cancle' and method 'onClick'");
    target.btn_cancle = Utils.castView(view, R.id.btn_cancle, "field 'btn_cancle'", Button.class);
    btnCancleView = view;
    // The debouncing listener ignores clicks that follow the first one too closely, so a double
    // tap calls onClick once. Every bound view shares the same onClick, which must tell them apart
    // by clickedView.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_back, "field 'layout_back' and method 'onClick'");
    target.layout_back = Utils.castView(view, R.id.layout_back, "field 'layout_back'", FrameLayout.class);
    layoutBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The titlebar_left id is stored under the field name backButton, so the id and the field name
    // differ.
    target.backButton = Utils.findRequiredViewAsType(source, R.id.titlebar_left, "field 'backButton'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_titlebar_scan, "field 'ivTitleScan' and method 'onClick'");
    target.ivTitleScan = Utils.castView(view, R.id.iv_titlebar_scan, "field 'ivTitleScan'", TextView.class);
    ivTitleScanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.layoutNormal = Utils.findRequiredViewAsType(source, R.id.layout_normal, "field 'layoutNormal'", RelativeLayout.class);
    target.layoutTitleMore = Utils.findRequiredViewAsType(source, R.id.layout_title_more, "field 'layoutTitleMore'", RelativeLayout.class);
    target.layoutSearch = Utils.findRequiredViewAsType(source, R.id.layout_search, "field 'layoutSearch'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.layout_refresh_scan, "field 'layoutRefreshScan' and method 'onClick'");
    target.layoutRefreshScan = Utils.castView(view, R.id.layout_refresh_scan, "field 'layoutRefreshScan'", RelativeLayout.class);
    layoutRefreshScanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.titlebar_title = Utils.findRequiredViewAsType(source, R.id.titlebar_title, "field 'titlebar_title'", TextView.class);
    target.pb_scaning = Utils.findRequiredViewAsType(source, R.id.pb_scaning, "field 'pb_scaning'", ProgressBar.class);
    target.tv_select_device = Utils.findRequiredViewAsType(source, R.id.tv_select_device, "field 'tv_select_device'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_qr_scan_enter, "field 'btn_qr_scan_enter' and method 'onClick'");
    target.btn_qr_scan_enter = Utils.castView(view, R.id.btn_qr_scan_enter, "field 'btn_qr_scan_enter'", Button.class);
    btnQrScanEnterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.lv_content, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_troubleshooting, "field 'iv_troubleshooting' and method 'onClick'");
    target.iv_troubleshooting = Utils.castView(view, R.id.iv_troubleshooting, "field 'iv_troubleshooting'", ImageView.class);
    ivTroubleshootingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.warningTip = Utils.findRequiredViewAsType(source, R.id.layout_warning, "field 'warningTip'", CommonWarningTip.class);
    target.ivErrorSend = Utils.findRequiredViewAsType(source, R.id.iv_error_send, "field 'ivErrorSend'", ImageView.class);
    // Bound for clicks only: no fragment field receives this view, so the description names just
    // the method.
    view = Utils.findRequiredView(source, R.id.btn_rescan_device, "method 'onClick'");
    btnRescanDeviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_scan_qr, "method 'onClick'");
    btnScanQrView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ConnectFragment target = this.target;
    // Reading and clearing target before anything else makes a second unbind fail at once instead
    // of clearing the fragment again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled so the fragment keeps no views after its own view is gone.
    target.layout_noDevice = null;
    target.img_guide = null;
    target.btn_cancle = null;
    target.layout_back = null;
    target.backButton = null;
    target.ivTitleScan = null;
    target.layoutNormal = null;
    target.layoutTitleMore = null;
    target.layoutSearch = null;
    target.layoutRefreshScan = null;
    target.titlebar_title = null;
    target.pb_scaning = null;
    target.tv_select_device = null;
    target.btn_qr_scan_enter = null;
    target.recyclerView = null;
    target.iv_troubleshooting = null;
    target.warningTip = null;
    target.ivErrorSend = null;

    // Listeners are removed so the views stop holding the anonymous listeners, which reach the
    // fragment through the captured target.
    btnCancleView.setOnClickListener(null);
    btnCancleView = null;
    layoutBackView.setOnClickListener(null);
    layoutBackView = null;
    ivTitleScanView.setOnClickListener(null);
    ivTitleScanView = null;
    layoutRefreshScanView.setOnClickListener(null);
    layoutRefreshScanView = null;
    btnQrScanEnterView.setOnClickListener(null);
    btnQrScanEnterView = null;
    ivTroubleshootingView.setOnClickListener(null);
    ivTroubleshootingView = null;
    btnRescanDeviceView.setOnClickListener(null);
    btnRescanDeviceView = null;
    btnScanQrView.setOnClickListener(null);
    btnScanQrView = null;
  }
}
