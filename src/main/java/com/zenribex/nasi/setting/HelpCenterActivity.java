/*
 * Shows the help page in an embedded WebView. The hardware back key steps back through the pages
 * visited there before it closes the screen, while the title-bar back button closes it at once.
 */
package com.zenribex.nasi.setting;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenribex.nasi.R;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * The help pages (the English help page of AboutAirDiskActivity) in a WebView. Back goes back in
 * the page history first.
 */
public class HelpCenterActivity extends SupportActivity implements View.OnClickListener {
    /**
     * Loaded once in initData; pages reached from it stay inside wv_help because of the plain
     * WebViewClient set there.
     */
    public static final String URL = "http://www.vendor.example/help/?M3c0001p1.html";

    private WebView wv_help;

    @Override
    public int getLayoutId() {
        return R.layout.activity_help_center;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.titlebar_title)).setText(R.string.DM_Settings_Help_Center);
        ((ImageView) findViewById(R.id.titlebar_left)).setImageResource(R.drawable.dm_lib_wifi_back_btn_bg_selector);
        findViewById(R.id.layout_back).setOnClickListener(this);
        wv_help = (WebView) findViewById(R.id.wv_help);
        // Links open inside this view rather than in a browser.
        wv_help.setWebViewClient(new WebViewClient());
        wv_help.loadUrl(URL);
    }

    @Override
    public void onBackPressedSupport() {
        // After two links have been followed, back returns to the second page, then the first,
        // then the help page, and only the next press finishes the screen.
        if (wv_help.canGoBack()) {
            wv_help.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.layout_back) {
            finish();
        }
    }
}
