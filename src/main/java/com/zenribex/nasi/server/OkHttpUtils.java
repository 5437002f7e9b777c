/*
 * Holds the netdisk sign-in state in static fields and offers two blocking calls that return the
 * reply body as text. The static block loads the state from saved settings once, when the class is
 * first used; after that, writes go only to the fields. Both calls go through execute, which turns
 * connection failures into null, so callers must handle a null body and must call from a worker
 * thread.
 */
package com.zenribex.nasi.server;

import android.content.Context;

import com.zenribex.nasi.BrothersApplication;
import com.zenribex.nasi.utils.SPUtils;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Blocking calls to the Baidu netdisk ("xpan") REST service, whose address is the setting
 * "nasi.baidu.url", and the sign-in state the netdisk screens share. The state the screens saved
 * (token, account name, device id, sort) is read back when the class loads.
 */
public class OkHttpUtils {
    /**
     * Read once when the class loads; changing the property later has no effect unless the field
     * is set.
     */
    public static String url = System.getProperty("nasi.baidu.url", "http://127.0.0.1:18081");
    public static String clienttype = "111";
    public static String channel = "airdisk";
    public static String client_id = "YOUR_CLIENT_ID";
    public static String device_type;
    public static String mac;
    /**
     * "0" means signed out.
     */
    public static String access_token;
    public static String device_id;
    public static String baidu_name;
    /**
     * 1..6, see BaiduFileSortDialog.
     */
    public static int baiduSort;

    /**
     * Shared by both calls; a read may take up to 30 seconds before timing out.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();

    static {
        Context context = BrothersApplication.getInstance();
        // Each value keeps its default when nothing was saved, so a fresh install starts with
        // token "0" (signed out) and sort 1.
        access_token = SPUtils.get(context, "access_token", "0");
        device_id = SPUtils.get(context, "device_id", "");
        baidu_name = SPUtils.get(context, "baidu_name", "");
        baiduSort = SPUtils.get(context, "baidu_sort", 1);
    }

    /**
     * The body of a GET, or null when the server can't be reached.
     */
    public static String getSync(String url) {
        // The parameter is a full address and hides the static url field.
        return execute(new Request.Builder().url(url).build());
    }

    /**
     * The body of a form POST, or null when the server can't be reached.
     */
    public static String postSync(String url, Map<String, ?> form) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, ?> entry : form.entrySet()) {
            // String.valueOf turns each value into text: 3 becomes "3" and null becomes "null".
            body.add(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return execute(new Request.Builder().url(url).post(body.build()).build());
    }

    private static String execute(Request request) {
        try (Response response = client.newCall(request).execute()) {
            // Any HTTP status yields its body text; only an IOException gives null.
            return response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
