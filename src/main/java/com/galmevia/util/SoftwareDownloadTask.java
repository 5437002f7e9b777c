/*
 * Downloads a file from the URL passed to execute into a Nasi folder on external storage, with a
 * progress dialog that has a cancel button. The constructor fires OnDownloadStart and onPreExecute
 * shows the dialog. doInBackground then streams the body in 1 KB chunks, reporting each
 * whole-percent change to the listener from the worker thread and to the dialog through
 * publishProgress. Finally, onPostExecute or onCancelled reports the end and removes a partial
 * file. The streams and the connection are fields so the cancel button can close them from another
 * thread.
 */
package com.galmevia.util;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;

import com.galmevia.api.R;
import com.zenribex.commonutils.URIUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class SoftwareDownloadTask extends AsyncTask<String, Integer, Boolean> {
    /**
     * Evaluated once when the class loads; each download goes directly into this folder, named
     * after the last segment of its URL.
     */
    public static final String OTAUPGRADE_FILEPATH = Environment.getExternalStorageDirectory() + File.separator + "Nasi";
    private MyProgressDialog pd;
    private Context context;
    private String pathName;
    /**
     * Must be non-null: doInBackground, onPostExecute and onCancelled call it without checking,
     * and only the constructor checks.
     */
    private SoftwareDownloadListener mSoftwareDownloadListener;

    private long mFileSize;
    boolean isFirst = true;

    private OutputStream output = null;
    private InputStream input = null;
    private HttpURLConnection conn = null;


    public interface SoftwareDownloadListener {
        void OnDownloadStart();

        void OnDownloadUpdate(int percent);

        void OnDownloadEnd(boolean success, String path);
    }

    public SoftwareDownloadTask(Context context, SoftwareDownloadListener softwareDownloadListener) {
        this.context = context;
        this.mSoftwareDownloadListener = softwareDownloadListener;

        // Fires at construction, before execute, even if the task is never run.
        if (mSoftwareDownloadListener != null) {
            mSoftwareDownloadListener.OnDownloadStart();
        }

    }

    @Override
    protected void onPreExecute() {
        CreateProgressWindow();//setCanceledTouchOutside 得在show之前，否则无效
    }

    @Override
    protected Boolean doInBackground(String... params) {
        boolean result = false;
        try {
            // For a URL ending in /ota/app.apk, the file name is app.apk.
            String mFileUrl = params[0].trim();
            String fileName = mFileUrl.substring(mFileUrl.lastIndexOf("/") + 1);

            try {
                String encodePathQuery = URIUtil.encodePathQuery(mFileUrl);
                URL url = new URL(encodePathQuery);
                conn = (HttpURLConnection) url.openConnection();
                // Connecting may take up to 10 s; a read that stalls for more than 5 s throws
                // IOException and ends the download as a failure.
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(5000);
                input = conn.getInputStream();
                // Taken from the response header and used as the divisor for the percentage.
                mFileSize = conn.getContentLength();
                System.out.println("app ota size:" + mFileSize);

                File file = new File(OTAUPGRADE_FILEPATH);
                if (!file.exists()) {
                    file.mkdirs();
                }

                pathName = OTAUPGRADE_FILEPATH + File.separator + fileName;
                File file_zip = new File(pathName);
                // An existing file with the same name is deleted and recreated, so an earlier
                // download is overwritten and never resumed.
                if (file_zip.exists()) {
                    file_zip.delete();
                }
                file_zip.createNewFile();
                output = new FileOutputStream(file_zip);

                byte[] buffer = new byte[1024];
                int len = -1;
                long total = 0;
                long fileTotal = 0;
                long pro = 0, percent;
                // The cancel flag is checked after each read, so a cancel takes effect after the
                // current chunk unless the stream is closed under it.
                while (((len = input.read(buffer)) != -1) && !isCancelled()) {
                    output.write(buffer, 0, len);
                    total += len;

                    fileTotal = total;
                    // For example, 524288 of 2097152 bytes gives 25; updates go out only when this
                    // integer changes, so there are at most about 101 per download.
                    percent = 100 * fileTotal / mFileSize;
                    if (pro != percent) {
                        // Runs on the background thread, unlike onProgressUpdate, which runs on
                        // the UI thread.
                        mSoftwareDownloadListener.OnDownloadUpdate((int) percent);
                        publishProgress((int) percent);
                        pro = percent;
                    }
                }

                output.flush();
                input.close();
                output.close();

                conn.disconnect();
                // A download that reached end of stream still counts as failed if it was cancelled
                // meanwhile.
                result = !isCancelled();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {

                e.printStackTrace();
            }
        } catch (Exception e) {
        } finally {

            // Closes everything again because an exception can skip the normal closes; errors from
            // a second close are ignored.
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                }
            }

            if (output != null) {
                try {
                    output.close();
                } catch (Exception e) {
                }
            }

            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }

    //在publishProgress()被调用以后，UI thread会执行这个方法显示进度
    @Override
    protected void onProgressUpdate(Integer... values) {
        // 在这里面修改当前的进度
        pd.setProgress(values[0]);
    }

    //doInBackground执行完毕后，则继续执行这个方法
    @Override
    protected void onPostExecute(Boolean result) {
        // The dialog is dismissed whether or not the download succeeded.
        if (pd != null) {
            pd.dismiss();
            pd = null;
        }

        if (result) {
            mSoftwareDownloadListener.OnDownloadEnd(true, pathName);
        } else {
            // On failure the partly written file is deleted, so no incomplete file is left at
            // pathName.
            mSoftwareDownloadListener.OnDownloadEnd(false, null);
            if (pathName != null) {
                File file = new File(pathName);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }

    @Override
    protected void onCancelled() {

        // After a cancel, AsyncTask calls this instead of onPostExecute, so this path also reports
        // failure and removes the partial file.
        mSoftwareDownloadListener.OnDownloadEnd(false, null);

        if (pathName != null) {
            File file = new File(pathName);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    public void stopTask() {
        if (this != null) {
            // cancel(true) marks the task cancelled, which the read loop checks, and interrupts
            // the worker thread.
            this.cancel(true);
        }
    }

    protected void CreateProgressWindow() {

        pd = new MyProgressDialog(context);
        pd.getTitleLinearLayout().setVisibility(View.GONE);
        pd.setMessage(context.getString(R.string.DM_Setting_Upgrade_Downloading));
        pd.setClickButtonDismiss(true);
        pd.setCanceledOnTouchOutside(false);

        pd.setLeftBtn(context.getString(R.string.DM_Update_No), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AsyncTask.Status state = getStatus();

                // Only a running task is cancelled; the streams and connection are closed on a new
                // thread, off the UI thread, to end a read that may be blocked in doInBackground.
                if (state == AsyncTask.Status.RUNNING) {
                    cancel(true);
                    new Thread() {
                        @Override
                        public void run() {
                            if (input != null) {
                                try {
                                    input.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            if (output != null) {
                                try {
                                    output.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            if (conn != null) {
                                conn.disconnect();
                            }
                        }
                    }.start();
                }
            }
        });
        pd.show();
    }


}
