/*
 * Builds one row per access point (DMAP), showing the SSID, a status line and a signal icon. A row
 * is marked connected when the given DMRemoteAP reports it is connected and its SSID equals the
 * row's SSID; otherwise a record value of 1 marks the row remembered. The icon set depends on
 * whether the encryption info is "NONE", and the icon level comes from
 * WifiManager.calculateSignalLevel over four buckets. setMlist can swap the list, and a null list
 * counts as empty.
 */
package com.dm.xunlei.udisk.Network.Adapter;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dm.xunlei.udisk.wificonnect.R;
import com.zenribex.dmsdk.model.DMAP;
import com.zenribex.dmsdk.model.DMRemoteAP;

import java.util.List;

public class APListAdapter extends BaseAdapter {
	/**
	 * May be null, and getCount then reports zero, but getItem and getView index it directly.
	 */
	private List<DMAP> mlist;
	private Context mcontext;
	/**
	 * The access point each row's SSID is compared against; when null, no row is marked connected.
	 */
	private DMRemoteAP mRemoteAP;
	LayoutInflater li_listfileShow;

	// wifi 信号图标
	private int[] wifi_signal;
	/**
	 * Both icon arrays are indexed by a level from 0 to 3, so they must keep four entries in
	 * matching order.
	 */
	private int[] ic_wifi_lock_signal = {
			R.drawable.dm_lib_wifi_ic_lock_signal_0,
			R.drawable.dm_lib_wifi_ic_lock_signal_1,
			R.drawable.dm_lib_wifi_ic_lock_signal_2,
			R.drawable.dm_lib_wifi_ic_lock_signal_3 };
	private int[] ic_wifi_signal = {
			R.drawable.dm_lib_wifi_ic_signal_0,
			R.drawable.dm_lib_wifi_ic_signal_1,
			R.drawable.dm_lib_wifi_ic_signal_2,
			R.drawable.dm_lib_wifi_ic_signal_3 };

	public APListAdapter(Context mcontext, List<DMAP> list,
			DMRemoteAP dmRemoteAP) {
		this.mcontext = mcontext;
		this.mlist = list;
		mRemoteAP = dmRemoteAP;
		li_listfileShow = LayoutInflater.from(mcontext);
	}

	public List<DMAP> getMlist() {
		return mlist;
	}

	public void setMlist(List<DMAP> mlist) {
		this.mlist = mlist;
	}

	@Override
	public int getCount() {
		return mlist == null ? 0 : mlist.size();
	}

	@Override
	public Object getItem(int position) {

		return (Object) mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a fresh row and discards convertView, so no row is recycled.
		ViewHolder mViewHolder = new ViewHolder();

		convertView = li_listfileShow.inflate(
				R.layout.dm_lib_wifi_list_adapter_item, null);

		mViewHolder.wifi_switch_listadapter_name = ((TextView) convertView
				.findViewById(R.id.wifi_switch_listadapter_name));

		mViewHolder.wifi_switch_listadapter_summary = ((TextView) convertView
				.findViewById(R.id.wifi_switch_listadapter_summary));

		mViewHolder.wifi_switch_listadapter_info = ((ImageView) convertView
				.findViewById(R.id.wifi_switch_listadapter_info));

		mViewHolder.iv_connected = ((ImageView) convertView
				.findViewById(R.id.iv_connected));

		DMAP info = mlist.get(position);

		mViewHolder.wifi_switch_listadapter_name.setText(info.getSsid());

		// The connected test comes first, so a network that is both connected and recorded shows
		// Connected.
		if ((mRemoteAP != null && mRemoteAP.getIsConnect() && mRemoteAP
				.getSsid() != null) && mRemoteAP.getSsid().equals(info.getSsid())) {
			mViewHolder.iv_connected.setVisibility(View.VISIBLE);

			mViewHolder.wifi_switch_listadapter_summary.setText(R.string.DM_SetUI_Wifi_Connected);
			mViewHolder.wifi_switch_listadapter_summary.setVisibility(View.VISIBLE);
		} else if (info.getRecord() == 1) {
			mViewHolder.wifi_switch_listadapter_summary.setText(R.string.DM_SetUI_Wifi_Remembered);
			mViewHolder.wifi_switch_listadapter_summary.setVisibility(View.VISIBLE);
		} else {
			mViewHolder.iv_connected.setVisibility(View.INVISIBLE);
			mViewHolder.wifi_switch_listadapter_summary.setVisibility(View.GONE);
		}
		

		// 选择图标
		if (info.getEncryptInfo().equals("NONE")) {
			wifi_signal = ic_wifi_signal;
		} else {
			wifi_signal = ic_wifi_lock_signal;
		}

		// With 4 levels the result lies in 0..3; a strong signal gives 3 and selects the fourth
		// drawable of the chosen array.
		int result = WifiManager.calculateSignalLevel(info.getWifiSignal(), 4);

		mViewHolder.wifi_switch_listadapter_info
				.setImageResource(wifi_signal[result]);

		return convertView;
	}

	static class ViewHolder {
		TextView wifi_switch_listadapter_name;
		TextView wifi_switch_listadapter_summary;
		ImageView wifi_switch_listadapter_info;
		ImageView iv_connected;
	}

}
