/*
 * Application entry point that stores its instance for static access, starts log recording and
 * Wi-Fi status setup on a worker thread, and posts the remaining library setup (database, player,
 * feedback, analytics, logging, download folder, X5 web core, crash reporting) to a later
 * main-thread task. That task also subscribes to app state: each FOREGROUND event clears
 * wasInBackground and checks the clipboard for a share code that opens QRScanConnectActivity.
 * onTrimMemory sets wasInBackground when the UI is hidden, and onTerminate ends the subscription.
 */
package com.zenribex.nasi;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.minolix.aodplayer.api.AodPlayer;
import com.zenribex.nasi.broadcastreciver.GlobalNetWorkListener;
import com.zenribex.nasi.filemanager.FileOperationHelper;
import com.zenribex.nasi.ui.QRScanConnectActivity;
import com.jenzz.appstate.RxAppStateMonitor;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import org.litepal.LitePalApplication;

import rx.Subscription;

public class BrothersApplication extends Application {
	private String host;

    /**
     * Set at the start of onCreate; getInstance returns null if called before that.
     */
    private static volatile BrothersApplication mInstance;
    public static BrothersApplication getInstance() {
        return mInstance;
    }

    //阿里云百川
    public static final String DEFAULT_APPKEY = "YOUR_APP_KEY";
    public static final String DEFAULT_APPSECRET = "YOUR_APP_SECRET";

    private long deviceCookie;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // Runs off the main thread, so this setup may still be in progress while init runs.
        new Thread(() -> {
            //记录运行日志信息
            RecordLogHandler.getInstance(BrothersApplication.this).start();
            GlobalNetWorkListener.initWifiStatu();
        }).start();

        //耗时操作放在下次Looper执行，加快首屏启动速度
        Handler handler = new Handler();
        // onCreate runs on the main thread, so this Handler posts to the main looper and init runs
        // only after onCreate returns.
        handler.post(() -> init());
    }

    //为了兼容5.0以下
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Follows super.attachBaseContext so the base context exists before MultiDex installs
        // secondary dex files.
        MultiDex.install(this);
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    /**
     * 初始化
     */
    private void init() {
        //初始化数据库
        LitePalApplication.initialize(this);
        //初始化播放器
        AodPlayer.getInstance().init(this);
        // A feedback init failure is swallowed so the rest of init still runs.
        try {
            //初始化百川,用于问题反馈功能
            FeedbackAPI.init(this, DEFAULT_APPKEY, DEFAULT_APPSECRET);
        } catch (Exception e) {

        }

        //友盟统计
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
        //logEnabled用来退出测试模式
        UMConfigure.setLogEnabled(false);
        //页面时长统计
        MobclickAgent.openActivityDurationTrack(false);

        //Logger Init,为了调试
        Logger.addLogAdapter(new AndroidLogAdapter());

        //初始化下载文件夹
        FileOperationHelper.getInstance().initDownloadFolder();

        // Only FOREGROUND is acted on; background is tracked through onTrimMemory instead.
        subscription = RxAppStateMonitor.monitor(this).subscribe(state -> {
            switch (state) {
                case FOREGROUND: {
                    wasInBackground = false;
                    onMoveToForeground();
                    break;
                }
                default:
                    break;
            }
        });

        // The callback only logs whether the X5 core loaded; core init completion is ignored.
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean arg0) {
                // x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。
                Log.d("app", " onViewInitFinished is " + arg0);
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        //x5內核初始化接口
        QbSdk.initX5Environment(getApplicationContext(), cb);

        // 腾讯bug反馈
        Context context = getApplicationContext();

        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false);
    }

    Subscription subscription;
    /**
     * Starts true until the first FOREGROUND event; onTrimMemory sets it again on
     * TRIM_MEMORY_UI_HIDDEN.
     */
    public boolean wasInBackground = true;

    /**
     * 切换到前台
     */
    public void onMoveToForeground() {
        // Reads only the first clipboard item on each return to the foreground; any null along the
        // way ends the method with no action.
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = cm.getPrimaryClip();
        if (clip != null && clip.getItemCount() > 0) {
            ClipData.Item item = clip.getItemAt(0);
            if (item != null) {
                CharSequence sequence = item.getText();
                if (sequence != null) {
                    String content = sequence.toString();
                    // Only text wrapped as *...* or --...-- counts as a share code, and at least 4
                    // characters are needed so the trim below leaves a non-negative length. One
                    // character is cut from each end of *...* and two from each end of --...--,
                    // e.g. "*abcd*" gives "abcd" and "--XY12--" gives "XY12".
                    if (content.length() >= 4 && (content.matches("^\\*.*\\*$") || content.matches("^--.*--$"))) {
                        int trim = content.startsWith("*") ? 1 : 2;
                        content = content.substring(trim, content.length() - trim);
                        Bundle bundle = new Bundle();
                        bundle.putString("bcCode", content);
                        // The activity receives the trimmed code under bcCode and the
                        // SHARED_DEVICE ordinal under BackClass.
                        bundle.putInt("BackClass", QRScanConnectActivity.BackClass.SHARED_DEVICE.ordinal());
                        // Started from the Application context; the clipboard is then emptied so
                        // the same code does not reopen the activity on the next foreground event.
                        QRScanConnectActivity.startActivity(this, bundle);
                        //清空剪切板
                        cm.setPrimaryClip(ClipData.newPlainText(null, null));
                    }
                }
            }
        }
    }

    @Override
    public void onTerminate() {
        // Skips unsubscribing when init never ran or the subscription has already ended.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        super.onTerminate();
    }


    /**
     * 切换到后台
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only TRIM_MEMORY_UI_HIDDEN, sent when the UI is no longer visible, marks the app as
        // backgrounded; other levels change nothing.
        switch (level) {
            case TRIM_MEMORY_UI_HIDDEN: { //应用在后台
                wasInBackground = true;
                break;
            }
        }
    }
}
