/*
 * Static helpers that build, show and return Android dialogs: prompts with one to three buttons,
 * text input boxes, a single-choice list, and non-cancelable password and add-network forms.
 * Button presses are reported through the listener interfaces nested at the end. The
 * AlertDialog.Builder helpers close their dialog after a button press by default. The
 * custom-layout dialogs stay open until the caller dismisses the returned Dialog. The password and
 * add-network builders inflate related layouts and call initDialogView so only the two-button row
 * shows. They keep their edit views in static fields that their click listeners may read later.
 */
package com.dm.xunlei.udisk.Network.Dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dm.xunlei.udisk.Network.View.EditTextButtonView;
import com.dm.xunlei.udisk.wificonnect.R;

public class AlertDmDialogDefault {
    /**
     * Reassigned by every builder below. Most click listeners read this field when they run, not
     * the view that existed when they were attached. Keep only one password dialog open at a time.
     */
    private static EditTextButtonView etbv_dialog_password;
    private static boolean isShowPassword;
    private static RelativeLayout rl_dialog_password;
    /**
     * Set only by popAddNetWorkWindos. Its submit listener reads this field together with
     * etbv_dialog_password when clicked.
     */
    private static EditTextButtonView etbv_dialog_ssid;
    /**
     * Overwritten by each password builder, so it holds the context of the most recent call.
     */
    private static Context mContext;
    private static InputMethodManager imm;

    /**
     * 提示窗口。
     *
     * @param message 提示信息内容
     */

    public static Dialog prompt(Context context, String title, String message,
                                OnPromptListener onPromptListener, String[] str, int buttonCounter) {
        return prompt(context, title, message, onPromptListener, str, buttonCounter, null);
    }

