/*
 * Shows the device's wired connection. onCreate binds five views and starts a task that fetches
 * WiredInfo from DMSdk off the main thread. The result is written into the views on the main
 * thread, or an error toast is shown when there is no result or errorCode is not 0.
 */
package com.dm.xunlei.udisk.wificonnect;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenribex.dmsdk.DMSdk;
import com.zenribex.dmsdk.model.WiredInfo;

/**
 * 有线网络页面：显示设备有线上网的状态、IP、网关和MAC
 */
public class WiredSettingActivity extends BaseActivity {

	private ImageView iv_wired_status;
	private TextView tv_wired_status;
	private TextView tv_wired_ip;
	private TextView tv_wired_gateway;
	private TextView tv_wired_mac;

	/**
	 * The bundle is optional and, when given, copied into the intent as extras.
	 */
	public static void startActivity(Context context, Bundle bundle) {
		Intent intent = new Intent(context, WiredSettingActivity.class);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so BaseActivity finds the title bar.
		setContentView(R.layout.activity_wired_setting);
		super.onCreate(savedInstanceState);
		setTitleText(getString(R.string.DM_Wi_FiSet_Section_Row_1));
		iv_wired_status = (ImageView) findViewById(R.id.iv_wired_status);
		tv_wired_status = (TextView) findViewById(R.id.tv_wired_status);
		tv_wired_ip = (TextView) findViewById(R.id.tv_wired_ip);
		tv_wired_gateway = (TextView) findViewById(R.id.tv_wired_gateway);
		tv_wired_mac = (TextView) findViewById(R.id.tv_wired_mac);
		// Until the task returns, the views show the text from the layout.
		new GetWiredInfoTask().execute();
	}

	class GetWiredInfoTask extends AsyncTask<Void, Void, WiredInfo> {

		@Override
		protected WiredInfo doInBackground(Void... params) {
			// Runs on a background thread, so the SDK call does not hold the UI.
			return DMSdk.getInstance().getWiredInfo();
		}

		@Override
		protected void onPostExecute(WiredInfo info) {
			// On failure the fields keep their layout text.
			if (info == null || info.errorCode != 0) {
				showErrorToast(ERROR_GETPARAMETER);
				return;
			}
			tv_wired_ip.setText(info.ip);
			tv_wired_gateway.setText(info.gateway);
			tv_wired_mac.setText(info.mac);
			// Same reading as the side menu: in_internet_ok 0 is online; otherwise is_cable_in 0
			// means the cable is in but no address was got.
			if (info.in_internet_ok == 0) {
				iv_wired_status.setImageResource(R.drawable.icon_wired_connect);
				tv_wired_status.setText(R.string.DM_MDNS_Connection);
			} else {
				// Example: in_internet_ok 1 and is_cable_in 1 give the no-plug-in icon with the
				// unconnected text.
				iv_wired_status.setImageResource(info.is_cable_in == 0 ? R.drawable.icon_wired_no_ip : R.drawable.icon_wired_no_plugin);
				tv_wired_status.setText(R.string.DM_Sidebar_Unconnect);
			}
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
