/*
 * Help screen that shows one troubleshooting page in an embedded web view, chosen by an int passed
 * in the TYPE extra. initData reads the extra, defaulting to 0, before initView configures the web
 * view and hands the number to switchUrl. The number is compared with TroubleType ordinals, so the
 * order of the enum constants decides which page each caller gets. The title bar image and the
 * system back key finish the activity, and the back frame calls pop.
 */
package com.zenribex.nasi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenribex.nasi.R;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.analytics.MobclickAgent;

import me.yokeyword.fragmentation.SupportActivity;

public class TroubleShootingActivity extends SupportActivity {
    @BindView(R.id.titlebar_left)
    ImageView titlebar_left;
    @BindView(R.id.webView)
    WebView mWebView;
    @BindView(R.id.titlebar_title)
    TextView titlebar_title;

    /**
     * Static, so one value is shared by all instances and holds until the next initData overwrites
     * it.
     */
    private static int troubleType = 0;
    /**
     * Only the ordinals are used, so reordering or inserting constants changes which page a given
     * TYPE number opens. Example: 2 is Disk_RO_Help.
     */
    public enum TroubleType{
        Connect_Device_Fail_Help,
        Disk_Initialize_Fail_Help,
        Disk_RO_Help,
        No_Disk_Help,
        Disk_Repair_Fail_Help,
        Deivce_Offline_Help,
        Phone_Network_Error_Help,
        BC_Illeagal_Help,
        Device_Network_Error_Help,
        Remind_Operate_Upload_Or_Download_Failed,
    }



    @Override
    public int getLayoutId() {
        return R.layout.fragment_trouble_shooting;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        Intent intent = getIntent();
         // A missing extra gives 0, which matches Connect_Device_Fail_Help.
         troubleType = intent.getIntExtra("TYPE",0);
        initView();


    }

    private void initView(){
        titlebar_left.setImageResource(R.drawable.dm_lib_wifi_back_btn_bg_selector);
        titlebar_title.setText(R.string.DM_MDNS_how_to_check_Troubleshooti);
        titlebar_left.setOnClickListener(view -> {
            finish();
        });


        WebSettings mWebSettings = mWebView.getSettings();

        // A wide viewport with overview mode fits the page width to the screen. JavaScript is on,
        // while file and content access from pages is off.
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setAllowUniversalAccessFromFileURLs(false);
        mWebSettings.setAllowFileAccessFromFileURLs(false);
        mWebSettings.setAllowFileAccess(false);
        mWebSettings.setAllowContentAccess(false);
        mWebSettings.setLoadWithOverviewMode(true);

        // keep navigation inside this WebView
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Loading the URL here and returning true tells the web view the request is
                // already handled.
                webView.loadUrl(url);
                return true;
            }

        });

        switchUrl(troubleType);
    }

    /**
     * Checks the ordinals in enum order and keeps the first match. Some types share a page:
     * Disk_RO_Help (2) and Disk_Repair_Fail_Help (4) load the same document, as do
     * Connect_Device_Fail_Help (0) and Device_Network_Error_Help (8).
     */
    private void switchUrl(int type){
        String url = "";
        if (type == TroubleType.Connect_Device_Fail_Help.ordinal()){
            url = "https://docs.example/document/57.html?contentOnly";
        }else if (type == TroubleType.Disk_Initialize_Fail_Help.ordinal()){
            url = "https://docs.example/document/18.html?contentOnly";
        }else if (type == TroubleType.Disk_RO_Help.ordinal()){
            url = "https://docs.example/document/33.html?contentOnly";
        }else if (type == TroubleType.No_Disk_Help.ordinal()){
            url = "https://docs.example/document/56.html?contentOnly";
        }else if (type == TroubleType.Disk_Repair_Fail_Help.ordinal()){
            url = "https://docs.example/document/33.html?contentOnly";
        }else if (type == TroubleType.Deivce_Offline_Help.ordinal()){
            url = "https://docs.example/document/54.html?contentOnly";
        }else if (type == TroubleType.Phone_Network_Error_Help.ordinal()){
            url = "https://docs.example/document/53.html?contentOnly";
        }else if (type == TroubleType.BC_Illeagal_Help.ordinal()){
            url = "https://docs.example/document/55.html?contentOnly";
        }else if (type == TroubleType.Device_Network_Error_Help.ordinal()){
            url = "https://docs.example/document/57.html?contentOnly";
        }else if (type == TroubleType.Remind_Operate_Upload_Or_Download_Failed.ordinal()){
            url =  "https://docs.example/document/58.html?contentOnly";;
        }
        // Writes the chosen address to standard output before loading it.
        System.out.println("loadurl:"+url);
        mWebView.loadUrl(url);
    }

    @OnClick(R.id.layout_back)
    public void onClick(View view){
        // Reached only for the back frame, through the click listener the binding class installs.
        switch (view.getId()){
            case R.id.layout_back:
                pop();
                break;
        }
    }

    @Override
    public void onBackPressedSupport(){
        finish();
    }

    @Override
    public void onResume() {
        // Page start here is paired with page end in onPause, so each visible period is reported
        // as one page view.
        super.onResume();
        //友盟
        MobclickAgent.onPageStart("TroubleShootingScreen"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟
        MobclickAgent.onPageEnd("TroubleShootingScreen");
    }

}
