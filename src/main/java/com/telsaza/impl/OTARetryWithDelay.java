/*
 * Maps each error from the source either to a timer, which makes retryWhen subscribe again once it
 * fires, or to an error, which ends the sequence with that throwable. retryCount is never reset,
 * so the retry limit of one instance covers its whole life.
 */
package com.telsaza.impl;

import com.telsaza.api.IFWUpgrade;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;

/**
 * For retryWhen: resubscribes after delayMs when the upgrade failed without a known cause
 * (ErrorCode.NONE), at most maxRetries times. Other errors, such as "no need to update" or "already
 * updating", and the last failure are passed on unchanged, since FWUpgradeV2Impl reads the
 * OTAException they carry.
 */
public class OTARetryWithDelay implements Func1<Observable<? extends Throwable>, Observable<?>> {

    private final int maxRetries;
    private final int delayMs;
    private int retryCount;

    public OTARetryWithDelay(int maxRetries, int delayMs) {
        this.maxRetries = maxRetries;
        this.delayMs = delayMs;
    }

    @Override
    public Observable<?> call(Observable<? extends Throwable> errors) {
        return errors.flatMap(new Func1<Throwable, Observable<?>>() {
            @Override
            public Observable<?> call(Throwable throwable) {
                // ++retryCount runs only for retryable errors. Example: with maxRetries 3,
                // failures 1 to 3 are retried after the delay and the fourth is passed on.
                boolean retryable = throwable instanceof FWUpgradeV2Impl.OTAException
                        && ((FWUpgradeV2Impl.OTAException) throwable).cur == IFWUpgrade.ErrorCode.NONE;
                if (retryable && ++retryCount <= maxRetries) {
                    // The value the timer emits is ignored; its arrival triggers the
                    // resubscription.
                    return Observable.timer(delayMs, TimeUnit.MILLISECONDS);
                }
                return Observable.error(throwable);
            }
        });
    }
}
