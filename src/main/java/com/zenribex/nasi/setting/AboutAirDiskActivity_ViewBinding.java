/*
 * Connects AboutAirDiskActivity's annotated fields and its click method to the views in its
 * layout. The constructor looks up each view by id, stores five of them in the activity's fields
 * and routes six clickable views to target.onClick through debouncing listeners. It keeps those
 * six views so that unbind can detach their listeners later. unbind may be called only once: it
 * clears the fields and listeners and drops the target.
 */
package com.zenribex.nasi.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenribex.nasi.R;

public class AboutAirDiskActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means the bindings have already been
   * released.
   */
  private AboutAirDiskActivity target;

  /**
   * The clickable views are kept only so that unbind can remove their listeners.
   */
  private View layoutBackView;

  private View websiteBtnView;

  private View twitterView;

  private View facebookView;

  private View websiteView;

  private View copyView;

  @UiThread
  public AboutAirDiskActivity_ViewBinding(AboutAirDiskActivity target) {
    // Uses the window's decor view as the root for all id lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutAirDiskActivity_ViewBinding(final AboutAirDiskActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups fail if an id is missing from the layout or the view has another type, so
    // layout changes must keep these ids and types.
    target.titlebar_title = Utils.findRequiredViewAsType(source, R.id.titlebar_title, "field 'titlebar_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_back, "field 'layout_back' and method 'onClick'");
    target.layout_back = Utils.castView(view, R.id.layout_back, "field 'layout_back'", FrameLayout.class);
    layoutBackView = view;
    // The debouncing listener collapses rapid repeated taps before forwarding to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.titlebar_left = Utils.findRequiredViewAsType(source, R.id.titlebar_left, "field 'titlebar_left'", ImageView.class);
    target.iv_banner = Utils.findRequiredViewAsType(source, R.id.iv_banner, "field 'iv_banner'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_about_airdisk_website, "field 'websiteBtn' and method 'onClick'");
    target.websiteBtn = Utils.castView(view, R.id.btn_about_airdisk_website, "field 'websiteBtn'", Button.class);
    websiteBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // These four views only have click handling, so no activity field is assigned for them.
    view = Utils.findRequiredView(source, R.id.rtly_about_airdisk_twitter, "method 'onClick'");
    twitterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rtly_about_airdisk_faceBook, "method 'onClick'");
    facebookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rtly_about_airdisk_website, "method 'onClick'");
    websiteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_copy, "method 'onClick'");
    copyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutAirDiskActivity target = this.target;
    // A second call throws here instead of reaching the already-nulled views below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titlebar_title = null;
    target.layout_back = null;
    target.titlebar_left = null;
    target.iv_banner = null;
    target.websiteBtn = null;

    // Listeners are removed before the references are dropped, so the views no longer hold the
    // activity through their callbacks.
    layoutBackView.setOnClickListener(null);
    layoutBackView = null;
    websiteBtnView.setOnClickListener(null);
    websiteBtnView = null;
    twitterView.setOnClickListener(null);
    twitterView = null;
    facebookView.setOnClickListener(null);
    facebookView = null;
    websiteView.setOnClickListener(null);
    websiteView = null;
    copyView.setOnClickListener(null);
    copyView = null;
  }
}
