/*
 * Binds the views of a DiskInitActivity into its fields from a root view and routes clicks on the
 * next-step button to the activity's onClick. The one-argument constructor searches the window's
 * decor view, and each lookup requires the view to exist with the stated type. The button view is
 * kept so that unbind can remove its listener after clearing the fields. unbind may run only once.
 */
package com.zenribex.nasi.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenribex.nasi.R;
import com.zenribex.nasi.view.CommonWarningTip;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class DiskInitActivity_ViewBinding implements Unbinder {
    private DiskInitActivity target;

    /**
     * Kept only so that unbind can detach the click listener.
     */
    private View boundNextStepView;

    @UiThread
    public DiskInitActivity_ViewBinding(DiskInitActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DiskInitActivity_ViewBinding(final DiskInitActivity target, View source) {
        this.target = target;

        target.progress_pb = Utils.findRequiredViewAsType(source, R.id.progress_pb, "field 'progress_pb'", MaterialProgressBar.class);
        target.text_content_llyt = Utils.findRequiredViewAsType(source, R.id.text_content_llyt, "field 'text_content_llyt'", LinearLayout.class);
        View view;
        // Fetched once, the view serves both as the typed field and as the holder of the click
        // listener.
        view = Utils.findRequiredView(source, R.id.next_step, "field 'next_step' and method 'onClick'");
        target.next_step = Utils.castView(view, R.id.next_step, "field 'next_step'", Button.class);
        boundNextStepView = view;
        // The debouncing listener drops clicks that follow too quickly after one already handled,
        // so a fast double tap does not run onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.titler_tv = Utils.findRequiredViewAsType(source, R.id.titler_tv, "field 'titler_tv'", TextView.class);
        target.content_titler_tv = Utils.findRequiredViewAsType(source, R.id.content_titler_tv, "field 'content_titler_tv'", TextView.class);
        target.content_text_tv = Utils.findRequiredViewAsType(source, R.id.content_text_tv, "field 'content_text_tv'", TextView.class);
        target.warningTip = Utils.findRequiredViewAsType(source, R.id.disk_init_warning_tip, "field 'warningTip'", CommonWarningTip.class);
        target.ivErrorSend = Utils.findRequiredViewAsType(source, R.id.iv_error_send, "field 'ivErrorSend'", ImageView.class);
        target.titleBackBtn = Utils.findRequiredViewAsType(source, R.id.layout_back, "field 'titleBackBtn'", FrameLayout.class);
        target.titleName = Utils.findRequiredViewAsType(source, R.id.titlebar_title, "field 'titleName'", TextView.class);
        target.mainTip = Utils.findRequiredViewAsType(source, R.id.iv_disk_init_main_tip, "field 'mainTip'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DiskInitActivity target = this.target;
        // A second call throws, since the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.progress_pb = null;
        target.text_content_llyt = null;
        target.next_step = null;
        target.titler_tv = null;
        target.content_titler_tv = null;
        target.content_text_tv = null;
        target.warningTip = null;
        target.ivErrorSend = null;
        target.titleBackBtn = null;
        target.titleName = null;
        target.mainTip = null;

        // Removing the listener ends the button's hold on the activity, which the listener
        // captures to call onClick.
        boundNextStepView.setOnClickListener(null);
        boundNextStepView = null;
    }
}
