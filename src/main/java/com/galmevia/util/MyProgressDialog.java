/*
 * Wraps UDiskBaseDialog in a non-cancelable progress layout with a message, a progress bar and a
 * percentage label; SoftwareDownloadTask drives it from the UI thread.
 */
package com.galmevia.util;

import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmevia.api.R;
import com.zenribex.nasi.view.UDiskBaseDialog;

public class MyProgressDialog extends UDiskBaseDialog {

    public MyProgressDialog(Context context) {
        super(context);
        // setProgress and setMessage look up their views in this layout on every call.
        initView(1,R.layout.dialog_progress_temp);
        setCancelable(false);
    }

    public void setProgress(int progress) {
        ProgressBar progressBar = (ProgressBar) getCustomView().findViewById(R.id.dialog_progress);
        progressBar.setProgress(progress);
        TextView dialog_progress_num = (TextView)findViewById(R.id.dialog_progress_num);
        // For example, a progress of 42 shows 42%.
        dialog_progress_num.setText(progress+"%");
    }

    public void setMessage(CharSequence text) {
        TextView tv = (TextView) getCustomView().findViewById(R.id.dialog_msg);
        tv.setText(text);
    }


}
