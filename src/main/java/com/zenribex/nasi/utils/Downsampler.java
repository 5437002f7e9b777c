/*
 * Option keys that requests set to choose how a picture is decoded. The thumbnail flag is the
 * app's own; the strategy is Glide's option under this class's name.
 */
package com.zenribex.nasi.utils;

import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

/**
 * The Downsampler options the app sets on Glide requests. IS_USE_THUMB asks for the JPEG's
 * embedded thumbnail instead of the full picture (decoded by NasiGlideModule); it is part of
 * the disk cache key, so thumbnails and full pictures are cached apart.
 */
public final class Downsampler {
    public static final Option<Boolean> IS_USE_THUMB = Option.disk(
            "com.zenribex.nasi.utils.Downsampler.IsUseThumb", false,
            (keyBytes, value, messageDigest) -> {
                // Only a true value adds to the key, so a request with the flag false caches
                // exactly like one without it.
                if (value) {
                    messageDigest.update(keyBytes);
                }
            });

    public static final Option<DownsampleStrategy> DOWNSAMPLE_STRATEGY =
            com.bumptech.glide.load.resource.bitmap.Downsampler.DOWNSAMPLE_STRATEGY;
}
