/*
 * Shows a disk-repair screen whose image, progress bar and label follow a repair status. The
 * launching intent's STATU index sets the first status. After that, each code from the SDK's
 * onDiskRepair callback is mapped onto Statu by position and passed to callBackStatu, which draws
 * the matching state on the main thread. A done or NorMal state starts a two-second timer that
 * opens MainActivity and closes this screen, while a failure shows an error-send button. A
 * DisconnectEvent on RxBus also closes the screen, and onDestroy releases the subscriptions and
 * SDK listeners.
 */
package com.zenribex.nasi.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenribex.dmsdk.DMSdk;
import com.zenribex.dmsdk.RxBus;
import com.zenribex.nasi.R;
import com.zenribex.nasi.event.DisconnectEvent;
import com.zenribex.nasi.present.DiskFixActivityP;
import com.zenribex.nasi.utils.GlideApp;
import com.zenribex.nasi.view.CommonWarningTip;
import com.gyf.immersionbar.ImmersionBar;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.TimeUnit;

import me.yokeyword.fragmentation.SupportActivity;
import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class DiskFixActivity extends SupportActivity<DiskFixActivityP> {
    /**
     * Intent extra key whose value is a Statu ordinal, not a name.
     */
    public static final String STATU = "STATU";
    /**
     * Holds the current status delivery and the return timer so each can be replaced singly and
     * all cancelled together in onDestroy.
     */
    public CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    /**
     * Constant order matters: both the intent extra and the SDK code are read by position, so 0 is
     * NorMal, 1 Fixing, 2 Fixed and 3 FixFail.
     */
    public enum Statu {
        NorMal,
        Fixing,
        Fixed,
        FixFail
    }

    @BindView(R.id.iv_fix_icon)
    ImageView iv_fix_icon;
    @BindView(R.id.progress_pb)
    MaterialProgressBar progress_pb;
    @BindView(R.id.tv_fix_disk_name)
    TextView tv_fix_disk_name;
    @BindView(R.id.disk_fix_warning_tip)
    CommonWarningTip warningTip;
    @BindView(R.id.iv_error_send)
    ImageView ivErrorSend;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start this screen; with no bundle,
     * parseArg reads 0, which is NorMal.
     */
    public static void startActivity(Context context, Bundle bundle){
        Intent intent = new Intent(context, DiskFixActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (bundle != null){
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    Statu mStatu = Statu.NorMal;
    private long deviceCookie;

    @Override
    public void initData(Bundle savedInstanceState) {
        // Must run before initViews, which draws whatever mStatu holds.
        parseArg();
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarColor(R.color.file_view_bkg_color)
                .fitsSystemWindows(true)    //使用该属性,必须指定状态栏颜色
                .statusBarDarkFont(true)
                .init();
        initViews();
        init();
    }

    public void init(){
        // The returned cookie is kept so onDestroy can detach this listener.
        cookie_disk = DMSdk.getInstance().attachListener(new DMSdk.DMDeviceStatusChangeListener() {
            @Override
            public void onDiskRepair(int statu) {
                // A code outside 0 to 3 would throw ArrayIndexOutOfBoundsException here.
                callBackStatu(Statu.values()[statu]);
            }
        });
        RxBus.getDefault().toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Object>bindToLifecycle())
                .subscribe(o -> {
                    if(o!=null&&o instanceof DisconnectEvent) {
                        finish();
                    }
                });
    }

    Subscription callBackS;
    private volatile Subscription fixedTimerS;
    public void callBackStatu(Statu statu){
        Statu[] statuArr = new Statu[]{statu};
        // Removing a subscription from a CompositeSubscription also unsubscribes it, so a status
        // not yet drawn is dropped in favour of the newer one.
        if(callBackS!=null){
            mCompositeSubscription.remove(callBackS);
        }
        // A later status also cancels a pending return timer started by an earlier done state.
        if(fixedTimerS!=null){
            mCompositeSubscription.remove(fixedTimerS);
        }
        // A one-element stream moves drawing onto the main thread, whatever thread the SDK
        // callback arrives on.
        callBackS = Observable.from(statuArr)
                .subscribeOn(Schedulers.immediate())
                .observeOn(AndroidSchedulers.mainThread()) //切换到主线程更新界面
                .subscribe((b) ->{
                    switch (b){
                        case Fixing:fixingUI();break;
                        // NorMal falls through to the done screen, so an intent without STATU
                        // shows done and returns after two seconds.
                        case NorMal:
                        case Fixed:fixedUI();break;
                        case FixFail:fixFailUI();break;
                    }
                });
        mCompositeSubscription.add(callBackS);

    }

    private void fixingUI(){
        displayFixAnimate(true);
        progress_pb.setVisibility(View.VISIBLE);
        tv_fix_disk_name.setText(R.string.DM_MDNS_Repair_Disk_Ing);
    }

    private void fixedUI(){
        System.out.println("test repairStatu fixedUI");
        displayFixAnimate(false);
        progress_pb.setVisibility(View.INVISIBLE);
        tv_fix_disk_name.setText(R.string.DM_MDNS_Repair_Disk_Done);
        // Example: Fixed arrives at t=0, so at t=2000 ms MainActivity opens with reLoad true and
        // this screen finishes, unless a later status arrives first and cancels the timer.
        fixedTimerS = Observable.timer(2000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                Intent intent = new Intent(DiskFixActivity.this, MainActivity.class);
                intent.putExtra("reLoad",true);
                startActivity(intent);
                finish();
            }
        });
        // Added so onDestroy cancels the timer if the screen closes before it fires.
        mCompositeSubscription.add(fixedTimerS);

    }

    /**
     * No timer is started here, so the screen stays until the user leaves through the error-send
     * button or a disconnect occurs.
     */
    private void fixFailUI(){
        displayFixAnimate(false);
        progress_pb.setVisibility(View.INVISIBLE);
        tv_fix_disk_name.setText(R.string.DM_MDNS_Repair_Disk_Fail);
        ivErrorSend.setVisibility(View.VISIBLE);
        ivErrorSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DiskFixActivity.this,ErrorSendActivity.class);
                startActivity(intent);
            }
        });
    }
    private void initViews() {
        callBackStatu(mStatu);
        // The help text's format argument is filled with an empty string.
        warningTip.show(String.format(getString(R.string.DM_MDNS_Disk_Repair_Fail_Help),""));
        warningTip.setCloseBtnListener(() -> warningTip.closeAnim());
        warningTip.setTipLayoutClickListenert(() ->{
                    Intent intent = new Intent(DiskFixActivity.this, TroubleShootingActivity.class);
                    // The trouble type is sent as its enum ordinal under "TYPE".
                    intent.putExtra("TYPE", TroubleShootingActivity.TroubleType.Disk_Repair_Fail_Help.ordinal());
                    startActivity(intent);
        });
    }

    /**
     * Both branches load the same GIF asset: the plain load animates it, asBitmap shows one still
     * frame, and DiskCacheStrategy.NONE skips Glide's disk cache.
     */
    private void displayFixAnimate(boolean isShow) {
        if (isShow) {
            GlideApp.with(this).load("file:///android_asset/disk_fix_icon.gif").diskCacheStrategy(DiskCacheStrategy.NONE).into(iv_fix_icon);
        } else {
            GlideApp.with(this).asBitmap().load("file:///android_asset/disk_fix_icon.gif").diskCacheStrategy(DiskCacheStrategy.NONE).into(iv_fix_icon);
        }
    }

    private void parseArg(){
        int idx = getIntent().getIntExtra(STATU,0);
        mStatu = Statu.values()[idx];
    }

    @Override
    public DiskFixActivityP newP() {
        return new DiskFixActivityP();
    }

    @Override
    public boolean useDefaultImmersion(){
        return false;
    }

    /**
     * The back key is consumed so it cannot leave the screen during a repair; other keys keep
     * their default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            return true;
        }
        return super.onKeyDown(keyCode,event);
    }
    
    @Override protected void onResume() {
        super.onResume();
        // Page timing for analytics, paired with onPageEnd in onPause.
        MobclickAgent.onPageStart("DiskFixScreen");
        MobclickAgent.onResume(this);
    }

    @Override protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("DiskFixScreen");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        // Cancels any pending return timer, so no navigation happens after the screen is
        // destroyed.
        mCompositeSubscription.unsubscribe();
        DMSdk.getInstance().removeListener(cookie_disk);
        DMSdk.getInstance().removeListener(deviceCookie);
        super.onDestroy();

    }
    /**
     * Set in init and used in onDestroy to detach the repair listener.
     */
    private long cookie_disk;
    @Override
    public int getLayoutId() {
        return R.layout.activity_disk_fix;
    }
}
