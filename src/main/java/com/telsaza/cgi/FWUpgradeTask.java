/*
 * Runs the SDK firmware upgrade on an AsyncTask worker thread and maps its progress into a band
 * chosen by the OTA flag. upgradeFW sets offset and step, the SDK callback turns bytes into a
 * percentage, and only changed values reach the listener. onPostExecute reports the band's upper
 * end on result 0 and FAIL otherwise. After stopTask, the callback returns -1 to the SDK.
 */
package com.telsaza.cgi;

import android.os.AsyncTask;
import android.util.Log;

import com.telsaza.api.IFWUpgrade;
import com.zenribex.dmsdk.DMSdk;
import com.zenribex.dmsdk.api.IDMSdk;
import com.zenribex.dmsdk.model.DMOTA;
import com.zenribex.dmsdk.model.DMUpgrade;

public class FWUpgradeTask extends AsyncTask<Void, Integer, Integer>  {
    private static final String TAG = "UploadUpgradeFileTask";
    private static final int SUCCESS = 0;
    private static final int FAIL = 10257;

    private DMOTA ota;
    private OnFWUpgradeTaskListener mOnFWUpgradeTaskListener;

    public FWUpgradeTask(DMOTA ota, OnFWUpgradeTaskListener l){
        this.ota = ota;
        mOnFWUpgradeTaskListener = l;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return upgradeFW();
    }

    @Override
    protected void onPostExecute(Integer result) {
        Log.i(TAG, "result = " + result);
        if (result == SUCCESS) {
            int progress = 0;
            // Upper end of this band: flags 2 and 4 end at 66 because the download took 0 to 33,
            // and flags 1 and 3 end at 50. Any other flag reports 0.
            if (ota.flag == 2 || ota.flag == 4)
                progress = 66;
            else if (ota.flag == 1 || ota.flag == 3)
                progress = 50;
            mOnFWUpgradeTaskListener.onProgresschanaged(IFWUpgrade.UpgradeState.SUCCESS, progress, null);
        }
        else
            mOnFWUpgradeTaskListener.onProgresschanaged(IFWUpgrade.UpgradeState.FAIL, -1, null);
    }

    @Override
    protected void onCancelled() {
        mOnFWUpgradeTaskListener.onProgresschanaged(IFWUpgrade.UpgradeState.FAIL, -1, null);
    }

    private int upgradeFW() {
        // Flags 2 and 4 map to 33 to 66, and flags 1 and 3 map to 0 to 50. For other flags, offset
        // 0 and step 1 stay, giving 0 to 100.
        if (ota.flag == 2 || ota.flag == 4) {
            offset = 33;
            step = 3;
        } else if (ota.flag == 1 || ota.flag == 3) {
            offset = 0;
            step = 2;
        }

        DMUpgrade dmUpgrade;
        dmUpgrade = new DMUpgrade(new IDMSdk.FwUpgradeListener() {
            @Override
            public int onProgressChange(long range, long already) {
                System.out.println("zz total:"+range+",alrady:"+already);
                // Example for flag 2: 400 of 800 bytes gives 33 + 50/3 = 49. Repeated values are
                // dropped, and because oldTmp starts at 33, the opening 33 of that band is not
                // resent.
                tmp = offset + (already * 100 / range) / step;
                if (tmp != oldTmp) {
                    oldTmp = tmp;
                    mOnFWUpgradeTaskListener.onProgresschanaged(IFWUpgrade.UpgradeState.INPROGRESS, (int) oldTmp, null);
                }
                return mStoped;
            }
        });

        int ret = DMSdk.getInstance().upgradeFW(dmUpgrade);
        System.out.println("upgrade ret:"+ret);
        return ret;
    }

    /**
     * These fields are shared between upgradeFW and the SDK callback; oldTmp holds the last value
     * sent to the listener.
     */
    long tmp = 0;
    long oldTmp = 33;
    long offset = 0;
    long step = 1;
    private int mStoped;

    /**
     * mStoped is read by the progress callback on the worker thread, so after this call the next
     * callback returns -1 to the SDK.
     */
    public void stopTask() {
        if (this != null && this.getStatus() == AsyncTask.Status.RUNNING) {
            this.cancel(true);
            mStoped = -1;
        }
    }

    public interface OnFWUpgradeTaskListener {
        public void onProgresschanaged(IFWUpgrade.UpgradeState result, int progress, IFWUpgrade.ErrorCode errorcode);
    }
}
