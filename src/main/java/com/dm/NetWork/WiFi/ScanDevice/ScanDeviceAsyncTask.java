/*
 * Scans for Wi-Fi access points again and again on a background thread and passes each non-empty
 * scan list to a listener. If Wi-Fi is off it is turned on first. The loop then calls
 * getWiFiScanListDevice with isFilter, reports a non-empty list through onResult and waits 4
 * seconds, while an empty list raises scanCount and goes to onError. The loop ends when scanCount
 * reaches maxScanCount or destory clears isRun, and then onDestory is called.
 */
package com.dm.NetWork.WiFi.ScanDevice;

import android.app.Dialog;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.os.AsyncTask;

import com.dm.NetWork.NetWorkUtils;
import com.dm.NetWork.WiFi.Service.Connect.WiFiConnectManage;

import java.util.List;

public class ScanDeviceAsyncTask extends AsyncTask<Object, Integer, Object>
{

    private Thread delayShowThread;

    private Dialog mProgressDialog;

    private boolean isRun;

    private int scanCount;

    private int delayTime = 500;

    /**
     * Only empty scans count toward this limit, so successful scans keep repeating until destory
     * is called.
     */
    private int maxScanCount = 10;
    Context context;

    WiFiConnectManage mWiFiConnectManage;

    IScanDeviceAsyncTask mIScanDeviceAsyncTask;

    private boolean isFilter;

    public ScanDeviceAsyncTask(Context mContext, IScanDeviceAsyncTask mIScanDeviceAsyncTask,
            boolean isFilter)
    {
        this.context = mContext;
        mWiFiConnectManage = new WiFiConnectManage(mContext);
        this.mIScanDeviceAsyncTask = mIScanDeviceAsyncTask;
        this.isFilter = isFilter;
    }

    @Override
    protected Object doInBackground(Object... arg0)
    {
        isRun = true;
        scanCount = 0;
        List<ScanResult> mScanResultList;
        if (!NetWorkUtils.isWiFiOpen(context)) {
            if (!mWiFiConnectManage.openWiFi()) {
                // Returns ERROR_NOTOPENWIFI without any listener callback when Wi-Fi cannot be
                // turned on.
                return ConnectErrorType.ERROR_NOTOPENWIFI;
            }
            try {
                Thread.sleep(delayTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        while (scanCount < maxScanCount && isRun) {
            mScanResultList = mWiFiConnectManage.getWiFiScanListDevice(isFilter);
            if (mScanResultList == null || mScanResultList.size() <= 0) {
                if (mIScanDeviceAsyncTask != null) {
                    scanCount++;
                    // onError gets the running count of empty scans, for example 1, then 2, up to
                    // 10, not the limit itself.
                    mIScanDeviceAsyncTask.onError(scanCount);
                }
                // No wait follows an empty scan, so the next scan starts at once.
                continue;
            }
            if (mIScanDeviceAsyncTask != null) {
                mIScanDeviceAsyncTask.onResult(mScanResultList);
            }
            try {
                // Four-second pause between successful scans.
                Thread.sleep(4000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (mIScanDeviceAsyncTask != null) {
            // Runs whenever the loop ends, whether through the count limit or through destory.
            mIScanDeviceAsyncTask.onDestory();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object result)
    {
        super.onPostExecute(result);
    }

    @Override
    protected void onProgressUpdate(Integer... isShow)
    {
        try {
            // A positive first value shows the dialog, while zero, a negative value or no value
            // dismisses it; any exception from the dialog is printed and ignored.
            if (isShow.length > 0 && isShow[0] > 0) {
                if (!mProgressDialog.isShowing()) {
                    mProgressDialog.show();
                }
            } else {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
        super.onProgressUpdate(isShow);
    }

    public void destory()
    {
        isRun = false;
    }

    public static interface IScanDeviceAsyncTask
    {

        public void onError(int maxCount);

        public void onResult(List<ScanResult> list);

        public void onDestory();
    }
}
