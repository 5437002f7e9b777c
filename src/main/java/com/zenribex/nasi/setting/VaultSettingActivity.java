/*
 * Reads off the main thread whether the vault is open and, when it is, loads its current password
 * tip into the tip field. On OK, the password pair is checked with
 * PasswordModifyActivity.checkPassword, the same rules as the access password. A single background
 * task then opens the vault with that password if needed and writes the password, tip and reset
 * code. Any failure along that chain ends in the same failure toast and keeps the screen open,
 * while success closes it.
 */
package com.zenribex.nasi.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenribex.dmsdk.DMSdk;
import com.zenribex.dmsdk.model.DMOpenVault;
import com.zenribex.nasi.R;
import com.zenribex.nasi.utils.AndroidConfig;

import me.yokeyword.fragmentation.SupportActivity;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Sets up the vault, or sets a new password for it: password, confirmation, password tip and the
 * code that resets the vault (ReSetValutActivity asks for it under the same hint). A vault not
 * yet open is opened first. The "TYPE" extra of ReSetValutActivity changes nothing: after a reset
 * the vault is not open.
 */
public class VaultSettingActivity extends SupportActivity implements View.OnClickListener {
    private TextView tv_vault_statu;
    private EditText et_vault_password;
    private EditText et_vault_confirm;
    private EditText et_vault_tips;
    private EditText et_vault_pin;
    /**
     * Written only by the load in initData; it stays false until then, so an early tap tries to
     * open the vault first.
     */
    private boolean isOpen;

    @Override
    public int getLayoutId() {
        return R.layout.activity_vault_setting;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        ((ImageView) findViewById(R.id.titlebar_left)).setImageResource(R.drawable.dm_lib_wifi_back_btn_bg_selector);
        ((TextView) findViewById(R.id.titlebar_title)).setText(R.string.DM_Tools_Encrypted_Space);
        tv_vault_statu = (TextView) findViewById(R.id.tv_vault_statu);
        et_vault_password = (EditText) findViewById(R.id.et_vault_password);
        et_vault_confirm = (EditText) findViewById(R.id.et_vault_confirm);
        et_vault_tips = (EditText) findViewById(R.id.et_vault_tips);
        et_vault_pin = (EditText) findViewById(R.id.et_vault_pin);
        // The hint is DM_SetUI_Input_Password_Dialog with the vault's name filled in.
        et_vault_password.setHint(getString(R.string.DM_SetUI_Input_Password_Dialog, getString(R.string.DM_Tools_Encrypted_Space)));
        findViewById(R.id.layout_back).setOnClickListener(this);
        findViewById(R.id.btn_vault_ok).setOnClickListener(this);
        Observable.fromCallable(() -> DMSdk.getInstance().isOpeningVault().isOpen)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(open -> {
                    isOpen = open;
                    tv_vault_statu.setText(open ? R.string.DM_Setting_Access_Password_Set
                            : R.string.DM_Setting_Access_Password_Notset);
                    if (open) {
                        // Tips are fetched only for an open vault, so the user sees the current
                        // tip and can keep it.
                        showTips();
                    }
                });
    }

    private void showTips() {
        Observable.fromCallable(() -> DMSdk.getInstance().getPwTips().tips)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tips -> et_vault_tips.setText(tips));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_back:
                finish();
                break;
            case R.id.btn_vault_ok:
                final String password = et_vault_password.getText().toString().trim();
                int error = PasswordModifyActivity.checkPassword(password, et_vault_confirm.getText().toString().trim());
                if (error != 0) {
                    Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The tip is kept exactly as typed, spaces included, while the password and the
                // code are trimmed.
                final String tips = et_vault_tips.getText().toString();
                final String pin = et_vault_pin.getText().toString().trim();
                // Fixes the open state at tap time for the background task, which needs a final
                // value.
                final boolean open = isOpen;
                Observable.fromCallable(() -> {
                    if (!open) {
                        // The vault is opened with the phone model and the new password. If that
                        // returns nothing or an error code, -1 is returned as the failure and the
                        // settings are not written.
                        DMOpenVault ret = DMSdk.getInstance().openVault(AndroidConfig.getPhoneModel(), password);
                        if (ret == null || ret.errorCode != 0) {
                            return -1;
                        }
                    }
                    // Its result is the task's result: 0 leads to the success toast and closing,
                    // and any other value leads to the failure toast.
                    return DMSdk.getInstance().reSetVaultSetting(password, tips, pin);
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(result -> {
                            if (result == 0) {
                                Toast.makeText(this, R.string.DM_SetUI_Success_Operation, Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Toast.makeText(this, R.string.DM_SetUI_Failed_Operation, Toast.LENGTH_SHORT).show();
                            }
                        });
                break;
        }
    }
}
