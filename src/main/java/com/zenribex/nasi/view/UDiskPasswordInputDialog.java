/*
 * Asks for a password and only lets the right button act once at least 8 characters are typed.
 * Views are found in onCreate, where the field gets focus and the keyboard opens, typing is capped
 * at 32 characters, and each change re-runs validate. The keyboard is hidden on dismiss and before
 * the entered text is handed to the right-button listener.
 */
package com.zenribex.nasi.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.widget.TextView;

import com.dm.xunlei.udisk.Network.View.EditTextButtonView;
import com.zenribex.nasi.R;

public class UDiskPasswordInputDialog extends UDiskBaseDialog {

    EditTextButtonView etbv_dialog_password;
    TextView dialog_btn_right;

    public UDiskPasswordInputDialog(Context context) {
        super(context);
        super.initView(2, R.layout.dialog_password_input);
        this.setCancelable(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lookups happen here rather than in the constructor, so the fields are set only once the
        // dialog is created.
        initView();
    }

    private void initView() {
        etbv_dialog_password = (EditTextButtonView) getCustomView().findViewById(R.id.etbv_dialog_password);
        etbv_dialog_password.getEditTextView().requestFocus();
        etbv_dialog_password.pullUpKeyboard();
        // The length filter rejects characters past 32, whether typed or pasted.
        etbv_dialog_password.getEditTextView().setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});

        dialog_btn_right = getRightBtn();
        // Starts disabled because the field begins empty, below the 8-character minimum.
        dialog_btn_right.setEnabled(false);

        etbv_dialog_password.setOnEditTextContentListener(new EditTextButtonView.onEditTextContentListener() {
            @Override
            public void onChange(String editText_str) {
                // Re-reads the field's text instead of using the callback argument.
                validate(etbv_dialog_password.getContentText());
            }
        });

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                etbv_dialog_password.hideKeyboard();
            }
        });

    }

    /**
     * Hides the keyboard before reading the text; with a null listener the click only hides the
     * keyboard.
     */
    public void setRightBtn(final CharSequence text, final PasswordInputDialogListener listener) {
        super.setRightBtn(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                etbv_dialog_password.hideKeyboard();
                if (null != listener) {
                    listener.onclick(etbv_dialog_password.getContentText());
                }
            }
        });
    }

    /*验证结果判断是否启动按钮点击功能*/
    private void validate(String input_str) {
        // Any length under 8 disables the button, including empty: "abcdefg" (7) stays disabled
        // and "abcdefgh" (8) enables it.
        if ((input_str != null && input_str.length() == 0) || input_str.length() < 8) {
            dialog_btn_right.setEnabled(false);
        } else {
            dialog_btn_right.setEnabled(true);
        }
    }

    public interface PasswordInputDialogListener {
        void onclick(String newPassword);
    }

}
