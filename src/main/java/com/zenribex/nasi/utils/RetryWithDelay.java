/*
 * Function given to retryWhen that turns each error into either a timer or an error. The timer's
 * single emission makes retryWhen subscribe to the source again; the error ends the stream.
 */
package com.zenribex.nasi.utils;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;

/**
 * For retryWhen: a RetryException is retried after delayMillis, at most maxRetries times; after
 * that, and for any other error, the error is passed on unchanged.
 */
public class RetryWithDelay implements Func1<Observable<? extends Throwable>, Observable<?>> {
    private final int maxRetries;
    private final int delayMillis;
    /**
     * Counts retries over the instance's whole life and is never reset, so a shared instance
     * spends one budget across every sequence it serves.
     */
    private int retryCount;

    public RetryWithDelay(int maxRetries, int delayMillis) {
        this.maxRetries = maxRetries;
        this.delayMillis = delayMillis;
    }

    @Override
    public Observable<?> call(Observable<? extends Throwable> errors) {
        return errors.flatMap(new Func1<Throwable, Observable<?>>() {
            @Override
            public Observable<?> call(Throwable throwable) {
                // The pre-increment counts this attempt first: with maxRetries 2, the first two
                // RetryExceptions wait and resubscribe and the third is passed on.
                if (throwable instanceof RetryException && ++retryCount <= maxRetries) {
                    return Observable.timer(delayMillis, TimeUnit.MILLISECONDS);
                }
                return Observable.error(throwable);
            }
        });
    }

    /**
     * Marks a failure as worth another try.
     */
    public static class RetryException extends RuntimeException {
        public RetryException(String message) {
            super(message);
        }
    }
}
