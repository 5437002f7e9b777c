/*
 * Fetches three kinds of network information for DeviceInfoActivity: Wi-Fi settings, remote AP
 * details and wired details. Each query first checks the matching flag in
 * BaseValue.supportFucntion on an io thread, throws when the function is unsupported, and
 * otherwise calls DMSdk; results reach the view on the main thread. Each chain is composed with
 * the view's bindToLifecycle transformer instead of being kept in a field. Any error, SDK failures
 * included, goes to the view's matching not-supported callback.
 */
package com.zenribex.nasi.present;

import com.zenribex.dmsdk.DMSdk;
import com.zenribex.dmsdk.model.ConnectMode;
import com.zenribex.dmsdk.model.DMNetWorkInfo;
import com.zenribex.dmsdk.model.DMSupportFunction;
import com.zenribex.dmsdk.model.DMWifiSetting;
import com.zenribex.dmsdk.model.WiredInfo;
import com.zenribex.nasi.BaseValue;
import com.zenribex.nasi.model.ExtNetWorkDisable;
import com.zenribex.nasi.setting.DeviceInfoActivity;

import java.util.concurrent.Callable;

import me.yokeyword.fragmentation.mvp.SPresent;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DeviceInfoActivityP extends SPresent<DeviceInfoActivity> {
    public void getDeviceWifiStatu(){
        Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return DMSupportFunction.isSupportWifi(BaseValue.supportFucntion);
            }
        }).map(new Func1<Boolean, DMWifiSetting>() {
            @Override
            public DMWifiSetting call(Boolean aBoolean) {
                if (aBoolean) {
                    return DMSdk.getInstance().getDeviceWifiSettingInfo();
                } else {
                    // Throwing here routes to onError and so to onNotSupportWifiFunction; the same
                    // callback also receives any exception from the SDK call.
                    throw new RuntimeException("unsupport this funtion!");
                }
            }
        }).subscribeOn(Schedulers.io())
          .compose(getV().bindToLifecycle())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Subscriber<DMWifiSetting>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                getV().onNotSupportWifiFunction();
            }

            @Override
            public void onNext(DMWifiSetting dmWifiSetting) {
                getV().onGetDeviceWifiStatu(dmWifiSetting);
            }
        });

    }

    public void getWiredlessInfo(){
        Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return DMSupportFunction.isSupportRemoteAP(BaseValue.supportFucntion);
            }
        }).map(new Func1<Boolean, ConnectMode>() {
            @Override
            public ConnectMode call(Boolean aBoolean) {
                if(aBoolean){
                    return DMSdk.getInstance().getConnectMode();
                }else{
                    throw new RuntimeException("unsupport this funtion!");
                }
            }
        }).map(new Func1<ConnectMode, DMNetWorkInfo>() {
            @Override
            public DMNetWorkInfo call(ConnectMode connectMode) {
                // Remote AP info is read only when the connect mode query succeeded with mode 1
                // and getClientStatus returns 0. Mode 1 with another client status sends an
                // ExtNetWorkDisable, and every other case sends null to onSetWiredLessNetWorkInfo.
                if(connectMode != null && connectMode.errorCode == 0 && connectMode.mode == 1){
                    if(DMSdk.getInstance().getClientStatus() == 0) {
                        return DMSdk.getInstance().getDeviceRemoteAPInfo();
                    }else{
                        return new ExtNetWorkDisable();
                    }
                }else{
                    return null;
                }
            }
        }).subscribeOn(Schedulers.io())
          .compose(getV().bindToLifecycle())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Subscriber<DMNetWorkInfo>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                getV().onNotSupportWiredlessFunction();
            }

            @Override
            public void onNext(DMNetWorkInfo dmNetWorkInfo) {
                getV().onSetWiredLessNetWorkInfo(dmNetWorkInfo);
            }
        });
    }

    public void getWiredInfo(){
        Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return DMSupportFunction.isSupportWired(BaseValue.supportFucntion);
            }
        }).map(new Func1<Boolean, ConnectMode>() {
            @Override
            public ConnectMode call(Boolean aBoolean) {
                if(aBoolean){
                    return DMSdk.getInstance().getConnectMode();
                }else{
                    throw new RuntimeException("unsupport this funtion!");
                }
            }
        }).map(new Func1<ConnectMode, WiredInfo>() {
            @Override
            public WiredInfo call(ConnectMode connectMode) {
                // Wired info is fetched only for a successful connect mode query with mode 0; a
                // failed query or another mode delivers null through onNext, not through onError.
                if(connectMode != null && connectMode.errorCode == 0 && connectMode.mode == 0){
                    return  DMSdk.getInstance().getWiredInfo();
                }else{
                    return null;
                }
            }
        }).subscribeOn(Schedulers.io())
          .compose(getV().bindToLifecycle())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Subscriber<WiredInfo>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                getV().onNotSupportWiredFunction();
            }

            @Override
            public void onNext(WiredInfo wiredInfo) {
                getV().onSetWiredNetWorkInfo(wiredInfo);
            }
        });
    }

}
