/*
 * Connects a ShareAirDiskCreateFragment to its layout. The constructor finds five views by id and
 * stores them in the fragment's fields. It also gives the back area and the create-link button
 * debounced click listeners, and both forward to the fragment's onClick. The two clickable views
 * are kept so that unbind can detach their listeners later. unbind is meant to run once, after the
 * constructor; a second call throws IllegalStateException.
 */
package com.zenribex.nasi.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenribex.nasi.R;

public class ShareAirDiskCreateFragment_ViewBinding implements Unbinder {
  private ShareAirDiskCreateFragment target;

  /**
   * These are held only so unbind can remove the listeners, because the fragment has no field for
   * the create-link button.
   */
  private View layoutBackView;
  private View btnCreateLinkView;

  @UiThread
  public ShareAirDiskCreateFragment_ViewBinding(final ShareAirDiskCreateFragment target,
      View source) {
    this.target = target;

    // This one local is reused for each view that needs a listener.
    View view;
    target.titlebar_title = Utils.findRequiredViewAsType(source, R.id.titlebar_title, "field 'titlebar_title'", TextView.class);
    // findRequiredView throws IllegalStateException, quoting the description string, when the id
    // is missing from source, so a layout mismatch fails at bind time.
    view = Utils.findRequiredView(source, R.id.layout_back, "field 'layout_back' and method 'onClick'");
    // castView checks that the found view really is a FrameLayout before it is assigned to the
    // field.
    target.layout_back = Utils.castView(view, R.id.layout_back, "field 'layout_back'", FrameLayout.class);
    layoutBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.titlebar_left = Utils.findRequiredViewAsType(source, R.id.titlebar_left, "field 'titlebar_left'", ImageView.class);
    target.tv_device_name = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'tv_device_name'", TextView.class);
    target.tv_device_model = Utils.findRequiredViewAsType(source, R.id.tv_device_model, "field 'tv_device_model'", TextView.class);
    // The create-link button gets only a click listener and no fragment field.
    view = Utils.findRequiredView(source, R.id.btn_create_link, "method 'onClick'");
    btnCreateLinkView = view;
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
    ShareAirDiskCreateFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before anything else, so any later unbind call fails at the guard
    // above.
    this.target = null;

    target.titlebar_title = null;
    target.layout_back = null;
    target.titlebar_left = null;
    target.tv_device_name = null;
    target.tv_device_model = null;

    // Removing the listeners drops the anonymous classes' references to target, so the views no
    // longer keep the fragment reachable.
    layoutBackView.setOnClickListener(null);
    layoutBackView = null;
    btnCreateLinkView.setOnClickListener(null);
    btnCreateLinkView = null;
  }
}
