/*
 * Labels and reads a CheckBox with id dialog_check inside the ScrollMessageDialog content view.
 * Both methods look the box up on every call, so that layout must contain it.
 */
package com.zenribex.nasi.view;

import android.content.Context;
import android.widget.CheckBox;

import com.zenribex.nasi.R;

/**
 * Message dialog with a checkbox (such as "don't warn again") that the caller reads when a button
 * is pressed.
 */
public class MsgWidthCheckBoxDialog extends ScrollMessageDialog {

    public MsgWidthCheckBoxDialog(Context context) {
        super(context);
    }

    public void setCheckText(String text) {
        ((CheckBox) getCustomView().findViewById(R.id.dialog_check)).setText(text);
    }

    public boolean getChecked() {
        return ((CheckBox) getCustomView().findViewById(R.id.dialog_check)).isChecked();
    }
}
