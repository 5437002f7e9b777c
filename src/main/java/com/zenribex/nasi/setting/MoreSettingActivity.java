/*
 * Provides a "more settings" screen with three actions: confirming a switch to another device,
 * confirming and then rebooting the device through DMSdk, and zipping the app log to external
 * storage and handing it to ErrorSendTask. Clicks arrive in onClick, and each one either opens a
 * dialog or starts an Rx chain. Each chain's Subscription is kept both in a field and in
 * mSubscriptions. That way a second tap while a chain runs is ignored, and onDestroy can cancel
 * every chain at once. A successful reboot starts a timed progress dialog, and when it runs out
 * MainActivity is started with the rescan flag. The restart row is visible only while the stored
 * support flags allow it, and this is rechecked whenever a SupportFunctionEvent arrives on the
 * bus.
 */
package com.zenribex.nasi.setting;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenribex.dmsdk.DMSdk;
import com.zenribex.dmsdk.RxBus;
import com.zenribex.dmsdk.model.DMReboot;
import com.zenribex.dmsdk.model.DMRet;
import com.zenribex.dmsdk.model.DMSupportFunction;
import com.zenribex.nasi.BaseValue;
import com.zenribex.nasi.R;
import com.zenribex.nasi.RecordLogHandler;
import com.zenribex.nasi.event.SupportFunctionEvent;
import com.zenribex.nasi.filemanager.ErrorSendTask;
import com.zenribex.nasi.ui.MainActivity;
import com.zenribex.nasi.utils.RetryWithDelay;
import com.zenribex.nasi.utils.ZipUtil;
import com.zenribex.nasi.view.CircleProgressDialog;
import com.zenribex.nasi.view.IosBottomDialog;
import com.zenribex.nasi.view.MessageDialog;
import com.zenribex.nasi.view.ProgressDialog;
import com.zenribex.nasi.view.UDiskTextViewDialog;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.util.concurrent.TimeUnit;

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

public class MoreSettingActivity extends SupportActivity {
    @BindView(R.id.more_switch_device_layout)
    public RelativeLayout more_switch_device_layout;
    @BindView(R.id.more_shared_log_layout)
    public RelativeLayout more_shared_log_layout;
    @BindView(R.id.titlebar_title)
    TextView titlebar_title;
    @BindView(R.id.titlebar_left)
    ImageView titlebar_left;
    @BindView(R.id.rlty_restart_hdd)
    RelativeLayout rlty_restart_hdd;

    /**
     * Holds only the switch-device confirmation; the message dialogs built in the log-sharing flow
     * are locals and are not tracked here.
     */
    private MessageDialog mMessageDialog;
    CircleProgressDialog mCircleDialog;
    /**
     * Kept in a field so the retry buttons of the failure dialogs can call execute on the same
     * task again.
     */
    private ErrorSendTask mErrorSendTask;
    ProgressDialog mProgressDialog;
    IosBottomDialog mIosBottomDialog;
    UDiskTextViewDialog restartDialog;

