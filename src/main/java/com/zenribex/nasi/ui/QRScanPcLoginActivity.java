/*
 * Asks the user to confirm a login for another client whose request came from a scanned QR code.
 * initData shows loading and starts the presenter's auth setup. A successful setup leads to
 * processIntent, which parses the "bcCode" extra through the presenter. onParseBcCodeJson then
 * shows either a confirm prompt or an error. The main button's label also acts as its state. The
 * rescan label opens QRScanActivity again, and any other label sends authPC. onAuthPC closes the
 * screen on success or shows the failure with the rescan label.
 */
package com.zenribex.nasi.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenribex.dmsdk.model.DMPCLoginInfo;
import com.zenribex.nasi.BaseValue;
import com.zenribex.nasi.R;
import com.zenribex.nasi.present.QRScanPcLoginActivityP;
import com.gyf.immersionbar.ImmersionBar;
import com.umeng.analytics.MobclickAgent;

import me.yokeyword.fragmentation.SupportActivity;

public class QRScanPcLoginActivity extends SupportActivity<QRScanPcLoginActivityP> {

  /**
   * Set by onParseBcCodeJson and read when the confirm button is clicked. It stays null until a
   * parse result arrives.
   */
  String authUrl;

  /**
   * 连接提示框的取消按钮
   */
  @BindView(R.id.btn_device_connect_cancle)
  Button connectCancleBtn;

  @BindView(R.id.device_model)
  TextView device_model;

  @BindView(R.id.tv_auth_tips)
  TextView tv_auth_tips;

  /**
   * 底部的连接弹出按钮
   */
  @BindView(R.id.btn_device_connect)
  Button btn_device_connect;

  /**
   * 信息提示区域的控件
   */
  @BindView(R.id.rtly_device_info)
  RelativeLayout rtly_device_info;

  /**
   * loading提示区域的控件
   */
  @BindView(R.id.loading)
  LinearLayout loading;

  /**
   * 无设备区域的提示控件
   */
  @BindView(R.id.nodevice)
  RelativeLayout nodevice;

  public static void startActivity(Context context, Bundle bundle) {
    Intent intent = new Intent(context, QRScanPcLoginActivity.class);
    if (bundle != null) {
      intent.putExtras(bundle);
    }
    // NEW_TASK lets callers start this screen from a context that is not an activity.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_qr_pc_login;
  }

  @Override
  public boolean useDefaultImmersion() {
    return false;
  }

  @Override
  public void initData(Bundle bundle) {
    initViews();
    mImmersionBar = ImmersionBar.with(this);
    mImmersionBar.statusBarColor(R.color.file_view_bkg_color)
            .fitsSystemWindows(true)
            .statusBarDarkFont(true)
            .init();
    getP().initPcAuthLogin();
    // With no Host, the button stays disabled even after the confirm prompt appears, because
    // showCorrentBcCode does not change the enabled state.
    if (TextUtils.isEmpty(BaseValue.Host)) {
      device_model.setText("请先连接设备");
      btn_device_connect.setEnabled(false);
    }
  }

  private void initViews() {
    // Enabled before the Host check in initData, which may disable it again.
    btn_device_connect.setEnabled(true);
    showLoading();
  }

  private void showLoading() {
    loading.setVisibility(View.VISIBLE);
    rtly_device_info.setVisibility(View.GONE);
    nodevice.setVisibility(View.GONE);
  }

  private void showAuthInfo() {
    loading.setVisibility(View.GONE);
    rtly_device_info.setVisibility(View.VISIBLE);
    nodevice.setVisibility(View.GONE);
  }

  public void pcAuthLoginInited(boolean success) {
    if (success) {
      // A failed setup closes the screen without a message.
      processIntent();
    } else {
      finish();
    }
  }

  private void processIntent() {
    Intent intent = getIntent();
    String qrCode = intent.getStringExtra("bcCode");
    // A missing or empty extra skips parsing and shows the error with the rescan label.
    if (TextUtils.isEmpty(qrCode)) {
      showErrorBcCode(getString(R.string.DM_Operate_Options_Scan_QR_Illegal));
    } else {
      getP().parseBcCodeJson(qrCode);
    }
  }

