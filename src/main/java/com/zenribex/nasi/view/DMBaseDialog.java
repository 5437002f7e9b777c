/*
 * Dialog base that declines to show over a finishing or windowless activity, and that can carry a
 * tag object.
 */
package com.zenribex.nasi.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class DMBaseDialog extends Dialog{
    private Context mCtx;
    private Object mTag;

    public DMBaseDialog(Context context, boolean cancelable,
                         DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mCtx = context;
    }

    public DMBaseDialog(Context context, int theme) {
        super(context, theme);
        mCtx = context;
    }

    public DMBaseDialog(Context context) {
        super(context);
        mCtx = context;
    }

    @Override
    public void show() {
        Activity activity = null;
        try {
            activity = this.getOwnerActivity();
            // A context that is an Activity takes precedence over the owner activity.
            if (mCtx instanceof Activity) {
                activity = (Activity)mCtx ;
            }
            if(null != activity) {
                if (!activity.isFinishing() && null != activity.getWindow()) {
                    super.show();
                }
            } else {
                // With no activity known, the dialog is shown without checks.
                super.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Caller-defined data; the dialog itself only stores it and returns it from getTag.
     */
    public void setTag(Object tag) {
        mTag = tag;
    }

    public Object getTag() {
        return mTag;
    }
}
