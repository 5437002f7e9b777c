/*
 * Fills the activity's annotated view fields from its layout and attaches a debounced click
 * listener to the back layout that calls the activity's onClick. unbind clears those fields and
 * the listener again, and it may run only once per binding.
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

import com.dm.xunlei.udisk.Network.View.SwitchButton;
import com.zenribex.nasi.R;

public class VerysyncSettingActivity_ViewBinding implements Unbinder {
    private VerysyncSettingActivity target;

    private View layoutBackView;

    @UiThread
    public VerysyncSettingActivity_ViewBinding(VerysyncSettingActivity target) {
        // The window's decor view is used as the root, so the lookups search the whole activity
        // layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public VerysyncSettingActivity_ViewBinding(final VerysyncSettingActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup is required, so a missing id or a view of the wrong type fails here rather
        // than later, when the field is used.
        target.titlebarLeft = Utils.findRequiredViewAsType(source, R.id.titlebar_left, "field 'titlebarLeft'", ImageView.class);
        target.titlebarTitle = Utils.findRequiredViewAsType(source, R.id.titlebar_title, "field 'titlebarTitle'", TextView.class);
        target.switchButton = Utils.findRequiredViewAsType(source, R.id.verysync_ib_toogle, "field 'switchButton'", SwitchButton.class);
        view = Utils.findRequiredView(source, R.id.layout_back, "method 'onClick'");
        // The view is kept so unbind can remove its click listener.
        layoutBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        VerysyncSettingActivity target = this.target;
        // A second unbind throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titlebarLeft = null;
        target.titlebarTitle = null;
        target.switchButton = null;

        layoutBackView.setOnClickListener(null);
        layoutBackView = null;
    }
}
