/*
 * A non-cancelable AlertDialog counts down a given number of seconds while a progress bar fills,
 * then notifies a listener and closes itself. onCreate inflates the view and starts a DelayThread.
 * The thread sleeps one second per tick and posts messages to mHandler. The handler advances the
 * bar on tick messages (1) and reports completion on message 2. Dismissing early clears the
 * thread's run flag and interrupts it.
 */
package com.dm.xunlei.udisk.Network.Dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dm.xunlei.udisk.wificonnect.R;

public class WaitRestartDialog extends AlertDialog {

    private final DialogInterface.OnClickListener mListener;
    /**
     * Remaining seconds, decremented by DelayThread and writable through setTimeOut.
     */
    private int mtime;

    private static final int WAITRESTARTDIALOGMESSAGE = 5643;
    private String mString;

    /**
     * Percent added per tick, set to 100f / time. For example, time 20 gives 5, so the bar reads
     * 5%, 10% and so on up to 100% after 20 ticks.
     */
    private float curProgress = 0;
    private float progressPerSec;

    private DelayThread mThread;
    private Message mMsg = new Message();
    private View mView;
    ProgressBar progressBar;
    private TextView tv_progress;

    public WaitRestartDialog(Context context, DialogInterface.OnClickListener listener, int time, int theme) {
        super(context, theme);
        mListener = listener;
        mtime = time;
        progressPerSec = 100f / time;
    }

    /**
     * Changes only the remaining count; progressPerSec keeps the step computed from the
     * constructor's time.
     */
    public void setTimeOut(int time) {
        mtime = time;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater factory = getLayoutInflater();
        mView = factory.inflate(R.layout.dm_lib_wifi_wait_restart_dialog,
                null);
        progressBar = (ProgressBar) mView.findViewById(R.id.progressBar);
        tv_progress = (TextView) mView.findViewById(R.id.tv_progress);
        setContentView(mView);
        setCancelable(false);
        mMsg.what = 1;
        // The thread starts in onCreate, which runs on first show, so the countdown begins when
        // the dialog appears.
        mThread = new DelayThread();
        mThread.start();
    }

    @Override
    public void dismiss() {
        // After the window closes, destroy clears isRun and interrupts the sleep, so run returns
        // without posting message 2. The handler's own dismiss call also arrives here.
        super.dismiss();
        if (mThread != null) {
            mThread.destroy();
            mThread = null;
        }
    }

    // 1: 每秒推进进度；2: 倒计时结束，通知监听并关闭
    private Handler mHandler = new Handler() {
        // Handler() binds to the Looper of the thread that builds the dialog, so the view updates
        // run there, not on DelayThread.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    curProgress += progressPerSec;
                    // The float sum is truncated for both the bar and the label.
                    progressBar.setProgress((int) curProgress);
                    String str = (int) curProgress + "%";
                    tv_progress.setText(str);
                    break;
                }
                case 2:
                    // mWaitRestartDialog is used because inside the anonymous Handler, this would
                    // mean the Handler.
                    mListener.onClick(mWaitRestartDialog, WAITRESTARTDIALOGMESSAGE);
                    try {
                        // Any exception thrown by dismiss is ignored.
                        dismiss();
                    } catch (Exception ex) {
                    }
            }
            super.handleMessage(msg);
        }
    };

    private WaitRestartDialog mWaitRestartDialog = this;

    public class DelayThread extends Thread {
        private boolean isRun;

        public void run() {
            isRun = true;
            // Each pass decrements, sleeps one second, then posts a tick. Time 3 thus gives ticks
            // at about 1, 2 and 3 seconds, followed by message 2.
            while (mtime > 0 && isRun) {
                mtime--;

                try {
                    Thread.sleep(1 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();

                    isRun = false;
                    return;
                }
                Message m = new Message();
                m.what = 1;

                mHandler.sendMessage(m);
            }
            // isRun is still true only when the count ran out, so message 2 is posted only then.
            if (isRun) {
                Message m = new Message();
                m.what = 2;

                mHandler.sendMessage(m);
            }
            isRun = false;
            super.run();
        }

        public void destroy() {
            isRun = false;
            this.interrupt();
        }
    }

}
