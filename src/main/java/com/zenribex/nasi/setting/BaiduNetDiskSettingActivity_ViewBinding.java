/*
 * Fills BaiduNetDiskSettingActivity's title bar image, title text and SwitchButton fields by
 * looking up views in a source view, and routes clicks on the back layout to the activity's
 * onClick. The one-argument constructor uses the window's decor view as that source. unbind clears
 * the fields and the click listener, and it may run only once.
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

public class BaiduNetDiskSettingActivity_ViewBinding implements Unbinder {
    private BaiduNetDiskSettingActivity target;
    /**
     * Keeps the back layout view so that unbind can detach its click listener later.
     */
    private View view2131296708;

    @UiThread
    public BaiduNetDiskSettingActivity_ViewBinding(BaiduNetDiskSettingActivity target) {
        // The lookup starts from the window's decor view, so the activity's content view must
        // already be set when this constructor runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BaiduNetDiskSettingActivity_ViewBinding(final BaiduNetDiskSettingActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is missing or the view has a different type, and the quoted
        // text names the member in that error.
        target.titlebarLeft = Utils.findRequiredViewAsType(source, R.id.titlebar_left, "field 'titlebarLeft'", ImageView.class);
        target.titlebarTitle = Utils.findRequiredViewAsType(source, R.id.titlebar_title, "field 'titlebarTitle'", TextView.class);
        target.switchButton = Utils.findRequiredViewAsType(source, R.id.verysync_ib_toogle, "field 'switchButton'", SwitchButton.class);
        view = Utils.findRequiredView(source, R.id.layout_back, "method 'onClick'");
        view2131296708 = view;
        // Rapid repeated clicks are collapsed by the debouncing listener before one reaches
        // onClick.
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
        BaiduNetDiskSettingActivity target = this.target;
        // A second call fails here because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titlebarLeft = null;
        target.titlebarTitle = null;
        target.switchButton = null;

        // Removing the listener stops later clicks on the back layout from reaching an activity
        // that has been unbound.
        view2131296708.setOnClickListener(null);
        view2131296708 = null;
    }
}
