/*
 * Binds QRManulInputFragment to its inflated layout. The constructor finds each required view in
 * source and assigns it to the fragment's fields. It also routes clicks on the next button and on
 * the back row to the fragment's onClick. Both clickable views are kept in fields so that unbind
 * can remove their listeners and null every reference, after which this binding cannot be used
 * again.
 */
package com.zenribex.nasi.ui;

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
import com.zenribex.nasi.view.passwordview.GridPasswordView;

public class QRManulInputFragment_ViewBinding implements Unbinder {
  private QRManulInputFragment target;

  private View view2131296844;

  private View view2131296708;

  @UiThread
  public QRManulInputFragment_ViewBinding(final QRManulInputFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description if the id is not in the layout, so a
    // layout without next_step cannot be bound.
    view = Utils.findRequiredView(source, R.id.next_step, "field 'next_step' and method 'onClick'");
    target.next_step = Utils.castView(view, R.id.next_step, "field 'next_step'", Button.class);
    view2131296844 = view;
    // DebouncingOnClickListener filters rapid repeated clicks before forwarding them, so a quick
    // double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.titlebar_title = Utils.findRequiredViewAsType(source, R.id.titlebar_title, "field 'titlebar_title'", TextView.class);
    target.titlebar_left = Utils.findRequiredViewAsType(source, R.id.titlebar_left, "field 'titlebar_left'", ImageView.class);
    target.pswView = Utils.findRequiredViewAsType(source, R.id.pswView, "field 'pswView'", GridPasswordView.class);
    target.llyt_error_tips = Utils.findRequiredViewAsType(source, R.id.llyt_error_tips, "field 'llyt_error_tips'", LinearLayout.class);
    // The back row has no field in the fragment; it is looked up only so the click forwarder can
    // be attached.
    view = Utils.findRequiredView(source, R.id.layout_back, "method 'onClick'");
    view2131296708 = view;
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
    QRManulInputFragment target = this.target;
    // A second call throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.next_step = null;
    target.titlebar_title = null;
    target.titlebar_left = null;
    target.pswView = null;
    target.llyt_error_tips = null;

    // The listeners are removed so these views no longer hold forwarders that reference the
    // fragment.
    view2131296844.setOnClickListener(null);
    view2131296844 = null;
    view2131296708.setOnClickListener(null);
    view2131296708 = null;
  }
}
