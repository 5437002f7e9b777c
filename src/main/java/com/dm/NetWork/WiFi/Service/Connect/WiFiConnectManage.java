/*
 * Turns Wi-Fi on or off, scans for access points, optionally filters the results down to device
 * networks, and connects to or forgets a network. Each slow step is wrapped in a WatchDog.Runnable
 * whose run() polls the system every 100 to 200 ms and whose boolean result is returned from
 * WatchDog.start(). During connectToAP, a shared receiver listens for supplicant errors and raises
 * isAuthenticatingError, which the polling loop checks on each pass.
 */
package com.dm.NetWork.WiFi.Service.Connect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.dm.NetWork.NetWorkUtils;
import com.dm.NetWork.WiFi.Utils.WiFiUtils;
import com.dm.NetWork.WiFi.VO.WifiAPData;
import com.dm.NetWork.android.utils.MLog;
import com.dm.NetWork.common.WatchDog;

import java.util.ArrayList;
import java.util.List;

public class WiFiConnectManage {

	private Context context;
	private WifiAdmin mWifiAdmin;
	/**
	 * One receiver instance, registered for the span of a connection attempt and then
	 * unregistered.
	 */
	private BroadcastReceiver receiver = new WifiReceiver();

	// 连接对象验证中验证不通过，包括ssid不相符，加密方式不同， 密码错误
	private boolean isAuthenticatingError = false;

	public WiFiConnectManage(Context context) {
		this.context = context;
		mWifiAdmin = new WifiAdmin(context);
	}

