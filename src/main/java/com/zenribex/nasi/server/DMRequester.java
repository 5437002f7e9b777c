/*
 * Supplies a reusable transformer for compose(...) that runs the upstream work on the io scheduler
 * and delivers emissions on the Android main thread.
 */
package com.zenribex.nasi.server;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DMRequester {

    /**
     * Runs the request on the io scheduler and hands its results to the main thread.
     */
    public static <T> Observable.Transformer<T, T> getScheduler() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                // subscribeOn sets where the source runs and observeOn sets where downstream
                // observers run, so onNext callbacks run on the main thread and may touch views.
                return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
