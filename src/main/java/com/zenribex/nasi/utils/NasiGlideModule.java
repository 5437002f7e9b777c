/*
 * Glide set-up that adds a stream-to-bitmap decoder ahead of Glide's own and swaps in a GlideUrl
 * loader whose OkHttp client can wrap each response body to count bytes. Progress listeners are
 * looked up per response by URL string; with no listener the response passes through untouched.
 * The decoder claims a stream only when the request's IS_USE_THUMB is true, and otherwise Glide's
 * usual decoders run.
 */
package com.zenribex.nasi.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpStreamFetcher;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.bitmap.ThumbnailImageJPEG;
import com.bumptech.glide.module.AppGlideModule;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.ForwardingSource;
import okio.Okio;

/**
 * The app's Glide set-up; Glide's annotation processor generates GlideApp from it. A request
 * with Downsampler.IS_USE_THUMB set shows the JPEG's embedded EXIF thumbnail. URLs are fetched
 * with OkHttp, reporting download progress to the ProgressManager listener of the URL string.
 */
@GlideModule
public class NasiGlideModule extends AppGlideModule {

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // prepend puts this decoder before Glide's stream decoders, so it is asked first;
        // appended, Glide's own decoders would take the stream first.
        registry.prepend(Registry.BUCKET_BITMAP, InputStream.class, Bitmap.class,
                new ThumbnailDecoder(glide.getBitmapPool()));
        // One base client for all loads; each load derives its own with newBuilder, which shares
        // this client's connection pool and dispatcher.
        final OkHttpClient client = new OkHttpClient();
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory() {
            @Override
            public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
                return new OkHttpUrlLoader(client) {
                    @Override
                    public LoadData<InputStream> buildLoadData(GlideUrl model, int width, int height, Options options) {
                        // The listener is keyed by the URL string the caller gave, not OkHttp's normalized URL.
                        OkHttpClient progressClient = client.newBuilder()
                                .addNetworkInterceptor(chain -> progress(chain, model.toStringUrl())).build();
                        // OkHttpStreamFetcher runs the call and hands Glide the body stream,
                        // already wrapped by the interceptor.
                        return new LoadData<>(model, new OkHttpStreamFetcher(progressClient, model));
                    }
                };
            }
        });
    }

    /**
     * Proceeds first, then wraps the body only if a listener is registered for the URL at that
     * moment; a listener added later is not seen by this response.
     */
    static Response progress(Interceptor.Chain chain, String url) throws IOException {
        Response response = chain.proceed(chain.request());
        ProgressManager.OnProgressListener listener = ProgressManager.getInstance().getProgressListener(url);
        if (listener == null) {
            return response;
        }
        ResponseBody body = response.body();
        // contentLength is -1 when the size is unknown, and the listener then gets -1 as total.
        long total = body.contentLength();
        return response.newBuilder().body(ResponseBody.create(body.contentType(), total,
                Okio.buffer(new ForwardingSource(body.source()) {
                    // Running count for this one response, since each wrapper holds its own.
                    long bytesRead;

                    @Override
                    public long read(Buffer sink, long byteCount) throws IOException {
                        long read = super.read(sink, byteCount);
                        // -1 marks the end and adds nothing; that same call reports done with the
                        // final count, e.g. 4096 of 4096.
                        bytesRead += read == -1 ? 0 : read;
                        // Called on every read, including the final -1, on whatever thread reads
                        // the body.
                        listener.onProgress(bytesRead, total, read == -1);
                        return read;
                    }
                }))).build();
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
            // Option.get gives the option's default, false, when the request did not set it, so
            // ordinary requests skip this decoder.
            return options.get(Downsampler.IS_USE_THUMB);
        }

        @Override
        public Resource<Bitmap> decode(InputStream source, int width, int height, Options options) {
            // Extraction is tried only after hasThumbnailImage says yes, and both calls read the
            // same source.
            byte[] jpeg = ThumbnailImageJPEG.hasThumbnailImage(source)
                    ? ThumbnailImageJPEG.getThumbnailImageAfterCheck(source) : null;
            // A null resource tells Glide this decoder did not decode, and Glide moves on to the
            // next one. BitmapResource.obtain also returns null when decodeByteArray fails.
            return jpeg == null ? null
                    : BitmapResource.obtain(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length), bitmapPool);
        }
    }
}
