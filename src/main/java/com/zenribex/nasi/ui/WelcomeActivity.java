/*
 * Splash screen that picks a language-specific image and stores in preferences whether the layout
 * fills the real screen height. It fades the layout in over 1.5 seconds, then opens MainActivity
 * and finishes itself. Analytics page tracking is paired between onResume and onPause.
 */
package com.zenribex.nasi.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenribex.nasi.R;
import com.zenribex.nasi.utils.SPUtils;
import com.jeremyfeinstein.slidingmenu.lib.NavigationTool;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

public class WelcomeActivity extends Activity {

    AlphaAnimation animation;
    private RelativeLayout layout_welcome;
    private ImageView iv_welcome_icon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        layout_welcome = (RelativeLayout) findViewById(R.id.layout_welcome);
        iv_welcome_icon = (ImageView) findViewById(R.id.iv_welcome_icon);
        String language = Locale.getDefault().getLanguage();
        // Only a default language of "zh" swaps in the Chinese image; every other language keeps
        // the layout's default.
        if(language.trim().toLowerCase().equals("zh")){
            iv_welcome_icon.setImageResource(R.drawable.welcome_zh);
        }

        MobclickAgent.setScenarioType(this,MobclickAgent.EScenarioType.E_UM_NORMAL);

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Point realScreenSize = NavigationTool.getRealScreenSize(this);

        // The measured height is only known after layout, which is why this check runs on focus
        // change rather than in onCreate.
        int measuredHeight = layout_welcome.getMeasuredHeight();

        // Runs on every focus change, whether gaining or losing focus. For example, if the layout
        // measures 1920 against a real height of 2040 and a navigation bar exists, the flag
        // becomes false. If the heights are equal, or there is no navigation bar, it becomes true.
        if (measuredHeight < realScreenSize.y
                && NavigationTool.NavigationBarIsExits(this)) {
            // 小于屏幕高度，且存在虚拟按键时，代表有虚拟按键占位，应使用默认布局
            SPUtils.put(this, "FULL_SCREEN_ADAPTION", false);
        } else {
            SPUtils.put(this, "FULL_SCREEN_ADAPTION", true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new fade is created on every resume, so coming back to this screen restarts the full
        // 1.5-second delay.
        initAnimation();
        MobclickAgent.onPageStart("WelcomeScreen");
        MobclickAgent.onResume(this);

    }

    private void initAnimation() {

        animation = new AlphaAnimation(0, 1.0f);
        animation.setDuration(1500);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Finishing right after starting MainActivity keeps the splash off the back stack.
                startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                WelcomeActivity.this.finish();

            }
        });

        // setAnimation attaches the fade so that it runs when the view is next drawn.
        layout_welcome.setAnimation(animation);

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("WelcomeScreen");
        MobclickAgent.onPause(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Listeners are removed before cancelling so that cancelling cannot reach onAnimationEnd
        // and open MainActivity from a destroyed activity.
        if (layout_welcome.getAnimation() != null) {
            layout_welcome.getAnimation().setAnimationListener(null);
            layout_welcome.getAnimation().cancel();
        }
        layout_welcome.clearAnimation();
        if (animation != null) {
            animation.setAnimationListener(null);
            animation.cancel();
            animation = null;
        }
    }

}
