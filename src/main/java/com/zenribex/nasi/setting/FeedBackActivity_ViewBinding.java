/*
 * Binds FeedBackActivity's six views by id and routes taps on layout_back to its onClick through a
 * listener that drops rapid repeat clicks. layoutBackView keeps that view so unbind can remove the
 * listener as well as clear the fields. Unbind may run only once.
 */
package com.zenribex.nasi.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenribex.nasi.R;

public class FeedBackActivity_ViewBinding implements Unbinder {
  private FeedBackActivity target;

  /**
   * Kept so that unbind can detach the click listener.
   */
  private View layoutBackView;

  @UiThread
  public FeedBackActivity_ViewBinding(FeedBackActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedBackActivity_ViewBinding(final FeedBackActivity target, View source) {
    this.target = target;

    target.llyt_feed_back_en = Utils.findRequiredViewAsType(source, R.id.llyt_feed_back_en, "field 'llyt_feed_back_en'", LinearLayout.class);
    target.wv_feedback = Utils.findRequiredViewAsType(source, R.id.wv_feedback, "field 'wv_feedback'", WebView.class);
    target.flyt_feed_back_zh = Utils.findRequiredViewAsType(source, R.id.flyt_feed_back_zh, "field 'flyt_feed_back_zh'", FrameLayout.class);
    View view;
    // Found first as a plain View, so the same instance can fill the typed field and receive the
    // listener.
    view = Utils.findRequiredView(source, R.id.layout_back, "field 'layout_back' and method 'onClick'");
    target.layout_back = Utils.castView(view, R.id.layout_back, "field 'layout_back'", FrameLayout.class);
    layoutBackView = view;
    // DebouncingOnClickListener ignores clicks that arrive right after one it has just handled, so
    // a quick double tap on back calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.titlebar_title = Utils.findRequiredViewAsType(source, R.id.titlebar_title, "field 'titlebar_title'", TextView.class);
    target.titlebar_left = Utils.findRequiredViewAsType(source, R.id.titlebar_left, "field 'titlebar_left'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedBackActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llyt_feed_back_en = null;
    target.wv_feedback = null;
    target.flyt_feed_back_zh = null;
    target.layout_back = null;
    target.titlebar_title = null;
    target.titlebar_left = null;

    // Removing the listener stops the view from holding the anonymous listener, and through it the
    // activity, after unbinding.
    layoutBackView.setOnClickListener(null);
    layoutBackView = null;
  }
}
