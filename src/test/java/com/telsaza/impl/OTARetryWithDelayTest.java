/*
 * Checks that OTARetryWithDelay resubscribes only for OTAExceptions carrying ErrorCode.NONE,
 * counting subscriptions to tell the cases apart.
 */
package com.telsaza.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.telsaza.api.IFWUpgrade;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;
import rx.functions.Action0;

// Robolectric only because RxJava's schedulers read android.os.Build once it is on the class path.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OTARetryWithDelayTest {

    /**
     * Every retry resubscribes, so the doOnSubscribe counter equals 1 + the number of retries.
     * materialize turns the final error into a notification, so first() returns it instead of
     * throwing, and assertSame shows the original exception comes out unchanged.
     */
    private int attempts(final FWUpgradeV2Impl.OTAException error) {
        final AtomicInteger tries = new AtomicInteger();
        Throwable passed = Observable.error(error).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                tries.incrementAndGet();
            }
        }).retryWhen(new OTARetryWithDelay(2, 10)).materialize().toBlocking().first().getThrowable();
        assertSame(error, passed);
        return tries.get();
    }

    @Test
    public void retriesOnlyUnknownFailures() {
        // Three subscriptions: the first try plus two retries, matching the first constructor
        // argument, 2.
        assertEquals(3, attempts(new FWUpgradeV2Impl.OTAException(IFWUpgrade.ErrorCode.NONE)));
        // Other codes end the stream at the first failure.
        assertEquals(1, attempts(new FWUpgradeV2Impl.OTAException(IFWUpgrade.ErrorCode.NO_NEED_UPDATE)));
        assertEquals(1, attempts(new FWUpgradeV2Impl.OTAException(IFWUpgrade.ErrorCode.DEVICE_UPDATING)));
    }
}
