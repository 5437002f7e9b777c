/*
 * Binds the layout's views into ErrorSendActivity's annotated fields and routes clicks on the send
 * button to its click method; unbind reverses this.
 */
package com.zenribex.nasi.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenribex.nasi.R;

public class ErrorSendActivity_ViewBinding implements Unbinder {
  private ErrorSendActivity target;

  private View btnErrorSendView;

  @UiThread
  public ErrorSendActivity_ViewBinding(ErrorSendActivity target) {
    // The one-argument form looks the views up in the activity's decor view, that is, its whole
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ErrorSendActivity_ViewBinding(final ErrorSendActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has another type, so a layout
    // that drops one of these views fails at bind time.
    target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.recyclerview_error_type, "field 'mRecycleView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_error_send, "field 'btnErrorSend' and method 'click'");
    target.btnErrorSend = Utils.castView(view, R.id.btn_error_send, "field 'btnErrorSend'", Button.class);
    btnErrorSendView = view;
    // The debouncing listener drops clicks that follow too closely, so a quick double tap reaches
    // click only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.etOtherError = Utils.findRequiredViewAsType(source, R.id.et_other_error_describe, "field 'etOtherError'", EditText.class);
    target.etConcatInfo = Utils.findRequiredViewAsType(source, R.id.et_concat_info, "field 'etConcatInfo'", EditText.class);
    target.titlebar_left = Utils.findRequiredViewAsType(source, R.id.titlebar_left, "field 'titlebar_left'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ErrorSendActivity target = this.target;
    // A second unbind throws, because target is already null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecycleView = null;
    target.btnErrorSend = null;
    target.etOtherError = null;
    target.etConcatInfo = null;
    target.titlebar_left = null;

    // The listener is removed from the kept view because it refers to the activity.
    btnErrorSendView.setOnClickListener(null);
    btnErrorSendView = null;
  }
}
