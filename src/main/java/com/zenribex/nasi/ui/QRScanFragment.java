/*
 * Scans codes with the camera and sends the decoded text on to the next screen. Text starting with
 * "http" opens QRScanPcLoginActivity and closes the host activity. Any other text opens
 * QRScanConnectActivity. The "flag" argument picks the mode: 0 shows the album button and a
 * blinking hint, and any other value shows a scan-only QR prompt. The camera runs while the
 * fragment is visible. A picked image goes through the host activity's result and requeBcCode to
 * the presenter, which answers through onRequeBcCode. The blink timer and the presenter are
 * stopped in onDestroyView.
 */
package com.zenribex.nasi.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.zenribex.nasi.R;
import com.zenribex.nasi.present.QRScanFragmentP;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.TimeUnit;

import me.yokeyword.fragmentation.SupportFragment;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class QRScanFragment extends SupportFragment<QRScanFragmentP> implements QRCodeView.Delegate {
  /**
   * Passed to the activity's startActivityForResult, so the host activity's result handler must
   * match this value.
   */
  public static final int IMAGE_REQUEST_CODE = 123;

  @BindView(R.id.zxingview)
  public QRCodeView mQRCodeView;

  @BindView(R.id.titlebar_title)
  TextView titlebar_title;

  @BindView(R.id.layout_back)
  FrameLayout layout_back;

  @BindView(R.id.titlebar_left)
  ImageView titlebar_left;

  @BindView(R.id.text_selectall)
  TextView text_selectall;

  @BindView(R.id.btn_manual_input_bc)
  TextView btn_manual_input_bc;

  @BindView(R.id.tv_where_my_bccode)
  TextView tv_where_my_bccode;

  @BindView(R.id.llyt_manual_imput_bc)
  LinearLayout llyt_manual_imput_bc;

  private RxPermissions rxPermissions;

  //让“我的码在哪”提示闪烁的定时订阅
  Subscription intervalS;

  //页面类型, 0是首页， 1是被二维码登录页push进来的
  private int type = 0;

  public static QRScanFragment newInstance(Bundle bundle) {
    QRScanFragment qrScanFragment = new QRScanFragment();
    qrScanFragment.setArguments(bundle);
    return qrScanFragment;
  }

  @Override
  public void initData(Bundle bundle) {
    // Makes scan results and camera errors come back to this fragment's Delegate methods.
    mQRCodeView.setDelegate(this);
    rxPermissions = new RxPermissions(getActivity());

    Bundle b = getArguments();
    if (b != null) {
      // A missing key gives 0, so a fragment with no "flag" opens in home mode.
      type = b.getInt("flag", 0);
    }
    initView();
  }

  private void initView() {
    titlebar_left.setImageResource(R.drawable.dm_lib_wifi_back_btn_bg_selector);
    tv_where_my_bccode.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    // Only 0 gives home mode. Every other value, such as 1 from the PC login rescan button, takes
    // the else branch.
    if (type == 0) {
      text_selectall.setVisibility(View.VISIBLE);
      text_selectall.setText(getString(R.string.DM_Lanch_QR_Scan_Ablum));
      titlebar_title.setText(R.string.DM_Lanch_QR_Scan_Title);
      blingWhereMyBcCode();
    } else {
      titlebar_title.setText(R.string.DM_Operate_Options_Scan_QR_Code);
      tv_where_my_bccode.setVisibility(View.GONE);
      llyt_manual_imput_bc.setVisibility(View.GONE);
      text_selectall.setVisibility(View.GONE);
      mQRCodeView.getScanBoxView().setQRCodeTipText(getString(R.string.DM_Operate_Options_Scan_QR_Tip));
      // Switches the scan box out of barcode mode so it frames QR codes.
      mQRCodeView.getScanBoxView().setIsBarcode(false);
    }
  }

  @Override
  public QRScanFragmentP newP() {
    return new QRScanFragmentP();
  }

  @Override
  public void onSupportVisible() {
    mQRCodeView.startCamera();
    // Recognition starts 500 ms after the camera, which gives the preview time to come up.
    mQRCodeView.startSpotDelay(500);
    mQRCodeView.showScanRect();
  }

  @Override
  public void onSupportInvisible() {
    mQRCodeView.stopCamera();
  }

  /**
   * Hands the picked image URI to the presenter. The answer comes back through onRequeBcCode.
   */
  public void requeBcCode(Uri uri) {
    getP().reqestBcCode(uri);
  }

  public void onRequeBcCode(QRScanFragmentP.BcCodeResult bcCodeResult) {
    // A null result and a result with ret false both end in the same "illegal code" toast.
    if (bcCodeResult != null && bcCodeResult.ret) {
      startToConnect(bcCodeResult.bcCode);
    } else {
      Toast.makeText(getActivity(), getString(R.string.DM_Lanch_BC_Input_Illegal), Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  public void onDestroy() {
    mQRCodeView.onDestroy();
    super.onDestroy();
  }

  private void vibrate() {
    Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
    vibrator.vibrate(200);
  }


  @Override
  public void onScanQRCodeSuccess(String result) {
    vibrate();
    startToConnect(result);
  }

  @Override
  public void onScanQRCodeOpenCameraError() {
  }

  private void startToConnect(String result) {
    System.out.println("result : " + result);
    Bundle bundle = new Bundle();
    bundle.putString("bcCode", result);
    if (!result.startsWith("http")) {
      // The ordinal tells the connect screen which screen started it.
      bundle.putInt("BackClass", QRScanConnectActivity.BackClass.QRScanFragment.ordinal());
      QRScanConnectActivity.startActivity(getActivity(), bundle);
    } else {
      QRScanPcLoginActivity.startActivity(getActivity(), bundle);
      //需要走登录流程就直接退OUT
      getActivity().finish();
    }
  }

  @OnClick({R.id.layout_back, R.id.btn_manual_input_bc, R.id.text_selectall, R.id.tv_where_my_bccode})
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.layout_back:
        getActivity().finish();
        break;
      case R.id.btn_manual_input_bc:
        start(QRManulInputFragment.newInstance(null));
        break;
      case R.id.tv_where_my_bccode:
        start(QRBcCodePositionShow.newInstance(null));
        break;
      case R.id.text_selectall:
        // RxPermissions emits a single true only when both storage permissions are granted.
        // Otherwise it emits false.
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(new Action1<Boolean>() {
                  @Override
                  public void call(Boolean aBoolean) {
                    if (aBoolean) {
                      Intent intent = new Intent(Intent.ACTION_PICK,
                              MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                      // Started from the activity, not the fragment, so the result reaches the
                      // activity with IMAGE_REQUEST_CODE.
                      getActivity().startActivityForResult(intent, IMAGE_REQUEST_CODE);
                    } else {
                      Toast.makeText(getContext(), R.string.DM_No_Permission_On_Android_6, Toast.LENGTH_LONG).show();
                    }
                  }
                });
        break;
    }
  }

  private void blingWhereMyBcCode() {
    // Cancels any earlier timer so that only one subscription toggles the hint.
    if (intervalS != null) {
      intervalS.unsubscribe();
    }
    // Emits 0, 1, 2, … every 500 ms after a first 500 ms delay. Ticks are observed on the main
    // thread because they change a view.
    intervalS = Observable.interval(500, 500, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<Long>() {
              @Override
              public void call(Long aLong) {
                // Even ticks select the hint and odd ticks clear it. Tick 0 selects, tick 1
                // clears, tick 2 selects again, so one full blink takes 1 s.
                tv_where_my_bccode.setSelected(aLong % 2 == 0);
              }
            });
  }

  @Override
  public void onResume() {
    super.onResume();
    MobclickAgent.onPageStart("QRScanScreen");
  }

  @Override
  public void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd("QRScanScreen");
  }

  @Override
  public void onStop() {
    super.onStop();
    // Also stops the camera when the fragment stops, even if onSupportInvisible was not called.
    mQRCodeView.stopCamera();
  }

  @Override
  public void onDestroyView() {
    // Must run before the views are released, or a later tick would touch tv_where_my_bccode after
    // unbinding.
    if (intervalS != null) {
      intervalS.unsubscribe();
    }
    getP().stop();
    super.onDestroyView();
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_qr_scan;
  }
}
