/*
 * Shows a feedback screen chosen by the device language. When the default locale's language is zh,
 * it embeds the fragment supplied by FeedbackAPI in flyt_feed_back_zh; otherwise it opens a fixed
 * web page in wv_feedback. isEnglishSystem, set in initData, records which branch ran and steers
 * status-bar styling, back-key handling and teardown in onDestroy. The screen has no presenter,
 * since newP returns null.
 */
package com.zenribex.nasi.setting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.zenribex.nasi.R;
import com.gyf.immersionbar.ImmersionBar;

import java.util.Locale;
import java.util.concurrent.Callable;

import me.yokeyword.fragmentation.SupportActivity;

@SuppressLint("SetJavaScriptEnabled")
public class FeedBackActivity extends SupportActivity implements View.OnClickListener{

    /**
     * Page loaded into the WebView in the non-zh branch.
     */
    public static final String URL  = "http://www.vendor-site.example/en/";

    @BindView(R.id.layout_back)
    public FrameLayout layout_back;
    @BindView(R.id.titlebar_title)
    public TextView titlebar_title;
    @BindView(R.id.titlebar_left)
    public ImageView titlebar_left;

    @BindView(R.id.llyt_feed_back_en)
    public LinearLayout llyt_feed_back_en;
    @BindView(R.id.wv_feedback)
    public WebView wv_feedback;
    @BindView(R.id.flyt_feed_back_zh)
    public FrameLayout flyt_feed_back_zh;

    /**
     * True for every language other than zh, not only English; stays false until initData runs.
     */
    boolean  isEnglishSystem = false;

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_fragment_feedback;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases only what the chosen branch set up: the WebView is removed from its parent
        // before it is destroyed, while the zh branch clears the references held by FeedbackAPI.
        if (isEnglishSystem) {
            llyt_feed_back_en.removeView(wv_feedback);
            wv_feedback.removeAllViews();
            wv_feedback.destroy();
        }else{
            FeedbackAPI.cleanFeedbackFragment();
            FeedbackAPI.cleanActivity();
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        if (Locale.getDefault().getLanguage().trim().toLowerCase().equals("zh")) {
            isEnglishSystem = false;
            flyt_feed_back_zh.setVisibility(View.VISIBLE);
            llyt_feed_back_en.setVisibility(View.GONE);

            // The library is handed this activity, and the fragment is fetched now; the
            // transaction is opened here but replaces and commits only when FeedbackAPI calls the
            // Callable.
            FeedbackAPI.activity = this;
            FeedbackAPI.setTranslucent(false);

            final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            final Fragment feedback = FeedbackAPI.getFeedbackFragment();

            FeedbackAPI.setFeedbackFragment(new Callable() {
                @Override
                public Object call() throws Exception {
                    transaction.replace(R.id.flyt_feed_back_zh, feedback);
                    transaction.commit();
                    return null;
                }
            }, null);
        } else {
            isEnglishSystem = true;

            titlebar_title.setText(R.string.DM_Set_Feedback);
            titlebar_left.setImageResource(R.drawable.dm_lib_wifi_back_btn_bg_selector);

            flyt_feed_back_zh.setVisibility(View.GONE);
            llyt_feed_back_en.setVisibility(View.VISIBLE);

            // Zooming works by pinch while the on-screen zoom buttons stay hidden; pages are
            // cached under the app's cache directory and loaded with the default cache mode.
            wv_feedback.requestFocus();
            wv_feedback.getSettings().setLoadWithOverviewMode(true);
            wv_feedback.getSettings().setAllowFileAccess(true);
            wv_feedback.getSettings().setUseWideViewPort(true);
            wv_feedback.getSettings().setBuiltInZoomControls(true);
            wv_feedback.getSettings().setSupportZoom(true);
            wv_feedback.getSettings().setDisplayZoomControls(false);
            wv_feedback.getSettings().setJavaScriptEnabled(true);
            wv_feedback.getSettings().setAppCachePath(getCacheDir().getAbsolutePath());
            wv_feedback.getSettings().setAppCacheEnabled(true);
            wv_feedback.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            wv_feedback.loadUrl(URL);
        }
    }

    @Override
    public boolean useDefaultImmersion() {
        // In the zh branch it applies its own green status bar before returning false; in the
        // other branch it only returns true.
        if (!isEnglishSystem) {
            mImmersionBar = ImmersionBar.with(this);
            mImmersionBar.statusBarColor(R.color.main_green).fitsSystemWindows(false).init();
        }
        return isEnglishSystem;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history. It falls through to the default handling in the zh
        // branch, or once the history is empty.
        if (isEnglishSystem && keyCode == KeyEvent.KEYCODE_BACK && wv_feedback.canGoBack()){
            wv_feedback.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @OnClick({R.id.layout_back})
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_back) {
            // Checks the WebView history in both branches; in the zh branch the WebView never
            // loads a page, so canGoBack is false and the activity finishes.
            if (wv_feedback.canGoBack())
                wv_feedback.goBack();
            else
                finish();
        }
    }
}
