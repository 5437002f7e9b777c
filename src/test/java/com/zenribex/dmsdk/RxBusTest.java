/*
 * Checks the event bus returned by RxBus.getDefault(): a subscriber to the whole stream and one
 * filtered with ofType(String.class) each receive only the events sent while they are subscribed.
 */
package com.zenribex.dmsdk;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class RxBusTest {

    @Test
    public void deliversEventsByType() {
        final List<Object> all = new ArrayList<>();
        final List<Object> strings = new ArrayList<>();
        // Sent before any subscriber exists. The assertions require it to be absent from both
        // lists, so the bus must not replay past events to later subscribers.
        RxBus.getDefault().send("before");
        Subscription s1 = RxBus.getDefault().toObservable().subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                all.add(o);
            }
        });
        Subscription s2 = RxBus.getDefault().toObservable().ofType(String.class).subscribe(new Action1<String>() {
            @Override
            public void call(String o) {
                strings.add(o);
            }
        });
        RxBus.getDefault().send(1);
        RxBus.getDefault().send("two");
        // After both unsubscribe, the later "after" must reach neither list.
        s1.unsubscribe();
        s2.unsubscribe();
        RxBus.getDefault().send("after");

        assertEquals(Arrays.<Object>asList(1, "two"), all);
        assertEquals(Arrays.<Object>asList("two"), strings);
    }
}
