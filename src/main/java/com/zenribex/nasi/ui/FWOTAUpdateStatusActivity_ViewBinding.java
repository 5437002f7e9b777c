/*
 * ButterKnife binding for FWOTAUpdateStatusActivity. The constructor looks up the progress bar and
 * status text in the given view tree and assigns them to the activity's fields, and unbind nulls
 * them again.
 */
package com.zenribex.nasi.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenribex.nasi.R;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class FWOTAUpdateStatusActivity_ViewBinding implements Unbinder {
  private FWOTAUpdateStatusActivity target;

  @UiThread
  public FWOTAUpdateStatusActivity_ViewBinding(FWOTAUpdateStatusActivity target) {
    // Uses the window's decor view as the root, so both ids are searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FWOTAUpdateStatusActivity_ViewBinding(FWOTAUpdateStatusActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has the wrong type; the
    // quoted field name is used in that error message.
    target.dialog_progress = Utils.findRequiredViewAsType(source, R.id.dialog_progress, "field 'dialog_progress'", MaterialProgressBar.class);
    target.tv_update_status = Utils.findRequiredViewAsType(source, R.id.tv_update_status, "field 'tv_update_status'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FWOTAUpdateStatusActivity target = this.target;
    // Unbinding twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dialog_progress = null;
    target.tv_update_status = null;
  }
}
