/*
 * Shows a password prompt as a small activity in one of two modes, chosen by an intent extra: the
 * encrypted space (vault) password or a device's admin password. onCreate builds the views, reads
 * the device details from the launching intent and listens on RxBus for a dismiss event, while
 * onNewIntent rereads a later intent into the same fields. The OK button runs local checks, then a
 * DMSdk login on an io thread whose result comes back on the main thread. Success or cancel is
 * reported to other screens as a DeviceValutEvent on RxBus, with -1 meaning cancel. Every Rx
 * subscription is kept in mSubscriptions until onDestroy.
 */
package com.zenribex.nasi.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dm.xunlei.udisk.Network.View.EditTextButtonView;
import com.zenribex.dmsdk.DMSdk;
import com.zenribex.dmsdk.RxBus;
import com.zenribex.dmsdk.model.DMLoginVault;
import com.zenribex.dmsdk.model.DMToken;
import com.zenribex.dmsdk.model.DMVaultPwTips;
import com.zenribex.nasi.R;
import com.zenribex.nasi.db.DMDevicePasswordDB;
import com.zenribex.nasi.event.DeviceValutEvent;
import com.zenribex.nasi.event.GlobalPasswordDismissEvent;
import com.zenribex.nasi.model.DMDevicePasswordBean;
import com.zenribex.nasi.ui.ReSetValutActivity;
import com.zenribex.nasi.utils.AndroidConfig;
import com.zenribex.nasi.utils.FileInfoUtils;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 全局密码输入界面，用于输入加密空间密码或管理员密码
 */

public class GlobalPasswordDialog extends Activity implements View.OnClickListener {

