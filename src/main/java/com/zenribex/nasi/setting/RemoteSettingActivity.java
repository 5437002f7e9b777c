/*
 * Shows and changes whether remote access is on for the current device, which is keyed by
 * BaseValue.mac. On every resume or toggle tap it builds an RxJava chain. The chain runs the SDK
 * and database calls on the io scheduler, looks up a BC code for the device's remote key when the
 * database has none stored, and delivers the outcome on the main thread. Every outcome ends in
 * onRemoteIsEnable, which hides the loading dialog and sets the status text and button label; the
 * next tap reads that label back to pick a direction. Running chains are held in mSubscriptions,
 * and onDestroy cancels all of them.
 */
package com.zenribex.nasi.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.zenribex.dmsdk.DMSdk;
import com.zenribex.dmsdk.model.DMP2pKey;
import com.zenribex.nasi.BaseValue;
import com.zenribex.nasi.R;
import com.zenribex.nasi.db.DMDeviceDB;
import com.zenribex.nasi.model.BCCodeBean;
import com.zenribex.nasi.model.DMDeviceDBBean;
import com.zenribex.nasi.server.ObeserverHelper;
import com.zenribex.nasi.view.CircleProgressDialog;
import com.umeng.analytics.MobclickAgent;

import me.yokeyword.fragmentation.SupportActivity;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class RemoteSettingActivity extends SupportActivity implements View.OnClickListener {


    @BindView(R.id.ib_toogle)
    Button ib_toogle;
    @BindView(R.id.tv_remote_statu)
    TextView tv_remote_statu;
    @BindView(R.id.titlebar_left)
    ImageView titlebar_left;

    @BindView(R.id.titlebar_title)
    TextView titlebar_title;

    /**
     * Handles of the last enable chain and the last check chain. Before a new chain of the same
     * kind starts, the old one is removed from mSubscriptions, which in RxJava 1 also unsubscribes
     * it, so at most one of each kind runs.
     */
    Subscription enableRemoteSubscription;
    Subscription checkRemoteConfig;
    /**
     * Holds every running chain so onDestroy can cancel them all at once.
     */
    public CompositeSubscription mSubscriptions = new CompositeSubscription();
    @BindView(R.id.layout_back)
    FrameLayout layout_back;


    @Override
    public void initData(Bundle savedInstanceState) {
        initView();
    }

    public void initView() {
        titlebar_left.setImageResource(R.drawable.dm_lib_wifi_back_btn_bg_selector);
        titlebar_title.setText(R.string.DM_Tools_Remote_Access);
        // The button label is the only record of the current state. Btn_On is shown while remote
        // access is off, so a tap with that label asks to enable; any other label asks to disable.
        ib_toogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingDialog();
                if (ib_toogle.getText().equals(getString(R.string.DM_Settings_Remote_Access_Btn_On))) {
                    enableRemote(true);
                    MobclickAgent.onEvent(RemoteSettingActivity.this, "Settings_RemoteAccess_On_Click");
                } else {
                    enableRemote(false);
                    MobclickAgent.onEvent(RemoteSettingActivity.this, "Settings_RemoteAccess_Off_Click");
                }

            }
        });

        layout_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.layout_back) {
            finish();
        }
    }

    /**
     * Rechecks the state every time the screen returns, so a change made elsewhere is shown; the
     * dialog stays up until onRemoteIsEnable runs.
     */
    @Override
    protected void onResume() {
        super.onResume();
        showLoadingDialog();
        checkRemoteConfig();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_remote;
    }

    @Override
    public Object newP() {
        return null;
    }


    /**
     * Turns remote access on or off, then makes sure the device's BC code, or at least its remote
     * key, is stored. Example: enabled=true, a valid key and no stored BC code. The key is
     * emitted, the lookup returns a non-empty BC code, the code is saved and the screen shows On.
     * If the SDK call fails, the screen shows the opposite of the request.
     */
    public void enableRemote(final boolean enabled) {
        if (enableRemoteSubscription != null) {
            mSubscriptions.remove(enableRemoteSubscription);
        }
        // Carries the emitted key from the io-thread emitter to onError on the main thread, where
        // a failed lookup saves it. It is a final holder because anonymous classes cannot assign a
        // local variable.
        final StringWapper holder = new StringWapper();


        enableRemoteSubscription = Observable.<String>create(new Action1<Emitter<String>>() {
            @Override
            public void call(Emitter<String> emitter) {
                // Starts as failure, and each branch that emits onNext or onCompleted clears it.
                // Any path that emits nothing ends in a RemoteSetConfigException: an SDK failure,
                // or a key that is null, disabled, empty or has a non-zero error code.
                boolean errorFlag = true;
                String uuid = null;
                //step 1 set remote
                boolean success = DMSdk.getInstance().setRemoteEnable(enabled);
                if (success) {
                    // step 1.1 set success
                    if (!enabled) {
                        // step 1.2 is disabled, return success
                        errorFlag = false;
                        emitter.onCompleted();
                    } else {
                        // step 1.3 get uuid
                        DMP2pKey dmP2pKey = DMSdk.getInstance().getRemoteKey();
                        DMDeviceDBBean deviceDBBean = DMDeviceDB.getInstance().getDeviceBeanByMac(BaseValue.mac);
                        if (dmP2pKey != null && dmP2pKey.errorCode == 0 && dmP2pKey.isEnable && !TextUtils.isEmpty(dmP2pKey.key)) {
                            // step 1.4 get success
                            if (deviceDBBean == null || TextUtils.isEmpty(deviceDBBean.bcCode)) {
                                // step 1.5 is not exist in db
                                uuid = dmP2pKey.key;
                                errorFlag = false;
                                holder.key = uuid;
                                // Only this path reaches the lookup in flatMap; the onCompleted
                                // paths go straight to the subscriber's onCompleted.
                                emitter.onNext(uuid);
                            } else {
                                // step 1.9 is exist in db, return success
                                errorFlag = false;
                                emitter.onCompleted();
                            }
                        }
                    }
                }
                if (errorFlag) {
                    // step 2 set failed return ret fail
                    emitter.onError(new RemoteSetConfigException("set fail"));
                }
            }
        }, Emitter.BackpressureMode.LATEST)
                .flatMap(new Func1<String, Observable<BCCodeBean>>() {
                    @Override
                    public Observable<BCCodeBean> call(String s) {
                        // step 3 get bc code by uuid
                        return ObeserverHelper.getObeserverOnBcByUuid(s);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BCCodeBean>() {
                    // Reached when the emitter completed without a key, or when onNext calls it
                    // after saving a BC code; shows the requested state.
                    @Override
                    public void onCompleted() {
                        // step 4.1 return success
                        onRemoteIsEnable(enabled);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        boolean ok = true;
                        // A RemoteSetConfigException comes only from the emitter, meaning the SDK
                        // step failed, so the old state is shown. Any other error, from the lookup
                        // or from onNext, stores the key without a BC code and counts the request
                        // as done if that insert returns true.
                        if (throwable != null && throwable instanceof RemoteSetConfigException) {
                            // step 3.1 cannot set
                            onRemoteIsEnable(!enabled);
                        } else {
                            // step 3.2 get failed, save uuid locally
                            DMDeviceDBBean dbBean = new DMDeviceDBBean(BaseValue.DeviceName, BaseValue.mac, holder.key, BaseValue.model, null);
                            ok = DMDeviceDB.getInstance().addDeviceBean(dbBean);
                            // step 3.3 save success
                            if (ok) {
                                onRemoteIsEnable(enabled);

                            } else {
                                // step 4.3 save failed
                                onRemoteIsEnable(!enabled);
                            }
                        }
                    }

                    @Override
                    public void onNext(BCCodeBean bcCodeBean) {
                        // Success or failure is decided here by calling this subscriber's own
                        // onCompleted or onError directly, not by the stream's terminal events.
                        String bcCode = BCCodeBean.getBcCode(bcCodeBean);
                        if (!TextUtils.isEmpty(bcCode)) {
                            // step 3.4  can get bcode save and return success
                            DMDeviceDBBean dbBean = new DMDeviceDBBean(BaseValue.DeviceName, BaseValue.mac, null, BaseValue.model, bcCode);
                            DMDeviceDB.getInstance().addDeviceBean(dbBean);
                            onCompleted();
                        } else {
                            // step 3.5 can't  get bcode save and return failed

                            onError(new Exception("get fail and save uuid"));
                        }
                    }
                });
        mSubscriptions.add(enableRemoteSubscription);
    }


    /**
     * Reads the current state without changing it. It follows the same steps as enableRemote, but
     * the result shown is fixed to true or false instead of following the request.
     */
    public void checkRemoteConfig() {
        if (checkRemoteConfig != null) {
            mSubscriptions.remove(checkRemoteConfig);
        }
        final StringWapper holder = new StringWapper();
        checkRemoteConfig = Observable.<String>create(new Action1<Emitter<String>>() {
            @Override
            public void call(Emitter<String> emitter) {
                boolean errorFlag = true;
                String uuid = null;
                //step 1 check remote enable
                DMP2pKey dmP2pKey = DMSdk.getInstance().getRemoteKey();
                // Remote access counts as on only when the key is non-null, its error code is 0,
                // it is enabled and its key string is non-empty.
                if (dmP2pKey != null && dmP2pKey.errorCode == 0 && dmP2pKey.isEnable && !TextUtils.isEmpty(dmP2pKey.key)) {
                    // step 1.1 is open
                    DMDeviceDBBean deviceDBBean = DMDeviceDB.getInstance().getDeviceBeanByMac(BaseValue.mac);
                    if (deviceDBBean == null || TextUtils.isEmpty(deviceDBBean.bcCode)) {
                        // step 1.5 is not exist in db
                        uuid = dmP2pKey.key;
                        errorFlag = false;
                        holder.key = uuid;
                        emitter.onNext(uuid);
                    } else {
                        // step 1.9 is exist in db, return success
                        errorFlag = false;
                        emitter.onCompleted();
                    }
                }
                if (errorFlag) {
                    // step 2 not open, return fail
                    emitter.onError(new RemoteSetConfigException("not open"));
                }
            }
        }, Emitter.BackpressureMode.LATEST)

                .flatMap(new Func1<String, Observable<BCCodeBean>>() {
                    @Override
                    public Observable<BCCodeBean> call(String s) {
                        // step 3 get bc code by uuid
                        return ObeserverHelper.getObeserverOnBcByUuid(s);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BCCodeBean>() {
                    @Override
                    public void onCompleted() {
                        // step 4.1 return success
                        onRemoteIsEnable(true);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        boolean ok = true;
                        if (throwable != null && throwable instanceof RemoteSetConfigException) {
                            // step 3.1 not open
                            onRemoteIsEnable(false);
                        } else {
                            // step 3.2 get failed, save uuid locally
                            DMDeviceDBBean dbBean = new DMDeviceDBBean(BaseValue.DeviceName, BaseValue.mac, holder.key, BaseValue.model, null);
                            ok = DMDeviceDB.getInstance().addDeviceBean(dbBean);
                            // step 3.3 save success
                            if (ok) {
                                onRemoteIsEnable(true);
                            } else {
                                // step 4.3 save failed
                                onRemoteIsEnable(false);
                            }
                        }
                    }

                    @Override
                    public void onNext(BCCodeBean bcCodeBean) {
                        // Walks the response null-safely: a null bean, data or BC, or a non-zero
                        // error_code, gives null. A null code leads to onError, which saves the
                        // key instead.
                        String bcCode = (bcCodeBean == null || bcCodeBean.error_code != 0 || bcCodeBean.data == null
                                || bcCodeBean.data.BC == null) ? null : bcCodeBean.data.BC.bcCode;
                        if (!TextUtils.isEmpty(bcCode)) {
                            // step 3.4  can get bcode save and return success
                            DMDeviceDBBean dbBean = new DMDeviceDBBean(BaseValue.DeviceName, BaseValue.mac, null, BaseValue.model, bcCode);
                            DMDeviceDB.getInstance().addDeviceBean(dbBean);
                            onCompleted();
                        } else {
                            // step 3.5 can't  get bcode save and return failed

                            onError(new Exception("get fail and save uuid"));
                        }
                    }
                });
        mSubscriptions.add(checkRemoteConfig);
    }

    /**
     * The one place that ends a loading state. It hides the dialog, sets the status text, and sets
     * the button label to the action that would reverse the current state.
     */
    public void onRemoteIsEnable(boolean enable) {
        dissmissLoadingDialog();
        if (enable) {
            tv_remote_statu.setText(getString(R.string.DM_Tools_Remote_Access_On));
            ib_toogle.setText(R.string.DM_Settings_Remote_Access_Btn_Off);
        } else {

            tv_remote_statu.setText(getString(R.string.DM_Tools_Remote_Access_Off));
            ib_toogle.setText(R.string.DM_Settings_Remote_Access_Btn_On);
        }
    }

    CircleProgressDialog mCircleDialog;

    /**
     * Closes any dialog already showing before showing one, so repeated calls do not stack
     * dialogs; a new dialog is built only when none is kept.
     */
    private void showLoadingDialog() {
        dissmissLoadingDialog();
        if (mCircleDialog == null) {
            mCircleDialog = new CircleProgressDialog(RemoteSettingActivity.this,
                    R.style.Progress_Dialog);
            mCircleDialog.setUnCancelable();
        }
        mCircleDialog.show();
    }

    /**
     * The reference is dropped only after a showing dialog is dismissed; a dialog that was built
     * but is hidden is kept for showLoadingDialog to reuse.
     */
    private void dissmissLoadingDialog() {
        if (mCircleDialog != null) {
            if (mCircleDialog.isShowing()) {
                mCircleDialog.dismiss();
                mCircleDialog = null;
            }
        }
    }


    /**
     * Mutable box, so a value set inside one anonymous class can be read by another that shares
     * it.
     */
    static class StringWapper {
        public String key;
    }

    @Override
    protected void onDestroy() {
        dissmissLoadingDialog();
        super.onDestroy();
        // Unsubscribing all chains stops results from reaching the main thread after the views are
        // gone.
        mSubscriptions.unsubscribe();
    }


    /**
     * Marks failures of the SDK step itself, so onError can tell them apart from lookup failures.
     */
    static class RemoteSetConfigException extends Exception {
        public RemoteSetConfigException(String reason) {
            super(reason);
        }
    }
}
