/*
 * Connects to one Wi-Fi access point on a background thread. If Wi-Fi is off it turns it on first
 * and waits delayTime ms. doInBackground then tries connectToAP up to maxScanCount times and stops
 * at the first success, at an authentication failure reported as a RuntimeException, or when
 * destory clears isRun. After an authentication failure the network is forgotten and the
 * WifiAPData is reset to have no password. The listener gets onError if Wi-Fi cannot be opened,
 * and otherwise the three-argument onResult, with the two-argument onResult as a fallback; the
 * optional dialog is shown before the work and dismissed at its end.
 */
package com.dm.NetWork.WiFi.ScanDevice;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.dm.NetWork.NetWorkUtils;
import com.dm.NetWork.WiFi.Service.Connect.WiFiConnectManage;
import com.dm.NetWork.WiFi.Service.Connect.WifiConnectState;
import com.dm.NetWork.WiFi.VO.WifiAPData;
import com.dm.NetWork.android.utils.MLog;

public class ConnectToAPAsyncTask extends AsyncTask<WifiAPData, Boolean, Object>
{
    private Thread delayShowThread;

    private Dialog mProgressDialog;

    /**
     * Set true at the start of doInBackground; destory clears it so the retry loop ends before its
     * next attempt.
     */
    private boolean isRun;

    /**
     * Counts failed connect attempts that were not authentication errors; reset to 0 on each run.
     */
    private int scanCount;

    private int delayTime = 500;

    /**
     * With 2, a network that keeps failing gets at most two connect attempts.
     */
    private int maxScanCount = 2;
    Context context;

    WiFiConnectManage mWiFiConnectManage;

    ConnectToAPAsyncTaskListener mConnectToAPAsyncTaskListener;

    /**
     * Optional and may be null, in which case showing and dismissing do nothing.
     */
    private Dialog dialog;

    public Dialog getDialog() {
        return dialog;
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public ConnectToAPAsyncTask(Context mContext, ConnectToAPAsyncTaskListener mConnectToAPAsyncTaskListener)
    {
        this(mContext, mConnectToAPAsyncTaskListener, null);
    }
    public ConnectToAPAsyncTask(Context mContext, ConnectToAPAsyncTaskListener mConnectToAPAsyncTaskListener, Dialog dialog)
    {
        this.context = mContext;
        mWiFiConnectManage = new WiFiConnectManage(mContext);
        this.mConnectToAPAsyncTaskListener = mConnectToAPAsyncTaskListener;
        this.dialog = dialog;
    }

    @Override
    protected void onPreExecute() {
        // Passing true shows the dialog before the background work starts.
        onProgressUpdate(true);
        super.onPreExecute();
    }
    @Override
    protected void onProgressUpdate(Boolean... isShow)
    {
        // Only the first value is read: true shows the dialog, false dismisses it.
        if (isShow[0]) {
            showDialog();
        } else {
            dismissDialog();
        }
        super.onProgressUpdate(isShow);
    }
    private void showDialog(){
        // The isShowing checks make repeated show or dismiss calls do nothing extra.
        if(getDialog() != null && !getDialog().isShowing()){
            getDialog().show();
        }
    }

    private void dismissDialog(){
        if(getDialog() != null && getDialog().isShowing()){
            getDialog().dismiss();
        }
    }
    @Override
    protected Object doInBackground(WifiAPData... wifiAPDataLists)
    {
        MLog.d(this, "ConnectToAPAsyncTask ");
        WifiAPData wifiDevice = null;
        // With no argument wifiDevice stays null and is passed as such to connectToAP and the
        // listener.
        if (wifiAPDataLists != null && wifiAPDataLists.length > 0) {
            wifiDevice = wifiAPDataLists[0];
        }
        WifiConnectState mWifiConnectState = null;
        boolean result = false;
        isRun = true;
        scanCount = 0;
        // If Wi-Fi is off and cannot be turned on, the task reports ERROR_NOTOPENWIFI by its
        // ordinal and returns that enum value instead of a Boolean.
        if (!NetWorkUtils.isWiFiOpen(context)) {
            if (!mWiFiConnectManage.openWiFi()) {
                //发送一个连接错误消息
                if (null != mConnectToAPAsyncTaskListener) {
                    mConnectToAPAsyncTaskListener.onError(ConnectErrorType.ERROR_NOTOPENWIFI.ordinal());
                }
                onProgressUpdate(false);
                return ConnectErrorType.ERROR_NOTOPENWIFI;
            }
            // Gives the newly enabled radio delayTime ms before the first attempt.
            try {
                Thread.sleep(delayTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Example: two ordinary failures raise scanCount from 0 to 1 to 2, and the loop ends with
        // result false.
        while (scanCount < maxScanCount && isRun) {

            try {
                result = mWiFiConnectManage.connectToAP(wifiDevice);

            } catch (RuntimeException err) {
                /**
                 * 如果是密码错误，将会抛出一个RuntimeException的错误，这里需要捕获这个RuntimeException的异常，并且进行处理。
                 */
                if (err.getMessage() != null && WifiConnectState.ERROR_AUTHENTICATING.name().equals(err.getMessage())) {
                    // A wrong password shows up only as a RuntimeException whose message is the
                    // ERROR_AUTHENTICATING name; any other RuntimeException is swallowed and
                    // counts as an ordinary failed attempt.
                    mWifiConnectState = WifiConnectState.ERROR_AUTHENTICATING;
                }
            }
            // If connectToAP threw, result keeps its earlier value, which is false because a true
            // value would already have ended the loop.
            if (result) {
                //连接成功立即跳出循环
                break;
            }

            /**
             * 如果是密码错误，那么将会忘记密码。
             */
            if (WifiConnectState.ERROR_AUTHENTICATING == mWifiConnectState) {
                // After an authentication error the network is forgotten; the result stays that
                // the connect failed.
                mWiFiConnectManage.forgetAp(wifiDevice);
                // The device object is reset so callers see it as a secured network that is not
                // remembered and needs a new password.
                wifiDevice.setRemember(false);
                wifiDevice.setConnected(false);
                wifiDevice.setSecurity(true);
                wifiDevice.setPassword(null);

                //忘记密码后直接跳出循环不再进行连接了
                break;
            } else {
                // Only failures other than authentication errors count toward maxScanCount.
                scanCount++;
            }
        }
        //回调
        if (null != mConnectToAPAsyncTaskListener) {
            // The connect state passed here is null unless authentication failed; returning false
            // from this call makes the two-argument onResult run as well.
            if (!mConnectToAPAsyncTaskListener.onResult(result, wifiDevice, mWifiConnectState)) {
                mConnectToAPAsyncTaskListener.onResult(result, wifiDevice);
            }
        }
        // Dismisses the dialog after the listener has been told the result.
        onProgressUpdate(false);
        return result;
    }

    /**
     * Only stops further retries; an attempt already inside connectToAP runs to its end and the
     * listener is still called.
     */
    public void destory()
    {
        isRun = false;
    }

    /**
     * onError receives a ConnectErrorType ordinal, not the enum itself.
     */
    public static interface ConnectToAPAsyncTaskListener
    {
        public void onResult(boolean isConnect, WifiAPData wifiDevice);

        public void onError(int type);

        public boolean onResult(boolean isConnect, WifiAPData wifiDevice, WifiConnectState mWifiConnectState);
    }

}
