/*
 * Runs HttpUrlConnection.httpGet on an AsyncTask worker and hands the raw response body, or null
 * on any failure, to the listener on the UI thread.
 */
package com.galmevia.util;

import android.content.Context;
import android.os.AsyncTask;

public class SoftwareUpdateCheckTask extends AsyncTask<String, Integer, String> {

    private Context mContext;
    private HttpUrlConnection mHttpUrlConnection;
    private SoftwareUpdateCheckListener mSoftwareUpdateCheckListener;

    public interface SoftwareUpdateCheckListener {
        void getUpdateInfo(String url);
    }

    public SoftwareUpdateCheckTask(Context context, SoftwareUpdateCheckListener softwareUpdateCheckListener) {
        this.mContext = context;
        this.mSoftwareUpdateCheckListener = softwareUpdateCheckListener;
        mHttpUrlConnection = new HttpUrlConnection(mContext);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {
        // A null result means the request failed or was cancelled, not that no update exists.
        return mHttpUrlConnection.httpGet();
    }

    @Override
    protected void onPostExecute(String result) {
        if (mSoftwareUpdateCheckListener != null) {
            mSoftwareUpdateCheckListener.getUpdateInfo(result);
        }
    }

    public void stopTask() {
        AsyncTask.Status state = getStatus();

        // Only a running task is stopped: cancel(true) marks it cancelled, and stopHttpGet cancels
        // the in-flight OkHttp call so the blocking execute ends; after a cancel, onPostExecute is
        // not called, so the listener is not told.
        if (state == AsyncTask.Status.RUNNING) {
            cancel(true);

            if (mHttpUrlConnection != null) {
                mHttpUrlConnection.stopHttpGet();
                // Cleared so that a second stopTask skips the cancel call.
                mHttpUrlConnection = null;
            }
        }

    }
}