  public void onParseBcCodeJson(DMPCLoginInfo result, String auth_url) {

    authUrl = auth_url;

    DMPCLoginInfo.OsType os = DMPCLoginInfo.getPlatForm(result);
    // An empty URL or a platform that cannot be recognized counts as an invalid code.
    if (TextUtils.isEmpty(auth_url) || os == null) {
      showErrorBcCode(getString(R.string.DM_Operate_Options_Scan_QR_Illegal));
      return;
    }

    // Stays "" for an OsType not listed below, and the confirm text is then formatted with an
    // empty platform name.
    String os_type = "";
    switch (os) {
      case CLIENT_OS_WINDOWS:
        os_type = "Windows";
        break;
      case CLIENT_OS_ANDROID:
        os_type = "Android";
        break;
      case CLIENT_OS_IOS:
        os_type = "IOS";
        break;
      case CLIENT_OS_MAC:
        os_type = "MAC";
        break;
    }
    // Without a Host, the prompt shows the connect-first text. The button still gets the confirm
    // label, though it may be disabled.
    if (!TextUtils.isEmpty(BaseValue.Host)) {
      showCorrentBcCode(String.format(getString(R.string.DM_Operate_Options_Scan_Login_Confirm_Type), os_type));
    } else {
      showCorrentBcCode("请先连接设备");
    }
  }

  public void onAuthPC(int result) {
    // Only 0 counts as success. Any other value re-enables the button and sets the rescan label,
    // so the next click rescans.
    if (0 == result) {
      finish();
    } else {
      btn_device_connect.setEnabled(true);
      showErrorBcCode(getString(R.string.DM_Operate_Options_Scan_QR_Login_Fail));
    }
  }

  private void showErrorBcCode(String error_msg) {
    // The text of device_model is left as it was, so it may still show a message set earlier.
    device_model.setVisibility(View.VISIBLE);
    tv_auth_tips.setVisibility(View.VISIBLE);
    tv_auth_tips.setText(error_msg);
    btn_device_connect.setText(getString(R.string.DM_Operate_Options_Scan_Login_Rescan_Button));
    showAuthInfo();
  }

  private void showCorrentBcCode(String tips) {
    device_model.setVisibility(View.VISIBLE);
    device_model.setText(tips);
    tv_auth_tips.setVisibility(View.GONE);
    btn_device_connect.setText(getString(R.string.DM_Operate_Options_Scan_Login_Confirm_Button));
    showAuthInfo();
  }


  @Override
  public QRScanPcLoginActivityP newP() {
    return new QRScanPcLoginActivityP();
  }

  @OnClick({R.id.btn_device_connect_cancle, R.id.btn_device_connect, R.id.tv_close})
  public void onClick(View view) {
    switch (view.getId()) {

      case R.id.btn_device_connect_cancle:
        finish();
        break;

      case R.id.tv_close:
        this.finish();
        break;

      case R.id.btn_device_connect:
        // Compares the label with the rescan string to decide what the click does. The rescan path
        // reopens the scanner with flag 1.
        if (btn_device_connect.getText().equals(getString(R.string.DM_Operate_Options_Scan_Login_Rescan_Button))) {
          Bundle bundle = new Bundle();
          bundle.putInt("flag", 1);
          QRScanActivity.startActivity(this, bundle);
          finish();
        } else {
          // Disabled so that a request still waiting cannot be sent twice. onAuthPC re-enables it
          // on failure, and success closes the screen.
          btn_device_connect.setEnabled(false);
          getP().authPC(authUrl);
        }
        break;
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    MobclickAgent.onPageStart("QRScanPcLoginScreen");
    MobclickAgent.onResume(this);
  }

  @Override
  protected void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd("QRScanPcLoginScreen");
    MobclickAgent.onPause(this);
  }

  @Override
  protected void onDestroy() {
    // Stops the presenter before the activity is torn down, so a late callback is not delivered to
    // a dead screen.
    getP().stop();
    super.onDestroy();
  }

}
