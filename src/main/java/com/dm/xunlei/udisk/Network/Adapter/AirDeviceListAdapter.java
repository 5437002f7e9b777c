/*
 * Builds one row per WifiAPData item, and each row is inflated afresh on every call. The items
 * come either from setMlist or from ScanResult lists that setListData converts through
 * WiFiUtils.getWifiListData. A row shows the SSID, colored to mark the connected network, a
 * Connected or Remembered summary that is hidden otherwise, a connected indicator, and a locked or
 * open signal icon chosen by the item's security flag. Four levels are folded onto three icons per
 * set.
 */
package com.dm.xunlei.udisk.Network.Adapter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dm.NetWork.WiFi.Utils.WiFiUtils;
import com.dm.NetWork.WiFi.VO.WifiAPData;
import com.dm.xunlei.udisk.wificonnect.R;

import java.util.List;

public class AirDeviceListAdapter extends BaseAdapter {

	private Context mcontext;
	/**
	 * Replaced as a whole by setMlist or setListData; getCount treats null as empty.
	 */
	private List<WifiAPData> mlist;
	LayoutInflater li_listfileShow;

	// wifi 信号图标
	private int[] wifi_signal;
	/**
	 * Only three icons per set, indexed 0 to 2, because getView folds level 3 into index 2.
	 */
	private int[] ic_wifi_lock_signal = { R.drawable.dm_lib_wifi_ic_lock_signal_1,
			R.drawable.dm_lib_wifi_ic_lock_signal_2,
			R.drawable.dm_lib_wifi_ic_lock_signal_3 };
	private int[] ic_wifi_signal = { R.drawable.dm_lib_wifi_ic_signal_1,
			R.drawable.dm_lib_wifi_ic_signal_2, R.drawable.dm_lib_wifi_ic_signal_3 };

	public AirDeviceListAdapter(Context context, List<WifiAPData> list) {
		this.mcontext = context;
		this.mlist = list;
		li_listfileShow = LayoutInflater.from(context);
	}

	public List<WifiAPData> getMlist() {
		return mlist;
	}

	public void setMlist(List<WifiAPData> mlist) {
		this.mlist = mlist;
	}

	/**
	 * Replaces the list with the converted scan results; as with setMlist, rows change only after
	 * the adapter is notified of the change.
	 */
	public void setListData(List<ScanResult> data) {
		this.mlist = WiFiUtils.getWifiListData(mcontext, data, true);
	}

	@Override
	public int getCount() {
		return mlist == null ? 0 : mlist.size();
	}

	@Override
	public WifiAPData getItem(int position) {

		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = new ViewHolder();

		convertView = li_listfileShow.inflate(
				R.layout.dm_lib_wifi_list_adapter_item, null);

		mViewHolder.wifi_switch_listadapter_name = ((TextView) convertView
				.findViewById(R.id.wifi_switch_listadapter_name));
		mViewHolder.iv_connected = ((ImageView) convertView
				.findViewById(R.id.iv_connected));
		mViewHolder.wifi_switch_listadapter_summary = ((TextView) convertView
				.findViewById(R.id.wifi_switch_listadapter_summary));

		mViewHolder.wifi_switch_listadapter_info = ((ImageView) convertView
				.findViewById(R.id.wifi_switch_listadapter_info));

		WifiAPData info = mlist.get(position);

		mViewHolder.wifi_switch_listadapter_name
				.setText(info.getSSID());

		// Connected rows get the header color. The else branch resets the normal text color,
		// because the color also depends on this check, and then shows Remembered or hides the
		// summary.
		if (info.getConnected()) {
			mViewHolder.wifi_switch_listadapter_summary.setText(R.string.DM_SetUI_Wifi_Connected);
			mViewHolder.wifi_switch_listadapter_name
					.setTextColor(mcontext
							.getResources()
							.getColor(
									R.color.dm_lib_wifi_listview_head_color));

			mViewHolder.iv_connected.setVisibility(View.VISIBLE);
			mViewHolder.wifi_switch_listadapter_summary.setVisibility(View.VISIBLE);
		} else {
			mViewHolder.wifi_switch_listadapter_name
					.setTextColor(mcontext
							.getResources()
							.getColor(
									R.color.dm_lib_wifi_setting_textview_color));

			mViewHolder.iv_connected.setVisibility(View.INVISIBLE);

			if (info.getRemember()) {
				mViewHolder.wifi_switch_listadapter_summary.setText(R.string.DM_SetUI_Wifi_Remembered);
				mViewHolder.wifi_switch_listadapter_summary.setVisibility(View.VISIBLE);
			} else {
				mViewHolder.wifi_switch_listadapter_summary.setVisibility(View.GONE);
			}

		}

		// 选择图标
		if (info.getSecurity()) {
			// The chosen array is stored in a field shared by all getView calls and read a few
			// lines below.
			wifi_signal = ic_wifi_lock_signal;
		} else {
			wifi_signal = ic_wifi_signal;
		}

		int level = info.getLevel();
		// Levels 2 and 3 share the strongest icon: level 0 shows signal_1, level 1 shows signal_2,
		// and levels 2 and 3 show signal_3.
		level = level == 3 ? 2 : level;

		mViewHolder.wifi_switch_listadapter_info
				.setImageResource(wifi_signal[level]);

		return convertView;
	}

	static class ViewHolder {
		TextView wifi_switch_listadapter_name;
		ImageView wifi_switch_listadapter_info;
		ImageView iv_connected;
		TextView wifi_switch_listadapter_summary;
	}

}
