/*
 * ButterKnife binding for IntelligentClassActivity. The constructor fills the title bar image,
 * title text and switch fields from the view tree and routes clicks on the back row to the
 * activity's onClick. unbind reverses this by nulling the fields and removing the click listener,
 * and it may be called only once.
 */
package com.zenribex.nasi.ui;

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

public class IntelligentClassActivity_ViewBinding implements Unbinder {
  private IntelligentClassActivity target;

  /**
   * Kept so unbind can detach the click listener it installed.
   */
  private View layoutBackView;

  @UiThread
  public IntelligentClassActivity_ViewBinding(IntelligentClassActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IntelligentClassActivity_ViewBinding(final IntelligentClassActivity target, View source) {
    this.target = target;

    View view;
    target.titlebar_left = Utils.findRequiredViewAsType(source, R.id.titlebar_left, "field 'titlebar_left'", ImageView.class);
    target.titlebar_title = Utils.findRequiredViewAsType(source, R.id.titlebar_title, "field 'titlebar_title'", TextView.class);
    target.ibToogle = Utils.findRequiredViewAsType(source, R.id.ib_toogle, "field 'ibToogle'", SwitchButton.class);
    // Throws if the layout lacks the back row; the quoted method name appears in that error.
    view = Utils.findRequiredView(source, R.id.layout_back, "method 'onClick'");
    layoutBackView = view;
    // The debouncing listener drops rapid repeat clicks, so one tap cannot call onClick twice.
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
    IntelligentClassActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titlebar_left = null;
    target.titlebar_title = null;
    target.ibToogle = null;

    // Removing the listener drops the view's reference to the activity held by the anonymous
    // class.
    layoutBackView.setOnClickListener(null);
    layoutBackView = null;
  }
}
