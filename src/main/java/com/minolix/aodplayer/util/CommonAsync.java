/*
 * Runs a caller-supplied job on an AsyncTask background thread and reports its outcome to a
 * listener on completion. The nested Runnable's run() produces the result, then handleReserve
 * receives whatever the job left in its reserve field. A non-null result goes to onResult and a
 * null one to onError. destory() stops the job and cancels the task, but only while it is running.
 */
package com.minolix.aodplayer.util;

import android.R;
import android.os.AsyncTask;

public class CommonAsync extends AsyncTask<String, R.integer, Object> {
    private CommonAsyncListener mCommonAsyncListener;
    private Runnable mRunnable;

    public static abstract class CommonAsyncListener {
        public abstract void onResult(Object obj);

        public void onDestory() {
        }

        public void onError() {
        }
    }

    /**
     * Within this file, this nested class takes the place of java.lang.Runnable; its run() returns
     * a value.
     */
    public static abstract class Runnable {
        protected Object reserve;

        public abstract Object run();

        protected void handleReserve(Object obj) {
        }

        public void stop() {
        }
    }

    public CommonAsync(Runnable runnable, CommonAsyncListener commonAsyncListener) {
        this.mRunnable = runnable;
        this.mCommonAsyncListener = commonAsyncListener;
    }

    @Override
    protected Object doInBackground(String... strArr) {
        Object run = null;
        if (this.mRunnable != null) {
            run = this.mRunnable.run();
            // Runs on the background thread right after run(), so run() can stash extra data in
            // reserve for it.
            this.mRunnable.handleReserve(this.mRunnable.reserve);
        }
        return run;
    }

    @Override
    protected void onPostExecute(Object obj) {
        super.onPostExecute(obj);
        if (this.mCommonAsyncListener != null) {
            // A null result counts as failure, so a job must return non-null to reach onResult.
            if (obj != null) {
                this.mCommonAsyncListener.onResult(obj);
            } else {
                this.mCommonAsyncListener.onError();
            }
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    public void destory() {
        // PENDING and FINISHED tasks are left alone; a cancelled task gets onCancelled rather than
        // onPostExecute, so the listener hears nothing.
        if (getStatus().equals(Status.RUNNING)) {
            if (this.mRunnable != null) {
                this.mRunnable.stop();
                this.mRunnable = null;
            }
            cancel(true);
        }
    }
}
