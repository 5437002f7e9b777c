/*
 * Runs Wi-Fi access point scans on its own thread and passes each scan list to a listener,
 * optionally showing a progress bar through a Handler. execute starts the thread built in the
 * constructor. The runnable turns Wi-Fi on if needed, then scans with isFilter, sending non-empty
 * lists to onResult with 4-second pauses and empty ones to onError. scanOnce limits the loop to
 * one pass and maxScanCount limits empty scans, while destory stops the loop, hides the bar and
 * interrupts the thread.
 */
package com.dm.NetWork.WiFi.ScanDevice;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.dm.NetWork.NetWorkUtils;
import com.dm.NetWork.WiFi.Service.Connect.WiFiConnectManage;

import java.util.List;

public class ScanDeviceService {
    public static String TAG = "ScanDeviceService";

    private boolean isRun;

    private int scanCount;

    private int delayTime = 500;

    private int maxScanCount = 10;
    Context context;

    WiFiConnectManage mWiFiConnectManage;

    IScanDeviceService mIScanDeviceService;

    private boolean isFilter;
    private boolean scanOnce;
    private ProgressBar progressbar;
    private Handler handler;
    private Thread myThread;


    public ScanDeviceService(Context mContext, IScanDeviceService mIScanDeviceService,
                             boolean isFilter, boolean scanOnce, Handler handler, ProgressBar progressbar) {
        this.context = mContext;
        mWiFiConnectManage = new WiFiConnectManage(mContext);
        this.mIScanDeviceService = mIScanDeviceService;
        this.isFilter = isFilter;
        this.scanOnce = scanOnce;
        this.progressbar = progressbar;
        this.handler = handler;
        myThread = new Thread(myRunnable);

    }

    /**
     * The thread is created once in the constructor, so a second execute call makes Thread.start
     * throw IllegalThreadStateException.
     */
    public void execute() {
        if (myThread != null) {
            myThread.start();
        }

    }

    Runnable myRunnable = new Runnable() {
        @Override
        public void run() {
            showProgressBar();
            isRun = true;
            scanCount = 0;
            // When opening Wi-Fi fails, the listener gets onDestory and the run still goes on to
            // the delay and the scan loop.
            if (!NetWorkUtils.isWiFiOpen(context)) {
                if (!mWiFiConnectManage.openWiFi()) {
                    if (mIScanDeviceService != null) {
                        mIScanDeviceService.onDestory();
                    }
                }
                try {
                    Thread.sleep(delayTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // k counts loop passes so scanOnce can stop after the first pass, even one that found
            // nothing.
            int k = 0;
            while (scanCount < maxScanCount && isRun) {
                if (scanOnce && (k > 0)) {
                    break;
                }
                k++;
                Log.d(TAG, "scan wifi start");
                List<ScanResult> mScanResultList = mWiFiConnectManage.getWiFiScanListDevice(isFilter);
                Log.d(TAG, "scan wifi finish");
                if (mScanResultList == null || mScanResultList.size() <= 0) {
                    if (mIScanDeviceService != null) {
                        // Example: with maxScanCount 10, ten empty scans in a row call onError
                        // with 1 through 10 and end the loop, with no pause between them.
                        scanCount++;
                        // onError returning false means the empty result is still passed to onResult
                        if (!(mIScanDeviceService.onError(scanCount))) {
                            mIScanDeviceService.onResult(mScanResultList);
                        }
                    }
                    continue;
                }
                // Returns without onDestory or hiding the bar when destory was called during the
                // scan, since destory has already hidden the bar.
                if (!isRun) return;
                if (mIScanDeviceService != null) {
                    mIScanDeviceService.onResult(mScanResultList);
                }
                // After a non-empty result, scanOnce ends the loop before the 4-second wait.
                if (scanOnce && (k > 0)) {
                    break;
                }
                try {
                    // An interrupt from destory cuts this sleep short, and the loop then sees
                    // isRun false and exits.
                    Thread.sleep(4000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (mIScanDeviceService != null) {
                mIScanDeviceService.onDestory();
            }
            // Hides the bar only when the loop ended by itself; after destory, isRun is already
            // false and the bar was hidden there.
            if (isRun) {
                hideProgressBar();
            }
            isRun = false;
        }
    };

    /**
     * Visibility changes are posted to the handler so they run on its thread, so handler must be
     * non-null whenever progressbar is.
     */
    private void showProgressBar() {
        if (progressbar != null && progressbar.getVisibility() != View.VISIBLE) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressbar.setVisibility(View.VISIBLE);
                    }
                });
        }
    }

    private void hideProgressBar() {
        if (progressbar != null && progressbar.getVisibility() == View.VISIBLE) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    progressbar.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    /**
     * Any exception from isAlive or interrupt is caught and ignored.
     */
    public void destory() {
        if (isRun) {
            hideProgressBar();
        }
        isRun = false;
        try {
            if (myThread.isAlive()) {
                myThread.interrupt();
            }
        } catch (Exception e) {

        }

    }

    public interface IScanDeviceService {
        public boolean onError(int maxCount);

        public void onResult(List<ScanResult> list);

        public void onDestory();
    }
}