    /**
     * Set to this in onCreate; the io-thread callable in loginDevice uses it to read the phone's
     * device uuid.
     */
    public Activity mActivity;
    /**
     * Mode of the prompt, FLAG_VALUT_PASSWORD unless the intent's TypeFlag extra says otherwise;
     * it picks the title, what the tips link does and which login runs on OK.
     */
    public int flag = FLAG_VALUT_PASSWORD;
    /**
     * Device details copied from the intent extras; ip, name, mac and model travel with a
     * successful device login event, and mac is stored together with a remembered password.
     */
    public String name = "";
    public String ip = "";
    public String mac = "";
    public String model = "";
    Button button_cancel;
    Button button_ok;
    TextView dialogTitle;
    LinearLayout llyt_tips;
    LinearLayout rl_errornote;
    CheckBox dialog_check;
    EditTextButtonView etbv_dialog_password;
    TextView tx_forget_password;
    TextView tx_password_tips;
    TextView tv_tips;
    TextView tv_errornote;
    /**
     * Kept in a field so onDestroy can dismiss the tips dialog if it is still showing.
     */
    MessageDialog dialog;
    View tips;
    /**
     * Holds every Rx subscription made here, so onDestroy can cancel pending logins, the tips
     * request and the RxBus listener at once.
     */
    public CompositeSubscription mSubscriptions = new CompositeSubscription();
    //从别的界面启动存在管理员密码界面flag
    public static final String TypeFlag = "VaultPasswordDialogFlag";
    /**
     * Intent extra keys a caller fills in when starting this activity; an empty DeviceIpFlag value
     * makes a fresh launch close itself.
     */
    public static final String DeviceNameFlag = "VaultPasswordDialogDeviceNameFlag";
    public static final String DeviceIpFlag = "VaultPasswordDialogDeviceIpFlag";
    public static final String DeviceMacFlag = "VaultPasswordDialogDeviceMacFlag";
    public static final String DeviceModelFlag = "VaultPasswordDialogDeviceModelFlag";
    //输入加密空间密码
    public static final int FLAG_VALUT_PASSWORD = 0;
    //输入管理员密码
    public static final int FLAG_DEVICE_PASSWORD = 1;
    /**
     * Root view measured in onPause to judge whether the soft keyboard is open.
     */
    public View global_password_root;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.dialog_global_password);
        mActivity = this;
        // Touching outside does not close the prompt, so it only ends through cancel, back, the
        // forgot-password link, a successful login or a dismiss event.
        setFinishOnTouchOutside(false);
        // initView must run before parseIntentDataAndSet, which writes text and visibility into
        // the views that initView looks up.
        initView();
        parseIntentDataAndSet(false);
        // Any screen can close this prompt by sending a GlobalPasswordDismissEvent; unlike cancel,
        // this path sends no DeviceValutEvent. The isFinishing check keeps a second event from
        // finishing again.
        Subscription subscription = RxBus.getDefault().toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        if (o == null) {
                            return;
                        }
                        if (o instanceof GlobalPasswordDismissEvent) {
                            if (!isFinishing()) {
                                etbv_dialog_password.hideKeyboard();
                                finish();
                            }
                        }
                    }
                });
        mSubscriptions.add(subscription);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is needed because parseIntentDataAndSet reads getIntent(); without it the old
        // intent's extras would be read again.
        setIntent(intent);
        parseIntentDataAndSet(true);
    }

    /**
     * Copies the intent extras into the fields and sets the mode-specific text. With no ip on a
     * fresh launch the activity is finished; on a new intent a missing ip returns early and leaves
     * the current device and mode in place.
     */
    private void parseIntentDataAndSet(boolean isOnNewIntent) {
        if (getIntent() == null) {
            etbv_dialog_password.hideKeyboard();
            finish();
            return;
        } else {
            if (TextUtils.isEmpty(getIntent().getStringExtra(DeviceIpFlag))) {
                if (isOnNewIntent) {
                    return;
                }
                etbv_dialog_password.hideKeyboard();
                finish();
            }
        }

        flag = getIntent().getIntExtra(TypeFlag, FLAG_VALUT_PASSWORD);
        name = getIntent().getStringExtra(DeviceNameFlag);
        ip = getIntent().getStringExtra(DeviceIpFlag);
        mac = getIntent().getStringExtra(DeviceMacFlag);
        model = getIntent().getStringExtra(DeviceModelFlag);
        // Device mode names the device in the title, makes the tips link show forgot-password help
        // and shows the remember-password row. Vault mode instead shows the underlined
        // forgot-password link to the reset screen and hides that row.
        if (flag == FLAG_DEVICE_PASSWORD) {
            String title = String.format(getString(R.string.DM_SetUI_Input_Password_Dialog), name);
            dialogTitle.setText(title);
            tx_password_tips.setText(getString(R.string.DM_Access_Password_Forgot));
            llyt_remeber_password.setVisibility(View.VISIBLE);
        } else {
            String title = String.format(getString(R.string.DM_SetUI_Input_Password_Dialog), getString(R.string.DM_Tools_Encrypted_Space));
            dialogTitle.setText(title);
            tx_forget_password.setVisibility(View.VISIBLE);
            tx_forget_password.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            tx_forget_password.getPaint().setAntiAlias(true);//抗锯齿
            llyt_remeber_password.setVisibility(View.GONE);
        }
        tx_password_tips.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tx_password_tips.getPaint().setAntiAlias(true);//抗锯齿
    }

    LinearLayout llyt_remeber_password;

    /**
     * Finds the views and wires the click listener. The prompt starts with OK disabled, the error
     * and tips areas hidden, and focus and keyboard on the password field.
     */
    private void initView() {
        rl_errornote = (LinearLayout) this.findViewById(R.id.rl_errornote);
        llyt_tips = (LinearLayout) this.findViewById(R.id.llyt_tips);
        llyt_remeber_password = (LinearLayout) this.findViewById(R.id.llyt_remeber_password);
        dialog_check = (CheckBox) this.findViewById(R.id.dialog_check);
        tv_errornote = (TextView) this.findViewById(R.id.tv_errornote);
        tv_tips = (TextView) this.findViewById(R.id.tv_tips);
        tx_password_tips = (TextView) this.findViewById(R.id.tx_password_tips);
        tx_forget_password = (TextView) this.findViewById(R.id.tx_forget_password);
        etbv_dialog_password = (EditTextButtonView) this.findViewById(R.id.etbv_dialog_password);
        etbv_dialog_password.setStyle(1);
        dialogTitle = (TextView) this.findViewById(R.id.dialog_title);
        button_ok = (Button) this.findViewById(R.id.dialog_ok_two);
        button_cancel = (Button) this.findViewById(R.id.dialog_cancel_two);
        global_password_root = this.findViewById(R.id.global_password_root);
        button_ok.setOnClickListener(this);
        button_cancel.setOnClickListener(this);
        tx_password_tips.setOnClickListener(this);
        tx_forget_password.setOnClickListener(this);
        button_ok.setEnabled(false);
        tx_password_tips.setVisibility(View.VISIBLE);
        rl_errornote.setVisibility(View.GONE);
        llyt_tips.setVisibility(View.GONE);

        EditText editText = etbv_dialog_password.getEditTextView();
        editText.requestFocus();
        etbv_dialog_password.pullUpKeyboard();

        // Input is capped at 32 characters, the same upper bound loginCheck tests.
        etbv_dialog_password.getEditTextView().setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
        // Each text change rechecks whether OK may be pressed and hides any earlier error message.
        etbv_dialog_password.setOnEditTextContentListener(new EditTextButtonView.onEditTextContentListener() {
            @Override
            public void onChange(String str) {
                validate(etbv_dialog_password.getContentText());
                rl_errornote.setVisibility(View.GONE);
            }
        });

    }

    /**
     * OK is enabled only for 8 or more characters, counted before trimming. For example "abcdefg "
     * (seven letters and a space) enables OK, but loginCheck trims it to 7 characters and shows
     * the too-short error.
     */
    private void validate(String str) {
        if (str != null && str.length() == 0 || str.length() < 8) {
            button_ok.setEnabled(false);
        } else {
            button_ok.setEnabled(true);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finishWapper();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_cancel_two:
                finishWapper();
                break;
            case R.id.dialog_ok_two:
                // The text is trimmed before the checks and the login call.
                loginCheck(etbv_dialog_password.getContentText().trim());
                break;
            // The same link shows static help in device mode but fetches the vault's stored hint
            // in vault mode.
            case R.id.tx_password_tips:
                if (flag == FLAG_DEVICE_PASSWORD) {
                    showTipDiaog();
                } else {
                    getPasswordTips();
                }
                break;
            case R.id.tx_forget_password:
                // Opening the reset screen also goes through finishWapper, so a -1 result for the
                // current mode is sent before this prompt closes.
                this.startActivity(new Intent(this, ReSetValutActivity.class));
                this.finishWapper();
                break;
            default:
                break;
        }
    }

    /**
     * Shows a fixed explanation of forgotten admin passwords in a MessageDialog whose single
     * button has an empty listener.
     */
    protected void showTipDiaog() {
        dialog = new MessageDialog(this, 1);
        dialog.setTitleContent(getString(R.string.DM_setting_getotaupgrade_successful_tips));
        dialog.setMessage(getString(R.string.DM_Access_Password_Forgot_Caption));
        dialog.setLeftBtn(getString(R.string.DM_Control_Know),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        dialog.show();
    }

    /**
     * Logs into the encrypted space on an io thread. A null result or a nonzero errorCode shows
     * the wrong-password note and keeps the prompt open; errorCode 0 sends a VAULT_PASSWORD event
     * carrying 0 and closes it.
     */
    public void loginVault(final String password) {
        Subscription subscription = Observable.fromCallable(new Callable<DMLoginVault>() {
            @Override
            public DMLoginVault call() {
                return DMSdk.getInstance().loginVault(password);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DMLoginVault>() {
                    @Override
                    public void call(DMLoginVault DMLoginVault) {
                        if (DMLoginVault == null || DMLoginVault.errorCode != 0) {
                            if (rl_errornote != null && tv_errornote != null) {
                                rl_errornote.setVisibility(View.VISIBLE);
                                tv_errornote.setText(getString(R.string.DM_Access_Password_Wrong));
                            }
                        } else {
                            RxBus.getDefault().send(new DeviceValutEvent(DeviceValutEvent.VAULT_PASSWORD, DMLoginVault.errorCode));
                            etbv_dialog_password.hideKeyboard();
                            finish();
                        }
                    }
                });
        mSubscriptions.add(subscription);
    }


    /**
     * Tests, in order, empty, shorter than 8, longer than 32, and a nonzero
     * FileInfoUtils.isValidFileName result, showing the message of the first test that fails. Only
     * a password passing all four reaches a login, chosen by flag.
     */
    private void loginCheck(final String password) {
        if (password == null || password.equals("")) {
            String noEpt = getString(R.string.DM_More_Rename_No_Enpty);
            showPasswordError(noEpt);
        } else if (password.length() < 8) {
            String short8 = getString(R.string.DM_Error_PWD_Short);
            showPasswordError(short8);
        } else if (password.length() > 32) {
            String tooLong = getString(R.string.DM_SetUI_Credentials_Password_Too_Long);
            showPasswordError(tooLong);
        } else if (FileInfoUtils.isValidFileName(password) != 0) {
            String error = getString(R.string.DM_More_Rename_Name_Error);
            showPasswordError(error);
        } else {
            if (flag == FLAG_VALUT_PASSWORD) {
                loginVault(password);
            } else {
                loginDevice(password);
            }
        }
    }


    /**
     * Logs into the device on an io thread. A 0 from loginDevice is kept only if getToken then
     * returns a token whose ret is true; a null token or ret false turns the result into -1, so a
     * login without a usable token counts as a failure.
     */
    protected void loginDevice(final String password) {
        Subscription sub = Observable.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() {
                int ret = DMSdk.getInstance().loginDevice(password, AndroidConfig.getPhoneModel(),
                        AndroidConfig.getDeviceUuid(mActivity));
                if (ret == 0) {
                    DMToken token = DMSdk.getInstance().getToken(password, AndroidConfig.getPhoneModel(),
                            AndroidConfig.getDeviceUuid(mActivity));
                    if (token == null || (token != null && !token.ret)) {
                        ret = -1;
                    }
                }
                return ret;
            }
        })
                .map(new Func1<Integer, Integer>() {
                    @Override
                    public Integer call(Integer ret) {
                        // 勾选记住密码时，记录到本地
                        if (ret == 0 && dialog_check.isChecked()) {
                            DMDevicePasswordDB.getInstance().addDevicePasswordBean(new DMDevicePasswordBean(mac, password));
                        }
                        return ret;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer ret) {
                        // Success sends ip, name, mac and model with the event so the receiver
                        // knows which device was unlocked; any nonzero result, from the SDK or the
                        // token step, shows the same authentication error.
                        if (ret == 0) {
                            RxBus.getDefault().send(new DeviceValutEvent(DeviceValutEvent.DEVICE_PASSWORD,
                                    ret, ip, name, mac, model));
                            etbv_dialog_password.hideKeyboard();
                            finish();
                        } else {
                            String nopassword = getString(R.string.DM_SetUI_Connect_Error_Authenticating);
                            showPasswordError(nopassword);
                        }
                    }
                });
        mSubscriptions.add(sub);
    }

    /**
     * Shows the message in the error row; the next edit of the password hides it again.
     */
    private void showPasswordError(String error) {
        tv_errornote.setText(error);
        rl_errornote.setVisibility(View.VISIBLE);
    }


    /**
     * 加密空间密码提示问题
     */
    public void getPasswordTips() {
        // Fetches the vault hint on an io thread and then reveals the tips area; a null result or
        // a blank hint falls back to the no-tips string.
        Subscription subscription = Observable.fromCallable(new Callable<DMVaultPwTips>() {
            @Override
            public DMVaultPwTips call() {
                return DMSdk.getInstance().getPwTips();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DMVaultPwTips>() {
                    @Override
                    public void call(final DMVaultPwTips DMVaultPwTips) {
                        llyt_tips.setVisibility(View.VISIBLE);
                        String tips = DMVaultPwTips == null ? null : DMVaultPwTips.tips;
                        if (tips == null || tips.trim().equals("")) {
                            tips = getString(R.string.DM_Encrypt_have_no_tips);
                        }
                        tv_tips.setText(tips);
                        tv_tips.setVisibility(View.VISIBLE);
                    }
                });
        mSubscriptions.add(subscription);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Estimates whether the keyboard is open from how far the root sits above screen centre.
        // With a 1920 px screen and a 600 px root at top 660, 960 - 300 - 660 = 0, so it counts as
        // closed; if the keyboard pushes the root up to top 300, 960 - 300 - 300 = 360, which is
        // over 100, so the keyboard is hidden.
        int[] location = new int[2];

        global_password_root.getLocationOnScreen(location);
        // 获取输入法打开的状态
        int heightDifference = Resources.getSystem().getDisplayMetrics().heightPixels / 2 - global_password_root.getHeight() / 2 - location[1];
        boolean isopen = heightDifference > 100;
        if (isopen) {
            InputMethodManager manager = ((InputMethodManager) getSystemService(
                    INPUT_METHOD_SERVICE));
            manager.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
        }
    }

    /**
     * Cancel path: reports -1 for the current mode so receivers see the prompt ended without a
     * login, then hides the keyboard and closes.
     */
    public void finishWapper() {
        if (flag == FLAG_DEVICE_PASSWORD) {
            RxBus.getDefault().send(new DeviceValutEvent(DeviceValutEvent.DEVICE_PASSWORD,
                    -1));
        } else {
            RxBus.getDefault().send(new DeviceValutEvent(DeviceValutEvent.VAULT_PASSWORD, -1));
        }
        etbv_dialog_password.hideKeyboard();
        finish();
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing first drops pending login and tips results, so their callbacks no longer
        // reach views of this activity once it is destroyed.
        mSubscriptions.unsubscribe();
        super.onDestroy();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
