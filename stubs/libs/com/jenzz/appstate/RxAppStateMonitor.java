// Stand-in for RxAppState's RxAppStateMonitor (com.jenzz.appstate, RxJava 1), which no registry serves.
package com.jenzz.appstate;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import rx.Emitter;
import rx.Observable;

/**
 * Counts activity starts from the moment of subscription, so activities already running are not
 * counted. Nothing is emitted on subscribing, and unsubscribing removes the callbacks.
 */
public class RxAppStateMonitor {

    /** FOREGROUND when the first activity starts, BACKGROUND when the last one stops. */
    public static Observable<AppState> monitor(final Application app) {
        return Observable.create(emitter -> {
            final Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
                private int started;

                public void onActivityStarted(Activity a) {
                    if (started++ == 0) emitter.onNext(AppState.FOREGROUND);
                }
                public void onActivityStopped(Activity a) {
                    if (started > 0 && --started == 0) emitter.onNext(AppState.BACKGROUND);
                }
                public void onActivityCreated(Activity a, Bundle b) {}
                public void onActivityResumed(Activity a) {}
                public void onActivityPaused(Activity a) {}
                public void onActivitySaveInstanceState(Activity a, Bundle b) {}
                public void onActivityDestroyed(Activity a) {}
            };
            app.registerActivityLifecycleCallbacks(callbacks);
            emitter.setCancellation(() -> app.unregisterActivityLifecycleCallbacks(callbacks));
        }, Emitter.BackpressureMode.LATEST);
    }
}
