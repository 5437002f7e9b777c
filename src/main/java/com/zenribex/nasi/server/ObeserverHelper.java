/*
 * Builds cold RxJava observables for the vendor cloud. Each public method fills in a URL or a form
 * body, and get and call wrap one blocking OkHttp request that runs on the io scheduler each time
 * the observable is subscribed. Gson parses the reply body into the given class, whatever the HTTP
 * status. All calls share one client with 10-second connect and read timeouts.
 */
package com.zenribex.nasi.server;

import com.google.gson.Gson;
import com.zenribex.nasi.model.BCCodeBean;
import com.zenribex.nasi.model.BCDeviceInfo;
import com.zenribex.nasi.model.BCDeviceP2pInfo;
import com.zenribex.nasi.server.model.GetTempDataResponse;
import com.zenribex.nasi.server.model.ReStartResponse;
import com.zenribex.nasi.server.model.SetTempDataResponse;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Requests to the vendor cloud, whose address is the setting "nasi.cloud.url". Each observable
 * makes its request when subscribed, on the io scheduler; a failed connection ends in onError with
 * an IOException.
 */
public class ObeserverHelper {
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build();

    private static HttpUrl.Builder url(String path) {
        // The base address is read on every call, so a changed property applies to later requests.
        // The path is appended as text, so a base ending in "/" produces a double slash.
        // HttpUrl.get throws IllegalArgumentException for an address it cannot parse, and it
        // throws in the method that builds the observable, not through onError.
        return HttpUrl.get(System.getProperty("nasi.cloud.url", "http://127.0.0.1:18080") + path).newBuilder();
    }

    /**
     * The BC code of a device id (license).
     */
    public static Observable<BCCodeBean> getObeserverOnBcByUuid(String uuid) {
        // addQueryParameter encodes the value, so reserved characters in the uuid arrive intact.
        return get(url("/device/bc").addQueryParameter("uuid", uuid), BCCodeBean.class);
    }

    /**
     * The device id behind a BC code.
     */
    public static Observable<BCDeviceP2pInfo> getObeserverOnUuidByBcCode(String bc) {
        return get(url("/device/p2p").addQueryParameter("bc", bc), BCDeviceP2pInfo.class);
    }

    /**
     * Name, MAC, model and online state of the device behind a BC code.
     */
    public static Observable<BCDeviceInfo> getObeserverOnDeviceInfoByBcCode(String bc) {
        return get(url("/device/info").addQueryParameter("bc", bc), BCDeviceInfo.class);
    }

    /**
     * error_code 0: the device restarts, 10001: wrong password.
     */
    public static Observable<ReStartResponse> restartDeviceByBC(String bc, String password) {
        // A null password is sent as an empty field and is not left out.
        RequestBody body = new FormBody.Builder().add("bc", bc).add("password", password == null ? "" : password).build();
        return call(new Request.Builder().url(url("/device/restart").build()).post(body).build(), ReStartResponse.class);
    }

    /**
     * Keeps data for expireSeconds and answers the code to fetch it by.
     */
    public static Observable<SetTempDataResponse> getObeserverOnSetTempData(String data, long expireSeconds) {
        // expire is sent as decimal text, so 600 becomes "600"; a null data is sent as an empty
        // field.
        RequestBody body = new FormBody.Builder().add("data", data == null ? "" : data).add("expire", String.valueOf(expireSeconds)).build();
        return call(new Request.Builder().url(url("/temp/set").build()).post(body).build(), SetTempDataResponse.class);
    }

    public static Observable<GetTempDataResponse> getObeserverOnGetTempData(String code) {
        return get(url("/temp/get").addQueryParameter("code", code), GetTempDataResponse.class);
    }

    private static <T> Observable<T> get(HttpUrl.Builder url, Class<T> type) {
        return call(new Request.Builder().url(url.build()).build(), type);
    }

    private static <T> Observable<T> call(final Request request, final Class<T> type) {
        return Observable.fromCallable(new Callable<T>() {
            @Override
            public T call() throws Exception {
                // try-with-resources closes the response once the body has been read. Any
                // exception here, an IOException or a Gson parse failure, ends the stream in
                // onError.
                try (Response response = client.newCall(request).execute()) {
                    return new Gson().fromJson(response.body().string(), type);
                }
            }
        }).subscribeOn(Schedulers.io());
    }
}
