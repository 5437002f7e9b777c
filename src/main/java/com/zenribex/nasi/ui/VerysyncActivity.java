/*
 * Shows a web interface served by the connected host in a WebView from the com.tencent.smtt SDK.
 * The title bar's back area finishes the activity and its "more" button reloads the page. Links
 * load inside the same WebView, and the back key steps through page history before leaving. The
 * WebView is destroyed in onDestroy.
 */
package com.zenribex.nasi.ui;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenribex.nasi.BaseValue;
import com.zenribex.nasi.R;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import me.yokeyword.fragmentation.SupportActivity;

public class VerysyncActivity extends SupportActivity {
    private WebView webView;

    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadMessage5;

    @SuppressLint("NewApi")
    @Override
    public void initData(Bundle savedInstanceState) {
        TextView titlebar_title = (TextView) findViewById(R.id.titlebar_title);
        titlebar_title.setText(R.string.DM_Sidebar_Verysync);

        FrameLayout layoutBack = (FrameLayout) findViewById(R.id.layout_back);

        ImageView titlebar_left = (ImageView) findViewById(R.id.titlebar_left);
        titlebar_left.setImageResource(R.drawable.dm_lib_wifi_back_btn_bg_selector);

        RelativeLayout layout_normal = (RelativeLayout) findViewById(R.id.layout_normal);
        layout_normal.setVisibility(View.VISIBLE);

        RelativeLayout rl_more = (RelativeLayout) findViewById(R.id.layout_title_more);

        RelativeLayout layout_search = (RelativeLayout) findViewById(R.id.layout_search);
        layout_search.setVisibility(View.GONE);


        ImageView img_more = (ImageView) findViewById(R.id.img_more);

        Drawable background = ContextCompat.getDrawable(this, R.drawable.backing_anim);

        img_more.setBackground(background);

        // The "more" button with the animated background acts as a refresh for the current page.
        rl_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.reload();
            }
        });


        layoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView = (WebView) findViewById(R.id.webView);
        WebSettings s = webView.getSettings();
        s.setUseWideViewPort(true);
        s.setLoadWithOverviewMode(true);
        s.setJavaScriptEnabled(true);

        // Access from file URLs and to local files is turned off, while content-provider URLs stay
        // allowed.
        s.setAllowUniversalAccessFromFileURLs(false);
        s.setAllowFileAccessFromFileURLs(false);
        s.setAllowFileAccess(false);
        s.setAllowContentAccess(true);

        s.setLoadWithOverviewMode(true);

        //支持混合内容
        s.setMixedContentMode(0);

        // Returning true after loadUrl keeps every link inside this WebView instead of handing it
        // to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        String url = "";
        if (BaseValue.Host.startsWith("127.0.0.1")){
            url = "http://" + BaseValue.Host + ":13328";
        }else {
            url = "http://" + BaseValue.Host + ":8886";
        }

        System.out.println("loadurl:" + url);
        webView.loadUrl(url);

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_verysync;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves through page history while there is some; after that the key falls through to
        // the activity's default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Destroys the WebView before super.onDestroy, guarding against initData never having
        // assigned it.
        if (webView != null)
            webView.destroy();
        super.onDestroy();
    }


}
