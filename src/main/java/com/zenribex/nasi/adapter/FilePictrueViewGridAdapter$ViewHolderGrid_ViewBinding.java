/*
 * Binds the ten view fields of a FilePictrueViewGridAdapter.ViewHolderGrid to views in an inflated
 * grid item layout, and clears them again. The constructor looks up each view by resource ID with
 * Utils.findRequiredViewAsType, which also checks its class. unbind then nulls the same fields, so
 * the holder no longer refers to the layout's views.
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

public class FilePictrueViewGridAdapter$ViewHolderGrid_ViewBinding implements Unbinder {
  /**
   * Holds the holder being bound. unbind sets it to null, which is how a second unbind call is
   * detected.
   */
  private FilePictrueViewGridAdapter.ViewHolderGrid target;

  @UiThread
  public FilePictrueViewGridAdapter$ViewHolderGrid_ViewBinding(
      FilePictrueViewGridAdapter.ViewHolderGrid target, View source) {
    this.target = target;

    // Each lookup passes its field name in the message string. findRequiredViewAsType uses that
    // name in the exception when the ID is missing from source or the view has a different class.
    target.grid_item_icon_0 = Utils.findRequiredViewAsType(source, R.id.fileexplorer_grid_item_icon_0, "field 'grid_item_icon_0'", ImageView.class);
    target.grid_item_icon_1 = Utils.findRequiredViewAsType(source, R.id.fileexplorer_grid_item_icon_1, "field 'grid_item_icon_1'", ImageView.class);
    target.grid_item_icon_2 = Utils.findRequiredViewAsType(source, R.id.fileexplorer_grid_item_icon_2, "field 'grid_item_icon_2'", ImageView.class);
    target.grid_item_icon_3 = Utils.findRequiredViewAsType(source, R.id.fileexplorer_grid_item_icon_3, "field 'grid_item_icon_3'", ImageView.class);
    target.grid_item_operatinobtn = Utils.findRequiredViewAsType(source, R.id.fileexplorer_grid_item_operatinobtn, "field 'grid_item_operatinobtn'", ImageView.class);
    target.flyt_grid_item = Utils.findRequiredViewAsType(source, R.id.flyt_grid_item, "field 'flyt_grid_item'", PicFolderFrameLayout.class);
    target.grid_item_llyt = Utils.findRequiredViewAsType(source, R.id.llyt_grid_item, "field 'grid_item_llyt'", LinearLayout.class);
    target.llyt_grid_sub_item = Utils.findRequiredViewAsType(source, R.id.llyt_grid_sub_item, "field 'llyt_grid_sub_item'", LinearLayout.class);
    target.grid_item_folder_name = Utils.findRequiredViewAsType(source, R.id.tv_grid_item_folder_name, "field 'grid_item_folder_name'", TextView.class);
    target.tv_grid_item_folder_count = Utils.findRequiredViewAsType(source, R.id.tv_grid_item_folder_count, "field 'tv_grid_item_folder_count'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FilePictrueViewGridAdapter.ViewHolderGrid target = this.target;
    // Unbinding twice throws instead of quietly succeeding, because the first call has already
    // cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls exactly the fields assigned in the constructor, so the holder keeps no references to
    // the item's views.
    target.grid_item_icon_0 = null;
    target.grid_item_icon_1 = null;
    target.grid_item_icon_2 = null;
    target.grid_item_icon_3 = null;
    target.grid_item_operatinobtn = null;
    target.flyt_grid_item = null;
    target.grid_item_llyt = null;
    target.llyt_grid_sub_item = null;
    target.grid_item_folder_name = null;
    target.tv_grid_item_folder_count = null;
  }
}
