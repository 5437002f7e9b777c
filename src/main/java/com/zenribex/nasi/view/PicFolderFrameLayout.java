/*
 * A FrameLayout under its own name; only the inflation constructor is added, passing context and
 * attributes to the frame.
 */
package com.zenribex.nasi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame of one picture-folder cell in the picture grid.
 */
public class PicFolderFrameLayout extends FrameLayout {

    public PicFolderFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
