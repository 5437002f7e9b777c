/*
 * Settings screen with a switch that turns the device's classification scan on or off. On start it
 * reads the current state from the SDK on the thread running initData and sets the switch without
 * triggering its listener; a nonzero errorCode shows a timeout toast instead. Toggling the switch
 * shows an uncancelable loading dialog and sends the new value through setDbScanEnable, whose
 * reply sets the switch, shows a toast and closes the dialog. The back row finishes the activity.
 */
package com.zenribex.nasi.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.dm.xunlei.udisk.Network.View.SwitchButton;
import com.zenribex.dmsdk.DMSdk;
import com.zenribex.dmsdk.model.DMDbScanStatusEnable;
import com.zenribex.nasi.R;
import com.zenribex.nasi.view.CircleProgressDialog;

import me.yokeyword.fragmentation.SupportActivity;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class IntelligentClassActivity extends SupportActivity {
    @BindView(R.id.titlebar_left)
    ImageView titlebar_left;

    @BindView(R.id.titlebar_title)
    TextView titlebar_title;

    @BindView(R.id.ib_toogle)
    SwitchButton ibToogle;


    /**
     * Values sent to the device; 1 is also the value checked as "enabled" in the replies.
     */
    private final int ENABLE_ON = 1;
    private final int ENABLE_OFF = 0;
    /**
     * Created lazily by showLoadingDialog and set back to null once a shown dialog is dismissed.
     */
    private CircleProgressDialog mCircleDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_inteligent_class;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initView();
        initListener();
    }

    private void initView() {
        titlebar_left.setImageResource(R.drawable.dm_lib_wifi_back_btn_bg_selector);
        titlebar_title.setText(R.string.DM_Settings_Classification_Settings);


        DMDbScanStatusEnable dbScanStatusEnable = getDbScanEnable();
        if (dbScanStatusEnable.errorCode == 0) {

            if (dbScanStatusEnable.enable == 1) {
                // setCheckedNoEvent keeps the change listener from firing, so loading the state
                // does not send it straight back to the device.
                ibToogle.setCheckedNoEvent(true);
            } else {
                ibToogle.setCheckedNoEvent(false);
            }

        } else {
            Toast.makeText(this, R.string.DM_Settings_Classification_Request_Time_Out, Toast.LENGTH_SHORT).show();
        }
        // Does nothing here unless a dialog is already showing, since none has been opened yet in
        // this path.
        dissmissLoadingDialog();
    }

    private void initListener() {
        // Every user flip sends one request; the dialog stays up until that request's reply is
        // handled.
        ibToogle.setOnCheckedChangeListener((compoundButton, b) -> {
            showLoadingDialog();
            if (b) {
                setDbScanEnable(ENABLE_ON);
            } else {
                setDbScanEnable(ENABLE_OFF);
            }
        });
    }

    @OnClick({R.id.layout_back})
    public void onClick(View view) {
        if (view.getId() == R.id.layout_back) {
            finish();
        }
    }

    /**
     * The device call runs on an io thread and the reply on the main thread. The switch is set
     * from the state the device reports back, not from the requested value, so it mirrors the
     * device.
     */
    private void setDbScanEnable(int enable) {
        Observable.fromCallable(() -> DMSdk.getInstance().setDbScanEnable(enable))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(dbScanStatusEnable -> {
                    if (dbScanStatusEnable.errorCode == 0) {

                        if (dbScanStatusEnable.enable == 1) {
                            ibToogle.setCheckedNoEvent(true);
                            Toast.makeText(IntelligentClassActivity.this, R.string.DM_Settings_Classification_Management_On, Toast.LENGTH_SHORT).show();
                        } else {
                            ibToogle.setCheckedNoEvent(false);
                            Toast.makeText(IntelligentClassActivity.this, R.string.DM_Settings_Classification_Management_Off, Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        // Any nonzero errorCode is reported as a timeout, whatever the actual
                        // cause.
                        Toast.makeText(IntelligentClassActivity.this, R.string.DM_Settings_Classification_Request_Time_Out, Toast.LENGTH_SHORT).show();
                    }

                    dissmissLoadingDialog();
                });
    }

    private DMDbScanStatusEnable getDbScanEnable() {
        return DMSdk.getInstance().getDbScanEnable();
    }

    /**
     * Closing the old dialog first keeps at most one on screen; since dismissal nulls the field, a
     * new dialog is built on each call.
     */
    private void showLoadingDialog() {
        dissmissLoadingDialog();
        if (mCircleDialog == null) {
            mCircleDialog = new CircleProgressDialog(this, R.style.Progress_Dialog);
            mCircleDialog.setUnCancelable();
        }

        mCircleDialog.show();
    }

    /**
     * The reference is cleared only when the dialog was showing; a created but hidden dialog is
     * kept and reused by the next showLoadingDialog.
     */
    private void dissmissLoadingDialog() {
        if (mCircleDialog != null) {
            if (mCircleDialog.isShowing()) {
                mCircleDialog.dismiss();
                mCircleDialog = null;
            }

        }
    }
}
