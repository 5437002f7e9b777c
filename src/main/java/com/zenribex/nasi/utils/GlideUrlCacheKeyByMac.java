/*
 * Lets one picture hit the same Glide cache entry however it was reached.
 */
package com.zenribex.nasi.utils;

import android.net.Uri;

import com.bumptech.glide.load.model.GlideUrl;
import com.zenribex.nasi.BaseValue;

/**
 * A device file URL whose Glide cache key is the device MAC plus the file path, so the
 * changing token query, and the host and port (LAN or tunnel), do not split the cache.
 */
public class GlideUrlCacheKeyByMac extends GlideUrl {

    public GlideUrlCacheKeyByMac(String url) {
        super(url);
    }

    @Override
    public String getCacheKey() {
        return BaseValue.mac + Uri.parse(toStringUrl()).getEncodedPath();
    }
}
