/*
 * Asks the device on an I/O thread whether an access password is already set, and shapes the form
 * from the answer, showing the old-password field only when one exists. On OK, checkPassword tests
 * the new password and its confirmation locally; VaultSettingActivity uses the same check. Only
 * after that is the password sent to the device off the main thread, as a set call or a modify
 * call. A success is announced with a PasswordChangeEvent on the RxBus before the screen closes,
 * while a failure leaves the form open.
 */
package com.zenribex.nasi.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenribex.dmsdk.DMSdk;
import com.zenribex.dmsdk.RxBus;
import com.zenribex.nasi.R;
import com.zenribex.nasi.event.PasswordChangeEvent;
import com.zenribex.nasi.utils.FileInfoUtils;

import me.yokeyword.fragmentation.SupportActivity;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Sets the device's access password, or changes it when one is set (the old one is then asked
 * for). The state is read from the device; the "pwd_state" extra of SettingsActivity is not used.
 */
public class PasswordModifyActivity extends SupportActivity implements View.OnClickListener {
    private TextView tv_password_statu;
    private EditText et_old_password;
    private EditText et_new_password;
    private EditText et_confirm_password;
    /**
     * Written only by the state query in initData; it stays false until that answer arrives, so a
     * tap on OK before then takes the set path.
     */
    private boolean isPasswordSet;

    @Override
    public int getLayoutId() {
        return R.layout.activity_password_modify;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        ((ImageView) findViewById(R.id.titlebar_left)).setImageResource(R.drawable.dm_lib_wifi_back_btn_bg_selector);
        ((TextView) findViewById(R.id.titlebar_title)).setText(R.string.DM_Setting_Secure_Access_Passsword);
        tv_password_statu = (TextView) findViewById(R.id.tv_password_statu);
        et_old_password = (EditText) findViewById(R.id.et_old_password);
        et_new_password = (EditText) findViewById(R.id.et_new_password);
        et_confirm_password = (EditText) findViewById(R.id.et_confirm_password);
        findViewById(R.id.layout_back).setOnClickListener(this);
        findViewById(R.id.btn_password_ok).setOnClickListener(this);
        Observable.fromCallable(() -> DMSdk.getInstance().getPasswordState())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(state -> {
                    // 1: a password is set.
                    isPasswordSet = state == 1;
                    tv_password_statu.setText(isPasswordSet ? R.string.DM_Setting_Access_Password_Set
                            : R.string.DM_Setting_Access_Password_Notset);
                    et_old_password.setVisibility(isPasswordSet ? View.VISIBLE : View.GONE);
                });
    }

    /**
     * The rules of the password prompt (GlobalPasswordDialog.loginCheck), so that the password can
     * be entered there: not empty, 8 to 32 characters, none a file name may not hold. Then the
     * confirmation must match. Gives 0 when all pass, else the message.
     */
    static int checkPassword(String password, String confirm) {
        // Checks run in order and the first failure wins, so an empty entry gets the empty-name
        // message rather than the too-short one. With input already trimmed by the callers, "abc"
        // gives DM_Error_PWD_Short, a 40-character entry gives the too-long message, and a valid
        // 8-character entry that differs from its confirmation gives DM_SetUI_Password_Unmatched.
        if (password.isEmpty()) {
            return R.string.DM_More_Rename_No_Enpty;
        } else if (password.length() < 8) {
            return R.string.DM_Error_PWD_Short;
        } else if (password.length() > 32) {
            return R.string.DM_SetUI_Credentials_Password_Too_Long;
        } else if (FileInfoUtils.isValidFileName(password) != 0) {
            return R.string.DM_More_Rename_Name_Error;
        } else if (!password.equals(confirm)) {
            return R.string.DM_SetUI_Password_Unmatched;
        }
        return 0;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_back:
                finish();
                break;
            case R.id.btn_password_ok:
                // All three fields are trimmed, so spaces around a password are never sent. The
                // old password is not checked here and is ignored when no password is set.
                final String oldPassword = et_old_password.getText().toString().trim();
                final String password = et_new_password.getText().toString().trim();
                int error = checkPassword(password, et_confirm_password.getText().toString().trim());
                if (error != 0) {
                    Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Copies the state at tap time, so the request chosen here does not change if the
                // field is written while it runs, and the lambda captures a final value.
                final boolean modify = isPasswordSet;
                Observable.fromCallable(() -> modify ? DMSdk.getInstance().modifyPassword(oldPassword, password)
                        : DMSdk.getInstance().setPassword(password))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(result -> {
                            // The device call returns 0 for success; any other value keeps the
                            // screen open for another try.
                            if (result == 0) {
                                Toast.makeText(this, R.string.DM_SetUI_Success_Operation, Toast.LENGTH_SHORT).show();
                                RxBus.getDefault().send(new PasswordChangeEvent());
                                finish();
                            } else {
                                Toast.makeText(this, R.string.DM_SetUI_Failed_Operation, Toast.LENGTH_SHORT).show();
                            }
                        });
                break;
        }
    }
}
