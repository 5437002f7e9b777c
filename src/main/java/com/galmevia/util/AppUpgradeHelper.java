/*
 * Runs an app update check against the Activity it was last given. checkInternet pings several
 * hosts on an IO thread and, back on the main thread, calls doUpdateChk when the ping result is
 * true. doUpdateChk and doOnlyForceUpdateChk check the active network, configure the shared
 * GalmeVia instance (update mode, Wi-Fi-only off, auto-popup off, a result listener) and then call
 * GalmeVia.update, so results arrive in that listener. getInstance keeps one shared helper and
 * rebinds its Activity on every call, so toasts and dialogs always go to the most recent caller.
 */
package com.galmevia.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.galmevia.api.GalmeVia;
import com.galmevia.api.R;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.zenribex.nasi.utils.NetWorkUtil;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * App OTA升级检查 帮助类
 */

public class AppUpgradeHelper {

    /**
     * Kept between calls; because getInstance swaps in each new Activity, it holds a reference to
     * the last Activity passed in.
     */
    private static AppUpgradeHelper instance;
    private GalmeVia mGalmeVia;
    private Activity mActivity;
    /**
     * Null when built through the one-argument constructor, and every use checks for that.
     */
    private UpgradeListener upgradeListener;

    public AppUpgradeHelper(Activity activity) {
        this.mActivity = activity;
        mGalmeVia = GalmeVia.getInstance();
    }

    public AppUpgradeHelper(Activity activity, UpgradeListener upgradeListener) {
        this.mActivity = activity;
        this.upgradeListener = upgradeListener;
        mGalmeVia = GalmeVia.getInstance();
    }

    // 单例模式获取对象
    public synchronized static AppUpgradeHelper getInstance(Activity activity) {
        // The first call creates the instance; later calls only replace the Activity, so a
        // listener set earlier through the other overload stays in place.
        if (instance == null) {
            instance = new AppUpgradeHelper(activity);
        } else {
            instance.mActivity = activity;
        }
        return instance;
    }

    /**
     * Unlike the one-argument overload, this also replaces the listener, even with null.
     */
    public synchronized static AppUpgradeHelper getInstance(Activity activity, UpgradeListener upgradeListener) {
        if (instance == null) {
            instance = new AppUpgradeHelper(activity, upgradeListener);
        } else {
            instance.mActivity = activity;
            instance.upgradeListener = upgradeListener;
        }
        return instance;
    }


    public void checkInternet(){
        // The ping runs in fromCallable on the IO scheduler so it never blocks the UI thread, and
        // the result is observed on the main thread because the subscriber shows a toast or starts
        // the check.
        Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return new NetWorkUtil().manyPing(new ArrayList<String>(){
                    {
                        add("114.114.114.114");
                        add("www.microsoft.com");
                        add("www.baidu.com");
                    }
                });
            }
        }).onBackpressureBuffer()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean isInternetConnected) {
                if (isInternetConnected) {
                    // doUpdateChk still makes its own ConnectivityManager check, so a successful
                    // ping alone does not send the request.
                    AppUpgradeHelper.this.doUpdateChk();
                } else {
                   Toast.makeText(mActivity,R.string.DM_Seeting_no_connected_network,Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    // UMeng 检查更新
    public void doUpdateChk() {
        // Without an active, available network the request is never sent and only the no-update
        // toast appears.
        if (isNetworkConnected(mActivity)) {
            mGalmeVia.setmUpdateModeType(GalmeVia.UpdateModeType.DM);
            mGalmeVia.setUpdateOnlyWifi(false);
            // The listener is replaced each time either check method runs, so only the latest
            // registration receives results; it must be set before update is called.
            mGalmeVia.setUpdateListener(new UmengUpdateListener() {
                @Override
                public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                    // onUpgradeBefore fires for every returned status, before that status is
                    // handled.
                    if(upgradeListener!=null){
                        upgradeListener.onUpgradeBefore();
                    }
                    switch (updateStatus) {
                        case 0: // 有更新，按强制更新处理
                            // The external listener is told first, and the force-update dialog is
                            // then shown on mActivity whether or not a listener exists.
                            if(upgradeListener!=null){
                                upgradeListener.onFroceUpgrade(updateStatus,updateInfo);
                            }
                            forceUpgrade(updateInfo);
                            break;
                        // Statuses 1 and 3 show the same no-update toast.
                        case 1:
                            Toast.makeText(mActivity, mActivity.getString(R.string.DM_Remind_Set_NoUpdate), Toast.LENGTH_SHORT).show();
                            break;
                        case 2: {
                            Toast.makeText(mActivity, mActivity.getString(R.string.DM_MDNS_Disconect_WiFi), Toast.LENGTH_SHORT).show();
                        }
                        break;
                        case 3:
                            Toast.makeText(mActivity, mActivity.getString(R.string.DM_Remind_Set_NoUpdate), Toast.LENGTH_SHORT).show();
                            break;
                        // Only status 6 opens the ordinary update dialog; any other status not
                        // listed here is ignored.
                        case 6:
                            mGalmeVia.showUpdateDialog(mActivity, updateInfo);
                            break;
                        default:
                            break;
                    }
                }
            });
            // Auto-popup is turned off so that dialogs appear only through the cases handled in
            // the listener.
            mGalmeVia.setUpdateAutoPopup(false);
            mGalmeVia.update(mActivity);
        } else {
            Toast.makeText(mActivity, mActivity.getString(R.string.DM_Remind_Set_NoUpdate), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Same request setup as doUpdateChk, but every status, not just 0, goes straight to
     * onFroceUpgrade and nothing is shown on a result; without a listener the result is dropped.
     */
    public void doOnlyForceUpdateChk(){
        if (isNetworkConnected(mActivity)) {
            mGalmeVia.setmUpdateModeType(GalmeVia.UpdateModeType.DM);
            mGalmeVia.setUpdateOnlyWifi(false);
            mGalmeVia.setUpdateListener(new UmengUpdateListener() {
                @Override
                public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                    if(upgradeListener!=null){
                        upgradeListener.onUpgradeBefore();
                    }
                    if(upgradeListener!=null){
                        upgradeListener.onFroceUpgrade(updateStatus,updateInfo);
                    }
                }
            });
            mGalmeVia.setUpdateAutoPopup(false);
            mGalmeVia.update(mActivity);
        } else {
            Toast.makeText(mActivity, mActivity.getString(R.string.DM_Remind_Set_NoUpdate), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    private void forceUpgrade(UpdateResponse updateInfo) {
        mGalmeVia.showForceUpdateDialog(mActivity, updateInfo);
    }


    /**
     * 判断是否可以获取NetworkInfo
     */
    private boolean isNetworkConnected(Context ctx) {
        // This is true only when ctx is non-null and an active network reports itself available;
        // it does not test reachability of any host, which is what checkInternet adds.
        boolean result = false;
        if (ctx != null) {
            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null) {
                result = info.isAvailable();
            }
        }
        return result;
    }


    /**
     * In doUpdateChk, onFroceUpgrade is called only for status 0, while doOnlyForceUpdateChk calls
     * it for every status; onUpgradeBefore always comes first.
     */
    public interface UpgradeListener{
        void onFroceUpgrade(int updateStatus, UpdateResponse updateInfo);
        void onUpgradeBefore();
    }

}
