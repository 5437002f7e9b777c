/*
 * Drives a firmware upgrade as up to three stages that share one listener and one DMOTA. Flags 2
 * and 4 run FWDownloadTask, whose success starts FWUpgradeTask; flags 1 and 3 start FWUpgradeTask
 * directly. When the upgrade task succeeds, a Timer ticks progress up to 99 across the OTA's wait
 * time and then reports SUCCESS at 100. Intermediate successes are passed on as INPROGRESS, so the
 * caller sees SUCCESS only from the timer, while any FAIL is passed on unchanged.
 */
package com.telsaza.impl;

import com.telsaza.api.IFWUpgrade;
import com.telsaza.cgi.FWDownloadTask;
import com.telsaza.cgi.FWUpgradeTask;
import com.zenribex.dmsdk.model.DMOTA;
import com.zenribex.dmsdk.model.IDMOTA;

import java.util.Timer;
import java.util.TimerTask;

public class FWUpgradeImpl implements IFWUpgrade {
    private DMOTA ota;

    private FWDownloadTask mFWDownloadTask;
    private FWUpgradeTask fwUpgradeTask;

    private Timer delatyTimer;
    private TimerTask delayTimerTask;
    private long delayTime = 0;

    public IFWUpgrade.IFWUpgradeListener getOnUpgradeListener() {
        return onUpgradeListener;
    }

    public void setOnUpgradeListener(IFWUpgrade.IFWUpgradeListener onUpgradeListener) {
        this.onUpgradeListener = onUpgradeListener;
    }

    private IFWUpgrade.IFWUpgradeListener onUpgradeListener;

    private static final long DEFAULT_DELAY_TIME = 90;

    public void upgradeTask(IDMOTA ota, IFWUpgrade.IFWUpgradeListener l){
        // Null or non-DMOTA input returns without calling the listener. A flag outside 1 to 4 also
        // starts nothing.
        if(ota == null || !(ota instanceof DMOTA)) return;

        this.ota = (DMOTA)ota;
        onUpgradeListener = l;

        // flags 1 and 3 upgrade directly, flags 2 and 4 download the firmware first
        if(this.ota != null){
            if ((this.ota.flag == 1) || (this.ota.flag == 3))
                FWUpgrade();
            else if ((this.ota.flag == 2) || (this.ota.flag == 4))
                FWDownload();
        }
    }

    public void stopTask() {
        // Stopping runs on a new thread. It stops the download task if one is present and cancels
        // the wait timer, leaving onUpgradeListener set.
        new Thread() {
            public void run() {
                if (mFWDownloadTask != null) {
                    mFWDownloadTask.stopTask();
                    mFWDownloadTask = null;
                }
                cancelDelayTimer();
            }
        }.start();
    }

    private void FWDownload() {
        FWDownloadTask.OnFWDownloadTaskListener listener = new FWDownloadTask.OnFWDownloadTaskListener() {
            @Override
            public void onProgresschanaged(IFWUpgrade.UpgradeState result, int progress, IFWUpgrade.ErrorCode errorcode) {
                // Download success (progress 33) is reported as INPROGRESS and chains into the
                // upgrade, which reuses the same ota.
                if (result == IFWUpgrade.UpgradeState.SUCCESS) {
                    onUpgradeListener.onProgresschanaged(IFWUpgrade.UpgradeState.INPROGRESS, progress, errorcode);
                    FWUpgrade();
                }else{
                    onUpgradeListener.onProgresschanaged(result, progress, errorcode);
                }
            }
        };
        mFWDownloadTask = new FWDownloadTask(listener);
        mFWDownloadTask.execute();
    }

    private void FWUpgrade() {
        FWUpgradeTask.OnFWUpgradeTaskListener listener = new FWUpgradeTask.OnFWUpgradeTaskListener() {
            @Override
            public void onProgresschanaged(IFWUpgrade.UpgradeState result, int progress, IFWUpgrade.ErrorCode errorcode) {
                // Upgrade success is reported as INPROGRESS at 66 or 50 and starts the wait timer,
                // which later sends the final SUCCESS.
                if (result == IFWUpgrade.UpgradeState.SUCCESS) {
                    onUpgradeListener.onProgresschanaged(IFWUpgrade.UpgradeState.INPROGRESS, progress, errorcode);
                    initDelayTimer();
                } else {
                    onUpgradeListener.onProgresschanaged(result, progress, errorcode);
                }
            }
        };
        fwUpgradeTask = new FWUpgradeTask(ota, listener);
        fwUpgradeTask.execute();
    }

    private void initDelayTimer() {
        // Any previous wait timer is cancelled before a new one replaces it in these fields.
        cancelDelayTimer();
        delayTimerTask = new TimerTask() {
            int times;
            long tmp;
            long oldTmp;
            {
                times = 0;
                tmp = 0;
                oldTmp = 66;
            }

            @Override
            public void run() {
                // After 100 ticks (times 0 to 99), the timer stops itself and reports SUCCESS at
                // 100 from the Timer thread.
                if (times >= 100) {
                    cancelDelayTimer();
                    onUpgradeListener.onProgresschanaged(IFWUpgrade.UpgradeState.SUCCESS, 100, null);
                    return;
                }
                // Flags 2 and 4 climb from 66 to 99 (times/3), and flags 1 and 3 climb from 50 to
                // 99 (times/2). Because oldTmp starts at 66, the first 66 is not resent.
                if (ota.flag == 2 || ota.flag == 4)
                    tmp = 66 + times / 3;
                else if (ota.flag == 1 || ota.flag == 3)
                    tmp = 50 + times / 2;
                if (tmp != oldTmp) {
                    oldTmp = tmp;
                    onUpgradeListener.onProgresschanaged(IFWUpgrade.UpgradeState.INPROGRESS, (int) oldTmp, null);
                }
                times++;
            }
        };
        delatyTimer = new Timer();
        delayTime = ota.time;
        delayTime = delayTime == 0 ? DEFAULT_DELAY_TIME : delayTime;
        // ota.time is split into 100 ticks. With time 0, the default of 90 gives a 900 ms period,
        // so SUCCESS follows about 90 seconds after the first tick, which runs at delay 0.
        long delay = (delayTime * 1000) / 100;
        delatyTimer.schedule(delayTimerTask, 0, delay);
    }

    private void cancelDelayTimer() {
        if (delayTimerTask != null) {
            delayTimerTask.cancel();
            delayTimerTask = null;
        }
        if (delatyTimer != null) {
            delatyTimer.cancel();
            delatyTimer = null;
        }
    }
}