    /**
     * Each of these three holds the latest chain for its action; a non-null value that is not yet
     * unsubscribed means that action is still running.
     */
    private Subscription zipLogAndSharedtoS = null;
    private Subscription reStartHddS = null;
    private Subscription intervalS=null;
    /**
     * Owns the reboot, timer and log-sharing chains so that onDestroy can cancel them together.
     */
    public CompositeSubscription mSubscriptions = new CompositeSubscription();

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_more;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initView();
    }

    private void initView() {
        titlebar_left.setImageResource(R.drawable.dm_lib_wifi_back_btn_bg_selector);
        titlebar_title.setText(R.string.DM_Setting_More);
        // This bus subscription is tied to the activity through bindToLifecycle rather than
        // through mSubscriptions; null events and every type other than SupportFunctionEvent are
        // ignored.
        RxBus.getDefault().toObservable()
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object rxEvent) {
                        if (rxEvent == null) {
                            return;
                        }
                        if (rxEvent instanceof SupportFunctionEvent) {
                            SupportFunctionEvent event=(SupportFunctionEvent) rxEvent;
                            onSupportConfig();
                        }
                    }
                });
        // Applies the current flags right away instead of waiting for the first event.
        onSupportConfig();
    }

    private void onSupportConfig(){
        // GONE removes the row from the layout entirely rather than leaving an empty gap.
        rlty_restart_hdd.setVisibility(DMSupportFunction.isSupportRestart(BaseValue.supportFucntion)?View.VISIBLE:View.GONE);
    }

    /**
     * The four ids here are the same four views whose click listeners the binding class sets up,
     * all routed into this single method.
     */
    @OnClick({R.id.more_switch_device_layout, R.id.more_shared_log_layout,R.id.layout_back,R.id.rlty_restart_hdd})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_back:
                finish();
                break;
            case R.id.more_shared_log_layout:
                zipLogAndSharedto();
                break;
            case R.id.more_switch_device_layout:
                showSwitchDialog();
                break;
            case R.id.rlty_restart_hdd:
                showRestartDialog();
                break;
        }
    }

    protected void showRestartDialog() {
        // Any restart dialog still on screen is dismissed before a new one replaces the field.
        closeRestartDialog();
        restartDialog = new UDiskTextViewDialog(this, 2);
        restartDialog.getTitleLinearLayout().setVisibility(View.VISIBLE);
        restartDialog.setClickButtonDismiss(true);
        restartDialog.setContent(getString(R.string.DM_Setings_More_Reboot_Tip));
        restartDialog.setCancelable(false);
        restartDialog.setTitleContent(getString(R.string.DM_Setings_More_Reboot));
        // The left button has an empty handler; choosing it starts no reboot.
        restartDialog.setLeftBtn(getString(R.string.DM_Update_No), (dialog, which) -> {

        });
        restartDialog.setRightBtn(getString(R.string.DM_Settings_Device_Settings_Manager_Devices_Reboot), (dialog, which) -> {
            reStartHdd();
        });
        restartDialog.show();
    }

    private void closeRestartDialog() {
        // The reference is cleared only when the dialog was showing; otherwise the next
        // showRestartDialog simply overwrites it.
        if (restartDialog != null && restartDialog.isShowing()) {
            restartDialog.dismiss();
            restartDialog = null;
        }
    }

    private void reStartHdd() {
        // If the previous request is still running, the tap is ignored; if it has finished, it is
        // dropped from the composite before being replaced.
        if (reStartHddS != null) {
            if (!reStartHddS.isUnsubscribed()) {
                return;
            }
            mSubscriptions.remove(reStartHddS);
        }
        reStartHddS = Observable
                .create(new Action1<Emitter<DMReboot>>() {
                    @Override
                    public void call(Emitter<DMReboot> emitter) {
                        // This is a blocking SDK call, which is why the chain subscribes on
                        // Schedulers.io().
                        DMReboot rebootInfo = DMSdk.getInstance().rebootAirDisk();
                        // no reply or error 10007 is retried; other errors emit null
                        if (rebootInfo == null || rebootInfo.errorCode == DMRet.ERROR_NETWORK) {
                            emitter.onError(new RetryWithDelay.RetryException("get info fail"));
                        } else {
                            // Only errorCode 0 counts as success; any other code emits null, so
                            // the subscriber shows the failure toast without retrying.
                            if (rebootInfo.errorCode == 0) {
                                emitter.onNext(rebootInfo);
                            } else {
                                emitter.onNext(null);
                            }
                        }
                        emitter.onCompleted();
                    }
                }, Emitter.BackpressureMode.LATEST)
                .retryWhen(new RetryWithDelay(2, 200))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DMReboot>() {
                    @Override
                    public void call(DMReboot rebootInfo) {
                        if (rebootInfo != null) {
                            // A non-positive rebootTime falls back to 60 seconds; for example, a
                            // rebootTime of 0 gives time 60 and a timer tick every 600 ms.
                            int time=rebootInfo.rebootTime > 0 ? rebootInfo.rebootTime : 60;
                            CreateProgressWindow(time);
                        } else {
                            Toast.makeText(MoreSettingActivity.this, getString(R.string.DM_Setings_More_Reboot_Fail), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Any error that reaches this point, including a RetryException that
                        // RetryWithDelay no longer retries, shows the same toast as a null reply.
                        Toast.makeText(MoreSettingActivity.this, getString(R.string.DM_Setings_More_Reboot_Fail), Toast.LENGTH_SHORT).show();
                    }
                });
        mSubscriptions.add(reStartHddS);
    }

    /**
     * Shows a determinate progress dialog for the reboot and advances it from an interval timer,
     * then sends the user back to MainActivity to rescan.
     */
    protected void CreateProgressWindow(int intime) {
        cancelProgressDialog();
        // In RxJava 1, CompositeSubscription.remove also unsubscribes, so an earlier timer is
        // stopped and two timers never drive one dialog.
        if (intervalS!=null){
            mSubscriptions.remove(intervalS);
        }
        mProgressDialog = (new ProgressDialog.Builder(this)).setStyle(0)
                .setTitler(getString(R.string.DM_Setings_More_Reboot_Ing))
                .build();
        mProgressDialog.setBackGroundColor(R.drawable.progress_roundcornor_down_wirte);
        mProgressDialog.setProgress(0);
        mProgressDialog.show();
        // one percent step per intime*10 ms, so the bar fills over the reboot time
        intervalS=Observable
                .interval(intime*10, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .takeUntil(new Func1<Long, Boolean>() {
                    @Override
                    public Boolean call(Long aLong) {
                        // takeUntil passes on the first value that matches and then completes, so
                        // 101 reaches the subscriber exactly once. With intime 60, values 0 to 100
                        // set the percentage and 101 arrives about 61.2 s after the dialog opens.
                        return aLong>100;
                    }
                })
                .distinct()
                .subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                if (aLong>100){
                    // Removing the timer from the composite also unsubscribes it, so no further
                    // ticks reach the dismissed dialog.
                    mSubscriptions.remove(intervalS);
                    cancelProgressDialog();
                    Intent intent=new Intent(MoreSettingActivity.this,MainActivity.class);
                    intent.putExtra("reScan",true);
                    startActivity(intent);
                }else {
                    // Tick values 0 to 100 map directly onto the bar's percentage.
                    mProgressDialog.setProgress(aLong.intValue());
                }
            }
        });
        mSubscriptions.add(intervalS);
    }

    protected void cancelProgressDialog() {
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            // Clearing the field makes later calls no-ops until a new dialog is built.
            mProgressDialog = null;
        }
    }

    /**
     * Hops between threads: the permission result and log lookup run on io, the spinner is shown
     * on the main thread, zipping runs on io, and the result dialog or send task runs on the main
     * thread.
     */
    public void zipLogAndSharedto() {
        // Repeated taps while a share is still in progress are ignored.
        if (zipLogAndSharedtoS != null) {
            if (!zipLogAndSharedtoS.isUnsubscribed()) {
                return;
            }
            mSubscriptions.remove(zipLogAndSharedtoS);
        }

        RxPermissions rxPermission = new RxPermissions(this);
        // RxPermissions emits true only when both storage permissions are granted.
        zipLogAndSharedtoS = rxPermission
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                .observeOn(Schedulers.io())
                .map(new Func1<Boolean, File>() {
                    @Override
                    public File call(Boolean aBoolean) {
                        if (aBoolean) {
                            File logFile = null;
                            // A null PATH_LOGCAT or a missing file yields null, which travels down
                            // the chain and ends in the "no log" dialog.
                            if (RecordLogHandler.PATH_LOGCAT != null) {
                                logFile = new File(RecordLogHandler.PATH_LOGCAT);
                                if (logFile == null || !logFile.exists()) {
                                    logFile = null;
                                }
                            }
                            return logFile;
                        } else {
                            // The thrown exception skips the remaining steps and lands in onError,
                            // which shows the permission toast for RuntimeException.
                            throw new RuntimeException("no Permissions");
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<File, File>() {
                    @Override
                    public File call(File logFile) {
                        if (logFile != null) {
                            // The spinner appears only when there is a file to zip; this step runs
                            // on the main thread because it touches UI.
                            showCircleDialog();
                        }
                        return logFile;
                    }
                })
                .observeOn(Schedulers.io())
                .map(new Func1<File, File>() {
                    @Override
                    public File call(File logFile) {
                        File logZipFile = null;
                        try {
                            if (logFile != null) {
                                // The zip sits at a fixed name in the external storage root. Any
                                // earlier copy is deleted and recreated, so each share starts from
                                // an empty file.
                                logZipFile = new File(Environment.getExternalStorageDirectory()
                                        .getAbsolutePath() + File.separator + "HDDAppLogForAndroid.zip");
                                if (logZipFile != null) {
                                    if (logZipFile.exists()) {
                                        logZipFile.delete();
                                    }
                                    logZipFile.createNewFile();
                                    ZipUtil.zip(logFile, logZipFile);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any failure while zipping becomes null, so the user sees the same
                            // "no log" dialog as for a missing file and onError is not reached.
                            logZipFile = null;
                        }
                        return logZipFile;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<File>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            // Only RuntimeException shows the permission toast; any other
                            // throwable ends the chain with no message.
                            if (e instanceof RuntimeException) {
                                Toast.makeText(MoreSettingActivity.this, R.string.DM_No_Permission_On_Android_6, Toast.LENGTH_LONG).show();
                            }
                        }
                    }

                    @Override
                    public void onNext(File logZipFile) {
                        // Null here means the log file was missing or zipping failed.
                        if (logZipFile == null) {
                            MessageDialog mMessageDialog = new MessageDialog(MoreSettingActivity.this, 1);
                            mMessageDialog.setTitleContent(MoreSettingActivity.this.getString(R.string.DM_Settings_More_Send_Log_Done));
                            mMessageDialog.setMessage(MoreSettingActivity.this.getString(R.string.DM_Settings_More_Send_Log_Null));
                            mMessageDialog.setLeftBtn(MoreSettingActivity.this.getString(R.string.DM_Control_Definite), (di, i) -> {
                            });
                            mMessageDialog.show();
                        } else {
                            // In the callback, result true with code 200 counts as success. Result
                            // true with any other code shows that code in the failure message.
                            // Result false shows the failure message without a code. Both failure
                            // dialogs offer a retry that calls execute on the stored task again.
                            mErrorSendTask = new ErrorSendTask(MoreSettingActivity.this, logZipFile)
                                    .execute((result, code, msg) -> {
                                        if (result) {
                                            if (code == 200) {
                                                MessageDialog mMessageDialog = new MessageDialog(MoreSettingActivity.this, 1);
                                                mMessageDialog.setTitleContent(MoreSettingActivity.this.getString(R.string.DM_Settings_More_Send_Log_Done));
                                                mMessageDialog.setMessage(MoreSettingActivity.this.getString(R.string.DM_Settings_More_Send_Log_Done_Txt));
                                                mMessageDialog.setLeftBtn(MoreSettingActivity.this.getString(R.string.DM_Control_Definite), (di, i) -> {
                                                });
                                                mMessageDialog.show();
                                            } else {
                                                MessageDialog mMessageDialog = new MessageDialog(MoreSettingActivity.this);
                                                mMessageDialog.setTitleContent(MoreSettingActivity.this.getString(R.string.DM_Settings_More_Send_Log_Done));
                                                mMessageDialog.setMessage(MoreSettingActivity.this.getString(R.string.DM_Settings_More_Send_Log_Fail) + "(" + code + ")");
                                                mMessageDialog.setLeftBtn(MoreSettingActivity.this.getString(R.string.DM_Control_Cancel), (di, i) -> {
                                                });
                                                mMessageDialog.setRightBtn(MoreSettingActivity.this.getString(R.string.DM_Settings_More_Send_Log_Fail_Retry), (di, i) -> {
                                                    MoreSettingActivity.this.mErrorSendTask.execute();
                                                });
                                                mMessageDialog.show();
                                            }
                                        } else {
                                            MessageDialog mMessageDialog = new MessageDialog(MoreSettingActivity.this);
                                            mMessageDialog.setTitleContent(MoreSettingActivity.this.getString(R.string.DM_Settings_More_Send_Log_Done));
                                            mMessageDialog.setMessage(MoreSettingActivity.this.getString(R.string.DM_Settings_More_Send_Log_Fail));
                                            mMessageDialog.setLeftBtn(MoreSettingActivity.this.getString(R.string.DM_Control_Cancel), (di, i) -> {
                                            });
                                            mMessageDialog.setRightBtn(MoreSettingActivity.this.getString(R.string.DM_Settings_More_Send_Log_Fail_Retry), (di, i) -> {
                                                MoreSettingActivity.this.mErrorSendTask.execute();
                                            });
                                            mMessageDialog.show();
                                        }
                                    });
                        }
                        // The spinner is closed on both branches once the dialog or send task has
                        // started; the call does nothing if the spinner was never shown.
                        MoreSettingActivity.this.closeCircleDialog();
                    }
                });
        mSubscriptions.add(zipLogAndSharedtoS);
    }

    private void showCircleDialog() {
        // The spinner is built once and reused while it is showing; closeCircleDialog nulls it, so
        // the next share builds a fresh one.
        if (mCircleDialog == null) {
            mCircleDialog = new CircleProgressDialog(MoreSettingActivity.this, R.style.Progress_Dialog);
            mCircleDialog.setContentText(getString(R.string.DM_Settings_More_Send_Log_Zipping));
            mCircleDialog.setUnCancelable();
        }
        mCircleDialog.show();
    }

    private void closeCircleDialog() {
        if (mCircleDialog != null && mCircleDialog.isShowing()) {
            mCircleDialog.dismiss();
            mCircleDialog = null;
        }
    }

    private void showSwitchDialog() {
        closeSwitchDialog();
        mMessageDialog = new MessageDialog(MoreSettingActivity.this, 2);
        mMessageDialog.setTitleContent(MoreSettingActivity.this.getString(R.string.DM_Settings_More_Switch_Device_Dialog_Title));
        mMessageDialog.setLeftBtn(MoreSettingActivity.this.getString(R.string.DM_Settings_More_Switch_Device_Cancel), null);
        // Confirming starts MainActivity with reScan set to true and isAutoConnect set to false.
        // The cancel button's null listener performs no action.
        mMessageDialog.setRightBtn(MoreSettingActivity.this.getString(R.string.DM_Settings_More_Switch_Device_OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int i) {
                Intent intent = new Intent(MoreSettingActivity.this, MainActivity.class);
                intent.putExtra("reScan", true);
                intent.putExtra("isAutoConnect", false);
                MoreSettingActivity.this.startActivity(intent);
            }
        });
        mMessageDialog.setMessage(MoreSettingActivity.this.getString(R.string.DM_Settings_More_Switch_Device_Note));
        mMessageDialog.show();
    }

    private void closeSwitchDialog() {
        if (mMessageDialog != null && mMessageDialog.isShowing()) {
            mMessageDialog.dismiss();
            mMessageDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dialogs are dismissed here so that no dialog window outlives the activity.
        closeCircleDialog();
        closeSwitchDialog();
        cancelProgressDialog();
        // Cancels any reboot request, progress timer and log-sharing chain, so none of their
        // callbacks touch views after destruction.
        mSubscriptions.unsubscribe();
    }
}
