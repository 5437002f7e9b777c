/*
 * Runs an in-app OAuth login for the netdisk, checks the account against the one the device
 * already holds, and then registers and binds the device to that account. The WebView loads
 * oauthUrl, and BdWebViewClient catches the "login_success" redirect and reads the token from its
 * '#' fragment with decodeUrl. After that the chain runs checkBaiduUser, then getNasAccessToken,
 * then bindDevice, each doing its network work on the io scheduler and handing back to the main
 * thread. They share the access_token and baiduName fields and the static fields in OkHttpUtils.
 * Any failure calls restartOauth, which clears cookies and storage and loads the login page again.
 */
package com.zenribex.nasi.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenribex.dmsdk.DMSdk;
import com.zenribex.dmsdk.model.ConnectMode;
import com.zenribex.dmsdk.model.DMSupportFunction;
import com.zenribex.dmsdk.model.WiredInfo;
import com.zenribex.nasi.BaseValue;
import com.zenribex.nasi.R;
import com.zenribex.nasi.server.OkHttpUtils;
import com.zenribex.nasi.utils.SPUtils;
import com.zenribex.nasi.view.OneButtonDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import me.yokeyword.fragmentation.SupportActivity;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class OauthActivity extends SupportActivity {
    private WebView webView;
    private Context context;
    private ViewGroup mLoadingView;
    /**
     * Set from the redirect fragment in BdWebViewClient and read later by checkBaiduUser and
     * bindDevice; baiduName is filled by checkBaiduUser and stored by bindDevice.
     */
    String access_token;
    String baiduName;
    /**
     * The base comes from the system property "nasi.baidu.oauth.url" if it is set, otherwise the
     * fixed host. With response_type=token and redirect_uri=oob, the token comes back in the URL
     * fragment that decodeUrl parses.
     */
    String oauthUrl = System.getProperty("nasi.baidu.oauth.url", "https://openapi.baidu.com") + "/oauth/2.0/authorize?client_id=YOUR_CLIENT_ID&scope=basic+netdisk&redirect_uri=oob&display=mobile&response_type=token";

    @SuppressLint("NewApi")
    @Override
    public void initData(Bundle savedInstanceState) {
        TextView titleView = findViewById(R.id.titlebar_title);
        titleView.setText(R.string.DM_Siderbar_Netdisk_Id_Login);
        FrameLayout back = findViewById(R.id.layout_back);
        ImageView iv = findViewById(R.id.titlebar_left);
        iv.setImageResource(R.drawable.dm_lib_wifi_back_btn_bg_selector);
        RelativeLayout normalLayout = findViewById(R.id.layout_normal);
        normalLayout.setVisibility(View.VISIBLE);
        RelativeLayout vipLayout = findViewById(R.id.layout_title_more);
        RelativeLayout searchLayout = findViewById(R.id.layout_search);
        searchLayout.setVisibility(View.GONE);
        ImageView backing = findViewById(R.id.img_more);
        mLoadingView = findViewById(R.id.loading);
        backing.setBackground(ContextCompat.getDrawable(this,R.drawable.backing_anim));

        vipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                webView.reload();
            }
        });
        // context must be set before cleanCache runs, because cleanCache calls
        // context.getApplicationContext().
        context=this;
        webView = findViewById(R.id.webView);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the soft keyboard the login form may have opened, then closes the screen.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(webView.getWindowToken(), 0);
                }
                finish();
            }
        });

        WebSettings settings = webView.getSettings();

        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowFileAccessFromFileURLs(false);

        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(true);
        settings.setLoadWithOverviewMode(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webView.setWebViewClient(new BdWebViewClient());
        // Clears cookies and web storage before the first load so an earlier login session is not
        // reused and the user must sign in again.
        cleanCache();
        webView.loadUrl(oauthUrl);

    }


    /**
     * Lets only the "login_success" redirect through to the WebView. Every other URL is loaded
     * again in this same view, so navigation never leaves the app.
     */
    private class BdWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.contains("login_success")) {
                Map<String, String> map = decodeUrl(url);
                access_token = map.get("access_token");
                String scope=map.get("scope");

                // Compares the raw fragment text; decodeUrl does not URL-decode, so the '+' here
                // is a literal character.
                if ("basic+netdisk".equals(scope)){
                    mLoadingView.setVisibility(View.VISIBLE);
                    checkBaiduUser();

                }else if ("basic".equals(scope)){
                    // netdisk scope not granted: clear the session and ask again
                    view.setWebViewClient(new BdWebViewClient());
                    cleanCache();
                    view.loadUrl(oauthUrl);
                    // Returning true stops the redirect page from loading after the login
                    // restarts.
                    return true;
                }

                // Returns false so the WebView shows the success page itself while checkBaiduUser
                // runs in the background. Scopes other than the two checked above end up here with
                // no further action.
                return false;
            } else {
                // Returning true after loadUrl keeps the navigation in this WebView.
                view.loadUrl(url);
                return true;
            }
        }
    }


    // Parses the key=value pairs after '#' in the redirect URL
    public static Map<String, String> decodeUrl(String url) {
        // Example: "...login_success#access_token=abc&scope=basic+netdisk" gives
        // {access_token=abc, scope=basic+netdisk}. A duplicate key keeps its last value, and a
        // null url gives an empty map.
        Map<String, String> map = new HashMap<String, String>();
        if (url != null) {
            // Needs a '#' in the URL; index [1] takes the text between the first and second '#'.
            String[] params = url.split("#")[1].split("&");
            for (String param : params) {
                String[] pair = param.split("=");
                // Pairs that do not split into exactly two parts are skipped, such as "flag" or
                // "a=b=c".
                if (pair != null && pair.length == 2) {
                    map.put(pair[0], pair[1]);
                }
            }
        }

        return map;
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_oauth;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the WebView's history first and closes the activity only when there
        // is no earlier page.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Destroys the WebView before the activity is torn down so it drops its page and
        // resources.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }


    /**
     * Final step after the account check. It hands the token to DMSdk, registers the device to get
     * device_id, binds that device_id to the token, and then saves the login and opens
     * BaiduNetdiskActivity.
     */
    private void bindDevice() {

        Observable.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                // The Integer the SDK returns is not read by the next step.
                return DMSdk.getInstance().setBaiduNetDiskAccessToken(access_token);
            }
        }).map(new Func1<Integer, String>() {
            @Override
            public String call(Integer integer) {
                // The device is registered with OkHttpUtils.mac. The device_id from the reply is
                // put in the static OkHttpUtils.device_id, where the bind step below reads it.
                String jsonstring = OkHttpUtils.getSync(OkHttpUtils.url + "/rest/2.0/xpan/device?method=register&clienttype=111&channel=airdisk&device_type=" + OkHttpUtils.device_type + "&device_addr=" + OkHttpUtils.mac);
                JSONObject jsonObject = JSON.parseObject(jsonstring);
                OkHttpUtils.device_id = jsonObject.getString("device_id");
                return OkHttpUtils.device_id;
            }
        }).map(new Func1<String, String>() {
            @Override
            public String call(String s) {
                String jsonstring1 = OkHttpUtils.getSync(OkHttpUtils.url + "/rest/2.0/xpan/device?method=bind&clienttype=111&channel=airdisk&access_token=" + access_token +
                        "&device_id=" + OkHttpUtils.device_id);
                return jsonstring1;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Any failure in the SDK call, the requests or the JSON parsing sends the user
                // back to a fresh login.
                restartOauth();
            }

            @Override
            public void onNext(String s) {

                // The name and token are kept both in preferences and in the static OkHttpUtils
                // fields that later requests read.
                SPUtils.put(OauthActivity.this, "baidu_name", baiduName);
                OkHttpUtils.baidu_name = baiduName;
                SPUtils.put(getApplicationContext(), "access_token", access_token);
                OkHttpUtils.access_token = access_token;
                Intent intent = new Intent(OauthActivity.this, BaiduNetdiskActivity.class);
                context.startActivity(intent);
                // Finishing means Back from the netdisk screen does not return to the login page.
                finish();

            }
        });
    }

    /**
     * Hides the spinner, clears the session and starts the login again from the beginning.
     */
    private void restartOauth() {
        mLoadingView.setVisibility(View.GONE);
        cleanCache();
        webView.loadUrl(oauthUrl);
    }


    /**
     * Asks the uinfo endpoint which account owns the new token and keeps its baidu_name, then
     * continues to getNasAccessToken. It uses whatever device_id OkHttpUtils holds at that moment.
     */
    private void checkBaiduUser() {

        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String jsonstring = OkHttpUtils.getSync(OkHttpUtils.url + "/rest/2.0/xpan/nas?method=uinfo&clienttype=111&channel=airdisk&access_token=" + access_token +
                        "&device_id=" + OkHttpUtils.device_id + "&client_id=" + OkHttpUtils.client_id);
                subscriber.onNext(jsonstring);
                subscriber.onCompleted();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                restartOauth();
            }

            @Override
            public void onNext(String s) {
                JSONObject jsonObject = JSON.parseObject(s);
                // baiduName is compared with the device's stored account in getNasAccessToken and
                // saved by bindDevice.
                baiduName = jsonObject.getString("baidu_name");
                getNasAccessToken();

            }
        });
    }

    /**
     * Reads the token the device already holds from DMSdk. If that is "0", it binds straight away.
     * Otherwise it looks up that token's account and binds only when the account matches
     * baiduName; if not, a dialog names the other account and the login restarts.
     */
    private void getNasAccessToken() {
        Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return DMSdk.getInstance().getBaiduNetDiskAccessToken();
            }
        }).map(new Func1<String, String>() {
            @Override
            public String call(String s) {
                // "0" is passed through with no request, so onNext below sees "0" rather than
                // JSON.
                if ("0".equals(s)){
                    return s;
                }else {
                    return OkHttpUtils.getSync(OkHttpUtils.url + "/rest/2.0/xpan/nas?method=uinfo&clienttype=111&channel=airdisk&access_token=" + s +
                            "&device_id=" + OkHttpUtils.device_id + "&client_id=" + OkHttpUtils.client_id);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                restartOauth();
            }

            @Override
            public void onNext(String s) {
                // "0" (from the SDK) and "-6" both go straight to binding. Any other value is
                // parsed as uinfo JSON.
                if ("0".equals(s) || "-6".equals(s)){
                    bindDevice();
                }else {
                    JSONObject jsonObject = JSON.parseObject(s);
                    String name = jsonObject.getString("baidu_name");
                    if (name.equals(baiduName)){
                        bindDevice();
                    }else{
                        OneButtonDialog dialog = new OneButtonDialog(OauthActivity.this);
                        dialog.setTitleContent(getString(R.string.DM_setting_upgrade_warn));
                        dialog.setMessage(String.format(getResources().getString(R.string.DM_Siderbar_Netdisk_Id_Login_Error),name));
                        dialog.setLeftBtn(getString(R.string.DM_Update_Sure), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming the dialog clears the session and reloads the login
                                // page so the user can sign in with the matching account.
                                cleanCache();
                                webView.loadUrl(oauthUrl);
                                mLoadingView.setVisibility(View.GONE);
                            }
                        });
                        dialog.show();
                    }
                }
            }
        });
    }

    /**
     * Removes all WebView cookies and web storage so the next login page starts without a session.
     * On API 21 and above the removal is flushed; below that it is synced through
     * CookieSyncManager.
     */
    private void cleanCache() {
        CookieSyncManager.createInstance(context.getApplicationContext());
        CookieManager cookieManager = CookieManager.getInstance();
        if (android.os.Build.VERSION.SDK_INT>=21){
            CookieManager.getInstance().removeSessionCookies( null);
            CookieManager.getInstance().removeAllCookie();
            CookieManager.getInstance().flush();
        }else{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.removeSessionCookies(null);
            }
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
        }

        // Also wipes localStorage and other web storage that the login page may have kept.
        WebStorage.getInstance().deleteAllData();
    }

    /**
     * A variant of bindDevice. It registers with the wired MAC from DMSdk instead of
     * OkHttpUtils.mac, and it also saves the new device_id in preferences.
     */
    private void getMacAddrAndBindDevice() {
        Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return DMSupportFunction.isSupportWired(BaseValue.supportFucntion);
            }
        }).map(new Func1<Boolean, ConnectMode>() {
            @Override
            public ConnectMode call(Boolean isSupport) {
                if (!isSupport) {
                    // When wired support is missing, the exception ends the chain before any
                    // request is made.
                    throw new RuntimeException("unsupport this funtion!");
                }

                return DMSdk.getInstance().getConnectMode();
            }
        }).map(new Func1<ConnectMode, String>() {
            @Override
            public String call(ConnectMode connectMode) {
                String mac = null;
                // The MAC is read only when the connect mode query succeeded (errorCode 0) and
                // mode is 0; otherwise mac stays null.
                if ((connectMode != null) && (connectMode.errorCode == 0) && (connectMode.mode == 0)) {
                    WiredInfo wiredInfo = DMSdk.getInstance().getWiredInfo();

                    if (wiredInfo != null) {
                        mac = wiredInfo.mac.toUpperCase();
                    }
                }
                return mac;
            }
        }).map(new Func1<String, String>() {
            @Override
            public String call(String s) {
                String jsonstring;
                jsonstring = OkHttpUtils.getSync(OkHttpUtils.url + "/rest/2.0/xpan/device?method=register&clienttype=111&channel=airdisk&device_type=" + OkHttpUtils.device_type + "&device_addr=" + s);
                JSONObject jsonObject = JSON.parseObject(jsonstring);
                String device_id = jsonObject.getString("device_id");
                // device_id is saved in preferences as well as in the static field that the bind
                // step reads.
                SPUtils.put(getApplicationContext(), "device_id", device_id);
                OkHttpUtils.device_id = device_id;
                return device_id;
            }
        }).map(new Func1<String, String>() {
            @Override
            public String call(String s) {
                String jsonstring1 = OkHttpUtils.getSync(OkHttpUtils.url + "/rest/2.0/xpan/device?method=bind&clienttype=111&channel=airdisk&access_token=" + access_token +
                        "&device_id=" + OkHttpUtils.device_id);
                return jsonstring1;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(String s) {

                SPUtils.put(OauthActivity.this, "baidu_name", baiduName);
                OkHttpUtils.baidu_name = baiduName;
                SPUtils.put(getApplicationContext(), "access_token", access_token);
                OkHttpUtils.access_token = access_token;
                Intent intent = new Intent(OauthActivity.this, BaiduNetdiskActivity.class);
                context.startActivity(intent);
                finish();

            }
        });
    }
}
