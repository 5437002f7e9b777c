/*
 * Binds the three views of an ErrorTypeListAdapter content row. The constructor finds each view by
 * ID in the row and stores it in the matching holder field, failing if a view is missing or has
 * the wrong type. unbind clears those fields and the target, and a second call throws
 * IllegalStateException.
 */
package com.zenribex.nasi.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenribex.nasi.R;

public class ErrorTypeListAdapter$ItemViewContent_ViewBinding implements Unbinder {
  private ErrorTypeListAdapter.ItemViewContent target;

  @UiThread
  public ErrorTypeListAdapter$ItemViewContent_ViewBinding(ErrorTypeListAdapter.ItemViewContent target, View source) {
    this.target = target;

    target.rlErrorContainer = Utils.findRequiredViewAsType(source, R.id.rl_item_error_container, "field 'rlErrorContainer'", RelativeLayout.class);
    target.tvErrorContent = Utils.findRequiredViewAsType(source, R.id.tv_item_error_content, "field 'tvErrorContent'", TextView.class);
    target.ivErrorSelect = Utils.findRequiredViewAsType(source, R.id.cb_item_error_select, "field 'ivErrorSelect'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ErrorTypeListAdapter.ItemViewContent target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields is what makes any later call fail the check above.
    this.target = null;

    target.rlErrorContainer = null;
    target.tvErrorContent = null;
    target.ivErrorSelect = null;
  }
}
