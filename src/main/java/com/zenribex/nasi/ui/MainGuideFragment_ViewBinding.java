/*
 * Binds and releases MainGuideFragment's view fields. The constructor looks up each of the nine
 * views by id in the given root view and casts it to the field's type. unbind nulls the same
 * fields so the fragment no longer holds them.
 */
package com.zenribex.nasi.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenribex.nasi.R;

public class MainGuideFragment_ViewBinding implements Unbinder {
  private MainGuideFragment target;

  @UiThread
  public MainGuideFragment_ViewBinding(MainGuideFragment target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is missing or the view has another type, and the error
    // message uses the quoted field name.
    target.mIvSliderMenu = Utils.findRequiredViewAsType(source, R.id.iv_slider_menu, "field 'mIvSliderMenu'", ImageView.class);
    target.mTvCatalogEntrance = Utils.findRequiredViewAsType(source, R.id.iv_catalog_entrance, "field 'mTvCatalogEntrance'", TextView.class);
    target.mTvFileEntrance = Utils.findRequiredViewAsType(source, R.id.iv_file_entrance, "field 'mTvFileEntrance'", TextView.class);
    target.mTvBackupEntrance = Utils.findRequiredViewAsType(source, R.id.iv_backup_entrance, "field 'mTvBackupEntrance'", TextView.class);
    target.mTvBtEntrance = Utils.findRequiredViewAsType(source, R.id.iv_bt_entrance, "field 'mTvBtEntrance'", TextView.class);
    target.mTvMyDownloadEntrance = Utils.findRequiredViewAsType(source, R.id.iv_my_download_entrance, "field 'mTvMyDownloadEntrance'", TextView.class);
    target.mTvEncryptionEntrance = Utils.findRequiredViewAsType(source, R.id.iv_encryption_entrance, "field 'mTvEncryptionEntrance'", TextView.class);
    target.mTvSettingEntrance = Utils.findRequiredViewAsType(source, R.id.iv_setting_entrance, "field 'mTvSettingEntrance'", TextView.class);
    target.mTvScanEntrance = Utils.findRequiredViewAsType(source, R.id.iv_scan_entrance, "field 'mTvScanEntrance'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainGuideFragment target = this.target;
    // target is set to null on the first unbind, so a second call throws here instead of clearing
    // the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvSliderMenu = null;
    target.mTvCatalogEntrance = null;
    target.mTvFileEntrance = null;
    target.mTvBackupEntrance = null;
    target.mTvBtEntrance = null;
    target.mTvMyDownloadEntrance = null;
    target.mTvEncryptionEntrance = null;
    target.mTvSettingEntrance = null;
    target.mTvScanEntrance = null;
  }
}
