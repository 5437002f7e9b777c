/*
 * Binds the title, back icon and link views of a ShareAirDiskFragment from the given source view.
 * It routes clicks on the share button and the back area to the fragment's onClick through
 * debounced listeners. Those two clickable views get no fragment fields and are kept here only so
 * that unbind can remove their listeners. unbind clears the fragment's fields and this object's
 * references, and a second call throws IllegalStateException.
 */
package com.zenribex.nasi.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenribex.nasi.R;

public class ShareAirDiskFragment_ViewBinding implements Unbinder {
  private ShareAirDiskFragment target;

  private View btnShareLinkView;
  private View layoutBackView;

  @UiThread
  public ShareAirDiskFragment_ViewBinding(final ShareAirDiskFragment target, View source) {
    this.target = target;

    View view;
    target.titlebar_title = Utils.findRequiredViewAsType(source, R.id.titlebar_title, "field 'titlebar_title'", TextView.class);
    target.titlebar_left = Utils.findRequiredViewAsType(source, R.id.titlebar_left, "field 'titlebar_left'", ImageView.class);
    target.tv_link = Utils.findRequiredViewAsType(source, R.id.tv_link, "field 'tv_link'", TextView.class);
    // If R.id.btn_share_link is missing from source, binding stops here with an
    // IllegalStateException.
    view = Utils.findRequiredView(source, R.id.btn_share_link, "method 'onClick'");
    btnShareLinkView = view;
    // The debouncing listener ignores rapid repeat taps, so a double tap does not share twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The back area gets a listener but no field, unlike the create-fragment binding.
    view = Utils.findRequiredView(source, R.id.layout_back, "method 'onClick'");
    layoutBackView = view;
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
    ShareAirDiskFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is nulled first, so repeated unbind calls hit the guard above.
    this.target = null;

    target.titlebar_title = null;
    target.titlebar_left = null;
    target.tv_link = null;

    // Removing the listeners releases the anonymous classes' hold on target.
    btnShareLinkView.setOnClickListener(null);
    btnShareLinkView = null;
    layoutBackView.setOnClickListener(null);
    layoutBackView = null;
  }
}
