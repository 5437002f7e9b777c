/*
 * Builds and sends the OTA version query with OkHttp and exposes the device details it includes.
 * httpGet takes the base URL from the nasi.upgrade.url system property, or a built-in default, and
 * appends product id, app version name, Wi-Fi MAC and locale language as query parameters. It then
 * encodes the result with URIUtil and runs the call synchronously, so it must be called off the
 * main thread. The Call is kept in a field so that stopHttpGet can cancel it from another thread.
 */
package com.galmevia.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.zenribex.commonutils.URIUtil;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpUrlConnection {

    /**
     * Sent as the productId parameter.
     */
    private static final String CUSTOMCODE = "HDD-Android(B.06)";
    private static String versionflag = "0";
    private Context mContext;
    /**
     * Written by httpGet and read by stopHttpGet; it holds only the most recent request.
     */
    private Call call;

    public HttpUrlConnection(Context context) {
        this.mContext = context;
    }

    public String httpGet() {
        // Stays null on any exception, on a non-successful response or after cancellation, so
        // callers treat null as having no answer.
        String response = null;
        try {
            StringBuffer urlStr = new StringBuffer(System.getProperty("nasi.upgrade.url", "http://ota.vendor.example/ota/latestVersion?"));
            urlStr.append("productId=");
            urlStr.append(CUSTOMCODE);
            urlStr.append("&version=");
            urlStr.append(getVersionName(mContext));
            urlStr.append("&mac=");
            // StringBuffer.append writes a null MAC as the text null.
            urlStr.append(getMac(mContext));
            urlStr.append("&language=");
            urlStr.append(getLanguage(mContext));
            OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
            // Only the connect timeout is set; read and write timeouts keep OkHttp's defaults.
            httpBuilder.connectTimeout(20, TimeUnit.SECONDS);
            OkHttpClient okHttpClient = httpBuilder.build();
            Request mRequest = new Request.Builder().url(encodeUri(urlStr.toString())).build();
            call = okHttpClient.newCall(mRequest);
            // execute blocks until a response arrives or the call fails; a cancel from stopHttpGet
            // makes it throw, and the catch below turns that into a null return.
            Response execute = call.execute();
            if (execute != null && execute.isSuccessful()) {
                response = execute.body().string();
            }
        } catch (Exception e) {
        }
        return response;
    }

    public void stopHttpGet() {
        if (call != null) {
            call.cancel();
        }
    }


    public static String getVersionName(Context context) {
        String version;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            version = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Falls back to 1.0.0 if the package cannot be found.
            version = "1.0.0";
        }
        return version;
    }

    public static String getMac(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        return info == null ? null : info.getMacAddress();
    }

    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }


    /**
     * Returns 0 for a three-part version name such as 2.4.1, or when no name could be read, and 1
     * for any other shape, such as 2.4 or 2.4.1.7.
     */
    public static String getVersionFlag(Context context) {
        String result = "0";
        String versionName = "";
        PackageManager mPackageManager = context.getPackageManager();
        // 获取当前App的版本号
        PackageInfo mpackInfo;
        try {
            mpackInfo = mPackageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = mpackInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            versionName = "";
        }

        if (versionName.equals("")) {
            result = "0";
        } else {
            String[] versionCode = versionName.split("\\.");
            if (versionCode == null) {
                result = "0";
            } else {
                if (versionCode.length == 3) {
                    result = "0";
                } else {
                    result = "1";
                }
            }
        }
        return result;
    }

    /**
     * Returns null if URIUtil throws; the exception is only printed.
     */
    public static String encodeUri(String str) {
        String endcode = null;
        try {
            endcode = URIUtil.encodePathQuery(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return endcode;
    }


}
