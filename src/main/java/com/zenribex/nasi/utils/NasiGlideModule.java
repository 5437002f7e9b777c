package com.zenribex.nasi.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.bitmap.ThumbnailImageJPEG;
import com.bumptech.glide.module.AppGlideModule;

import java.io.InputStream;

/**
 * The app's Glide set-up; Glide's annotation processor generates GlideApp from it. A request
 * with Downsampler.IS_USE_THUMB set shows the JPEG's embedded EXIF thumbnail.
 */
@GlideModule
public class NasiGlideModule extends AppGlideModule {

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        registry.prepend(Registry.BUCKET_BITMAP, InputStream.class, Bitmap.class,
                new ThumbnailDecoder(glide.getBitmapPool()));
    }

    /**
     * Reads only up to the thumbnail in the EXIF header. A picture without one gives null, and
     * Glide then decodes the whole picture as usual.
     */
    static class ThumbnailDecoder implements ResourceDecoder<InputStream, Bitmap> {
        private final BitmapPool bitmapPool;

        ThumbnailDecoder(BitmapPool bitmapPool) {
            this.bitmapPool = bitmapPool;
        }

        @Override
        public boolean handles(InputStream source, Options options) {
            return options.get(Downsampler.IS_USE_THUMB);
        }

        @Override
        public Resource<Bitmap> decode(InputStream source, int width, int height, Options options) {
            byte[] jpeg = ThumbnailImageJPEG.hasThumbnailImage(source)
                    ? ThumbnailImageJPEG.getThumbnailImageAfterCheck(source) : null;
            return jpeg == null ? null
                    : BitmapResource.obtain(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length), bitmapPool);
        }
    }
}
