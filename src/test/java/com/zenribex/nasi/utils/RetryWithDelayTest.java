/*
 * Checks RetryWithDelay as a retryWhen handler. Each test subscribes to an Observable from
 * failing, which throws a scripted list of errors on successive tries and then emits "ok". With
 * two retries and a 100 ms delay, two RetryException failures end in "ok" after three tries and at
 * least 200 ms. With one retry, the second RetryException reaches the caller. An
 * IllegalStateException comes through after a single try even with retries left.
 */
package com.zenribex.nasi.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class RetryWithDelayTest {

    /**
     * Fails with the given errors in turn, then answers "ok"; counts the tries.
     */
    private static Observable<String> failing(final AtomicInteger tries, final RuntimeException... errors) {
        // fromCallable runs call again on every resubscription that retryWhen makes, so the shared
        // counter numbers the tries: try i throws errors[i], and any try past the end of the list
        // returns "ok".
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() {
                int i = tries.getAndIncrement();
                if (i < errors.length) {
                    throw errors[i];
                }
                return "ok";
            }
        });
    }

    @Test
    public void retryableFailuresAreTriedAgainAfterTheDelay() {
        AtomicInteger tries = new AtomicInteger();
        long start = System.currentTimeMillis();
        String result = failing(tries, new RetryWithDelay.RetryException("a"), new RetryWithDelay.RetryException("b"))
                .retryWhen(new RetryWithDelay(2, 100)).toBlocking().single();
        assertEquals("ok", result);
        assertEquals(3, tries.get());
        // Three tries have two 100 ms waits between them, so at least 200 ms must pass; the check
        // is only a lower bound, since scheduling can add time.
        assertTrue(System.currentTimeMillis() - start >= 200);
    }

    @Test
    public void theLastFailurePassesOnWhenRetriesRunOut() {
        AtomicInteger tries = new AtomicInteger();
        RetryWithDelay.RetryException last = new RetryWithDelay.RetryException("time out retry");
        try {
            failing(tries, new RetryWithDelay.RetryException("first"), last)
                    .retryWhen(new RetryWithDelay(1, 10)).toBlocking().single();
            fail();
        } catch (RetryWithDelay.RetryException e) {
            // assertSame requires the very instance thrown on the second try, not a wrapper or a
            // new exception.
            assertSame(last, e);
        }
        assertEquals(2, tries.get());
    }

    @Test
    public void otherFailuresAreNotRetried() {
        AtomicInteger tries = new AtomicInteger();
        try {
            failing(tries, new IllegalStateException("ota focus updating"))
                    .retryWhen(new RetryWithDelay(3, 10)).toBlocking().single();
            fail();
        } catch (IllegalStateException e) {
            assertEquals("ota focus updating", e.getMessage());
        }
        assertEquals(1, tries.get());
    }
}
