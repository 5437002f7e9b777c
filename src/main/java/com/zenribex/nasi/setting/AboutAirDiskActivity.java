/*
 * About screen that picks a banner and a help page by system language, and from one shared click
 * handler opens fixed web pages, copies a fixed text to the clipboard or closes itself. initData
 * calls initView once the layout is bound. onClick reads the language again on every tap, so the
 * help link follows the locale in effect when the user clicks.
 */
package com.zenribex.nasi.setting;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenribex.nasi.R;

import java.util.Locale;

import me.yokeyword.fragmentation.SupportActivity;

public class AboutAirDiskActivity extends SupportActivity {

    @BindView(R.id.titlebar_title)
    TextView titlebar_title;
    @BindView(R.id.layout_back)
    FrameLayout layout_back;
    @BindView(R.id.titlebar_left)
    ImageView titlebar_left;
    @BindView(R.id.iv_banner)
    ImageView iv_banner;
    @BindView(R.id.btn_about_airdisk_website)
    Button websiteBtn;
    /**
     * Fixed targets for the view intents; langUri chooses between the two help pages.
     */
    public final String twitterUrl = "https://twitter.com/example_account";
    public final String facebookUrl = "https://business.facebook.com/examplecompany";
    public final String airdiskUrl_en = "http://www.vendor.example/help/?M3c0001p1.html";
    public final String airdiskUrl_zh = "http://www.vendor.example/cn/help/?M3c0001p1.html";

    /**
     * Set by initView: true for any system language other than Chinese.
     */
    boolean isEnglishSystem = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_about_airdisk;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initView();
    }


    @Override
    public Object newP() {
        return null;
    }

    public void initView() {
        titlebar_left.setImageResource(R.drawable.dm_lib_wifi_back_btn_bg_selector);
        titlebar_title.setText(R.string.DM_Settings_About_AirDisk);
        String language = Locale.getDefault().getLanguage();
        // Only a zh locale swaps the banner image; other languages keep the image the layout sets.
        if (language.trim().toLowerCase().equals("zh")) {
            iv_banner.setImageResource(R.drawable.welcome_zh);
            isEnglishSystem = false;
        }else {
            isEnglishSystem = true;
        }
    }

    /**
     * Each listed view funnels here and is told apart by id. Every link opens through ACTION_VIEW,
     * which leaves the choice of app to the system.
     */
    @OnClick({R.id.layout_back,R.id.rtly_about_airdisk_twitter,R.id.rtly_about_airdisk_faceBook,
            R.id.rtly_about_airdisk_website,R.id.btn_copy,R.id.btn_about_airdisk_website})
    public void onClick(View v){
        String language = Locale.getDefault().getLanguage();
        switch (v.getId()){
            case R.id.layout_back:
                finish();
                break;
            case R.id.rtly_about_airdisk_twitter:
                Uri twitterUri = Uri.parse(twitterUrl);
                Intent twitterintent = new Intent(Intent.ACTION_VIEW, twitterUri);
                startActivity(twitterintent);
                break;
            case R.id.rtly_about_airdisk_faceBook:
                Uri facebookUri = Uri.parse(facebookUrl);
                Intent facebookintent = new Intent(Intent.ACTION_VIEW, facebookUri);
                startActivity(facebookintent);
                break;
            case R.id.rtly_about_airdisk_website:
                Uri airdiskWebUri = langUri(language);

                Intent websiteIntent = new Intent(Intent.ACTION_VIEW, airdiskWebUri);
                startActivity(websiteIntent);
                break;
            case R.id.btn_copy:
                // Copies the fixed text under a label, then confirms with a short toast.
                ClipboardManager manager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("OfficialQQ", "100000000");
                manager.setPrimaryClip(clipData);
                Toast.makeText(this, getString(R.string.DM_Settings_About_AirDisk_OfficialQQ_Copy_Done), Toast.LENGTH_SHORT).show();
                break;
            // The website button and the website row open the same page.
            case R.id.btn_about_airdisk_website:
                Uri websiteUri = langUri(language);

                Intent website = new Intent(Intent.ACTION_VIEW, websiteUri);
                startActivity(website);
                break;
        }
    }

    /**
     * Compares the trimmed, lowercased language with zh: "zh" gives the Chinese help page, while
     * "en" or any other code gives the English one.
     */
    private Uri langUri(String language) {
        Uri airdiskWebUri;
        if (language.trim().toLowerCase().equals("zh")) {
            airdiskWebUri = Uri.parse(airdiskUrl_zh);
        } else {
            airdiskWebUri = Uri.parse(airdiskUrl_en);
        }
        return airdiskWebUri;
    }
}
