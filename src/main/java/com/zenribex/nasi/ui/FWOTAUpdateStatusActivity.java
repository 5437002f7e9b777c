/*
 * Shows the progress screen for a firmware over-the-air upgrade of the device whose IP arrives as
 * an intent extra. initData reads the IP, shows the spinner and "downloading" text, then registers
 * an SDK progress listener on an io thread inside an Observable. The registration call's return
 * value ends the stream with completion or error, and the main-thread observer passes that outcome
 * to updateResult. updateResult then either reopens MainActivity or shows a toast, and finishes.
 * The back key is swallowed so the screen stays until a result arrives, and the subscription is
 * released in onDestroy.
 */
package com.zenribex.nasi.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.zenribex.dmsdk.DMSdk;
import com.zenribex.dmsdk.api.IDMSdk;
import com.zenribex.nasi.R;
import com.gyf.immersionbar.ImmersionBar;
import com.umeng.analytics.MobclickAgent;

import me.yokeyword.fragmentation.SupportActivity;
import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import rx.Emitter;
import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class FWOTAUpdateStatusActivity extends SupportActivity {
    /**
     * Extra key under which callers pass the device IP; parseArg reads it and the upgrade listener
     * is registered for that IP.
     */
    public static final String DEVICE_IP = "DEVICE_IP";

    @BindView(R.id.dialog_progress)
    MaterialProgressBar dialog_progress;

    @BindView(R.id.tv_update_status)
    TextView tv_update_status;

    public CompositeSubscription mSubscriptions = new CompositeSubscription();

    String ip;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this be started from a non-Activity context such as a service or
     * the application; a null bundle just starts the screen without extras, leaving ip null.
     */
    public static void startActivity(Context context, Bundle bundle){
        Intent intent = new Intent(context,FWOTAUpdateStatusActivity.class);
        if(bundle != null){
            intent.putExtras(bundle);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return  R.layout.activity_ota_update_status;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        // Must run before initViews, because initViews starts the listener that hands ip to the
        // SDK.
        parseArg();

        initViews();

        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar
                .statusBarColor(R.color.file_view_bkg_color)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true)
                .init();

    }

    private void parseArg() {
        ip = getIntent().getStringExtra(DEVICE_IP);
    }

    @Override
    public boolean useDefaultImmersion() {
        return false;
    }

    private void initViews() {
        tv_update_status.setText(getString(R.string.DM_setting_upgrade_downloading));
        dialog_progress.setVisibility(View.VISIBLE);

        setUpdatingProgressListenter();

    }

    /**
     * Progress arrives as byte counts and is turned into a percentage, which distinct then filters
     * so each value passes once. BackpressureMode.LATEST keeps only the newest value if the main
     * thread falls behind.
     */
    private void setUpdatingProgressListenter() {
        Subscription rxSubScription = Observable
                .create((Action1<Emitter<Integer>>) emitter -> {
                    if(DMSdk.getInstance().registerOTAV2ProgressListenter(new IDMSdk.FwUpgradeListener() {
                        @Override
                        public int onProgressChange(long total, long current) {
                            // The multiply happens in long before the cast, so large byte counts
                            // do not overflow; e.g. current 512, total 1024 gives 51200 / 1024 =
                            // 50.
                            int percent = (int) (current*100 / total);
                            percent = percent > 100 ? 100 : percent;
                            emitter.onNext(percent);
                            return 0;
                        }
                    },ip) == 0){
                        emitter.onNext(100);
                        emitter.onCompleted();
                    }else{
                        emitter.onError(new Exception("updating fail!"));
                    }
                }, Emitter.BackpressureMode.LATEST)
                .subscribeOn(Schedulers.io())
                .distinct()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onCompleted() {
                        updateResult(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        updateResult(false);
                    }

                    @Override
                    public void onNext(Integer progress) {
                    }
                });
        // Held in the composite so onDestroy can unsubscribe and stop results reaching a destroyed
        // activity.
        mSubscriptions.add(rxSubScription);
    }

    /**
     * Runs on the main thread from the observer. Both branches hide the spinner and end with
     * finish, so the screen closes whatever the outcome.
     */
    private void updateResult(boolean isSuccess){
        dialog_progress.setVisibility(View.GONE);
        tv_update_status.setText(getString(R.string.DM_setting_getotaupgrade_successful_tips_content));

        if(isSuccess   ){
            Intent intent=new Intent(FWOTAUpdateStatusActivity.this,MainActivity.class);
            // Both extras are set to true on the MainActivity intent, keyed "reScan" and
            // "isAutoConnect".
            intent.putExtra("reScan",true);
            intent.putExtra("isAutoConnect", true);
            startActivity(intent);
        }else{
            Toast.makeText(this, "ota update fail!", Toast.LENGTH_SHORT).show();
        }

        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes back presses, so the user cannot leave while the upgrade is
        // running.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start here and page end in onPause use the same page name so the analytics pair
        // them.
        MobclickAgent.onPageStart("FWOTAUpdateStatusScreen");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FWOTAUpdateStatusScreen");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        // Unsubscribing before super stops any pending emission from calling updateResult on a
        // torn-down activity.
        mSubscriptions.unsubscribe();
        super.onDestroy();
    }
}
