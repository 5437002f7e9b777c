/*
 * Presenter for the file search screen. Before files are encrypted, it checks on an IO thread
 * whether the device supports a vault and, if so, whether the vault is open. It then passes that
 * result and the files to the activity on the main thread.
 */
package com.zenribex.nasi.present;

import com.zenribex.dmsdk.DMSdk;
import com.zenribex.dmsdk.model.DMFile;
import com.zenribex.dmsdk.model.DMIsOpeningVault;
import com.zenribex.dmsdk.model.DMSupportFunction;
import com.zenribex.nasi.BasePresenter;
import com.zenribex.nasi.BaseValue;
import com.zenribex.nasi.ui.FileSearchActivity;

import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class FileSearchActivityP extends BasePresenter<FileSearchActivity> {

    public FileSearchActivityP() {

    }

    /**
     * Collects the vault-check subscriptions so stop() can cancel them.
     */
    public CompositeSubscription mSubscriptions = new CompositeSubscription();

    @Override
    public void stop() {
        mSubscriptions.unsubscribe();
    }

    //检查保险箱是否打开了
    public void encryptedFiles(final List<DMFile> files) {

       Subscription vaultOpenSub = Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Support is read from the shared BaseValue.supportFucntion flags rather than by
                // asking the device.
                return DMSupportFunction.isSupportVault(BaseValue.supportFucntion);
            }
        }).map(new Func1<Boolean, DMIsOpeningVault>() {
            @Override
            public DMIsOpeningVault call(Boolean supportvault) {
                // Devices without vault support yield null, so onEncryptedFiles receives null
                // instead of a vault state.
                return supportvault ? DMSdk.getInstance().isOpeningVault() : null;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<DMIsOpeningVault>() {
            @Override
            public void call(DMIsOpeningVault openingVault) {
                getV().onEncryptedFiles(openingVault, files);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Failures are only printed; the activity gets no callback.
                throwable.printStackTrace();
            }
        });

       mSubscriptions.add(vaultOpenSub);
    }
}
