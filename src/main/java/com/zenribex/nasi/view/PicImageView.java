/*
 * An image view that always measures as a square sized by its width, and holds a DMFile and a
 * related ImageView that callers attach and read back.
 */
package com.zenribex.nasi.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zenribex.dmsdk.model.DMFile;

public class PicImageView extends AppCompatImageView {

    private DMFile dmFile = null;
    private ImageView icon;

    public PicImageView(Context context) {
        super(context);
        // Center crop fills the square and cuts off whatever overflows.
        setScaleType(ScaleType.CENTER_CROP);

    }

    public PicImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public PicImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public DMFile getDMFile() {
        return dmFile;
    }

    public void setDMFile(DMFile dmFile) {
        this.dmFile = dmFile;
    }

    public ImageView getIcon() {
        return icon;
    }

    public void setIcon(ImageView icon) {
        this.icon = icon;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed for both dimensions, so the height follows the width; a 300px
        // width gives a 300x300 view.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        int width = getMeasuredWidth();
        setMeasuredDimension(width, width);
    }
}
