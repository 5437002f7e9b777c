/*
 * Watches the phone's Wi-Fi on a background thread until it is back on a given access point and
 * the remote device reports that it has joined a target remote AP, then tells a listener. The
 * constructor only builds the worker thread; start() runs it and stop() ends it. The worker moves
 * from ToDisconnect, waiting for the phone to leave curSSID, to DisConnected, where it finds and
 * rejoins curSSID, to Connected, where it polls DMSdk until the device's remote AP SSID matches
 * connectRemoteAp, sleeping 0.5 s per pass. The listener is called on the worker thread and only
 * ever with (true, CONNECTED).
 */
package com.dm.NetWork;

import android.content.Context;
import android.util.Log;

import com.dm.NetWork.WiFi.Service.Connect.WiFiConnectManage;
import com.dm.NetWork.WiFi.Utils.WiFiUtils;
import com.dm.NetWork.WiFi.VO.WifiAPData;
import com.dm.NetWork.android.utils.MLog;
import com.zenribex.dmsdk.DMSdk;
import com.zenribex.dmsdk.model.DMRemoteAP;

import java.io.IOException;

public class CheckIntenetTask {

    private Context context;
    private CheckIntenetTaskListener checkIntenetTaskListener;
    private String curSSID;
    private DMRemoteAP connectRemoteAp;

    public enum Detail {
        CONNECTED,
        ERROR_TIMEOUT,
        ERROR_PASSWORD
    }

    public CheckIntenetTask(Context context, String curSSID, final DMRemoteAP connectRemoteAp, CheckIntenetTaskListener checkIntenetTaskListener) {
        this.context = context;
        this.curSSID = curSSID;
        this.connectRemoteAp = connectRemoteAp;
        this.checkIntenetTaskListener = checkIntenetTaskListener;

        // Only prepares the thread; nothing runs until start() is called.
        check();
    }

    /**
     * Internal progress of the worker loop. It starts at ToDisconnect and only moves forward.
     */
    private enum CheckState {
        ToDisconnect,
        DisConnected,
        Connected,
    }
    private boolean check() {
        checkConnectThread = new CheckThread() {

            private static final String TAG = "checkConnectThread";

            private boolean isRun;
            // Throws IOException when the SDK returns no info, so callers can tell "device not
            // answering yet" apart from "device on another AP".
            private boolean isConnectedRemoteAP(DMRemoteAP dmRemoteAP) throws IOException {
                DMRemoteAP info = DMSdk.getInstance().getDeviceRemoteAPInfo();
                if (info == null) {
                    throw new IOException();
                }

                if (info.getSsid().equals(dmRemoteAP.getSsid()))
                    return true;
                else
                    return false;
            }
            // On a match it waits 4 s before notifying, then clears isRun so the loop in run()
            // ends after the current pass.
            private boolean checkRemoteAP() throws IOException {
                if (isConnectedRemoteAP(connectRemoteAp)) {
                    try {
                                Thread.sleep(4000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                    if(checkIntenetTaskListener != null) checkIntenetTaskListener.onResult(true, Detail.CONNECTED);
                    isRun = false;
                    return true;
                }
                return false;
            }

            @Override
            public void run() {
                CheckState curState = CheckState.ToDisconnect;

                isRun = true;
                new WiFiConnectManage(context);
                while (isRun) {
                    String curSSIDName = NetWorkUtils.getGatewaySSID(context);
                    Log.d(TAG, "mCheckState = " + curState);
                    Log.d(TAG, "ssid = " + curSSIDName + "; curSSID = " + curSSID);
                    // The phone must first be seen on a different network (or none matching
                    // curSSID) before any reconnect is tried.
                    if (curState == CheckState.ToDisconnect && !curSSIDName.equals(curSSID)) {
                        curState = CheckState.DisConnected;
                    } else if (curState == CheckState.DisConnected) {
                        // If curSSID is not found, the state stays DisConnected and the loop tries
                        // again after the 0.5 s sleep.
                        WifiAPData mWifiAPData = WiFiUtils.findDevice(context, curSSID);
                        Log.d(TAG, "mWifiAPData = " + mWifiAPData);
                        if (mWifiAPData != null) {
                            WiFiUtils.WiFiConnectState mWiFiConnectState = WiFiUtils.getWiFiConnectStateBySSID(context, curSSID);
                            Log.d(TAG, "mWiFiConnectState = " + mWiFiConnectState);
                            if (mWiFiConnectState == WiFiUtils.WiFiConnectState.CONNECTED) {
                                curState = CheckState.Connected;
                                // Waits 2 s before asking the device, and on an IOException waits
                                // 2 s more and retries once. If both fail or the SSIDs differ, the
                                // Connected branch keeps polling on later passes.
                                try {
                                    Thread.sleep(2000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    checkRemoteAP();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    try {
                                        Thread.sleep(2000);
                                    } catch (InterruptedException e1) {
                                        e1.printStackTrace();
                                    }
                                    try {
                                        checkRemoteAP();
                                    } catch (IOException e1) {
                                        e1.printStackTrace();
                                    }
                                }
                            } else {
                                // Only sends a join request; the state stays DisConnected, and a
                                // later pass sees CONNECTED and moves on.
                                if (WiFiUtils.connect(context, mWifiAPData)) {
                                    Log.d(TAG, "请求连接发送成功 = " + mWifiAPData.getSSID());
                                } else {
                                    Log.d(TAG, "请求连接发送失败 = " + mWifiAPData.getSSID());
                                }
                            }
                        }
                    } else if (curState == CheckState.Connected) {
                        try {
                            checkRemoteAP();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // While still waiting for the phone to leave, the device may already report
                    // the target AP. In that case success is reported after 4 s and run() returns
                    // at once, without going through the other states.
                    if (curState == CheckState.ToDisconnect) {
                        DMRemoteAP info = DMSdk.getInstance().getDeviceRemoteAPInfo();
                       if(info != null){
                            MLog.d(this, "" + info);
                            if (connectRemoteAp.getSsid().equals(info.getSsid())) {
                                try {
                                    Thread.sleep(4000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                if(checkIntenetTaskListener != null) checkIntenetTaskListener.onResult(true, Detail.CONNECTED);
                                return;
                            }
                        }

                    }

                    try {
                        Thread.sleep(500); // 线程暂停0.5秒，单位毫秒
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                isRun = false;
                super.run();
            }

            // Interrupt only cuts short the current sleep, whose exception is swallowed, so the
            // loop exits on the isRun check.
            public void destroy() {
                try {
                    isRun = false;
                    this.interrupt();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        return false;
    }
    private abstract static class CheckThread extends Thread { public abstract void destroy(); }
    private CheckThread checkConnectThread;
    /**
     * Calling start() twice on the same task makes Thread.start throw IllegalThreadStateException.
     */
    public void start() {
        if(checkConnectThread != null)
            checkConnectThread.start();
    }

    /**
     * After stop() the field is null, so a later start() does nothing and a new task must be
     * built.
     */
    public void stop() {
        if (checkConnectThread != null) {
            checkConnectThread.destroy();
            checkConnectThread = null;
        }
    }

    public interface CheckIntenetTaskListener {
        public void onResult(boolean isConnect, Detail detail );
    }
}
