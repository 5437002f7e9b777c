/*
 * Hosts a web page in an in-app WebView (the Tencent smtt SDK) whose address carries
 * BaseValue.Host and a port, and lets that page pick local files for upload. initData builds the
 * title bar, configures the WebView and loads the page. WebChromeClientImpl stores the page's file
 * callback in mUploadMessage or mUploadMessage5 and starts a picker activity, and onActivityResult
 * answers that stored callback according to the request code and then clears it. The back key
 * steps through WebView history before closing, and onDestroy releases the WebView.
 */
package com.zenribex.nasi.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenribex.nasi.BaseValue;
import com.zenribex.nasi.R;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tutk.IOTC.P2PInitTask;

import java.io.File;

import me.yokeyword.fragmentation.SupportActivity;

import rx.functions.Action1;

public class BtDownloadActivity extends SupportActivity {


    /**
     * Callback from the single-URI openFileChooser path; it is held until onActivityResult answers
     * it under FILECHOOSER_RESULTCODE, then set back to null.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadMessage5;

    /**
     * Request codes that tell onActivityResult which stored callback to answer, so the two values
     * must differ.
     */
    public final static int FILECHOOSER_RESULTCODE = 5173;
    public final static int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 5174;
    private WebView webView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_btdownload;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    @SuppressLint("NewApi")
    public void initData(Bundle savedInstanceState) {
        TextView title = (TextView) findViewById(R.id.titlebar_title);
        title.setText(R.string.DM_Settins_Ancillary_Functions_Bt);
        FrameLayout layout_back = findViewById(R.id.layout_back);
        ImageView titlebar_left = findViewById(R.id.titlebar_left);
        titlebar_left.setImageResource(R.drawable.dm_lib_wifi_back_btn_bg_selector);

        RelativeLayout layout_normal = findViewById(R.id.layout_normal);

        layout_normal.setVisibility(View.VISIBLE);

        RelativeLayout layout_title_more = findViewById(R.id.layout_title_more);

        RelativeLayout layout_search = findViewById(R.id.layout_search);


        layout_search.setVisibility(View.GONE);
        ImageView btn_refresh = findViewById(R.id.img_more);
        btn_refresh.setBackground(ContextCompat.getDrawable(this, R.drawable.backing_anim));

        // The title-bar button reloads whatever page is current, not the initial URL, so
        // navigation inside the page is kept.
        layout_title_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                webView.reload();
            }
        });
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // webView is assigned only here, after the click listeners above are set; those listeners
        // read it only when clicked, by which time it has been assigned.
        webView = findViewById(R.id.webView);

        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);

        // Pages loaded from file URLs may not read other files or other origins, while the WebView
        // itself may still load file: and content: URLs.
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);

        webSettings.setLoadWithOverviewMode(true);

        // 0: always allow mixed content
        webSettings.setMixedContentMode(0);

        webView.setWebChromeClient(new WebChromeClientImpl());

        // Every link the page follows is loaded in this same WebView; returning true tells the
        // WebView that the load has already been handled.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        String loadUrl ;
        if (BaseValue.Host.startsWith("127.0.0.1")) {
            loadUrl = "https://files.nas-vendor.example/aria2/index.html?ip=" + BaseValue.Host + "&port=16800&t=" + System.currentTimeMillis();
        } else {
            loadUrl = "https://files.nas-vendor.example/aria2/index.html?ip=" + BaseValue.Host + "&port=" + P2PInitTask.TUTK_LISTEN_BT_PORT + "&t=" + System.currentTimeMillis();
        }
        System.out.println("loadurl:" + loadUrl);
        webView.loadUrl(loadUrl);
    }

    public class WebChromeClientImpl extends WebChromeClient {


        @Override
        public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
            mUploadMessage = filePathCallback;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            System.out.println("load acceptType:" + acceptType);
            intent.setType("*/*");
            startActivityForResult(Intent.createChooser(intent, "File Chooser"), FILECHOOSER_RESULTCODE);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // The page can ask again before the previous pick has returned, so the old callback is
            // answered with null first to finish the earlier request before it is replaced.
            if (mUploadMessage5 != null) {
                mUploadMessage5.onReceiveValue(null);
                mUploadMessage5 = null;
            }
            System.out.println("load onShowFileChooser");
            mUploadMessage5 = filePathCallback;


            Intent intent = fileChooserParams.createIntent();
            intent.setType("*/*");

            startActivityForResult(intent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
            return true;
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == FILECHOOSER_RESULTCODE) {
            // A cancelled pick or a missing intent gives null, which ends the page's pending
            // request without a file.
            if (null == mUploadMessage)
                return;
            Uri result = intent == null || resultCode != RESULT_OK ? null
                    : intent.getData();
            System.out.println("load uri:" + result);
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
            // results stays null unless the pick succeeded and returned data; null tells the page
            // that nothing was chosen.
            Uri[] results = null;
            System.out.println("load uri 11");
            // Check that the response is a good one
            if (resultCode == RESULT_OK) {
                System.out.println("load uri 22");
                if (intent != null) {
                    System.out.println("load uri 33");
                    String dataString = intent.getDataString();
                    ClipData clipData = intent.getClipData();
                    // A multi-select pick returns its files in ClipData, one URI per item, kept in
                    // the same order.
                    if (clipData != null) {
                        System.out.println("load uri 44");
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            results[i] = item.getUri();
                            System.out.println("load uri:" + item.getUri().toString());
                        }
                    }
                    System.out.println("load uri dataString:" + dataString);
                    // When a data string is present it takes precedence: it replaces any ClipData
                    // results, so the final array holds just that one URI.
                    if (dataString != null) {


                        Uri uri = Uri.parse(dataString);
                        if (uri.getScheme().equals("file")) {
                            // A file:// pick is scanned first and handed to the page as the scanner's URI
                            System.out.println("load uri filepath:" + uri.getPath());
                            File file = new File(uri.getPath());
                            // Reading storage needs runtime permission and the answer arrives
                            // asynchronously, so the callback is answered from inside this
                            // subscriber rather than below.
                            getRxPermissions().request(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean aBoolean) {
                                    if (aBoolean) {
                                        MediaScannerConnection.scanFile(BtDownloadActivity.this, new String[]{file.getAbsolutePath()}, (String[]) null, new MediaScannerConnection.OnScanCompletedListener() {
                                            public void onScanCompleted(String path, Uri uri) {
                                                System.out.println("oad endl ");
                                                Uri[] results = new Uri[]{uri};
                                                mUploadMessage5.onReceiveValue(results);
                                                mUploadMessage5 = null;
                                            }
                                        });
                                    } else {
                                        // When permission is denied, the page's request is ended
                                        // with null and a toast tells the user why.
                                        mUploadMessage5.onReceiveValue(null);
                                        mUploadMessage5 = null;
                                        Toast.makeText(BtDownloadActivity.this, R.string.DM_No_Permission_On_Android_6, Toast.LENGTH_LONG)
                                                .show();
                                    }

                                }

                            });


                            // Returning here stops the shared lines below from answering
                            // mUploadMessage5 before the permission or scan result does.
                            return;
                        } else {
                            results = new Uri[]{uri};
                        }
                    }
                }
            }
            mUploadMessage5.onReceiveValue(results);
            mUploadMessage5 = null;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the page history first; only when there is no earlier page does the activity
        // handle the key itself.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // webView can still be null if initData never ran; the WebView is destroyed before the
        // activity's own teardown.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
