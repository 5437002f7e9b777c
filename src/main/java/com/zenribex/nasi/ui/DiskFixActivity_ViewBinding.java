/*
 * Looks up five views of a DiskFixActivity from a root view, stores them in its fields, and clears
 * them again on unbind. The one-argument constructor uses the activity's window decor view as that
 * root, and the two-argument one does the lookups. Each lookup requires the view to exist with the
 * stated type. unbind may be called only once per binding.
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
import com.zenribex.nasi.view.CommonWarningTip;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class DiskFixActivity_ViewBinding implements Unbinder {
    private DiskFixActivity target;

    @UiThread
    public DiskFixActivity_ViewBinding(DiskFixActivity target) {
        // Searching from the decor view covers the whole window, so the activity's layout must be
        // set before this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DiskFixActivity_ViewBinding(DiskFixActivity target, View source) {
        this.target = target;

        // The three arguments are the view id, a description used in the error if lookup fails,
        // and the class the view is cast to.
        target.progress_pb = Utils.findRequiredViewAsType(source, R.id.progress_pb, "field 'progress_pb'", MaterialProgressBar.class);
        target.iv_fix_icon = Utils.findRequiredViewAsType(source, R.id.iv_fix_icon, "field 'iv_fix_icon'", ImageView.class);
        target.tv_fix_disk_name = Utils.findRequiredViewAsType(source, R.id.tv_fix_disk_name, "field 'tv_fix_disk_name'", TextView.class);
        target.warningTip = Utils.findRequiredViewAsType(source, R.id.disk_fix_warning_tip, "field 'warningTip'", CommonWarningTip.class);
        target.ivErrorSend = Utils.findRequiredViewAsType(source, R.id.iv_error_send, "field 'ivErrorSend'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DiskFixActivity target = this.target;
        // A second unbind throws here because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.progress_pb = null;
        target.iv_fix_icon = null;
        target.tv_fix_disk_name = null;
        target.warningTip = null;
        target.ivErrorSend = null;
    }
}
