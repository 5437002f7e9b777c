/*
 * Adds no behaviour: both constructors pass straight to OneButtonDialog, the second forwarding
 * type unchanged.
 */
package com.zenribex.nasi.view;

import android.content.Context;

/**
 * The general title, message and buttons dialog; it is OneButtonDialog under the name most
 * callers use (its TextClickListener is MessageDialog.TextClickListener).
 */
public class MessageDialog extends OneButtonDialog {

    public MessageDialog(Context context) {
        super(context);
    }

    public MessageDialog(Context context, int type) {
        super(context, type);
    }
}
