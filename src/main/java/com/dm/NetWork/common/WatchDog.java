/*
 * Runs a task on its own thread while the caller blocks, returning true only when the task
 * finishes within the timeout and reports success. start launches the thread, which writes its
 * result and completion into a shared ActionState; waitForActionComplete polls that state until
 * the task finishes or a timer sets the watchdog flag. On timeout the task's stop flag is cleared,
 * and on timeout or a false result the thread is interrupted and any non-null reserve the task set
 * is passed to its handleReserve hook.
 */
package com.dm.NetWork.common;

import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 线程看门狗
 */
public class WatchDog {
    /**
     * Timeout in milliseconds, 10 seconds.
     */
    private long waitTime = 10000;
    Runnable runnable;

    public WatchDog(Runnable runnable) {
        this.runnable = runnable;
    }

    public boolean start() {
        if (runnable != null) {

            final ActionState actionState = new ActionState();

            final Thread thread = new Thread() {
                @Override
                public void run() {
                    boolean actionResult = runnable.run();
                    actionState.actionResult = actionResult;
                    actionState.actionFinished = true;
                    super.run();
                }
            };

            thread.start();

            waitForActionComplete(actionState);

            // The timeout branch wins even if the task also finished, so a late success still
            // returns false; stop() lets a run() that polls isRun() exit.
            if (actionState.watchdogFlag) {//出现超时，尝试停止线程
                runnable.stop();
            } else {
                boolean result = actionState.actionFinished && actionState.actionResult;
                if (result) {
                    return true;
                }
            }

            try {
                thread.interrupt();
            } catch (Exception e) {
                e.printStackTrace();
            }

            handleReserve(runnable.reserve);
        }
        return false;
    }

    private void handleReserve(Object reserve) {
        if (runnable != null && reserve != null) {
            runnable.handleReserve(reserve);
        }
    }

    private void waitForActionComplete(final ActionState actionState) {
        actionState.watchdogFlag = false;

        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                actionState.watchdogFlag = true;
            }
        }, waitTime);
        // Sleeping 100 ms per pass means completion is noticed up to about 100 ms late.
        while (!actionState.actionFinished && !actionState.watchdogFlag) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (actionState.watchdogFlag) {
            Log.e(getClass().getName(), "Watchdog timeout!");
        }

        if (actionState.actionFinished) {
            Log.d(getClass().getName(), "Action completed!");
        }
    }

    private static class ActionState {
        public boolean actionFinished = false;
        public boolean watchdogFlag = false;
        public boolean actionResult = false;
    }

    public static abstract class Runnable {
        protected Object reserve;
        private boolean isRun = true;

        public abstract boolean run();

        public boolean isRun() {
            return isRun;
        }

        public void stop() {
            isRun = false;
        }

        protected void handleReserve(Object reserve) {

        }
    }
}
