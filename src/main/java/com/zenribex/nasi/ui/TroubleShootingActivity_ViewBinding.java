/*
 * Fills TroubleShootingActivity's title text, title image and web view fields from its view tree
 * and sends clicks on the back frame to its onClick. That frame has no field on the activity, so
 * its view is kept here only so unbind can remove the listener. Missing or mistyped views throw
 * during construction, and a second unbind throws because target is nulled by the first.
 */
package com.zenribex.nasi.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenribex.nasi.R;
import com.tencent.smtt.sdk.WebView;

public class TroubleShootingActivity_ViewBinding implements Unbinder {
  private TroubleShootingActivity target;

  private View layoutBackView;

  @UiThread
  public TroubleShootingActivity_ViewBinding(TroubleShootingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TroubleShootingActivity_ViewBinding(final TroubleShootingActivity target, View source) {
    this.target = target;

    View view;
    target.titlebar_title = Utils.findRequiredViewAsType(source, R.id.titlebar_title, "field 'titlebar_title'", TextView.class);
    target.titlebar_left = Utils.findRequiredViewAsType(source, R.id.titlebar_left, "field 'titlebar_left'", ImageView.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mWebView'", WebView.class);
    view = Utils.findRequiredView(source, R.id.layout_back, "method 'onClick'");
    layoutBackView = view;
    // Debounced so that a quick double tap calls onClick, and so pop, only once.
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
    TroubleShootingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titlebar_title = null;
    target.titlebar_left = null;
    target.mWebView = null;

    // Detaching the listener drops the view's reference to the activity through the anonymous
    // listener.
    layoutBackView.setOnClickListener(null);
    layoutBackView = null;
  }
}
