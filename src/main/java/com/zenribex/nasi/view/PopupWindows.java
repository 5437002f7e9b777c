/*
 * Owns one PopupWindow per instance and the window manager a subclass can use to place it. A
 * subclass sets content with setContentView, calls preShow, then shows the window itself. Size set
 * with setLayoutParams is only stored and is applied in preShow.
 */
package com.zenribex.nasi.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Base of the app's popups: holds the PopupWindow and its content; preShow sizes it and makes it
 * focusable, so a tap outside or back closes it.
 */
public abstract class PopupWindows {
    protected PopupWindow mWindow;
    protected WindowManager mWindowManager;
    /**
     * Defaults to wrap content both ways; the values reach the window only in preShow, so a change
     * made while showing waits for the next preShow.
     */
    private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

    public PopupWindows(Context context) {
        mWindow = new PopupWindow(context);
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    protected void preShow() {
        mWindow.setWidth(mWidth);
        mWindow.setHeight(mHeight);
        // A background is set because PopupWindow relies on one for outside-touch dismissal on
        // older platform versions; a transparent one leaves the content's look unchanged.
        mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mWindow.setTouchable(true);
        mWindow.setFocusable(true);
        mWindow.setOutsideTouchable(true);
    }

    public void setContentView(View root) {
        mWindow.setContentView(root);
    }

    public void setLayoutParams(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        mWindow.setOnDismissListener(listener);
    }

    public boolean isShowing() {
        return mWindow.isShowing();
    }

    public void dismiss() {
        mWindow.dismiss();
    }
}
