/*
 * Caps the field at the code length and forwards each change to one listener, adding a finish call
 * whenever the text reaches exactly that length. getPassWord returns the current text.
 */
package com.zenribex.nasi.view.passwordview;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Single-line input of a fixed-length code (16 characters). Every change is reported with the
 * current text, and reaching the full length is reported as finished.
 */
public class GridPasswordView extends EditText {
    private static final int PASSWORD_LENGTH = 16;
    private OnPasswordChangedListener mListener;

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
        // Replaces any filters set from attributes; longer input, pasted text included, is cut to
        // 16, so the text never passes the finish length.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // With no listener, changes go unreported; a listener set later is not told about
                // earlier text.
                if (mListener == null) {
                    return;
                }
                String psw = s.toString();
                mListener.onTextChanged(psw);
                // Fires on every change that leaves exactly 16 characters, so replacing one
                // character of a full code fires again.
                if (psw.length() == PASSWORD_LENGTH) {
                    mListener.onInputFinish(psw);
                }
            }
        });
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        mListener = listener;
    }

    public String getPassWord() {
        return getText().toString();
    }

    public interface OnPasswordChangedListener {
        void onTextChanged(String psw);

        void onInputFinish(String psw);
    }
}
