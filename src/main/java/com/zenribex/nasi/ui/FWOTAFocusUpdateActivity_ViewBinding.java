/*
 * Finds the two text views of FWOTAFocusUpdateActivity and sends debounced clicks on next_step to
 * its onClick; unbind clears them again.
 */
package com.zenribex.nasi.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenribex.nasi.R;

public class FWOTAFocusUpdateActivity_ViewBinding implements Unbinder {
  private FWOTAFocusUpdateActivity target;

  private View nextStepView;

  @UiThread
  public FWOTAFocusUpdateActivity_ViewBinding(FWOTAFocusUpdateActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FWOTAFocusUpdateActivity_ViewBinding(final FWOTAFocusUpdateActivity target, View source) {
    this.target = target;

    View view;
    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
    target.tv_titler = Utils.findRequiredViewAsType(source, R.id.tv_titler, "field 'tv_titler'", TextView.class);
    // next_step has no field, only a click target, so only the view reference is kept so unbind
    // can remove the listener.
    view = Utils.findRequiredView(source, R.id.next_step, "method 'onClick'");
    nextStepView = view;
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
    FWOTAFocusUpdateActivity target = this.target;
    // A second call throws because target is null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_content = null;
    target.tv_titler = null;

    // Removing the listener drops its reference to the activity, which the anonymous listener
    // captured as target.
    nextStepView.setOnClickListener(null);
    nextStepView = null;
  }
}
