/*
 * Builds, without showing, a WaitProgressDialog in the dm_lib_wifi_Dialog style; the caller calls
 * show() and dismiss().
 */
package com.dm.xunlei.udisk.Network.Dialog;

import android.app.Dialog;
import android.content.Context;

import com.dm.xunlei.udisk.wificonnect.R;

/**
 * 获取带ProgressBar的对话框
 *
 */

public class ProgressDialogUtils
{

    public static Dialog getProgressDialog(Context context)
    {

        return new WaitProgressDialog(context,
                R.style.dm_lib_wifi_Dialog);
    }

}
