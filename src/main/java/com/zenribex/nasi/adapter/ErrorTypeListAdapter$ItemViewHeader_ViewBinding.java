/*
 * Binds the header TextView of an ErrorTypeListAdapter header row by ID, failing if it is absent;
 * unbind clears it once and throws if called again.
 */
package com.zenribex.nasi.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenribex.nasi.R;

public class ErrorTypeListAdapter$ItemViewHeader_ViewBinding implements Unbinder {
  private ErrorTypeListAdapter.ItemViewHeader target;

  @UiThread
  public ErrorTypeListAdapter$ItemViewHeader_ViewBinding(ErrorTypeListAdapter.ItemViewHeader target, View source) {
    this.target = target;

    target.tvErrorHeader = Utils.findRequiredViewAsType(source, R.id.tv_item_error_header, "field 'tvErrorHeader'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ErrorTypeListAdapter.ItemViewHeader target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target marks this binding as used, so a second unbind throws.
    this.target = null;

    target.tvErrorHeader = null;
  }
}
