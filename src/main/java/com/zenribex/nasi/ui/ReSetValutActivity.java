/*
 * Screen where the user types a PIN to reset the vault and confirms it in a bottom dialog. Any
 * edit hides the error note, and the reset button is enabled only while the trimmed text has at
 * least six characters. Confirming runs the SDK reset on an IO thread and handles its Boolean on
 * the main thread. True opens VaultSettingActivity with TYPE set to 1 and closes this screen,
 * while false or an exception shows the error note. Every reset subscription goes into one
 * composite that onDestroy unsubscribes, so a result arriving after the screen is gone is not
 * delivered.
 */
package com.zenribex.nasi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.dm.xunlei.udisk.Network.View.EditTextButtonView;
import com.zenribex.dmsdk.DMSdk;
import com.zenribex.nasi.R;
import com.zenribex.nasi.present.SettingActivityP;
import com.zenribex.nasi.setting.VaultSettingActivity;
import com.zenribex.nasi.view.IosBottomDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.Callable;

import me.yokeyword.fragmentation.SupportActivity;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ReSetValutActivity extends SupportActivity{
    /**
     * Key under which the settings screen started on success receives the value 1.
     */
    private static final String ARG_TYPE = "TYPE";
    @BindView(R.id.layout_back)
    FrameLayout layout_back;
    @BindView(R.id.titlebar_left)
    ImageView titlebar_left;
    @BindView(R.id.titlebar_title)
    TextView titlebar_title;
    @BindView(R.id.etbv_reset_password)
    EditTextButtonView etbv_reset_password;
    @BindView(R.id.btn_reset_valut)
    Button btn_reset_valut;
    @BindView(R.id.rl_errornote)
    LinearLayout rl_errornote;

    /**
     * Collects every reset subscription. Once onDestroy unsubscribes it, anything added later is
     * unsubscribed at once.
     */
    public CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    /**
     * The confirmation dialog currently on screen, or null. It is rebuilt on each tap of the reset
     * button.
     */
    IosBottomDialog mIosBottomDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_reset_valut;
    }

    @Override
    public SettingActivityP newP() {
        // No presenter is created for this screen.
        return null;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        initView();
    }

    private void initView() {
        titlebar_left.setImageResource(R.drawable.dm_lib_wifi_back_btn_bg_selector);
        titlebar_title.setText(R.string.DM_vault_reset);
        etbv_reset_password.setStyle(0);
        etbv_reset_password.setEditTextHint(getString(R.string.DM_Tools_Reset_Security_PIN_Input_Box_Initial_Text));
        etbv_reset_password.setOnEditTextContentListener(new EditTextButtonView.onEditTextContentListener() {
            @Override
            public void onChange(String content) {
                // A fresh edit clears the note left by a failed attempt. Example: "  12345 " trims
                // to 5 characters and keeps the button off, while "123456" turns it on. Null
                // content also keeps it off.
                rl_errornote.setVisibility(View.INVISIBLE);
                if (content != null && content.trim().length() >= 6) {
                    btn_reset_valut.setEnabled(true);
                } else {
                    btn_reset_valut.setEnabled(false);
                }
            }
        });
        etbv_reset_password.pullUpKeyboard();
        // Posted to the main thread's queue, so it runs after initData returns, and the button
        // stays disabled until the first edit reaches six characters.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                btn_reset_valut.setEnabled(false);
            }
        });
    }

    @OnClick({R.id.layout_back,R.id.btn_reset_valut})
    public void onclick(View view){
        // Both ids arrive here through the binding class. Back hides the keyboard before finishing
        // so it does not stay up over the previous screen.
        switch (view.getId()){
            case R.id.layout_back:
                etbv_reset_password.hideKeyboard();
                finish();
                break;
            case R.id.btn_reset_valut:
                createDialog();
                break;
        }
    }

    private void createDialog(){
        // A dialog that is still showing is dismissed first, so repeated taps leave only one on
        // screen.
        closeDialog();

        mIosBottomDialog = new IosBottomDialog.Builder(ReSetValutActivity.this)
                .setTitle(getString(R.string.DM_Tools_Reset_Oprate_tip),getResources().getColor(R.color.black_444444))
                .addOption(getString(R.string.DM_vault_reset),getResources().getColorStateList(R.color.sel_reset_vault_dialog_item_text), new IosBottomDialog.OnOptionClickListener() {
                    @Override
                    public void onOptionClick() {
                        // The PIN is read when the option is tapped, not when the dialog was
                        // built.
                        String pin = etbv_reset_password.getContentText();
                        resetVault(pin);
                    }
                }).create();
        mIosBottomDialog.show();
    }

    private void closeDialog(){
        if (mIosBottomDialog != null && mIosBottomDialog.isShowing()){
            mIosBottomDialog.dismiss();
            mIosBottomDialog = null;
        }
    }

    private void resetVault(final String pin){
        // fromCallable runs the blocking SDK call when subscribed, here on the IO scheduler. Its
        // result or thrown exception is then delivered on the main thread, where the views may be
        // touched.
        Subscription mSlistvaultSub = Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return DMSdk.getInstance().vaultResetBySafeCode(pin);
            }
        })
                .onBackpressureBuffer()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        // On success the keyboard is hidden before the next screen starts and this
                        // one finishes. The toast uses this activity as context and is shown after
                        // finish has been requested.
                        if (aBoolean){
                            etbv_reset_password.hideKeyboard();
                            Intent intent = new Intent(ReSetValutActivity.this, VaultSettingActivity.class);
                            intent.putExtra(ARG_TYPE, 1);
                            startActivity(intent);
                            finish();
                            Toast.makeText(ReSetValutActivity.this, "success!", Toast.LENGTH_SHORT).show();
                        }else{
                            rl_errornote.setVisibility(View.VISIBLE);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // An exception from the SDK call is shown the same way as a refused PIN.
                        rl_errornote.setVisibility(View.VISIBLE);
                    }
                });

        // Adding the subscription to the composite is what lets onDestroy cancel a reset that is
        // still running.
        mCompositeSubscription.add(mSlistvaultSub);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ReSetValutScreen"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ReSetValutScreen"); // 保证 onPageEnd 在 onPause 之前调用
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed before the subscriptions are cancelled, so it does not outlive
        // the activity's window.
        closeDialog();
        //取消所有未完成订阅
        mCompositeSubscription.unsubscribe();
    }
}
