/*
 * Streams a URL to a file on a new thread for each call, reporting progress through a callback
 * that can also cancel. Every download shares one OkHttpClient. The flags finished and stopped
 * pick the single closing action: a success call, a silent cleanup after a stop, or a failure call
 * plus cleanup.
 */
package com.zenribex.nasi.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a URL into a file on a thread of its own. The listener gets (done, total, false)
 * as bytes arrive and (total, total, true) at the end; returning false stops the download
 * without a further call. A failed or stopped download leaves no file; a failure reports
 * (-1, -1, false).
 */
public class HttpDownloadTool {
    private static final OkHttpClient client = new OkHttpClient();

    public interface HttpProgressListener {
        boolean update(long current, long total, boolean done);
    }

    public static void downloadFile(final String url, final String savePath, final HttpProgressListener listener) {
        new Thread() {
            @Override
            public void run() {
                File file = new File(savePath);
                boolean finished = false;
                boolean stopped = false;
                // Stays -1 unless the response succeeds; contentLength is also -1 when the server
                // sends no length, and progress calls then carry -1 as total.
                long total = -1;
                try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                    // A non-2xx reply leaves finished false, so it ends as a failure.
                    if (response.isSuccessful()) {
                        total = response.body().contentLength();
                        // Creates any missing parent folders before the output stream opens.
                        file.getParentFile().mkdirs();
                        try (InputStream in = response.body().byteStream();
                             OutputStream out = new FileOutputStream(file)) {
                            byte[] buffer = new byte[64 * 1024];
                            long current = 0;
                            int n;
                            // Set before the loop so an empty body still counts as finished; an
                            // exception inside the loop resets it in the catch.
                            finished = true;
                            while ((n = in.read(buffer)) != -1) {
                                out.write(buffer, 0, n);
                                current += n;
                                // Runs on this download thread, not the main thread, once per
                                // buffer of up to 64 KB.
                                if (!listener.update(current, total, false)) {
                                    finished = false;
                                    stopped = true;
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    finished = false;
                }
                // An exception while closing after a stop leaves stopped true, so no failure call
                // follows.
                if (finished) {
                    listener.update(total, total, true);
                } else {
                    // Removes the partial file after a stop or failure; if no file was created,
                    // delete just returns false.
                    file.delete();
                    if (!stopped) {
                        listener.update(-1, -1, false);
                    }
                }
            }
        }.start();
    }
}
