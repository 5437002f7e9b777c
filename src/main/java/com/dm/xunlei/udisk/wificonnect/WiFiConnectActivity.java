/*
 * Lists nearby Wi-Fi networks and lets the user switch Wi-Fi on or off, rescan, connect with or
 * without a password, and forget saved networks. onStart calls StartScanTask, whose
 * ScanDeviceService listener passes results to showScanResult; that method keeps the strongest row
 * per SSID, drops blank names, sorts by signal and installs a fresh adapter with click handlers. A
 * click goes through handlerWiFiConnect to an immediate connection, an info dialog or a password
 * dialog, and each of these ends in connectToAp. The connect task's result is sent to
 * dialogHandler, which marks the connected row or starts a rescan. isRun and refreshQueueNum queue
 * scans requested while one is running, and curWifiAPData (set by getAPInfoView) is the network
 * that dialog buttons act on.
 */
package com.dm.xunlei.udisk.wificonnect;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dm.NetWork.NetWorkUtils;
import com.dm.NetWork.WiFi.ScanDevice.ConnectToAPAsyncTask;
import com.dm.NetWork.WiFi.ScanDevice.ScanDeviceService;
import com.dm.NetWork.WiFi.Service.Connect.WiFiConnectManage;
import com.dm.NetWork.WiFi.Service.Connect.WifiConnectState;
import com.dm.NetWork.WiFi.Utils.AccessPointUtil;
import com.dm.NetWork.WiFi.Utils.WiFiUtils;
import com.dm.NetWork.WiFi.VO.WifiAPData;
import com.dm.NetWork.android.utils.MLog;
import com.dm.NetWork.android.utils.ViewUtils;
import com.dm.xunlei.udisk.Network.Adapter.AirDeviceListAdapter;
import com.dm.xunlei.udisk.Network.Dialog.AlertDmDialogDefault;
import com.dm.xunlei.udisk.Network.Dialog.WaitProgressDialog;
import com.dm.xunlei.udisk.Network.View.CustomButtonView1;
import com.dm.xunlei.udisk.Network.View.EditTextButtonView;
import com.dm.xunlei.udisk.Network.View.UpDownTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Wifi链接Activity
 */
public class WiFiConnectActivity extends BaseActivity implements android.content.DialogInterface.OnClickListener, View.OnClickListener {
	public static final String TAG = "WiFiConnectActivity";
	/**
	 * Broadcast just before each connection attempt starts in connectToAp.
	 */
	public static final String ACTION_WIFI_SETTING_CONNECTING = "ACTION_WIFI_SETTING_CONNECTING";
	
	private TextView tvDavInfoMessage;
	private TextView tvPromptMessage;
	private TextView tvErrorMessage;
	private ScanDeviceService mScanDeviceService;
	private ConnectToAPAsyncTask mConnectToAPAsyncTask;
	private List<WifiAPData> mWifiAPDataList;
	Handler mHandler = new Handler();
	private View successedView;
	private View failedView;
	private ImageView ibRefresh;
	private CustomButtonView1 cbv_top;
	private ListView apListView;
	/**
	 * True from the start of a scan until its listener reports a result, an error or its end;
	 * while it is true, StartScanTask only counts the request.
	 */
	private boolean isRun = false;
	private Dialog adPassword;

	private Dialog promptDialog;
	AlertDialog mAlertDialog;
	/**
	 * Set by getAPInfoView, which runs whenever an info or password dialog is built, so dialog
	 * buttons act on the network most recently shown.
	 */
	private WifiAPData curWifiAPData;
	private int mClickPosition;
	private WifiAPData mClickedWifiAPData;
	/**
	 * Set when the receiver is registered and cleared by the first CONNECTED broadcast.
	 */
	private boolean onCreateTime = false;
	private NetworkConnectChangedReceiver wifiReceiver;
	public static final String PARAMETER_SCAN_FALG = "ScanFlag";// 扫描
	private EditText mPassword;
	/**
	 * Passed to every ScanDeviceService; initPara sets it to false.
	 */
	private boolean onlyDeviceScan;
	private Button okButton;
	private EditTextButtonView mETBV;
	// 连接成功
	private static final int connectedWIFIUI = 1;
	// wifi断开连接
	private static final int disConnectedWIFIUI = 2;
	// 显示键盘
	private static final int showUpKeyBoard = 0;
	/**
	 * Orders strongest signal first: for levels -70 and -40, value1 < value2 returns 1, so -40
	 * sorts ahead of -70.
	 */
	public static final class ComparatorValues implements Comparator<WifiAPData> {
		@Override
		public int compare(WifiAPData object1, WifiAPData object2) {
			int value1 = object1.getScanResult().level;
			int value2 = object2.getScanResult().level;
			if (value1 < value2) {
				return 1;
			} else if (value1 > value2) {
				return -1;
			} else {
				return 0;
			}
		}
	}