    /**
     * 提示窗口，标题固定为 DM_SetUI_Dialog_Title_Prompt。
     *
     * @param message       提示信息内容
     * @param str           按钮文字
     * @param buttonCounter 按钮个数（1 至 3）
     */
    public static Dialog prompt(Context context, String title, String message,
                                final OnPromptListener mOnPromptListener, String[] str, int buttonCounter, View layout) {
        // The prompt reuses the password dialog layout and hides its password field below, so only
        // the message and the button rows remain.
        LayoutInflater _LayoutInflater = LayoutInflater.from(context);
        View myLoginView = _LayoutInflater.inflate(R.layout.dm_lib_wifi_password_alertdialog, null);

        TextView dialogText = (TextView) myLoginView.findViewById(R.id.tv_dialog);
        dialogText.setText(message);

        TextView dialogTitle = (TextView) myLoginView
                .findViewById(R.id.dialog_title);
        dialogTitle.setText(context.getString(R.string.DM_SetUI_Dialog_Title_Prompt));

        etbv_dialog_password = (EditTextButtonView) myLoginView
                .findViewById(R.id.etbv_dialog_password);
        etbv_dialog_password.setVisibility(View.GONE);

        // buttonCounter picks which button row is visible. Any value other than 1, 2 or 3 leaves
        // the rows as the layout defines them and attaches no click listener at all.
        if (buttonCounter == 1) {
            ((LinearLayout) myLoginView.findViewById(R.id.ll_twobutton))
                    .setVisibility(View.GONE);
            ((LinearLayout) myLoginView.findViewById(R.id.ll_onebutton))
                    .setVisibility(View.VISIBLE);
            ((LinearLayout) myLoginView.findViewById(R.id.ll_threebutton))
                    .setVisibility(View.GONE);
            Button dialog_cancel_one = (Button) myLoginView
                    .findViewById(R.id.dialog_cancel_one);
            // Labels apply only when str holds at least buttonCounter entries. For example, two
            // labels with buttonCounter 3 keep all three layout texts.
            if (str != null && str.length >= buttonCounter) {
                dialog_cancel_one.setText(str[0]);
            }
            // A lone button reports onPromptNegative, not onPromptPositive.
            dialog_cancel_one.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    mOnPromptListener.onPromptNegative();
                }
            });
        } else if (buttonCounter == 2) {
            ((LinearLayout) myLoginView.findViewById(R.id.ll_twobutton))
                    .setVisibility(View.VISIBLE);
            ((LinearLayout) myLoginView.findViewById(R.id.ll_onebutton))
                    .setVisibility(View.GONE);
            Button dialog_cancel_two = (Button) myLoginView
                    .findViewById(R.id.dialog_cancel_two);
            ((LinearLayout) myLoginView.findViewById(R.id.ll_threebutton))
                    .setVisibility(View.GONE);
            Button dialog_ok_two = (Button) myLoginView
                    .findViewById(R.id.dialog_ok_two);
            if (str != null && str.length >= buttonCounter) {
                // With two buttons, str[0] labels the negative button and str[1] the positive one.
                dialog_cancel_two.setText(str[0]);
                dialog_ok_two.setText(str[1]);
            }

            dialog_cancel_two.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    mOnPromptListener.onPromptNegative();
                }
            });

            dialog_ok_two.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    mOnPromptListener.onPromptPositive();
                }
            });
        } else if (buttonCounter == 3) {
            ((LinearLayout) myLoginView.findViewById(R.id.ll_twobutton))
                    .setVisibility(View.GONE);
            ((LinearLayout) myLoginView.findViewById(R.id.ll_onebutton))
                    .setVisibility(View.GONE);
            ((LinearLayout) myLoginView.findViewById(R.id.ll_threebutton))
                    .setVisibility(View.VISIBLE);
            Button dialog_cancel_three = (Button) myLoginView
                    .findViewById(R.id.dialog_cancel_three);
            Button dialog_forget_three = (Button) myLoginView
                    .findViewById(R.id.dialog_forget_three);
            Button dialog_ok_three = (Button) myLoginView
                    .findViewById(R.id.dialog_ok_three);

            if (str != null && str.length >= buttonCounter) {
                // Label order is cancel, middle, ok. The matching callbacks are onPromptNegative,
                // onPromptMid and onPromptPositive.
                dialog_cancel_three.setText(str[0]);
                dialog_forget_three.setText(str[1]);
                dialog_ok_three.setText(str[2]);
            }

            dialog_cancel_three.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    mOnPromptListener.onPromptNegative();
                }
            });

            dialog_ok_three.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    mOnPromptListener.onPromptPositive();
                }
            });

            dialog_forget_three.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    mOnPromptListener.onPromptMid();
                }
            });
        }

        // These buttons do not close the dialog, so the caller must dismiss the returned Dialog.
        // Being a plain Dialog, it is also cancelable with the back key by default.
        Dialog _Dialog = new Dialog(context, R.style.dm_lib_wifi_Dialog);
        _Dialog.setContentView(myLoginView);
        _Dialog.show();

        return _Dialog;
    }

    /**
     * 输入框
     *
     * @param title      标题
     * @param message    输入框内容
     */
    public static AlertDialog input(Context context, String title, String message, OnInputListener mOnInputListener) {
        AlertDialog.Builder _Builder = new AlertDialog.Builder(context);
        _Builder.setIcon(android.R.drawable.ic_dialog_info);
        // A null title falls back to the DM_SetUI_Dialog_Title_Input resource.
        if (title != null)
            _Builder.setTitle(title);
        else _Builder.setTitle(R.string.DM_SetUI_Dialog_Title_Input);
        // The EditText is final so the positive listener reads its text at click time, giving the
        // user's edit rather than the initial message.
        final EditText mEditText = new EditText(context);
        mEditText.setText(message);

        _Builder.setView(mEditText);
        // AlertDialog dismisses itself after this callback returns. The listener receives the
        // dialog only for any extra handling it needs.
        _Builder.setPositiveButton(R.string.DM_SetUI_Dialog_Button_Sure, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                mOnInputListener.onInputPositive(dialog, mEditText.getText().toString());
            }
        });
        _Builder.setNegativeButton(R.string.DM_SetUI_Dialog_Button_Cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                mOnInputListener.onInputNegative(dialog);
            }
        });

        AlertDialog _Dialog = _Builder.create();
        _Dialog.show();
        return _Dialog;
    }

    /**
     * 输入框
     *
     * @param title      标题
     * @param message    输入框内容
     * @param isPassword 是否输入密码
     */
    public static AlertDialog input(Context context, String title, String message, boolean isPassword, OnInputListener mOnInputListener) {
        // Same flow as the first input overload, except that the text can be masked.
        AlertDialog.Builder _Builder = new AlertDialog.Builder(context);
        _Builder.setIcon(android.R.drawable.ic_dialog_info);
        if (title != null)
            _Builder.setTitle(title);
        else _Builder.setTitle(R.string.DM_SetUI_Dialog_Title_Input);

        final EditText mEditText = new EditText(context);
        mEditText.setText(message);
        // Masking changes only what is displayed. getText still returns the plain text handed to
        // onInputPositive.
        if (isPassword)
            mEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        _Builder.setView(mEditText);
        _Builder.setPositiveButton(R.string.DM_SetUI_Dialog_Button_Sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mOnInputListener.onInputPositive(dialog, mEditText.getText().toString());
            }
        });
        _Builder.setNegativeButton(R.string.DM_SetUI_Dialog_Button_Cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                mOnInputListener.onInputNegative(dialog);
            }
        });
        AlertDialog _Dialog = _Builder.create();
        _Dialog.show();
        return _Dialog;
    }

    /**
     * 单选列表窗口
     *
     * @param title           标题
     * @param str             选项
     * @param index           初始化选中项
     * @param dialogInterface 选项点击监听
     */
    public static AlertDialog singleChoiceItems(Context context, String title, String[] str, int index, DialogInterface.OnClickListener dialogInterface) {
        AlertDialog.Builder _Builder = new AlertDialog.Builder(context);
        _Builder.setIcon(android.R.drawable.ic_dialog_info);
        if (title != null)
            _Builder.setTitle(title);
        else _Builder.setTitle(R.string.DM_SetUI_Dialog_Title_Pleasepick);

        // index is the initially checked item; AlertDialog treats -1 as none. Each tap reaches
        // dialogInterface with the item position, and a tap does not dismiss the dialog.
        _Builder.setSingleChoiceItems(str, index, dialogInterface);
        // The null listener means Cancel only closes the dialog.
        _Builder.setNegativeButton(R.string.DM_SetUI_Dialog_Button_Cancel, null);
        AlertDialog _Dialog = _Builder.create();
        _Dialog.show();
        return _Dialog;
    }


    /**
     * Shows a non-cancelable two-button password dialog. Its heading is the fixed prompt string
     * and its message text is title. Submitting passes a null dialog and the typed password to
     * onInputPositive.
     */
    public static Dialog popPasswordWindos(final Context context, String title,
                                           final OnInputListener mOnInputListener, View layout) {
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        Log.d("passwordDiaog", "popPasswordWindos");
        // mContext must be set before the getString below, which reads the static field rather
        // than the parameter.
        mContext = context;
        LayoutInflater _LayoutInflater = LayoutInflater.from(context);
        View myLoginView = _LayoutInflater.inflate(R.layout.dm_lib_wifi_password_alertdialog, null);
        TextView dialogTitle = (TextView) myLoginView
                .findViewById(R.id.dialog_title);
        dialogTitle.setText(mContext.getString(R.string.DM_SetUI_Dialog_Title_Prompt));

        initDialogView(myLoginView);


        etbv_dialog_password = (EditTextButtonView) myLoginView
                .findViewById(R.id.etbv_dialog_password);
        // Style 1 is applied to the password field in all four form builders, and style 2 to the
        // ssid field.
        etbv_dialog_password.setStyle(1);


        AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(context);
        mAlertDialog.setView(myLoginView);

        TextView dialogText = (TextView) myLoginView.findViewById(R.id.tv_dialog);
        dialogText.setText(title);

        // Variable names and view ids are crossed here. dialog_cancel_two holds the dialog_ok_two
        // button, which submits, and dialog_ok_two holds the cancel button. The same crossing
        // repeats in the other form builders.
        Button dialog_cancel_two = (Button) myLoginView
                .findViewById(R.id.dialog_ok_two);
        Button dialog_ok_two = (Button) myLoginView
                .findViewById(R.id.dialog_cancel_two);

        // This local copy makes the submit button read this dialog's own field, even if another
        // builder reassigns the static field before the click.
        final EditTextButtonView passwordView = etbv_dialog_password;
        dialog_cancel_two.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog argument is null, so the listener must use the returned Dialog to
                // close it.
                mOnInputListener.onInputPositive(null, passwordView.getContentText().toString());
            }
        });

        dialog_ok_two.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mOnInputListener.onInputNegative(null);
            }
        });

        // onCreate runs during the first show(), and both flags set there stop back presses and
        // outside touches from closing the dialog. Only an explicit dismiss closes it.
        Dialog _Dialog = new Dialog(context, R.style.dm_lib_wifi_Dialog) {
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setCanceledOnTouchOutside(false);
                setCancelable(false);
            }
        };
        _Dialog.setContentView(myLoginView);
        _Dialog.show();
        // Focus is requested after show(), once the view is attached to the dialog window.
        etbv_dialog_password.getEditTextView().requestFocus();

        return _Dialog;
    }

    /**
     * Differs from popPasswordWindos in three ways. It uses the second layout, it puts title in
     * the heading and hides the message text, and its submit listener reads the static password
     * field at click time.
     */
    public static Dialog popPasswordWindos2(final Context context, String title,
                                            final OnInputListener mOnInputListener, View layout) {
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        Log.d("passwordDiaog", "popPasswordWindos");
        mContext = context;
        LayoutInflater _LayoutInflater = LayoutInflater.from(context);
        View myLoginView = _LayoutInflater.inflate(R.layout.dm_lib_wifi_password_alertdialog2, null);

        initDialogView(myLoginView);


        etbv_dialog_password = (EditTextButtonView) myLoginView
                .findViewById(R.id.etbv_dialog_password);
        etbv_dialog_password.setStyle(1);


        AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(context);
        mAlertDialog.setView(myLoginView);


        TextView dialogTitle = (TextView) myLoginView
                .findViewById(R.id.dialog_title);
        dialogTitle.setText(title);

        TextView dialogText = (TextView) myLoginView.findViewById(R.id.tv_dialog);
        dialogText.setVisibility(View.GONE);

        Button dialog_cancel_two = (Button) myLoginView
                .findViewById(R.id.dialog_ok_two);
        Button dialog_ok_two = (Button) myLoginView
                .findViewById(R.id.dialog_cancel_two);

        dialog_cancel_two.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mOnInputListener.onInputPositive(null, etbv_dialog_password.getContentText().toString());
            }
        });

        dialog_ok_two.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mOnInputListener.onInputNegative(null);
            }
        });

        Dialog _Dialog = new Dialog(context, R.style.dm_lib_wifi_Dialog) {
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setCanceledOnTouchOutside(false);
                setCancelable(false);
            }
        };
        _Dialog.setContentView(myLoginView);
        _Dialog.show();
        etbv_dialog_password.getEditTextView().requestFocus();
        return _Dialog;
    }

    /**
     * Like popPasswordWindos2 but with the third layout. It leaves the message text as the layout
     * defines it and hides the remember-password row.
     */
    public static Dialog popPasswordWindos3(final Context context, String title,
                                            final OnInputListener mOnInputListener, View layout, final OnTipsListener mOnTipsListener) {
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        Log.d("passwordDiaog", "popPasswordWindos");
        mContext = context;
        LayoutInflater _LayoutInflater = LayoutInflater.from(context);
        View myLoginView = _LayoutInflater.inflate(R.layout.dm_lib_wifi_password_alertdialog3, null);

        initDialogView(myLoginView);


        etbv_dialog_password = (EditTextButtonView) myLoginView
                .findViewById(R.id.etbv_dialog_password);
        etbv_dialog_password.setStyle(1);

        TextView dialogTitle = (TextView) myLoginView
                .findViewById(R.id.dialog_title);
        dialogTitle.setText(title);

        LinearLayout llyt_remeber_password = (LinearLayout) myLoginView
                .findViewById(R.id.llyt_remeber_password);
        llyt_remeber_password.setVisibility(View.GONE);


        Button dialog_cancel_two = (Button) myLoginView
                .findViewById(R.id.dialog_ok_two);
        Button dialog_ok_two = (Button) myLoginView
                .findViewById(R.id.dialog_cancel_two);

        dialog_cancel_two.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mOnInputListener.onInputPositive(null, etbv_dialog_password.getContentText().toString());
            }
        });

        dialog_ok_two.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mOnInputListener.onInputNegative(null);
            }
        });

        Dialog _Dialog = new Dialog(context, R.style.dm_lib_wifi_Dialog) {
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setCanceledOnTouchOutside(false);
                setCancelable(false);
            }
        };
        _Dialog.setContentView(myLoginView);
        _Dialog.show();
        etbv_dialog_password.getEditTextView().requestFocus();
        return _Dialog;
    }

    /**
     * Collects an ssid and a password in a non-cancelable dialog. ssidName prefills the ssid
     * field, and submit returns ssid then password through OnInputListener2 with a null dialog.
     */
    public static Dialog popAddNetWorkWindos(final Context context,
                                             final OnInputListener2 mOnInputListener, final String ssidName) {
        LayoutInflater _LayoutInflater = LayoutInflater.from(context);
        View myLoginView = _LayoutInflater.inflate(R.layout.dm_lib_wifi_add_network_alertdialog2, null);

        initDialogView(myLoginView);


        etbv_dialog_password = (EditTextButtonView) myLoginView
                .findViewById(R.id.etbv_dialog_password);
        etbv_dialog_password.setStyle(1);

        // Kept in a static field because the submit listener reads both fields only when clicked.
        etbv_dialog_ssid = (EditTextButtonView) myLoginView
                .findViewById(R.id.etbv_dialog_ssid);
        etbv_dialog_ssid.setStyle(2);

        etbv_dialog_ssid.getEditTextView().setText(ssidName);

        TextView dialogTitle = (TextView) myLoginView
                .findViewById(R.id.dialog_title);
        dialogTitle.setText(context.getString(R.string.DM_SetUI_Dialog_Title_Add_NetWork));


        Button dialog_cancel_two = (Button) myLoginView
                .findViewById(R.id.dialog_ok_two);
        Button dialog_ok_two = (Button) myLoginView
                .findViewById(R.id.dialog_cancel_two);

        dialog_cancel_two.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mOnInputListener.onInputPositive(null, etbv_dialog_ssid.getContentText().toString(),
                        etbv_dialog_password.getContentText().toString());
            }
        });

        dialog_ok_two.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mOnInputListener.onInputNegative(null);
            }
        });

        Dialog _Dialog = new Dialog(context, R.style.dm_lib_wifi_Dialog) {
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setCanceledOnTouchOutside(false);
                setCancelable(false);
            }
        };

        _Dialog.setContentView(myLoginView);
        _Dialog.show();
        // Initial focus goes to the ssid field, whereas the password builders focus the password
        // field.
        etbv_dialog_ssid.getEditTextView().requestFocus();
        return _Dialog;
    }

    // 只显示两个按钮的布局
    private static void initDialogView(View myLoginView) {
        ((LinearLayout) myLoginView
                .findViewById(R.id.ll_twobutton)).setVisibility(View.VISIBLE);

        ((LinearLayout) myLoginView
                .findViewById(R.id.ll_onebutton)).setVisibility(View.GONE);
        Button dialog_cancel_two = (Button) myLoginView
                .findViewById(R.id.dialog_cancel_two);

        ((LinearLayout) myLoginView
                .findViewById(R.id.ll_threebutton)).setVisibility(View.GONE);
    }

    /**
     * Hands the caller two tip rows and three text views of a dialog layout to fill in.
     */
    public interface OnTipsListener {
        void onTips(LinearLayout rl_dialog_tips_show,
                    LinearLayout rl_dialog_tips_hide, TextView tv_dialog_tips_show,
                    TextView tv_dialog_tips_hide, TextView tv_dialog_charge_show);
    }

    /**
     * prompt uses only onPromptNegative for one button, adds onPromptPositive for two, and adds
     * onPromptMid for three.
     */
    public interface OnPromptListener {
        void onPromptPositive();

        void onPromptNegative();

        void onPromptMid();
    }

    /**
     * Used by popAddNetWorkWindos; ssid comes before password and dialog is null.
     */
    public interface OnInputListener2 {

        void onInputPositive(DialogInterface dialog, String ssid, String password);

        void onInputNegative(DialogInterface dialog);

    }

    /**
     * dialog is the AlertDialog when called from input(), and null from the password builders,
     * whose Dialog the caller holds.
     */
    public interface OnInputListener {

        void onInputPositive(DialogInterface dialog, String text);

        void onInputNegative(DialogInterface dialog);

    }

}
