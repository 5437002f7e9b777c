/*
 * A non-cancelable dialog that offers to reconnect to the last device. The main constructor
 * inflates dialog_connect_last_device, binds its views with ButterKnife and fixes the window width
 * at 325dp. Taps on reconnect and close go to one callback, with ONCLICK_RETRY or ONCLICK_CLOSE as
 * the which value. The constructor that takes a cancel listener inflates and binds nothing, so the
 * bound views stay null and the setters need the other constructor.
 */
package com.zenribex.nasi.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenribex.nasi.R;
import com.zenribex.nasi.utils.DipPixelUtil;

public  class UDiskConnectLastDeviceDialog extends DMBaseDialog {

	@BindView(R.id.btn_reconnect_device)
	public Button btn_reconnect_device;
	@BindView(R.id.iv_close)
	public ImageView iv_close;
	@BindView(R.id.tv_device_name)
	public TextView tv_device_name;
	@BindView(R.id.tv_device_statu)
	public TextView tv_device_statu;
	@BindView(R.id.llyt_retry)
	public LinearLayout llyt_retry;
	public OnDeviceRetryClickListenter onDeviceRetryClickListenter;
	/**
	 * Values passed as which to OnDeviceRetryClickListenter.onclick to tell which control was
	 * tapped.
	 */
	public static final int ONCLICK_CLOSE = 0;
	public static final int ONCLICK_RETRY = 1;
	public UDiskConnectLastDeviceDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}


	public UDiskConnectLastDeviceDialog(Context context, int theme, OnDeviceRetryClickListenter onDeviceRetryClickListenter) {
		// The theme argument is not passed on; the style is always Password_Dialog.
		super(context, R.style.Password_Dialog);
		setCancelable(false);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_connect_last_device, null);
		// Binding runs against the inflated view, so the fields are set before any setter or click
		// can use them.
		ButterKnife.bind(this, view);
		this.onDeviceRetryClickListenter = onDeviceRetryClickListenter;
		setContentView(view);
		// Runs after setContentView, so the window is sized once the content is in place; its
		// height wraps the content.
		setWidthDip(context, 325);
	}
	public interface OnDeviceRetryClickListenter{
		void onclick(DialogInterface dialog, final int which);
	}
	@OnClick({R.id.btn_reconnect_device, R.id.iv_close})
	public void onclick(View v){
		// With no listener, taps do nothing; the dialog never dismisses itself here, so closing is
		// left to the callback.
		if (onDeviceRetryClickListenter == null){return;}
		switch (v.getId()){
			case R.id.btn_reconnect_device:
				onDeviceRetryClickListenter.onclick(UDiskConnectLastDeviceDialog.this, ONCLICK_RETRY);
				break;
			case R.id.iv_close:
				onDeviceRetryClickListenter.onclick(UDiskConnectLastDeviceDialog.this, ONCLICK_CLOSE);
				break;
		}
	}


	public void setWidthDip(Context context, int dip){

		// The dip value is converted to pixels for the current display by DipPixelUtil.
		int width = DipPixelUtil.dip2px(context, dip);
		getWindow().setLayout(width, LinearLayout.LayoutParams.WRAP_CONTENT);
	}


	public void setTitle(String title){
		tv_device_name.setText(title);
	}
	public void setStatu(String statu){
		tv_device_statu.setText(statu);
	}

	public void showProgress(boolean show){
		// The flag is inverted for the retry row: showProgress(true) hides it (GONE) and false
		// shows it.
		llyt_retry.setVisibility(show ? View.GONE: View.VISIBLE);
	}
}