	public boolean isRun() {
		return isRun;
	}

	public void setRun(boolean run) {
		isRun = run;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.dm_lib_wifi_setting);
		super.onCreate(savedInstanceState);
		// initView must run before onStart reads cbv_top and ibRefresh, and dialogHandler must
		// exist before any connect callback or password dialog posts to it.
		initPara();
		initView();
		initHandler();
		initReceiver();
	}

	/**
	 * The receiver is registered here and unregistered in onDestroy.
	 */
	private void initReceiver() {
		onCreateTime = true;
		wifiReceiver = new NetworkConnectChangedReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		registerReceiver(wifiReceiver, filter);
	}

	private void initPara() {
		onlyDeviceScan = false;
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Wires the refresh icon and the Wi-Fi toggle, then sets the toggle from the device's actual
	 * Wi-Fi state.
	 */
	private void initView() {
		setTitleText(getString(R.string.DM_SetUI_Title_Wifi_Connect));
		apListView = (ListView) findViewById(R.id.lvWiFiList);

		ibRefresh = getRefreshButton();
		if (ibRefresh != null) {
			ibRefresh.setVisibility(View.VISIBLE);
			ibRefresh.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Refresh does nothing while the toggle is off, so no scan runs with Wi-Fi
					// closed.
					if (cbv_top.isToogle_on()) {
						Log.d("", "ibRefresh");
						StartScanTask();
					}
				}
			});
		}

		tvDavInfoMessage = (TextView) findViewById(R.id.tvDavInfoMessage);
		tvPromptMessage = (TextView) findViewById(R.id.tvPromptMessage);
		tvErrorMessage = (TextView) findViewById(R.id.tvErrorMessage);
		tvDavInfoMessage.setText(R.string.DM_SetUI_Wifi_Connect_Above_Summary);
		tvPromptMessage.setText(R.string.DM_Remind_Please_Connect);
		tvErrorMessage.setText(R.string.DM_SetUI_Wifi_Ap_Error);
		failedView = findViewById(R.id.failedLayout);
		successedView = findViewById(R.id.successedLayout);

		cbv_top = (CustomButtonView1) findViewById(R.id.cbv_top);
		cbv_top.setToToogle();
		cbv_top.setOnToogleClickListener(new CustomButtonView1.onToogleClickListener() {
					@Override
					public void onClick(boolean isOn) {
						if (isOn) {
							StartScanTask();
						} else {
							// Switching off closes Wi-Fi and clears the list at once instead of
							// waiting for a scan.
							WiFiConnectManage.closeWiFi(WiFiConnectActivity.this);
							apListView.setAdapter(null);
						}

						if (cbv_top.isToogle_on()) {
							ibRefresh.setVisibility(View.VISIBLE);
						} else {
							ibRefresh.setVisibility(View.INVISIBLE);
							if (getLoadingProgress() != null) {
								getLoadingProgress().setVisibility(View.GONE);
							}
						}
					}
				});
		cbv_top.setTitle(getResources().getString(R.string.DM_SetUI_Open_Wifi));
		cbv_top.setToogleState(NetWorkUtils.isWiFiOpen(this), true);
		// The list layout is the default; showScanResult switches to the failure layout only when
		// a scan yields no usable rows.
		failedView.setVisibility(View.GONE);
		successedView.setVisibility(View.VISIBLE);

	}

	@Override
	protected void onStart() {
		// A scan starts every time the activity becomes visible; onStop stops it.
		super.onStart();
		if (cbv_top.isToogle_on()) {
			ibRefresh.setVisibility(View.VISIBLE);
			StartScanTask();
		} else {
			ibRefresh.setVisibility(View.INVISIBLE);
			apListView.setAdapter(null);
		}
	}

	// Handler对象，用来接收消息~~
	private Handler dialogHandler;

	private void initHandler() {
		// Created on the UI thread in onCreate, so connect-task callbacks that send messages here
		// get their list updates on that thread.
		dialogHandler = new Handler() {
			public void handleMessage(Message msg) { // 处理消息

				super.handleMessage(msg);
				switch (msg.what) {
				// Sent by popPasswordWindos once the password dialog exists, so focus and the
				// keyboard go to its input field.
				case showUpKeyBoard:
					mETBV.beFocus();
					mETBV.pullUpKeyboard();
					break;
				// Marks the rows whose SSID matches the network carried in msg.obj as connected,
				// so it stays correct even if a rescan replaced mWifiAPDataList.
				case connectedWIFIUI:
					WifiAPData connectedData = (WifiAPData) msg.obj;
					for (WifiAPData wifiAPData : mWifiAPDataList) {
						wifiAPData.setConnected(connectedData != null
								&& TextUtils.equals(connectedData.getSSID(), wifiAPData.getSSID()));
					}
					AirDeviceListAdapter adapter = new AirDeviceListAdapter(WiFiConnectActivity.this,mWifiAPDataList);
					apListView.setAdapter(adapter);
					break;
				// A failed connection triggers a fresh scan, which rebuilds the list.
				case disConnectedWIFIUI:
					StartScanTask();
					break;
				default:
					break;
				}

			}
		};
	}

	@Override
	protected void onStop() {
		super.onStop();
		StopScanTask();
	}

	@Override
	protected void onDestroy() {
		setRun(false);
		// Pairs with registerReceiver in initReceiver.
		unregisterReceiver(wifiReceiver);
		super.onDestroy();
	}

	/**
	 * Number of scan requests made while a scan was running; each one is replayed later from the
	 * listener's onDestory.
	 */
	private int refreshQueueNum = 0;// 刷新队列（保证队列的list都能被刷新）

	/**
	 * Example: two refresh taps during a running scan raise refreshQueueNum to 2; that scan's
	 * onDestory clears isRun, lowers the count to 1 and starts a new scan, whose own onDestory
	 * lowers it to 0 and starts one more.
	 */
	protected void StartScanTask() {
		if (isRun()) {
			refreshQueueNum++;
			return;
		}
		// The old list is cleared before scanning so rows from an earlier scan are not shown while
		// it runs.
		handler.post(new Runnable() {
			@Override
			public void run() {
				apListView.setAdapter(null);
			}
		});
		ScanDeviceService.IScanDeviceService listener = new ScanDeviceService.IScanDeviceService() {
			@Override
			public void onResult(List<ScanResult> scanResult) {
				// A null result leaves the list unchanged, but isRun is still cleared so later
				// requests can start a scan.
				if (scanResult != null) {
					MLog.d(this, "ScanDeviceService scanResult size=" + scanResult.size());
					showScanResult(scanResult);
				}
				setRun(false);
			}

			@Override
			public boolean onError(int count) {
				MLog.e(this, "StartScanTask onError count = " + count);
				setRun(false);
				return true;
			}

			@Override
			public void onDestory() {
				MLog.d(this, "StartScanTask onDestory");
				setRun(false);
				// Replays at most one queued request per finished scan.
				if (refreshQueueNum > 0) {
					refreshQueueNum--;
					WiFiConnectActivity.this.StartScanTask();
				}
			}
		};
		// Any earlier service is destroyed before it is replaced, so the field holds only the
		// current scan.
		StopScanTask();
		mScanDeviceService = new ScanDeviceService(this, listener,
				onlyDeviceScan, true, handler, getLoadingProgress());
		mScanDeviceService.execute();
		setRun(true);
	}

	protected void StopScanTask() {
		if (mScanDeviceService != null) {
			mScanDeviceService.destory();
			mScanDeviceService = null;
		}
	}

	/**
	 * When the row is the network now connected (its SSID matches the gateway SSID), it offers
	 * only Cancel or Forget, and Forget is followed by a rescan. Otherwise a normal click
	 * (isForgetEnable true) on an open network connects at once, and a click on a secured network
	 * or any long press opens showAPInfoDialog.
	 */
	private void handlerWiFiConnect(final WifiAPData wifiAPData,
			boolean isForgetEnable) {
		String connectedSSID = NetWorkUtils
				.getGatewaySSID(WiFiConnectActivity.this);
		if (TextUtils.equals(connectedSSID, wifiAPData.getSSID())) {
			String strConn = getString(R.string.DM_SetUI_Ap_Info_Connect);
			String strForget = getString(R.string.DM_SetUI_Ap_Info_Forget);
			String[] str = { getString(R.string.DM_SetUI_Ap_Info_Cancel),
					strForget };
			promptDialog = AlertDmDialogDefault
					.prompt(
							this,
							String.format(
									getString(R.string.DM_SetUI_Device_Wireless_Remoteap_Connected),
									wifiAPData.getSSID()), null,
							new AlertDmDialogDefault.OnPromptListener() {
								@Override
								public void onPromptPositive() {
									promptDialog.cancel();
									forgetAP(wifiAPData);
									StartScanTask();
								}

								@Override
								public void onPromptNegative() {
									promptDialog.cancel();
								}

								@Override
								public void onPromptMid() {
								}
							}, str, 2);
		} else {// 单击开放网络直接连接，其余情况显示网络信息或输入密码
			if (isForgetEnable) {
				if (wifiAPData != null && !wifiAPData.getSecurity()) {
					connectToAp(wifiAPData);
				} else {
					showAPInfoDialog(wifiAPData);
				}
			} else {
				showAPInfoDialog(wifiAPData);
			}
		}
	}

	/**
	 * Keeps one entry per SSID, the one with the highest level: with A at -80 followed by A at
	 * -50, the second entry replaces the first. The replacement goes to the end of the list, so
	 * the order changes, and showScanResult sorts afterwards.
	 */
	protected List<WifiAPData> filterSameSSID(List<WifiAPData> apList) {
		ArrayList<WifiAPData> result = new ArrayList<WifiAPData>();
		for (int i = 0; i < apList.size(); i++) {
			WifiAPData originalData = apList.get(i);
			WifiAPData sameSSIDObject = getSameSSIDObject(result, originalData);
			if (sameSSIDObject != null) {
				if (sameSSIDObject.getScanResult().level < originalData
						.getScanResult().level) {
					result.remove(sameSSIDObject);
					result.add(originalData);
				}
			} else {
				result.add(originalData);
			}
		}
		return result;
	}

	/**
	 * Linear search that returns the first entry with an equal SSID, or null.
	 */
	protected WifiAPData getSameSSIDObject(ArrayList<WifiAPData> resultSrc,
			WifiAPData originalData) {
		for (int i = 0; i < resultSrc.size(); i++) {
			if (resultSrc.get(i).getSSID().equals(originalData.getSSID())) {
				return resultSrc.get(i);
			}
		}
		return null;
	}

	/**
	 * Converts raw scan results, removes duplicate SSIDs, then removes blank names, and sorts by
	 * signal. mWifiAPDataList then holds the list that dialogHandler later marks as connected.
	 * Visibility and adapter changes are posted through mHandler.
	 */
	protected void showScanResult(List<ScanResult> scanResult) {
		final List<WifiAPData> wifiAPDataList = filterNoNameSSID(filterSameSSID(WiFiUtils.getWifiListData(this, scanResult, true)));
		Collections.sort(wifiAPDataList, new ComparatorValues());
		mWifiAPDataList = wifiAPDataList;
		final AirDeviceListAdapter deviceListAdapter = new AirDeviceListAdapter(this,mWifiAPDataList);

		// An empty filtered list switches to the failure layout and leaves the click listeners
		// from the previous scan in place.
		if (deviceListAdapter == null || deviceListAdapter.getCount() <= 0) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					failedView.setVisibility(View.VISIBLE);
					successedView.setVisibility(View.GONE);
				}
			});
		} else {
			// A long press passes false, so even an open network opens the info dialog instead of
			// connecting.
			apListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
					// Both listeners capture this scan's adapter, so positions are resolved
					// against the rows from this scan.
					WifiAPData wifiAPData = deviceListAdapter.getItem(position);
					handlerWiFiConnect(wifiAPData, false);
					return true;
				}
			});
			apListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					WifiAPData wifiAPData = deviceListAdapter.getItem(position);
					// Remembered as the last clicked row.
					mClickPosition = position;
					mClickedWifiAPData = wifiAPData;
					handlerWiFiConnect(wifiAPData, true);
				}
			});
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					failedView.setVisibility(View.GONE);
					successedView.setVisibility(View.VISIBLE);
					apListView.setAdapter(deviceListAdapter);
				}
			});
		}
	}

	/**
	 * Drops rows whose SSID is null or only whitespace; for example, "  " is removed.
	 */
	private List<WifiAPData> filterNoNameSSID(List<WifiAPData> wifiAPDataListSrc) {
		List<WifiAPData> wifiAPDataList = new ArrayList<WifiAPData>();
		for (WifiAPData wifiAPData : wifiAPDataListSrc) {
			if (wifiAPData.getSSID() != null
					&& wifiAPData.getSSID().trim().length() > 0) {
				wifiAPDataList.add(wifiAPData);
			}
		}
		return wifiAPDataList;
	}

	/**
	 * If WiFiUtils.checkWiFiAPDataPassword rejects the row, the password dialog opens. Otherwise a
	 * saved network gets Cancel/Forget/Connect, where the middle button forgets the network and
	 * rescans. An unsaved one gets Cancel/Connect.
	 */
	private void showAPInfoDialog(final WifiAPData wifiAPData) {
		String strConn = getString(R.string.DM_SetUI_Ap_Info_Connect);
		String strForget = getString(R.string.DM_SetUI_Ap_Info_Forget);
		String strCancel = getString(R.string.DM_SetUI_Ap_Info_Cancel);
		if (!WiFiUtils.checkWiFiAPDataPassword(wifiAPData)) {
			popPasswordWindos(wifiAPData);
		} else {
			// This call also sets curWifiAPData, which the Connect and Forget callbacks below rely
			// on.
			View view = getAPInfoView(wifiAPData);
			if (wifiAPData.getRemember()) {
				// 已保存的网络，可连接或忘记
				String[] str = { strCancel, strForget, strConn };
				promptDialog = AlertDmDialogDefault.prompt(this, String.format(
						getString(R.string.DM_SetUI_Device_Wireless_Remoteap_Connect_Ask),
								wifiAPData.getSSID()), null,
						new AlertDmDialogDefault.OnPromptListener() {
							@Override
							public void onPromptPositive() {
								promptDialog.cancel();
								connectToAp(curWifiAPData);
							}
							@Override
							public void onPromptNegative() {
								promptDialog.cancel();
							}
							@Override
							public void onPromptMid() {
								promptDialog.cancel();
								forgetAP(curWifiAPData);
								StartScanTask();
							}
						}, str, 3, view);
			} else {
				String[] str = { strCancel, strConn };
				promptDialog = AlertDmDialogDefault.prompt(this, String.format(
								getString(R.string.DM_SetUI_Device_Wireless_Remoteap_Connect_Ask),
								wifiAPData.getSSID()), null,
						new AlertDmDialogDefault.OnPromptListener() {
							@Override
							public void onPromptPositive() {
								promptDialog.cancel();
								connectToAp(curWifiAPData);
							}
							@Override
							public void onPromptNegative() {
								promptDialog.cancel();
							}
							@Override
							public void onPromptMid() {
							}
						}, str, 2, view);
			}
		}
	}

	/**
	 * Builds the security and BSSID rows for a dialog, tags the view with the row, and records the
	 * row in curWifiAPData.
	 */
	private View getAPInfoView(WifiAPData wifiAPData) {
		View view = ViewUtils.getLayoutFromRes(this,
				R.layout.dm_lib_wifi_ap_info);
		UpDownTextView udtvSecurity = (UpDownTextView) view
				.findViewById(R.id.udtvSecurity);
		UpDownTextView udtvMac = (UpDownTextView) view
				.findViewById(R.id.udtvMac);

		udtvSecurity.setTitle(getString(R.string.DM_SetUI_Ap_Info_Security));
		udtvSecurity.setSummary(AccessPointUtil.getSecurityStr(wifiAPData
				.getScanResult()));
		udtvMac.setTitle(getString(R.string.DM_SetUI_Ap_Info_Mac));
		udtvMac.setSummary(wifiAPData.getScanResult().BSSID);

		view.setTag(wifiAPData);
		curWifiAPData = wifiAPData;
		return view;
	}

	// 输入密码Dialog
	public void popPasswordWindos(WifiAPData wifiAPData) {
		getLayoutInflater().inflate(
				R.layout.dm_lib_wifi_password_alertdialog, null);

		// getAPInfoView, passed as the last argument, sets curWifiAPData to this network before
		// the positive callback can use it.
		adPassword = AlertDmDialogDefault.popPasswordWindos2(this,
				String.format(
						getString(R.string.DM_SetUI_Input_Password_Dialog),
						wifiAPData.getSSID()), new AlertDmDialogDefault.OnInputListener() {
					@Override
					public void onInputPositive(DialogInterface dialog,
							String result) {
												
						// This local shadows the field and reads the typed text from the dialog
						// itself.
						EditTextButtonView mETBV = (EditTextButtonView) adPassword
								.findViewById(R.id.etbv_dialog_password);
						String password = mETBV.getContentText().toString();
						
						//隐藏键盘
						try{
							InputMethodManager imm = (InputMethodManager) getSystemService(
									Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(mETBV.getWindowToken(), 0);// 隐藏键盘	
						}catch(Exception e){
							
						}
						
						// The typed password is stored on the row before connecting, so
						// ConnectToAPAsyncTask receives it with the WifiAPData.
						curWifiAPData.setPassword(password);
						connectToAp(curWifiAPData);
						adPassword.cancel();
					}
					@Override
					public void onInputNegative(DialogInterface dialog) {
						adPassword.cancel();
					}
				}, getAPInfoView(wifiAPData));
		// OK starts disabled, and validate enables it as the text changes.
		okButton = (Button) adPassword.findViewById(R.id.dialog_ok_two);
		okButton.setEnabled(false);
		mETBV = (EditTextButtonView) adPassword.findViewById(R.id.etbv_dialog_password);
		// Message 0 is showUpKeyBoard; it is handled after this method returns, once mETBV has
		// been assigned.
		dialogHandler.sendEmptyMessage(0);
		// With the validate rule, passwords of 8 to 32 characters can be submitted.
		mETBV.getEditTextView().setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
		mETBV.setOnEditTextContentListener(new EditTextButtonView.onEditTextContentListener() {

			@Override
			public void onChange(String contentText) {
				validate(mETBV.getContentText().toString());
			}
		});
	}

	/**
	 * Text shorter than 8 characters keeps OK disabled, and 8 or more enables it; for example,
	 * "abc1234" keeps it disabled and "abc12345" enables it.
	 */
	private void validate(String password) {
		if (password != null && password.length() == 0 || password.length() < 8) {
			okButton.setEnabled(false);
		} else {
			okButton.setEnabled(true);
		}
	}

	/**
	 * 忘记该网络
	 * @param item row
	 * @return 总是返回 true
	 */
	public boolean forgetAP(WifiAPData item) {
		// A null item is ignored; the result is true in every case.
		if (item != null) {
			WiFiUtils.forget(this, item);
		}
		return true;
	}

	/**
	 * Destroys any earlier connect task so only one attempt is held at a time, then broadcasts
	 * ACTION_WIFI_SETTING_CONNECTING and runs a new task with a wait dialog. On success with data,
	 * a connectedWIFIUI message carries the network to dialogHandler; on failure or error,
	 * disConnectedWIFIUI triggers a rescan.
	 */
	private void connectToAp(final WifiAPData wifiAPData) {
		if (mConnectToAPAsyncTask != null) {
			mConnectToAPAsyncTask.destory();
			mConnectToAPAsyncTask = null;
		}
		ConnectToAPAsyncTask.ConnectToAPAsyncTaskListener listener = new ConnectToAPAsyncTask.ConnectToAPAsyncTaskListener() {
			@Override
			public boolean onResult(boolean isSuccess, WifiAPData wifiAPData,WifiConnectState wifiConnectState) {
				if (isSuccess) {
					// A success that reports no network sends no message and shows no toast.
					if (wifiAPData != null) {
						dialogHandler.obtainMessage(connectedWIFIUI, wifiAPData).sendToTarget();
						showToastMessage(wifiAPData.getSSID() + " "+ getString(R.string.DM_SetUI_Connect_Successed));
					}
				} else {
					dialogHandler.sendEmptyMessage(disConnectedWIFIUI);

					// Calling equals on the constant sends a null state to the generic failure
					// toast.
					if (WifiConnectState.ERROR_AUTHENTICATING.equals(wifiConnectState)) {
						showToastMessage(R.string.DM_SetUI_Connect_Error_Authenticating);
					} else {
						showToastMessage(R.string.DM_SetUI_Connect_Failed);
					}
				}
				return true;
			}

			@Override
			public void onError(int count) {
				dialogHandler.sendEmptyMessage(disConnectedWIFIUI);
				showToastMessage(R.string.DM_SetUI_Connect_Failed);
			}

			@Override
			public void onResult(boolean isSuccess, WifiAPData wifiAPData) {
			}
		};
		sendBroadcast(new Intent(ACTION_WIFI_SETTING_CONNECTING));
		mConnectToAPAsyncTask = new ConnectToAPAsyncTask(WiFiConnectActivity.this, listener,new WaitProgressDialog(WiFiConnectActivity.this));
		mConnectToAPAsyncTask.execute(wifiAPData);
	}

	/**
	 * Toasts are posted to mHandler, so connect and scan callbacks can call this method.
	 */
	private void showToastMessage(final int resId) {
		if (mHandler != null) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(WiFiConnectActivity.this, getString(resId),Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	private void showToastMessage(final String msg) {
		if (mHandler != null) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(WiFiConnectActivity.this, msg,Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * Routes a dialog button by dialog identity. For adPassword, positive stores the typed
	 * password on curWifiAPData and connects. For mAlertDialog, positive connects and neutral
	 * forgets the network and rescans. Negative does nothing for either.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (dialog.equals(adPassword)) {
			MLog.d(this, "mPosswordAlertDialog onClick which = " + which);
			if (which == Dialog.BUTTON_NEGATIVE) {
				return;
			} else if (which == Dialog.BUTTON_POSITIVE) {
				EditTextButtonView mETBV = (EditTextButtonView) adPassword.findViewById(R.id.etbv_dialog_password);
				String password = mETBV.getContentText().toString();
				curWifiAPData.setPassword(password);
				connectToAp(curWifiAPData);
				return;
			}

		} else if (dialog.equals(mAlertDialog)) {
			MLog.d(this, "mAlertDialog onClick which = " + which);
			if (which == Dialog.BUTTON_NEGATIVE) {
				return;
			} else if (which == Dialog.BUTTON_POSITIVE) {
				connectToAp(curWifiAPData);
				return;
			} else if (which == Dialog.BUTTON_NEUTRAL) {
				forgetAP(curWifiAPData);
				StartScanTask();
				return;
			}
		}
	}

	@Override
	public void onClick(View v) {
		mPassword.setInputType(InputType.TYPE_CLASS_TEXT);
	}

	/**
	 * Reacts only to NETWORK_STATE_CHANGED_ACTION broadcasts that carry network info.
	 */
	private class NetworkConnectChangedReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent
					.getAction())) {
				Parcelable parcelableExtra = intent
						.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				if (null != parcelableExtra) {
					NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
					NetworkInfo.State state = networkInfo.getState();
					// Other states, such as CONNECTING or DISCONNECTED, leave onCreateTime
					// unchanged.
					boolean isConnected = state == NetworkInfo.State.CONNECTED;
					if (isConnected && onCreateTime) {
						onCreateTime = false;
					}
				}
			}
		}
	}
}
