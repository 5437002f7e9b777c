/*
 * Copies views from a source view hierarchy into fields of an ImagePagerDialogFragment, then
 * clears them again. The constructor looks up each required id and assigns it to the fragment
 * field, and unbind nulls those same fields. Call the constructor first and unbind at most once
 * afterwards.
 */
package com.zenribex.nasi.ui.imagereader;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenribex.nasi.R;

public class ImagePagerDialogFragment_ViewBinding implements Unbinder {
  /**
   * Set only between construction and unbind; null afterwards marks the bindings as cleared.
   */
  private ImagePagerDialogFragment target;

  @UiThread
  public ImagePagerDialogFragment_ViewBinding(ImagePagerDialogFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from source or the view has a different
    // type, so a layout missing any of these ids fails here.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'ivBack'", ImageView.class);
    target.tvImageCount = Utils.findRequiredViewAsType(source, R.id.tvImageCount, "field 'tvImageCount'", TextView.class);
    target.tvImageName = Utils.findRequiredViewAsType(source, R.id.tvImageName, "field 'tvImageName'", TextView.class);
    // Uses findRequiredView with no type check, so this field, like those at the next line and at
    // topView, takes a plain View.
    target.rlImageInfoBar = Utils.findRequiredView(source, R.id.rlImageInfoBar, "field 'rlImageInfoBar'");
    target.llyt_image_bottom_bar = Utils.findRequiredView(source, R.id.llyt_image_bottom_bar, "field 'llyt_image_bottom_bar'");
    target.iv_copy = Utils.findRequiredViewAsType(source, R.id.iv_copy, "field 'iv_copy'", ImageView.class);
    target.iv_share = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'iv_share'", ImageView.class);
    target.iv_delete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'iv_delete'", ImageView.class);
    target.topView = Utils.findRequiredView(source, R.id.top_view, "field 'topView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ImagePagerDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that any later unbind call fails the null check above.
    this.target = null;

    target.ivBack = null;
    target.tvImageCount = null;
    target.tvImageName = null;
    target.rlImageInfoBar = null;
    target.llyt_image_bottom_bar = null;
    target.iv_copy = null;
    target.iv_share = null;
    target.iv_delete = null;
    target.topView = null;
  }
}
