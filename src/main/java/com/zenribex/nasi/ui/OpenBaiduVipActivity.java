/*
 * Shows the netdisk membership purchase page in a WebView inside the app's title-bar layout. The
 * refresh button reloads the page and the back button closes the screen. Unlike OauthActivity, it
 * does not clear cookies first, so an existing login session in the WebView still applies.
 */
package com.zenribex.nasi.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenribex.nasi.R;

import me.yokeyword.fragmentation.SupportActivity;

public class OpenBaiduVipActivity extends SupportActivity {
    private WebView webView;
    private Context context;
    private ViewGroup mLoadingView;
    /**
     * The field name matches OauthActivity, but it holds the purchase center page; its route is
     * after the '#'.
     */
    String oauthUrl = "https://pan.baidu.com/wap/buy/center#/home";

    @SuppressLint("NewApi")
    @Override
    public void initData(Bundle savedInstanceState) {
        TextView titleView = (TextView) findViewById(R.id.titlebar_title);
        titleView.setText("开通百度超级会员");
        FrameLayout back = (FrameLayout) findViewById(R.id.layout_back);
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

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        context=this;
        webView = (WebView) findViewById(R.id.webView);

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
        // No cookies are cleared before loading, so the page opens with whatever session the
        // WebView's cookies hold.
        webView.setWebViewClient(new BdWebViewClient());
        webView.loadUrl(oauthUrl);

    }


    private class BdWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Lets a "login_success" URL load in the WebView; every other URL is loaded again in
            // the same view so navigation stays in the app.
            if (url.contains("login_success")) {
                return false;
            } else {
                view.loadUrl(url);
                return true;
            }
        }
    }



    @Override
    public int getLayoutId() {
        // Uses the same layout as OauthActivity, so both screens share the same title bar, loading
        // view and WebView ids.
        return R.layout.activity_oauth;
    }

    @Override
    public Object newP() {
        return null;
    }


    @Override
    protected void onDestroy() {
        // Destroys the WebView before the activity is torn down.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

}
