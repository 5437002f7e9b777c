/*
 * Polls the device through DMSdk on a background thread for the remote access points it can see,
 * together with its current remote-AP info, and passes each sorted list to an IScanApListService
 * callback. execute() starts the single thread, and destory() ends the loop by clearing isRun and
 * interrupting the thread. The progress bar's visibility is changed through the supplied Handler.
 * Rounds repeat every 15 seconds while results keep arriving, and stop after one failed round or,
 * with scanOnce, after the first round.
 */
package com.dm.NetWork.airdevice.ScanApList;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;

import com.dm.NetWork.airdevice.util.APListUtil;
import com.zenribex.dmsdk.DMSdk;
import com.zenribex.dmsdk.model.DMAP;
import com.zenribex.dmsdk.model.DMRemoteAP;

import java.util.List;

public class ScanApListService {

    IScanApListService mIScanDeviceService;
    Context context;
    private boolean isFilter;
    private boolean scanOnce;

    public ScanApListService(Context context, IScanApListService mIScanDeviceService, boolean isFilter, boolean scanOnce, Handler handler, ProgressBar progressbar) {
        this.context = context;
        this.mIScanDeviceService = mIScanDeviceService;
        this.isFilter = isFilter;
        this.scanOnce = scanOnce;

        this.progressbar = progressbar;
        this.handler = handler;
        myThread = new Thread(myRunnable);
    }

    private int delayTime = 500;
    private ProgressBar progressbar;
    /**
     * With a limit of 1, the first round that counts as a failure ends the loop.
     */
    private int maxScanCount = 1;
    private int scanCount;
    Runnable myRunnable = new Runnable() {
        @Override
        public void run() {

            showProgressBar();
            isRun = true;
            scanCount = 0;

            int i = 0;
            // The scanOnce test stops a second pass, because i is at least 1 after the first.
            while (
                    scanCount < maxScanCount &&
                            isRun && !(scanOnce && i > 0)) {
                i++;
                List<DMAP> mlistDMAP = DMSdk.getInstance().getRemoteAPList();

                if (
                        mlistDMAP != null
                        ) {


                    // A round that has a list but no device info counts as a failure, just like a
                    // null list.
                    DMRemoteAP mc = DMSdk.getInstance().getDeviceRemoteAPInfo();
                    if (
                            mc != null) {

                        List<DMAP> myList = APListUtil.checkAPListData(mlistDMAP);

                        mlistDMAP = APListUtil.getSequenceAPList(myList, mc);

                        // If destory() ran during the SDK calls, the method returns here without
                        // calling onResult or onDestory. destory() has already hidden the bar.
                        if (!isRun) {
                            return;
                        }

                        if (mIScanDeviceService != null) {
                            mIScanDeviceService.onResult(mlistDMAP, mc);

                        }
                        // i is already at least 1 here, so with scanOnce set the loop always
                        // breaks before it sleeps.
                        if (scanOnce && i > 0) {
                            break;
                        }
                        try {
                            // interrupt() from destory() cuts this wait short. The exception is
                            // only printed, and the loop condition then sees isRun false and
                            // exits.
                            Thread.sleep(15000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        continue;
                    }
                }

                // Failures are counted only when a callback is set, so maxScanCount is reached
                // only through onError.
                if (mIScanDeviceService != null) {
                    scanCount++;
                    mIScanDeviceService.onError(scanCount);
                }

            }

            if (mIScanDeviceService != null) {
                mIScanDeviceService.onDestory();
            }
            // isRun is still true only when the loop ended by itself. After destory() the bar was
            // already hidden there.
            if (isRun) {
                hideProgressBar();
            }
            isRun = false;
        }
    };
    private Handler handler;
    private boolean isRun;

    private Thread myThread;

    /**
     * The thread is made once in the constructor, so a second call throws
     * IllegalThreadStateException.
     */
    public void execute() {
        if (myThread != null) {
            myThread.start();

        }

    }


    private void showProgressBar() {
        // Visibility is read on the calling thread, but the change is posted to handler. handler
        // must be non-null whenever progressbar is non-null.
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

    /**
     * onResult fires once for each good round, onError gets the running failure count, and
     * onDestory fires once when the loop exits normally.
     */
    public interface IScanApListService {


        public void onResult(List<DMAP> data, DMRemoteAP deviceData);

        public void onDestory();

        public void onError(int count);
    }
}
