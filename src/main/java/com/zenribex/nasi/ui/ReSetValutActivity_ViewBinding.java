/*
 * Binds ReSetValutActivity's annotated fields to views found by id and sends clicks on the back
 * frame and on the reset button to its onclick method, which switches on the view id. Lookups
 * start from the given source view, or from the window's decor view in the one-argument form. They
 * throw if a view is missing or has another type. unbind clears the six fields and both listeners,
 * and it throws on a second call.
 */
package com.zenribex.nasi.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dm.xunlei.udisk.Network.View.EditTextButtonView;
import com.zenribex.nasi.R;

public class ReSetValutActivity_ViewBinding implements Unbinder {
  private ReSetValutActivity target;

  /**
   * Only the two clickable views are kept, so that unbind can remove their listeners.
   */
  private View layoutBackView;
  private View btnResetValutView;

  @UiThread
  public ReSetValutActivity_ViewBinding(ReSetValutActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReSetValutActivity_ViewBinding(final ReSetValutActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.layout_back, "field 'layout_back' and method 'onclick'");
    target.layout_back = Utils.castView(view, R.id.layout_back, "field 'layout_back'", FrameLayout.class);
    layoutBackView = view;
    // The debounced listener passes a double tap on back to onclick only once, so finish is not
    // requested twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    target.titlebar_left = Utils.findRequiredViewAsType(source, R.id.titlebar_left, "field 'titlebar_left'", ImageView.class);
    target.titlebar_title = Utils.findRequiredViewAsType(source, R.id.titlebar_title, "field 'titlebar_title'", TextView.class);
    target.etbv_reset_password = Utils.findRequiredViewAsType(source, R.id.etbv_reset_password, "field 'etbv_reset_password'", EditTextButtonView.class);
    // The reset button is both a field and a click source, so one lookup serves both and its error
    // message names both.
    view = Utils.findRequiredView(source, R.id.btn_reset_valut, "field 'btn_reset_valut' and method 'onclick'");
    target.btn_reset_valut = Utils.castView(view, R.id.btn_reset_valut, "field 'btn_reset_valut'", Button.class);
    btnResetValutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    target.rl_errornote = Utils.findRequiredViewAsType(source, R.id.rl_errornote, "field 'rl_errornote'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReSetValutActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a repeated unbind fail at the guard.
    this.target = null;

    target.layout_back = null;
    target.titlebar_left = null;
    target.titlebar_title = null;
    target.etbv_reset_password = null;
    target.btn_reset_valut = null;
    target.rl_errornote = null;

    // Listeners are detached so these views no longer reference the activity through the anonymous
    // listeners.
    layoutBackView.setOnClickListener(null);
    layoutBackView = null;
    btnResetValutView.setOnClickListener(null);
    btnResetValutView = null;
  }
}
