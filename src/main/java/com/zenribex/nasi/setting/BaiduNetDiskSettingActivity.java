/*
 * Shows and toggles an enabled flag through the DMSdk getter and setter for the Baidu net disk.
 * initData starts checkConfig, which reads the current state on an io thread and sets the switch
 * on the main thread with setCheckedNoEvent. initData then sets up the title bar and a listener
 * that writes 1 or 0 when the switch changes and shows a toast with the outcome. The setter counts
 * as successful only when it returns 0. The back layout closes the activity.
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
import rx.schedulers.Schedulers;

public class BaiduNetDiskSettingActivity extends SupportActivity {
	@BindView(R.id.titlebar_left)
	ImageView titlebarLeft;
	@BindView(R.id.titlebar_title)
	TextView titlebarTitle;
	@BindView(R.id.verysync_ib_toogle)
	SwitchButton switchButton;

	/**
	 * These are the values sent to the SDK and compared against its state: 1 means on and 0 means
	 * off.
	 */
	public static final int VERYSYNC_OPEN = 1;
	public static final int VERYSYNC_CLOSE = 0;

	@Override
	public int getLayoutId() {
		return R.layout.activity_baidunetdisk_setting;
	}

	@Override
	public Object newP() {
		// No presenter is created for this screen.
		return null;
	}

	@Override
	public void initData(Bundle bundle) {
		// The read finishes asynchronously, so until its result arrives the switch keeps whatever
		// state the layout gives it.
		checkConfig();
		titlebarLeft.setImageResource(R.drawable.dm_lib_wifi_back_btn_bg_selector);
		titlebarTitle.setText(R.string.DM_Siderbar_Netdisk);
		switchButton.setOnCheckedChangeListener((v, isChecked) -> {
			if (isChecked) {
                // The SDK call runs on an io thread and its result is handled on the main thread,
                // where a toast can be shown. For example, a return of 0 shows the "on" text,
                // while a return of -1 or a thrown error shows the failure text.
                Observable.fromCallable(() -> DMSdk.getInstance().setBaiduNetDiskEnabled(VERYSYNC_OPEN))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(res -> {
							if (res == 0) {
								Toast.makeText(BaiduNetDiskSettingActivity.this,
										R.string.DM_Settins_Ancillary_Functions_Verysync_Operate_On,
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(BaiduNetDiskSettingActivity.this,
										R.string.DM_Settins_Ancillary_Functions_Verysync_Operate_Fail,
										Toast.LENGTH_SHORT).show();
							}
						}, throwable -> Toast.makeText(BaiduNetDiskSettingActivity.this,
								R.string.DM_Settins_Ancillary_Functions_Verysync_Operate_Fail,
								Toast.LENGTH_SHORT).show());
			} else {
                // This mirrors the enable path but passes 0. On success it shows the "off" text.
                Observable.fromCallable(() -> DMSdk.getInstance().setBaiduNetDiskEnabled(VERYSYNC_CLOSE))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(res -> {
							if (res == 0) {
								Toast.makeText(BaiduNetDiskSettingActivity.this,
										R.string.DM_Settins_Ancillary_Functions_Verysync_Operate_Off,
										Toast.LENGTH_SHORT).show();
							} else {
								// On a failed disable this shows the failure string.
								Toast.makeText(BaiduNetDiskSettingActivity.this,
										R.string.DM_Settins_Ancillary_Functions_Verysync_Operate_Fail,
										Toast.LENGTH_SHORT).show();
							}
						}, throwable -> Toast.makeText(BaiduNetDiskSettingActivity.this,
								R.string.DM_Settins_Ancillary_Functions_Verysync_Operate_Fail,
								Toast.LENGTH_SHORT).show());
			}
		});
	}

	@OnClick(R.id.layout_back)
	public void onClick(View view) {
		// Only the back layout closes the screen, even if other views are routed to this handler.
		if (view.getId() == R.id.layout_back) {
			finish();
		}
	}

	private void checkConfig() {
		// The emitter sends exactly one value and then completes. Because it is buffered, a slow
		// subscriber does not drop that value.
		Observable
                .create((Emitter<Integer> emitter) -> {
					// subscribeOn makes this SDK read run on an io thread, not on the main thread.
					emitter.onNext(DMSdk.getInstance().getBaiduNetDiskEnabled());
					emitter.onCompleted();
				}, Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<Integer>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable throwable) {
						// If the read fails, the switch is shown as on.
						switchButton.setCheckedNoEvent(true);
					}

					@Override
					public void onNext(Integer state) {
						// The boxed state is unboxed when it is compared with the int constants. A
						// value of 0 turns the switch off.
						if (state == VERYSYNC_CLOSE) {
							switchButton.setCheckedNoEvent(false);
						} else if (state == VERYSYNC_OPEN) {
							switchButton.setCheckedNoEvent(true);
						} else {
							// Any value other than 0 or 1, for example 2, also shows the switch as
							// on.
							switchButton.setCheckedNoEvent(true);
						}
					}
				});
	}
}