	/**
	 * Returns true at once if Wi-Fi is already on. Otherwise it asks WifiAdmin to enable Wi-Fi and
	 * polls every 100 ms while isRun() holds. An interrupt gives false, and leaving the loop
	 * because isRun() went false still gives true.
	 */
	public boolean openWiFi() {
		// 耗时操作，100毫秒以上需要放到子线程处理
		if (NetWorkUtils.isWiFiOpen(context))
			return true;
		WatchDog.Runnable runnable = new WatchDog.Runnable() {
			public boolean run() {
				mWifiAdmin.openWifi();
				while (isRun()) {
					if (NetWorkUtils.isWiFiOpen(context)) {
						return true;
					}
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
						return false;
					}
				}
				return true;
			}
		};
		return new WatchDog(runnable).start();
	}


	/**
	 * Mirror of openWiFi: true at once if already off, otherwise polls for the off state every 100
	 * ms.
	 */
	public boolean closeWiFi() {
		if (!NetWorkUtils.isWiFiOpen(context))
			return true;
		// 耗时操作，100毫秒以上需要放到子线程处理
		WatchDog.Runnable runnable = new WatchDog.Runnable() {
			public boolean run() {
				mWifiAdmin.closeWifi();
				while (isRun()) {
					if (!NetWorkUtils.isWiFiOpen(context)) {
						return true;
					}
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
						return false;
					}
				}
				return true;
			}
		};
		return new WatchDog(runnable).start();

	}

	/**
	 * A scan runs in three steps. A local receiver is registered for scan results, startScan is
	 * called, and the thread sleeps in 100 ms steps until the receiver has stored a list. The
	 * receiver sets both fields, and run() reads them once it returns.
	 */
	class WiFiListRunnable extends WatchDog.Runnable {

		List<ScanResult> wifiReceiverList = null;
		boolean isReceivedResult = false;

		public boolean run() {
			isReceivedResult = false;
			final WifiManager wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);

			class WifiReceiver extends BroadcastReceiver {
				public void onReceive(Context c, Intent intent) {
					MLog.d(this, "WifiReceiver intent.getAction() = "
							+ intent.getAction());
					// 获得扫描结果
					if (!intent.getAction().equals(
							WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))
						return;

					MLog.e(this,
							"WifiReceiver SCAN_RESULTS_AVAILABLE_ACTION");
					wifiReceiverList = wifiManager.getScanResults();
					if (wifiReceiverList.size() <= 0) {
						MLog.e(this,
								"WifiReceiver wifiReceiverList.size () = "
										+ wifiReceiverList.size());
					}
					isReceivedResult = true;
				}
			}

			WifiReceiver receiver = new WifiReceiver();

			// 过滤器
			IntentFilter filters = new IntentFilter();
			filters.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);

			context.registerReceiver(receiver, filters);

			// 开始扫描
			try {
				boolean bRet = wifiManager.startScan();
				// 没有收到广播前一直等待
				while (isReceivedResult == false || wifiReceiverList == null) {
					Thread.sleep(100);
				}
				// Reports startScan's own result, while the list comes from the broadcast.
				return bRet;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			} finally {
				// Unregistering in finally covers the normal return, the exception path and the
				// false return alike.
				try {
					context.unregisterReceiver(receiver);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns null whenever the WatchDog run reports false, even if a list was received.
	 */
	public List<ScanResult> getWiFiScanList() {

		WiFiListRunnable runnable = new WiFiListRunnable();
		boolean bRet = new WatchDog(runnable).start();
		if (bRet) {
			return runnable.wifiReceiverList;
		} else {
			return null;
		}
	}

	/**
	 * Three outcomes: null when the run fails, a null list passed through unchanged, or otherwise
	 * the list filtered by getWifiSwitchResult.
	 */
	public List<ScanResult> getWiFiScanListDevice(boolean isDevice) {

		WiFiListRunnable runnable = new WiFiListRunnable();
		boolean bRet = new WatchDog(runnable).start();
		if (bRet) {
			if (runnable.wifiReceiverList != null) {
				return getWifiSwitchResult(runnable.wifiReceiverList, isDevice);
			} else {
				return runnable.wifiReceiverList;
			}
		} else {
			return null;
		}
	}


	// 功能：按需筛选出设备WiFi，isDevice为false时返回原列表
	private List<ScanResult> getWifiSwitchResult(List<ScanResult> result,
			boolean isDevice) {
		// An empty filtered list is reported as null, not as an empty list, so callers must
		// null-check before iterating.
		if (isDevice) {
			// 比较扫描出来的WiFi列表, 筛选出设备的WiFi
			List<ScanResult> mScanResultAccord = CompareScanResult(result);
			if (mScanResultAccord == null || mScanResultAccord.size() < 1) {
				MLog.i(this,
						"mScanResultAccord.size()< 1 || mScanResultAccord == null");
				return null;
			}
			return mScanResultAccord;
		} else {
			return result;
		}
	}

	// 功能：比较扫描出来的WiFi列表, 筛选出设备的WiFi
	// 参数：WiFi列表
	// 返回：设备WiFi列表，列表为空时返回null
	private List<ScanResult> CompareScanResult(List<ScanResult> result) {
		// Null or empty input gives null, while a non-empty input with no matching entries gives
		// an empty list; getWifiSwitchResult maps both to null.
		List<ScanResult> tempList = new ArrayList<ScanResult>();
		if (result == null || result.size() < 1) {
			return null;
		}
		for (int i = 0; i < result.size(); i++) {
			ScanResult item = result.get(i);
			if (CompareFlag(item.BSSID)) {
				tempList.add(item);
			}
		}
		return tempList;
	}

	// 功能：比较flag
	// 参数：WiFi的BSSID
	// 返回：是不是要的WiFi
	private boolean CompareFlag(final String bssid) {
		if (bssid == null)
			return false;

		// Matching uses the shared prefix from MatchDeviceDefault, not DeviceMatch's pattern list.
		if(MatchDeviceDefault.isDevice(bssid))
			return true;
		
		return false;
	}




	/**
	 * Picks the connection route in order. An open network goes through Connect with a null
	 * password and type 0. A secured network with a remembered password reuses the saved
	 * configuration. Any other secured network needs a password and its security type.
	 */
	public boolean connectToAP1(WifiAPData item)
	{
		if (!item.getSecurity()) {// 不需要加密的
			if(mWifiAdmin.Connect(item.getSSID(), null, 0))
				return true;
		} else {// 需要加密的
			if (item.getRemember()) {// 记住密码
				if(mWifiAdmin.connectConfiguration(item.getSSID()))
					return true;
			} else if (item.getSecurity()) {// 需要密码
				// No connection is attempted without a password.
				if (item.getPassword() == null)
					return false;
				if(mWifiAdmin.Connect(item.getSSID(), item.getPassword(),
						item.getSecuritytype())) {
					return true;
				}
			}
		}
		return false;
	}
	
	
	/**
	 * Clears the error flag before listening, so an error left over from an earlier attempt cannot
	 * end this one; a registration failure is silently ignored.
	 */
	private void registerReceiver() {
		isAuthenticatingError = false;
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
		try {
			context.registerReceiver(receiver, filter);
		} catch (Exception e) {
		}
	}

	/**
	 * Also clears the flag, so the next attempt starts clean.
	 */
	private void unRegisterReceiver() {
		isAuthenticatingError = false;
		
		try {
			context.unregisterReceiver(receiver);
		} catch (Exception e) {
		}
	}

	public boolean connectToAP(final WifiAPData mWifiAPData) throws RuntimeException{

		// 耗时操作，100毫秒以上需要放到子线程处理
		WatchDog.Runnable runnable = new WatchDog.Runnable() {
			// Turns the ERROR_AUTHENTICATING reserve set in run() into a RuntimeException named
			// after that state, which is how connectToAP reports a bad password or a mismatched
			// network to its caller.
			protected void handleReserve(Object reserve) {
				if (reserve != null
						&& WifiConnectState.ERROR_AUTHENTICATING.equals(reserve)) { // 连接设备失败
					Log.d("ym_test", "handleReserve ERROR_AUTHENTICATING");
					throw new RuntimeException(
							WifiConnectState.ERROR_AUTHENTICATING.name());
				} 
			}

			// The receiver is registered before the connect call so that an authentication error
			// raised right after it is not missed; finally always unregisters it.
			public boolean run() {
				registerReceiver();
				try {
					if (!connectToAP1(mWifiAPData)) {
						return false;
					}
					// A state that has moved away from UNKNOW and then falls back to UNKNOW counts
					// as a failed attempt. For example, UNKNOW, then some other state, then UNKNOW
					// gives false, while UNKNOW repeated keeps polling.
					WiFiUtils.WiFiConnectState nowWiFiState = WiFiUtils.WiFiConnectState.UNKNOW;
					WiFiUtils.WiFiConnectState lastWiFiState = WiFiUtils.WiFiConnectState.UNKNOW;
					while (isRun()) {
						if (isAuthenticatingError) {
							MLog.d("WiFiUtils", "isAuthenticatingError = "+ isAuthenticatingError);
							reserve = WifiConnectState.ERROR_AUTHENTICATING;
							return false;
						}
						nowWiFiState = WiFiUtils.getWiFiConnectStateBySSID(context,mWifiAPData.getSSID());
						if (nowWiFiState == WiFiUtils.WiFiConnectState.CONNECTED) {
							// Returns isRun() rather than true, so a connection seen after the
							// runnable has stopped running still reports false.
							return isRun();
						} else if (lastWiFiState != WiFiUtils.WiFiConnectState.UNKNOW
								&& nowWiFiState == WiFiUtils.WiFiConnectState.UNKNOW) {
							return false;
						}
						lastWiFiState = nowWiFiState;

						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
							return false;
						}
					}
					return false;
				} finally {
					unRegisterReceiver();
				}
			}
		};
		WatchDog mWatchDog = new WatchDog(runnable);
		return mWatchDog.start();
	}

	public boolean forgetAp(WifiAPData item){
		return WiFiUtils.forget(context, item);
	}

	/**
	 * Only the supplicant authentication error is acted on; scan-result broadcasts fall into an
	 * empty branch.
	 */
	class WifiReceiver extends BroadcastReceiver{
		public void onReceive(Context c, Intent intent){
			String action = intent.getAction();

			if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
			} else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {
				// Defaults to -1 when the broadcast carries no error extra, so ordinary state
				// changes never raise the flag.
				int linkWifiResult = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1);
				if (linkWifiResult == WifiManager.ERROR_AUTHENTICATING) {
					isAuthenticatingError = true;
				}
			}
		}
	}

	/**
	 * Static form of openWiFi that builds its own WifiAdmin from the given context, so no
	 * WiFiConnectManage instance is needed.
	 */
	public static boolean openWiFi(final Context context) {
		final WifiAdmin mWifiAdmin = new WifiAdmin(context);
		// 耗时操作，100毫秒以上需要放到子线程处理
		if (NetWorkUtils.isWiFiOpen(context))
			return true;
		WatchDog.Runnable runnable = new WatchDog.Runnable() {
			public boolean run() {
				mWifiAdmin.openWifi();
				while (isRun()) {
					if (NetWorkUtils.isWiFiOpen(context)) {
						return true;
					}
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
						return false;
					}
				}
				return true;
			}
		};
		return new WatchDog(runnable).start();
	}

	/**
	 * Static form of closeWiFi, with its own WifiAdmin.
	 */
	public static boolean closeWiFi(final Context context) {
		final WifiAdmin mWifiAdmin = new WifiAdmin(context);
		if (!NetWorkUtils.isWiFiOpen(context))
			return true;
		// 耗时操作，100毫秒以上需要放到子线程处理
		WatchDog.Runnable runnable = new WatchDog.Runnable() {
			public boolean run() {
				mWifiAdmin.closeWifi();
				while (isRun()) {
					if (!NetWorkUtils.isWiFiOpen(context)) {
						return true;
					}
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
						return false;
					}
				}
				return true;
			}
		};
		return new WatchDog(runnable).start();
	}

	/**
	 * Always returns false.
	 */
	private boolean isConnected() {
		return false;
	}

}
