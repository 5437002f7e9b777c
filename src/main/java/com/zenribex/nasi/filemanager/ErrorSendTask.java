/*
 * Posts a multipart form, an "info" text part plus the log file as a zip part, asynchronously
 * through one shared OkHttpClient. The outcome is handed to the callback on the context's main
 * looper. execute(callback) stores the callback, and the no-argument execute reuses it.
 */
package com.zenribex.nasi.filemanager;

import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends the zipped app log (and what the user wrote about the problem) to the log server, whose
 * address is the setting "nasi.log.url". The result comes back on the main thread.
 */
public class ErrorSendTask {
    /**
     * Read once when the class loads; a property set later has no effect unless URL is reassigned.
     */
    public static String URL = System.getProperty("nasi.log.url", "http://127.0.0.1:18080/log/upload");

    private static final OkHttpClient client = new OkHttpClient();

    public interface SendCallback {
        /**
         * isSuccess: the server answered, statusCode: its HTTP status (-1 without an answer).
         */
        void onResult(boolean isSuccess, int statusCode, String message);
    }

    private final Context context;
    private final File file;
    private final String info;
    private SendCallback callback;

    public ErrorSendTask(Context context, File file) {
        this(context, file, "");
    }

    public ErrorSendTask(Context context, File file, String info) {
        this.context = context;
        this.file = file;
        this.info = info;
    }

    public ErrorSendTask execute(SendCallback callback) {
        this.callback = callback;
        execute();
        return this;
    }

    /**
     * Sends again with the callback given before.
     */
    public void execute() {
        // The body is rebuilt from the file on each send, so the file must still exist when
        // sending again.
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("info", info)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/zip"), file))
                .build();
        client.newCall(new Request.Builder().url(URL).post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // There was no answer at all, so the status is -1 and the message is the
                // exception's.
                post(false, -1, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read into a string before close, since a closed response can no
                // longer be read; code() still works afterwards.
                String message = response.body().string();
                response.close();
                // Any HTTP answer counts as success: a 500 reply gives isSuccess true with
                // statusCode 500, so callers must check the code.
                post(true, response.code(), message);
            }
        });
    }

    private void post(final boolean isSuccess, final int statusCode, final String message) {
        // OkHttp calls back on its own threads; posting to the main looper lets the callback touch
        // views.
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(isSuccess, statusCode, message);
            }
        });
    }
}
