/*
 * Builds its content from dialog_message when constructed and reaches the text through the view
 * with id dialog_msg, found again on each getTextView call.
 */
package com.zenribex.nasi.view;

import android.content.Context;
import android.widget.TextView;

import com.zenribex.nasi.R;

/**
 * Dialog with a title, one text and one or two buttons.
 */
public class UDiskTextViewDialog extends UDiskBaseDialog {

    public UDiskTextViewDialog(Context context, int type) {
        super(context);
        initView(type, R.layout.dialog_message);
    }

    public void setContent(String content) {
        getTextView().setText(content);
    }

    public TextView getTextView() {
        return (TextView) getCustomView().findViewById(R.id.dialog_msg);
    }
}
