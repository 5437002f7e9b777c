/*
 * Receives Wi-Fi network state broadcasts and turns connect and disconnect changes into
 * NetWorkStatuEvent posts on the RxBus. A shared static flag, seeded from NetHelper.isWifi when
 * the class loads, keeps the last known state. Because compareAndSet fires a handler only on a
 * real flip, repeated CONNECTED or DISCONNECTED broadcasts post nothing.
 */
package com.zenribex.nasi.broadcastreciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.zenribex.dmsdk.RxBus;
import com.zenribex.nasi.BaseValue;
import com.zenribex.nasi.BrothersApplication;
import com.zenribex.nasi.event.NetWorkStatuEvent;
import com.zenribex.nasi.utils.NetHelper;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 监听路由器的wifi连接
 */
public class GlobalNetWorkListener extends BroadcastReceiver {

    /**
     * Public and static, so other code can read the last known Wi-Fi state directly.
     */
    public static AtomicBoolean connected = new AtomicBoolean(false);

    static {
        connected.set(NetHelper.isWifi(BrothersApplication.getInstance()));
    }

    public GlobalNetWorkListener() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
            NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (info.getState().equals(NetworkInfo.State.CONNECTED)) {
                // Runs the handler only on a false-to-true flip; states other than CONNECTED or
                // DISCONNECTED are ignored.
                if (connected.compareAndSet(false,true))handleOutConnected(context);
            } else if (info.getState().equals(NetworkInfo.State.DISCONNECTED)) {
                if (connected.compareAndSet(true,false))handleOutDisConnected();
            }
        }
    }

    /**
     * 外网连接处理
     */
    public void handleOutConnected(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // Strips every double-quote character, so a reported "Home" becomes Home.
        String ssid = wifiInfo.getSSID().replaceAll("\"", "");
        RxBus.getDefault().send(new NetWorkStatuEvent(NetWorkStatuEvent.Statu.CONNECTED,ssid));

    }

    /**
     * 路由器断开处理
     */
    public void handleOutDisConnected() {
        // Cleared before sending, so the value is already null when the disconnect event is
        // posted.
        BaseValue.dmota = null;
        RxBus.getDefault().send(new NetWorkStatuEvent(NetWorkStatuEvent.Statu.DISCONNECTED));
    }

    public static void initWifiStatu() {
    }
}
