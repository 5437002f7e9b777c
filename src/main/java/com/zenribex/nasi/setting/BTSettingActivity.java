/*
 * Screen with one button that shows and toggles the device's Bluetooth switch through blocking SDK
 * calls run on an io thread. initData shows a loading dialog, reads the current status with
 * checkBTEnabled and sets the button label. From then on the label serves as the state: a button
 * reading the turn-on text requests status 1, and any other label requests 0. setBTStatus reports
 * success or failure with a toast and flips the label only when the SDK returns 0. Results are
 * delivered on the main thread, so the button and dialog updates run there.
 */
package com.zenribex.nasi.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenribex.dmsdk.DMSdk;
import com.zenribex.dmsdk.model.DMBTEnabled;
import com.zenribex.nasi.R;
import com.zenribex.nasi.view.CircleProgressDialog;

import java.util.concurrent.Callable;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.log.XLog;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class BTSettingActivity extends SupportActivity {

    @BindView(R.id.titlebar_title)
    TextView titlebarTitle;
    @BindView(R.id.titlebar_left)
    ImageView titlebarLeft;
    /**
     * Its text doubles as the known Bluetooth state; see the click handler in initData.
     */
    @BindView(R.id.switch_bt_setting_btn)
    Button switchBtBtn;
    /**
     * Loading spinner; dismissing it also clears this field, so the next show builds a new one.
     */
    private CircleProgressDialog mCircleDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_bt;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        titlebarLeft.setImageResource(R.drawable.dm_lib_wifi_back_btn_bg_selector);
        titlebarTitle.setText(R.string.DM_Settins_Ancillary_Functions_Bt);

        // Shown before the status query; the status callback below dismisses it.
        showLoadingDialog();

        //打开界面时显示bt的状态
        checkBTEnabled((dmbtEnabled) -> {
            // Status 0 gives the button the turn-on text and 1 the turn-off text; any other value
            // keeps the current label.
            switch (DMBTEnabled.getStatus(dmbtEnabled)) {
                case 0:
                    switchBtBtn.setText(R.string.DM_Settings_Bt_Btn_On);
                    break;
                case 1:
                    switchBtBtn.setText(R.string.DM_Settings_Bt_Btn_Off);
                    break;
                default:
                    break;
            }
            dissmissLoadingDialog();

        });

        //开关bt
        switchBtBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: when the label equals DM_Settings_Bt_Btn_On, status 1 is requested. Any
                // other label, including the layout's initial text if the query set none, requests
                // 0.
                if (switchBtBtn.getText().equals(getString(R.string.DM_Settings_Bt_Btn_On))) {
                    setBTStatus(1);
                } else {
                    setBTStatus(0);
                }
            }
        });
    }

    @OnClick({R.id.layout_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_back:
                finish();
                break;
        }
    }

    /**
     * Receives one status read, or null when the query throws.
     */
    interface CheckBTListenter {
        public void onCheckBT(DMBTEnabled enabled);
    }

    /**
     * Emits the single SDK result and completes. subscribeOn(io) keeps the blocking call off the
     * main thread, and observeOn brings the result back to it. A null listener simply drops the
     * result.
     */
    private void checkBTEnabled(CheckBTListenter listenter) {
        Observable.create(new Action1<Emitter<DMBTEnabled>>() {
            @Override
            public void call(Emitter<DMBTEnabled> observableEmitter) {
                observableEmitter.onNext(DMSdk.getInstance().getBTEnabledStatus());
                observableEmitter.onCompleted();
            }
        }, Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DMBTEnabled>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (listenter != null) {
                            listenter.onCheckBT(null);
                        }
                    }

                    @Override
                    public void onNext(DMBTEnabled dmbtEnabled) {
                        if (listenter != null) {
                            listenter.onCheckBT(dmbtEnabled);
                        }
                    }
                });
    }

    /**
     * status is 1 to turn Bluetooth on and 0 to turn it off, matching the label check in the click
     * handler. The SDK call runs on io, and the returned code arrives on the main thread, where 0
     * means success.
     */
    private void setBTStatus(int status) {
        Observable.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return DMSdk.getInstance().setBTEnabledStatus(status);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer errorCode) {
                        dissmissLoadingDialog();
                        // On success the label flips to the opposite action. On a non-zero code it
                        // stays as it was, so the next tap sends the same request again.
                        if (errorCode == 0) {
                            if (status == 1) {
                                Toast.makeText(BTSettingActivity.this, getString(R.string.DM_Settins_Ancillary_Functions_Bt_Operate_On), Toast.LENGTH_SHORT).show();
                                switchBtBtn.setText(R.string.DM_Settings_Bt_Btn_Off);
                            } else {
                                Toast.makeText(BTSettingActivity.this, getString(R.string.DM_Settins_Ancillary_Functions_Bt_Operate_Off), Toast.LENGTH_SHORT).show();
                                switchBtBtn.setText(R.string.DM_Settings_Bt_Btn_On);
                            }
                        } else {
                            XLog.e("setBTStatus fail code: "+errorCode);
                            Toast.makeText(BTSettingActivity.this, getString(R.string.DM_Settins_Ancillary_Functions_Bt_Operate_Fail), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Action1<Throwable>() {
                    // A thrown exception is handled like a failure code: the dialog is dismissed,
                    // a toast is shown and the label is kept.
                    @Override
                    public void call(Throwable throwable) {
                        dissmissLoadingDialog();
                        XLog.e("setBTStatus error: " + throwable);
                        Toast.makeText(BTSettingActivity.this, getString(R.string.DM_Settins_Ancillary_Functions_Bt_Operate_Fail), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void showLoadingDialog() {
        // A dialog that is showing is dismissed first, which clears the field, so a fresh dialog
        // is built; a dialog that exists but is not showing is reused.
        dissmissLoadingDialog();
        if (mCircleDialog == null) {
            mCircleDialog = new CircleProgressDialog(this, R.style.Progress_Dialog);
            mCircleDialog.setUnCancelable();
        }
        mCircleDialog.show();
    }

    private void dissmissLoadingDialog() {
        // Only a dialog that is showing is dismissed and released; with no dialog this does
        // nothing.
        if (mCircleDialog != null && mCircleDialog.isShowing()) {
            mCircleDialog.dismiss();
            mCircleDialog = null;
        }
    }
}
