/*
 * A ViewPager that turns an IllegalArgumentException from the superclass's touch handling into an
 * unconsumed event, and prints a trace line to standard output for each event it handles.
 */
package com.zenribex.nasi.ui.imagereader;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ImageViewPager extends ViewPager {
    public ImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        System.out.println("test onTouchEvent");
        // If the pager's own handling throws IllegalArgumentException, the event is reported as
        // not consumed instead of propagating the exception.
        try {
            return super.onTouchEvent(event);
        } catch (IllegalArgumentException ex) {
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            // The result is printed together with the raw action code before it is returned
            // unchanged.
            boolean result = super.onInterceptTouchEvent(event);
            System.out.println("test onInterceptTouchEvent"+result+"action"+event.getAction());
            return result;
        } catch (IllegalArgumentException ex) {
            return false;
        }
    }
}
