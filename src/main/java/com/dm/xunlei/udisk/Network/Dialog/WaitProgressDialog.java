/*
 * A title-less AlertDialog whose whole content is the dm_lib_wifi_progress_dialog layout, set in
 * onCreate so it appears on first show.
 */
package com.dm.xunlei.udisk.Network.Dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.dm.xunlei.udisk.wificonnect.R;

public class WaitProgressDialog extends AlertDialog
{

    Context context;

    public WaitProgressDialog(Context context)
    {
        super(context);
        this.context = context;
    }

    public WaitProgressDialog(Context context, int theme)
    {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // This must precede super.onCreate, because AlertDialog installs its content there and
        // window features can't be requested once content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dm_lib_wifi_progress_dialog);
    }

}
