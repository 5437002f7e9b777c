/*
 * Gates both touch entry points on one flag, so while mScroll is false the pager neither
 * intercepts nor consumes touches and they stay with its children or go back up the hierarchy.
 */
package com.zenribex.nasi.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be switched off (setScroll(false)); pages can still be changed in
 * code.
 */
public class NoScrollViewPager extends ViewPager {
    private boolean mScroll = true;

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScroll(boolean scroll) {
        mScroll = scroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With the flag off, super is never called, so no drag even starts.
        return mScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mScroll && super.onTouchEvent(ev);
    }
}
