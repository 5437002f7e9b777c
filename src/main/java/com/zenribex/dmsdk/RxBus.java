/*
 * One lazily created instance, made with double-checked locking; volatile makes sure other threads
 * see it fully built. The SerializedSubject lets send be called from any thread.
 */
package com.zenribex.dmsdk;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * App-wide event bus. Subscribers get every event sent after they subscribed and pick theirs by
 * type with instanceof.
 */
public class RxBus {

    private static volatile RxBus defaultInstance;

    private final Subject<Object, Object> bus = new SerializedSubject<>(PublishSubject.create());

    public static RxBus getDefault() {
        if (defaultInstance == null) {
            synchronized (RxBus.class) {
                if (defaultInstance == null) {
                    defaultInstance = new RxBus();
                }
            }
        }
        return defaultInstance;
    }

    public void send(Object o) {
        // There is no replay: an event sent with no subscriber is lost.
        bus.onNext(o);
    }

    public Observable<Object> toObservable() {
        // Buffers events for slow subscribers rather than failing on backpressure.
        return bus.onBackpressureBuffer();
    }
}
