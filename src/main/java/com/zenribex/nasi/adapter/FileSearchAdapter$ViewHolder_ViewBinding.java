/*
 * Connects each view field of a search-result row holder to its view in the inflated row, and
 * clears those fields again. The constructor finds every view by id, fails if one is missing, and
 * casts it to its type. unbind() sets the fields back to null and drops the stored holder.
 */
package com.zenribex.nasi.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenribex.nasi.R;

public final class FileSearchAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FileSearchAdapter.ViewHolder target;

  @UiThread
  public FileSearchAdapter$ViewHolder_ViewBinding(FileSearchAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup is required, so a row layout without one of these ids fails here, not later when
    // the field is used.
    target.mPlaying = Utils.findRequiredViewAsType(source, R.id.iv_playing, "field 'mPlaying'", ImageView.class);
    target.mFileIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mFileIcon'", ImageView.class);
    target.mFileName = Utils.findRequiredViewAsType(source, R.id.tv_file_name, "field 'mFileName'", TextView.class);
    target.mFilePath = Utils.findRequiredViewAsType(source, R.id.tv_file_path, "field 'mFilePath'", TextView.class);
    target.mFileDate = Utils.findRequiredViewAsType(source, R.id.tv_file_date, "field 'mFileDate'", TextView.class);
    target.mGoImage = Utils.findRequiredViewAsType(source, R.id.img_arrow, "field 'mGoImage'", ImageView.class);
    target.mFileCBImage = Utils.findRequiredViewAsType(source, R.id.cb_file, "field 'mFileCBImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    FileSearchAdapter.ViewHolder target = this.target;
    // Because target is nulled below, a second call to unbind() throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPlaying = null;
    target.mFileIcon = null;
    target.mFileName = null;
    target.mFilePath = null;
    target.mFileDate = null;
    target.mGoImage = null;
    target.mFileCBImage = null;
  }
}
