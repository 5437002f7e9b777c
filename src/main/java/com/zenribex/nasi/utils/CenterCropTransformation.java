/*
 * Glide bitmap transformation that cuts the centered square out of a bitmap and scales it to a
 * square output. Equality, hashCode and the disk cache key all come from one fixed identifier, so
 * Glide treats every instance as the same transformation when caching.
 */
package com.zenribex.nasi.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class CenterCropTransformation extends BitmapTransformation {
    /**
     * Changing this string changes the disk cache key, so results cached under the old value no
     * longer match.
     */
    private static final String ID = "CenterCropTransformation.2";
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);

    /**
     * Both constructors ignore their argument.
     */
    public CenterCropTransformation(Context context) {
        super();
    }

    public CenterCropTransformation(BitmapPool bitmapPool) {
        super();
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // With a 400 by 300 source, the crop starts at x 50 and is 300 by 300, then it is scaled
        // to the smaller of outWidth and outHeight.
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // A square source takes the else branch with offset 0 and keeps the whole bitmap.
        boolean hw = width > height;
        Bitmap cropped;
        if (hw) {
            cropped = Bitmap.createBitmap(toTransform, (width - height) / 2, 0, height, height);
        } else {
            // Portrait case: a 300 by 400 source is cropped from y 50 at 300 by 300.
            cropped = Bitmap.createBitmap(toTransform, 0, (height - width) / 2, width, width);
        }
        int side = Math.min(outWidth, outHeight);
        return Bitmap.createScaledBitmap(cropped, side, side, true);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CenterCropTransformation;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }
}
