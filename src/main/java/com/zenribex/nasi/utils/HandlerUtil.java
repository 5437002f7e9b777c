/*
 * Passes Android messages to a listener held only weakly, so the listener can be garbage-collected
 * while messages are still pending; it also hands out sequential integer ids.
 */
package com.zenribex.nasi.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class HandlerUtil {
    public static class StaticHandler extends Handler {
        WeakReference<MessageListener> listener;

        public StaticHandler(MessageListener listener) {
            super();
            this.listener = new WeakReference<>(listener);
        }

        public StaticHandler(Looper looper, MessageListener listener){
            super(looper);
            this.listener = new WeakReference<>(listener);
        }

        /**
         * Binds to the main looper but sets no listener, so handleMessage drops every message.
         */
        public StaticHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            MessageListener messageListener = listener != null ? listener.get() : null;
            if (messageListener != null) {
                messageListener.handleMessage(msg);
            }
        }
    }

    public interface MessageListener {
        void handleMessage(Message msg);
    }

    /**
     * Starts at 16777216, so the first generateId call returns 16777217; the class-level lock
     * keeps concurrent callers from getting the same value.
     */
    private static int mId = 0x1 << 24;
    public final static synchronized int generateId() {
        return ++mId;
    }
}
