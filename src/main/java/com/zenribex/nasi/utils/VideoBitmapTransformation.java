/*
 * Glide transformation that draws the mark onto a pooled copy of the source, keeping its size. All
 * instances are equal and share one cache key, so Glide's caches treat every use as the same
 * transformation.
 */
package com.zenribex.nasi.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Marks a video thumbnail: a white play sign in a dark circle over the middle of the picture.
 */
public class VideoBitmapTransformation extends BitmapTransformation {
    /**
     * Part of the disk cache key; changing the drawing without changing this leaves old marked
     * pictures in the disk cache.
     */
    private static final String ID = "VideoBitmapTransformation.1";
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);

    public VideoBitmapTransformation(Context context) {
        super();
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The copy has the source's size, not outWidth by outHeight, and is always ARGB_8888.
        Bitmap result = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(toTransform, 0, 0, null);
        // The radius is a third of half the shorter side, so 300 by 200 gives a centre of 150,100
        // and r of about 33.
        float cx = result.getWidth() / 2f, cy = result.getHeight() / 2f, r = Math.min(cx, cy) / 3;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0x80000000);
        canvas.drawCircle(cx, cy, r, paint);
        Path play = new Path();
        // The triangle runs from r/3 left of centre to a tip r/2 right of centre and is r tall;
        // its corners lie about 0.6r from centre, inside the circle.
        play.moveTo(cx - r / 3, cy - r / 2);
        play.lineTo(cx + r / 2, cy);
        play.lineTo(cx - r / 3, cy + r / 2);
        play.close();
        paint.setColor(Color.WHITE);
        canvas.drawPath(play, paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof VideoBitmapTransformation;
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
