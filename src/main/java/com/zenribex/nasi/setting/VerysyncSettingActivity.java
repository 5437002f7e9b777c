/*
 * Runs a settings screen with one switch that turns the Verysync feature on or off through DMSdk.
 * On start, checkConfig reads the current state on an IO thread and sets the switch on the main
 * thread with setCheckedNoEvent. Each later toggle sends the open or close value on an IO thread
 * and shows a toast with the result on the main thread. The switch is not moved back when a call
 * fails. The back layout closes the activity.
 */
package com.zenribex.nasi.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.dm.xunlei.udisk.Network.View.SwitchButton;
import com.zenribex.dmsdk.DMSdk;
import com.zenribex.nasi.R;

import me.yokeyword.fragmentation.SupportActivity;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class VerysyncSettingActivity extends SupportActivity {

    /**
     * Values sent to setVerysyncEnabled and compared with what getVerysyncEnabled returns: 0 means
     * off, 1 means on.
     */
    public static final int VERYSYNC_CLOSE = 0;
    public static final int VERYSYNC_OPEN = 1;

    @BindView(R.id.titlebar_left)
    ImageView titlebarLeft;
    @BindView(R.id.titlebar_title)
    TextView titlebarTitle;
    @BindView(R.id.verysync_ib_toogle)
    SwitchButton switchButton;

    @Override
    public int getLayoutId() {
        return R.layout.activity_verysync_setting;
    }

    @Override
    public Object newP() {
        // This screen has no presenter.
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The read finishes later, so until onNext runs the switch shows its default state from
        // the layout.
        checkConfig();
        titlebarLeft.setImageResource(R.drawable.dm_lib_wifi_back_btn_bg_selector);
        titlebarTitle.setText(R.string.DM_Settins_Ancillary_Functions_Verysync);

        // Each change makes one SDK call. A result of 0 counts as success. Any other value, or a
        // thrown error, shows the failure toast, and the switch stays where the user put it.
        switchButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                // fromCallable runs the blocking SDK call on the io scheduler, and observeOn moves
                // the result to the main thread so Toast can be shown.
                Observable.fromCallable(() -> DMSdk.getInstance().setVerysyncEnabled(VERYSYNC_OPEN))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(result -> {
                            if (result == 0) {
                                Toast.makeText(this, R.string.DM_Settins_Ancillary_Functions_Verysync_Operate_On, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(this, R.string.DM_Settins_Ancillary_Functions_Verysync_Operate_Fail, Toast.LENGTH_SHORT).show();
                            }
                        }, throwable -> Toast.makeText(this, R.string.DM_Settins_Ancillary_Functions_Verysync_Operate_Fail, Toast.LENGTH_SHORT).show());
            } else {
                Observable.fromCallable(() -> DMSdk.getInstance().setVerysyncEnabled(VERYSYNC_CLOSE))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(result -> {
                            if (result == 0) {
                                Toast.makeText(this, R.string.DM_Settins_Ancillary_Functions_Verysync_Operate_Off, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(this, R.string.DM_Settins_Ancillary_Functions_Verysync_Operate_Fail, Toast.LENGTH_SHORT).show();
                            }
                        }, throwable -> Toast.makeText(this, R.string.DM_Settins_Ancillary_Functions_Verysync_Operate_Fail, Toast.LENGTH_SHORT).show());
            }
        });

    }




    /**
     * Reached through the generated binding's debouncing listener on layout_back.
     */
    @OnClick({R.id.layout_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_back:
                finish();
                break;
            default:
        }
    }


    private void checkConfig() {
        // Emits exactly one value and then completes; BUFFER only matters if the subscriber falls
        // behind.
        Observable.create((Action1<Emitter<Integer>>) emitter -> {
            emitter.onNext(DMSdk.getInstance().getVerysyncEnabled());
            emitter.onCompleted();
        }, Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // If the state cannot be read, the switch shows the feature as enabled.
                        switchButton.setCheckedNoEvent(true);
                    }

                    @Override
                    public void onNext(Integer integer) {
                        // The Integer is unboxed for the comparison. Any value other than 0 leaves
                        // the switch on, so a result of 2 shows as enabled, the same as 1.
                        if (integer == VERYSYNC_CLOSE) {
                            switchButton.setCheckedNoEvent(false);
                        } else if (integer == VERYSYNC_OPEN) {
                            switchButton.setCheckedNoEvent(true);
                        } else {
                            switchButton.setCheckedNoEvent(true);
                        }
                    }
                });
    }

}
