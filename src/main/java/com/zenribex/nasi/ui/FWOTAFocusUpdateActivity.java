/*
 * Shows a full-screen notice of a mandatory firmware update with the new firmware's name, version,
 * size and description, read from an IDMOTA passed in the intent. Its only action starts the
 * upgrade through OTAFwUpgradeHepler. The back key is swallowed, so the screen cannot be left that
 * way. Page timing goes to the analytics agent in onResume and onPause, and any running upgrade
 * helper is stopped on destroy.
 */
package com.zenribex.nasi.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenribex.dmsdk.model.DMOTAV2;
import com.zenribex.dmsdk.model.IDMOTA;
import com.zenribex.nasi.R;
import com.zenribex.nasi.utils.ConvertUtil;
import com.zenribex.nasi.utils.OTAFwUpgradeHepler;
import com.gyf.immersionbar.ImmersionBar;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

import me.yokeyword.fragmentation.SupportActivity;

public class FWOTAFocusUpdateActivity extends SupportActivity {


  public final static String OTA = "parcel_ota";

  @BindView(R.id.tv_titler)
  TextView tv_titler;

  @BindView(R.id.tv_content)
  TextView tv_content;

  IDMOTA mOTA;
  OTAFwUpgradeHepler updateTask;
  private long mExitTime = 0;

  /**
   * Adds FLAG_ACTIVITY_NEW_TASK so a context that is not an activity can start this screen;
   * without otaInfo the extra is simply absent.
   */
  public static void startActivity(Context context,Parcelable otaInfo) {
    Intent intent = new Intent(context,FWOTAFocusUpdateActivity.class);
    if (otaInfo != null) {
      intent.putExtra(OTA, otaInfo);
    }
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  @Override
  public void initData(Bundle savedInstanceState) {

    // parseArg must come first because initViews reads mOTA.
    parseArg();
    initViews();

    mImmersionBar = ImmersionBar.with(this);
    mImmersionBar.statusBarColor(R.color.file_view_bkg_color)
        .fitsSystemWindows(true) //使用该属性,必须指定状态栏颜色
        .statusBarDarkFont(true)   //状态栏字体是深色，不写默认为亮色
        .init();
  }

  @Override
  public boolean useDefaultImmersion() {
    return false;
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_ota_focus_update;
  }

  @Override
  public Object newP() {
    return null;
  }

  private void parseArg() {
    mOTA = getIntent().getParcelableExtra(OTA);
  }

  private void initViews() {

    tv_titler.setText(String.format(getString(R.string.DM_setting_mandatory_update_found_newFW2),mOTA.name));

    String lang = Locale.getDefault().getLanguage();

    String content = "\n"+String.format(getString(R.string.DM_setting_update_content1),mOTA.version)+"\n"+
    String.format(getString(R.string.DM_setting_update_content2), ConvertUtil.convertFileSize(mOTA.size, 2))+"\n";

    // A Chinese locale shows description 0 and every other language shows description 1, appended
    // after the version and size lines.
    if ("zh".equals(lang)) {

      content = content + String.format(getString(R.string.DM_setting_update_content3),
          mOTA.getDescription(0));

    } else {
      content = content + String.format(getString(R.string.DM_setting_update_content3),
          mOTA.getDescription(1));
    }

    tv_content.setText(content);
  }

  @OnClick({R.id.next_step})
  public void onClick(View v){
    switch (v.getId()){
      case R.id.next_step :{
        gotoUpdating();
      }
      break;
      default:break;
    }
  }

  private void gotoUpdating(){
    // Any earlier helper is stopped before a new one is made, so repeated taps do not leave two
    // helpers running. A DMOTAV2 instance selects the V2 mode and anything else selects V1.
    if (updateTask != null) {
      updateTask.stopTask();
    }
    final boolean isDMOTAV2 = (mOTA instanceof DMOTAV2);
    updateTask = new OTAFwUpgradeHepler(this,
        4, mOTA,isDMOTAV2? OTAFwUpgradeHepler.OTAVersion.V2: OTAFwUpgradeHepler.OTAVersion.V1);
    if (null != updateTask) {
      updateTask.initFwUpdateDialog1();
    }
  }


  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // Returning true consumes back, which keeps the user on this screen.
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onResume() {
    super.onResume();
    MobclickAgent.onPageStart("FWOTAFocusUpdateScreen");
    MobclickAgent.onResume(this);
  }

  @Override
  protected void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd("FWOTAFocusUpdateScreen");
    MobclickAgent.onPause(this);
  }

  @Override
  protected void onDestroy() {
    if (updateTask != null) {
      updateTask.stopTask();
    }
    super.onDestroy();
  }
}
