/*
 * Finds each view of one file row by resource id in the row's root view, stores it in the holder's
 * public fields, and clears those fields on unbind. The constructor does every lookup at once, and
 * unbind may run only once after it.
 */
package com.zenribex.nasi.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenribex.nasi.R;

public final class LocaldiskFileAdaper$FileViewHolder_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value marks the bindings as already
   * cleared.
   */
  private LocaldiskFileAdaper.FileViewHolder target;

  @UiThread
  public LocaldiskFileAdaper$FileViewHolder_ViewBinding(LocaldiskFileAdaper.FileViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the quoted field, if the id is missing from the layout or the
    // view is not of the given class, so a layout mismatch shows up when the row is created.
    target.mPlaying = Utils.findRequiredViewAsType(source, R.id.iv_playing, "field 'mPlaying'", ImageView.class);
    target.mFileIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mFileIcon'", ImageView.class);
    target.mFileName = Utils.findRequiredViewAsType(source, R.id.tv_file_name, "field 'mFileName'", TextView.class);
    target.mFileSize = Utils.findRequiredViewAsType(source, R.id.tv_file_size, "field 'mFileSize'", TextView.class);
    target.mFileDate = Utils.findRequiredViewAsType(source, R.id.tv_file_date, "field 'mFileDate'", TextView.class);
    target.mUpperText = Utils.findRequiredViewAsType(source, R.id.tv_upper_name, "field 'mUpperText'", TextView.class);
    target.mSelectedButton = Utils.findRequiredViewAsType(source, R.id.cb_file, "field 'mSelectedButton'", ImageView.class);
    target.mGoImage = Utils.findRequiredViewAsType(source, R.id.img_arrow, "field 'mGoImage'", ImageView.class);
    target.storageProgress = Utils.findRequiredViewAsType(source, R.id.storage_progress, "field 'storageProgress'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    LocaldiskFileAdaper.FileViewHolder target = this.target;
    // A second unbind finds target null and throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references lets the views be collected even while the holder object lives on.
    target.mPlaying = null;
    target.mFileIcon = null;
    target.mFileName = null;
    target.mFileSize = null;
    target.mFileDate = null;
    target.mUpperText = null;
    target.mSelectedButton = null;
    target.mGoImage = null;
    target.storageProgress = null;
  }
}
