/*
 * Looks up the ten @BindView views of DeviceInfoActivity by id, assigns them to its fields, and
 * clears them again on unbind. The one-argument constructor searches the activity's decor view, so
 * it needs the content view to be set already. The six TextViews read in initViews are not covered
 * here.
 */
package com.zenribex.nasi.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenribex.nasi.R;

public class DeviceInfoActivity_ViewBinding implements Unbinder {
  private DeviceInfoActivity target;

  @UiThread
  public DeviceInfoActivity_ViewBinding(DeviceInfoActivity target) {
    // Delegates to the two-argument constructor, with the window's decor view as the root of the
    // search.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceInfoActivity_ViewBinding(DeviceInfoActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field when the id is missing or the view has
    // another type, so a layout change breaks binding at once rather than on first use.
    target.llyt_wifi_info = Utils.findRequiredViewAsType(source, R.id.llyt_wifi_info, "field 'llyt_wifi_info'", LinearLayout.class);
    target.llyt_subwifi_info = Utils.findRequiredViewAsType(source, R.id.llyt_subwifi_info, "field 'llyt_subwifi_info'", LinearLayout.class);
    target.llyt_wiredless_info = Utils.findRequiredViewAsType(source, R.id.llyt_wiredless_info, "field 'llyt_wiredless_info'", LinearLayout.class);
    target.llyt_wired_info = Utils.findRequiredViewAsType(source, R.id.llyt_wired_info, "field 'llyt_wired_info'", LinearLayout.class);
    target.tv_wired_ip = Utils.findRequiredViewAsType(source, R.id.tv_wired_ip, "field 'tv_wired_ip'", TextView.class);
    target.tv_wired_gateway = Utils.findRequiredViewAsType(source, R.id.tv_wired_gateway, "field 'tv_wired_gateway'", TextView.class);
    target.tv_wired_mac = Utils.findRequiredViewAsType(source, R.id.tv_wired_mac, "field 'tv_wired_mac'", TextView.class);
    target.tvBCCode = Utils.findRequiredViewAsType(source, R.id.tv_bc_code, "field 'tvBCCode'", TextView.class);
    target.tvBCCopyBtn = Utils.findRequiredViewAsType(source, R.id.tv_bc_code_copy_btn, "field 'tvBCCopyBtn'", TextView.class);
    target.tvDeviceConnectInfo = Utils.findRequiredViewAsType(source, R.id.tv_device_connect_info, "field 'tvDeviceConnectInfo'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceInfoActivity target = this.target;
    // Clearing this.target before the fields means a second call to unbind throws instead of
    // running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the view references, so the activity no longer holds them after unbinding.
    target.llyt_wifi_info = null;
    target.llyt_subwifi_info = null;
    target.llyt_wiredless_info = null;
    target.llyt_wired_info = null;
    target.tv_wired_ip = null;
    target.tv_wired_gateway = null;
    target.tv_wired_mac = null;
    target.tvBCCode = null;
    target.tvBCCopyBtn = null;
    target.tvDeviceConnectInfo = null;
  }
}
