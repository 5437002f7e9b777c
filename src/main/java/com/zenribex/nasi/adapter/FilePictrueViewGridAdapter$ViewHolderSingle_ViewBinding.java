/*
 * Does the same binding work as the grid-holder binding, but for
 * FilePictrueViewGridAdapter.ViewHolderSingle, which has one image view and no sub-item layout.
 * The constructor finds six views by ID and class, and unbind clears them again.
 */
package com.zenribex.nasi.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenribex.nasi.R;
import com.zenribex.nasi.view.PicFolderFrameLayout;

public class FilePictrueViewGridAdapter$ViewHolderSingle_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and the first unbind. unbind reads null here as a sign that the
   * bindings were already cleared and rejects the repeated call.
   */
  private FilePictrueViewGridAdapter.ViewHolderSingle target;

  @UiThread
  public FilePictrueViewGridAdapter$ViewHolderSingle_ViewBinding(
      FilePictrueViewGridAdapter.ViewHolderSingle target, View source) {
    this.target = target;

    // A missing ID, or a view of the wrong class, fails here with an exception that names the
    // field.
    target.grid_item_icon_0 = Utils.findRequiredViewAsType(source, R.id.fileexplorer_grid_item_icon_0, "field 'grid_item_icon_0'", ImageView.class);
    target.grid_item_operatinobtn = Utils.findRequiredViewAsType(source, R.id.fileexplorer_grid_item_operatinobtn, "field 'grid_item_operatinobtn'", ImageView.class);
    target.flyt_grid_item = Utils.findRequiredViewAsType(source, R.id.flyt_grid_item, "field 'flyt_grid_item'", PicFolderFrameLayout.class);
    target.grid_item_llyt = Utils.findRequiredViewAsType(source, R.id.llyt_grid_item, "field 'grid_item_llyt'", LinearLayout.class);
    target.grid_item_folder_name = Utils.findRequiredViewAsType(source, R.id.tv_grid_item_folder_name, "field 'grid_item_folder_name'", TextView.class);
    target.tv_grid_item_folder_count = Utils.findRequiredViewAsType(source, R.id.tv_grid_item_folder_count, "field 'tv_grid_item_folder_count'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FilePictrueViewGridAdapter.ViewHolderSingle target = this.target;
    // target is copied into a local before the field is nulled, so the fields below can still be
    // cleared after this binding drops its own reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.grid_item_icon_0 = null;
    target.grid_item_operatinobtn = null;
    target.flyt_grid_item = null;
    target.grid_item_llyt = null;
    target.grid_item_folder_name = null;
    target.tv_grid_item_folder_count = null;
  }
}
