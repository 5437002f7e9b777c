/*
 * Runs the SDK firmware download on an AsyncTask worker thread and maps it onto the first third of
 * overall progress. Progress callbacks arrive on the worker thread. The finish result is reported
 * on the UI thread: SUCCESS at 33 when the SDK returns 0, otherwise FAIL with NETWORK_DISCONNECT.
 * Cancellation reports FAIL with no code.
 */
package com.telsaza.cgi;

import android.os.AsyncTask;

import com.telsaza.api.IFWUpgrade;
import com.zenribex.dmsdk.DMSdk;
import com.zenribex.dmsdk.api.IDMSdk;

public class FWDownloadTask extends AsyncTask<String, Integer, Integer> {

    private OnFWDownloadTaskListener mOnFWDownloadTaskListener;

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected Integer doInBackground(String... params) {
        return DMSdk.getInstance().downloadFw(new IDMSdk.FwDownloadListener() {
            @Override
            public void onProgressChange(long range, long already) {
                // Scales the download to the range 0 to 33: for example, 500 of 1000 bytes gives
                // 500*100/1000/3 = 16. The listener is called from the worker thread, not the UI
                // thread.
                int result = (int) (already * 100 / range / 3);
                mOnFWDownloadTaskListener.onProgresschanaged(IFWUpgrade.UpgradeState.INPROGRESS, result, null);
            }
        });
    }

    @Override
    protected void onPostExecute(Integer i) {
        if (i == 0) {
            mOnFWDownloadTaskListener.onProgresschanaged(IFWUpgrade.UpgradeState.SUCCESS, 33, null);
        } else {
            mOnFWDownloadTaskListener.onProgresschanaged(IFWUpgrade.UpgradeState.FAIL, -1, IFWUpgrade.ErrorCode.NETWORK_DISCONNECT);
        }
    }

    @Override
    protected void onCancelled() {
        mOnFWDownloadTaskListener.onProgresschanaged(IFWUpgrade.UpgradeState.FAIL, -1, null);
    }

    public FWDownloadTask(OnFWDownloadTaskListener l) {
        mOnFWDownloadTaskListener = l;
    }

    /**
     * Only a running task is cancelled. cancel(true) makes AsyncTask call onCancelled instead of
     * onPostExecute, and the SDK download is told to stop as well.
     */
    public void stopTask() {
        if (this != null && this.getStatus() == AsyncTask.Status.RUNNING) {
            this.cancel(true);
            DMSdk.getInstance().cancelDownloadFw();
        }
    }

    public interface OnFWDownloadTaskListener {
        public void onProgresschanaged(IFWUpgrade.UpgradeState result, int progress, IFWUpgrade.ErrorCode errorcode);
    }
}
