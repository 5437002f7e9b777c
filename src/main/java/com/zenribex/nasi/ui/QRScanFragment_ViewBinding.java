/*
 * Binds the QRScanFragment's views under a given root into its fields and sends clicks on four of
 * them to the fragment's onClick. Each clickable view is looked up once. It is cast into its field
 * and keeps a private reference so unbind can detach the listener. Unbind clears the fragment's
 * fields first and then the listeners, and it throws if called a second time.
 */
package com.zenribex.nasi.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.zenribex.nasi.R;

public class QRScanFragment_ViewBinding implements Unbinder {
  private QRScanFragment target;

  /**
   * These four references exist only so unbind can remove the listeners set in the constructor.
   */
  private View layoutBackView;

  private View textSelectallView;

  private View manualInputBcView;

  private View whereMyBccodeView;

  @UiThread
  public QRScanFragment_ViewBinding(QRScanFragment target, View source) {
    this.target = target;

    View view;
    // The zxingview id must be a QRCodeView. A missing view or a different type throws, and the
    // message includes the quoted description.
    target.mQRCodeView = Utils.findRequiredViewAsType(source, R.id.zxingview, "field 'mQRCodeView'", QRCodeView.class);
    target.titlebar_title = Utils.findRequiredViewAsType(source, R.id.titlebar_title, "field 'titlebar_title'", TextView.class);
    // The shared local holds each clickable view just long enough to cast it, keep it and attach
    // the listener.
    view = Utils.findRequiredView(source, R.id.layout_back, "field 'layout_back' and method 'onClick'");
    target.layout_back = Utils.castView(view, R.id.layout_back, "field 'layout_back'", FrameLayout.class);
    layoutBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.titlebar_left = Utils.findRequiredViewAsType(source, R.id.titlebar_left, "field 'titlebar_left'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.text_selectall, "field 'text_selectall' and method 'onClick'");
    target.text_selectall = Utils.castView(view, R.id.text_selectall, "field 'text_selectall'", TextView.class);
    textSelectallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_manual_input_bc, "field 'btn_manual_input_bc' and method 'onClick'");
    target.btn_manual_input_bc = Utils.castView(view, R.id.btn_manual_input_bc, "field 'btn_manual_input_bc'", TextView.class);
    manualInputBcView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_where_my_bccode, "field 'tv_where_my_bccode' and method 'onClick'");
    target.tv_where_my_bccode = Utils.castView(view, R.id.tv_where_my_bccode, "field 'tv_where_my_bccode'", TextView.class);
    whereMyBccodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Bound without a listener, because this layout is only shown or hidden by the fragment.
    target.llyt_manual_imput_bc = Utils.findRequiredViewAsType(source, R.id.llyt_manual_imput_bc, "field 'llyt_manual_imput_bc'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QRScanFragment target = this.target;
    // The null target marks a binding that was already cleared, so a repeat call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mQRCodeView = null;
    target.titlebar_title = null;
    target.layout_back = null;
    target.titlebar_left = null;
    target.text_selectall = null;
    target.btn_manual_input_bc = null;
    target.tv_where_my_bccode = null;
    target.llyt_manual_imput_bc = null;

    // Removing the listeners releases the anonymous classes that still refer to the fragment.
    layoutBackView.setOnClickListener(null);
    layoutBackView = null;
    textSelectallView.setOnClickListener(null);
    textSelectallView = null;
    manualInputBcView.setOnClickListener(null);
    manualInputBcView = null;
    whereMyBccodeView.setOnClickListener(null);
    whereMyBccodeView = null;
  }
}
