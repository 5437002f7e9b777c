/*
 * A TextView whose layout pass does nothing, so TextView's own onLayout step never runs for it.
 */
package com.zenribex.nasi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class PicTitleView extends TextView {

    private boolean moving = false;

    public PicTitleView(Context context) {
        super(context);
    }

    public PicTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PicTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Empty on purpose relative to the superclass: TextView.onLayout is not called.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }
}
