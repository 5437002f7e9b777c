/*
 * Presenter for the connect screen that finds devices, connects and logs in to them, and restarts
 * them, reporting each outcome to the view on the main thread. init() must run first, because it
 * sets the context and main-thread handler that later calls rely on. manualCheckDevice picks a
 * search mode from network state, and initTask restarts the private service before the stored
 * remote devices are listed; for the normal mode, a LAN scan (getDevices) is also posted 4 seconds
 * later. Remote connects run connectRemoteDevice (bc code, then P2P init), then connectDevice,
 * then loginDevice, while LAN connects enter at connectDevice. Successful logins write the device
 * into the static BaseValue fields.
 */
package com.zenribex.nasi.present;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.zenribex.dmsdk.DMSdk;
import com.zenribex.dmsdk.RxBus;
import com.zenribex.dmsdk.model.DMDevice;
import com.zenribex.dmsdk.model.DMRet;
import com.zenribex.dmsdk.model.DMToken;
import com.zenribex.nasi.BaseValue;
import com.zenribex.nasi.R;
import com.zenribex.nasi.broadcastreciver.GlobalNetWorkListener;
import com.zenribex.nasi.db.DMDeviceDB;
import com.zenribex.nasi.db.DMDevicePasswordDB;
import com.zenribex.nasi.event.DeviceOnChangeEvent;
import com.zenribex.nasi.event.DeviceValutEvent;
import com.zenribex.nasi.model.BCCodeBean;
import com.zenribex.nasi.model.BCDeviceP2pInfo;
import com.zenribex.nasi.model.DMAllDevice;
import com.zenribex.nasi.model.DMDeviceDBBean;
import com.zenribex.nasi.model.DMDevicePasswordBean;
import com.zenribex.nasi.server.ObeserverHelper;
import com.zenribex.nasi.server.model.ReStartResponse;
import com.zenribex.nasi.ui.ConnectFragment;
import com.zenribex.nasi.ui.ErrorSendActivity;
import com.zenribex.nasi.utils.AndroidConfig;
import com.zenribex.nasi.utils.NetHelper;
import com.zenribex.nasi.utils.OTAFwUpgradeHepler;
import com.zenribex.nasi.utils.RetryWithDelay;
import com.zenribex.nasi.utils.RetryWithDelay.RetryException;
import com.zenribex.nasi.view.GlobalPasswordDialog;
import com.orhanobut.logger.Logger;
import com.tutk.IOTC.P2PInitTask;
import com.tutk.IOTC.St_SInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import me.yokeyword.fragmentation.mvp.SPresent;

import rx.Emitter;
import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Presenter for the connect screen. It scans for local devices, lists stored remote devices,
 * connects and logs in, and restarts devices. Results go back to the view on the main thread. Scan
 * and connect work lives in mSubscriptions, while the RxBus listener lives alone in
 * mBusSubscriptions, so the current job can be cancelled without losing bus events.
 */
public class ConnectFragmentP extends SPresent<ConnectFragment> {
	/**
	 * Search modes, used both as CheckDevice.type and as the initTask argument: normal restarts
	 * the service, lists stored remote devices and then scans the LAN; remote-only lists just the
	 * stored devices; the last one only reports that there is no network.
	 */
	public static final int normalSearchDevice = 0;
	public static final int onlySearchRemoteDevice = 1;
	public static final int noSearchAnyDevice = 2;

	/**
	 * Result codes handed to the view's onScanFailOrNoDevice and onConnectToDevice;
	 * ERROR_CONNECTED (0) is the only success value.
	 */
	public static final int ERROR_NO_UUID = -10;
	public static final int ERROR_NO_REMOTEDEVICE = -9;
	public static final int ERROR_INIT_PRIVATE_SERVICE_FAIL = -8;
	public static final int ERROR_NONETWORK = -7;
	public static final int ERROR_NOFOUND_REMOTE_DEVICE = -6;
	public static final int ERROR_LOGIN_FAIL = -5;
	public static final int ERROR_PASSWORD_INVALID = -4;
	public static final int ERROR_DEVICE_CONNECTED_FAIL = -3;
	public static final int ERROR_INIT_TUTK_FAIL = -2;
	public static final int ERROR_NOFOUND_DEVICE = -1;
	public static final int ERROR_CONNECTED = 0;
	public static final int ERROR_OTA_FOCUS_UPDATE = -11;
	public static final int ERROR_TIME_OUT = -12;
	/**
	 * Main-looper handler that stays null until init(), so checkDeviceDelay must not run before
	 * init.
	 */
	Handler mHandler;
	/**
	 * Hosting activity taken from the view in init(); used for system services, toasts, starting
	 * activities and the SDK calls that need a Context.
	 */
	private Activity context;
	public CompositeSubscription mSubscriptions = new CompositeSubscription();
	public CompositeSubscription mBusSubscriptions = new CompositeSubscription();

	/**
	 * The handler is created before manualCheckDevice starts, because the scan chain it starts
	 * ends in checkDeviceDelay posting to mHandler. Passing false lets the global network flag
	 * decide the search mode.
	 */
	public void init() {
		context = getV().getActivity();
		initListener();
		mHandler = new Handler(Looper.getMainLooper());
		getV().manualCheckDevice(false);
	}

	/**
	 * Returns the SDK status code; initTask treats only 0 as success.
	 */
	public int stopPrivateServiceWapper() {
		return DMSdk.getInstance().stopPrivateService();
	}

	public int startPrivateServiceWapper() {
		return DMSdk.getInstance().startPrivateService(context);
	}

	/**
	 * Listens to the bus on the main thread. The subscription goes into mBusSubscriptions, so
	 * stopCurCallback leaves it running and only stop() removes it.
	 */
	public void initListener() {
		Subscription rxSubscription = RxBus.getDefault().toObservable()
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<Object>() {
					@Override
					public void call(Object o) {
						if (o != null) {
							if (o instanceof DeviceOnChangeEvent) {
								final DeviceOnChangeEvent event = (DeviceOnChangeEvent) o;
								// Only additions are handled; a DeviceOnChangeEvent with isAdd
								// false is ignored.
								if (event.isAdd) {
									// Wraps the single device in a one-element list and passes
									// false as the second argument, unlike getDevices, which
									// passes true for a full scan result.
									getV().onAddLocalDevice(
											new ArrayList<DMAllDevice>() {
												{
													add(event.device);
												}
											}, false);
								}
							} else if (o instanceof DeviceValutEvent) {
								final DeviceValutEvent event = (DeviceValutEvent) o;
								// A password event is acted on only while the connect view reports
								// itself as shown; otherwise it is dropped.
								if (event.type == DeviceValutEvent.DEVICE_PASSWORD
										&& getV().activity
												.checkViewIsShow()) {

									if (event.ret == 0) {
										boolean isloaclhost = event.ip
												.startsWith("127.0.0.1");
										// The global device fields are filled before the view is
										// notified, so the view can read them inside
										// onConnectToDevice.
										BaseValue.Host = event.ip;
										BaseValue.DeviceName = event.name;
										BaseValue.mac = event.mac;
										BaseValue.model = event.model;
										DMAllDevice d = new DMAllDevice(
												event.ip, event.mac,
												event.name, isloaclhost ? DMAllDevice.REMOTE : DMAllDevice.LAN,
												2, event.model);
										getV().onConnectToDevice(ERROR_CONNECTED,
												d);
									} else {
										getV().onConnectToDevice(
												ERROR_LOGIN_FAIL, null);
									}
								}
							}

						}
					}
				});
		mBusSubscriptions.add(rxSubscription);
	}

	/**
	 * Runs on an io thread and emits exactly one CheckDevice, then completes. Only the no-network
	 * mode is reported from here; the other modes report through the chain that initTask starts.
	 */
	public synchronized void manualCheckDevice(boolean isAlreadyConnectToWifi) {
		Subscription rxSubscription = Observable.create(
				new Action1<Emitter<CheckDevice>>() {
					@Override
					public void call(Emitter<CheckDevice> emitter) {
						// Clears the previously stored device info before a new search begins.
						BaseValue.cleanDeviceInfo();
						// A caller that already knows Wi-Fi is up skips the global network flag
						// and goes straight to the normal search.
						if (isAlreadyConnectToWifi) {
							initTask(normalSearchDevice);
							WifiManager wifiManager = (WifiManager) context
									.getApplicationContext().getSystemService(
											Context.WIFI_SERVICE);
							WifiInfo wifiInfo = wifiManager
									.getConnectionInfo();
							// WifiInfo returns the SSID wrapped in double quotes, and replaceAll
							// strips them: a raw value of "Home" with quotes becomes Home.
							emitter.onNext(new CheckDevice(
									normalSearchDevice, wifiInfo.getSSID()
											.replaceAll("\"", "")));
						} else {
							// The network-listener flag selects the LAN-plus-remote search.
							// Otherwise, any available network selects the remote-only search, and
							// no network at all selects noSearchAnyDevice, which starts no service
							// restart.
							if (GlobalNetWorkListener.connected.get()) {
								initTask(normalSearchDevice);
								WifiManager wifi = (WifiManager) context
										.getApplicationContext()
										.getSystemService(Context.WIFI_SERVICE);
								WifiInfo info = wifi.getConnectionInfo();
								emitter.onNext(new CheckDevice(
										normalSearchDevice, info.getSSID()
												.replaceAll("\"", "")));
							} else if (NetHelper
									.isNetworkAvailable(context.getApplication())) {
								initTask(onlySearchRemoteDevice);
								emitter.onNext(new CheckDevice(
										onlySearchRemoteDevice, null));
							} else {
								emitter.onNext(new CheckDevice(
										noSearchAnyDevice, null));
							}
						}
						emitter.onCompleted();
					}
				}, Emitter.BackpressureMode.BUFFER)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread()).distinct()
				.subscribe(new Subscriber<CheckDevice>() {

					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
					}

					@Override
					public void onNext(CheckDevice d) {
						if (d != null) {
							// Only noSearchAnyDevice needs action here, because the other modes
							// already called initTask inside the emitter.
							switch (d.type) {
							case noSearchAnyDevice:
								getV().onScanFailOrNoDevice(ERROR_NONETWORK);
								break;

							default:
								break;
							}
						}
					}
				});
		mSubscriptions.add(rxSubscription);
	}

	public void removeAllMessageInHandler() {
		if (mHandler != null) {
			// Passing null removes every pending runnable, including a LAN scan posted by
			// checkDeviceDelay.
			mHandler.removeCallbacksAndMessages(null);
		}
	}

	public void checkDeviceDelay() {
		// Posts getDevices to run 4000 ms later on the main thread; the SDK call inside still runs
		// on io. removeAllMessageInHandler cancels it if it has not fired yet.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				getDevices();
			}
		}, 4000);
	}

	/**
	 * Asks the SDK for the discovered devices on io and turns each one into a LAN DMAllDevice with
	 * the value 0. A non-empty list goes to the view with true, and an empty one becomes
	 * ERROR_NOFOUND_DEVICE.
	 */
	public void getDevices() {
		Subscription rxSubscription = Observable
				.fromCallable(new Callable<List<DMDevice>>() {

					@Override
					public List<DMDevice> call() throws Exception {
						return DMSdk.getInstance().getDevices();
					}
				}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<List<DMDevice>>() {
					@Override
					public void call(List<DMDevice> devices) {

						List<DMAllDevice> allDeviceBeans = new ArrayList<DMAllDevice>();
						for (DMDevice device : devices) {
							DMAllDevice dmAllDevice = new DMAllDevice(
									device.getIp(), device.getMac(),
									device.getName(), DMAllDevice.LAN, 0, device.getModel());
							allDeviceBeans.add(dmAllDevice);
						}

						if (devices != null && devices.size() > 0) {
							getV().onAddLocalDevice(allDeviceBeans, true);
						} else {
							getV().onScanFailOrNoDevice(ERROR_NOFOUND_DEVICE);
						}
					}
				});
		mSubscriptions.add(rxSubscription);

	}

	/**
	 * Restarts the private service as a stop followed by a start, and both must return 0. Because
	 * of &&, the start is not attempted when the stop fails. A failure raises RetryException,
	 * which is handed to the RetryWithDelay policy, and each resubscription repeats the stop and
	 * start. A final failure reaches onError as ERROR_INIT_PRIVATE_SERVICE_FAIL.
	 */
	public void initTask(final int type) {
		Subscription rxSubscription = Observable.create(
				new Action1<Emitter<Boolean>>() {
					@Override
					public void call(Emitter<Boolean> emitter) {
						if (stopPrivateServiceWapper() == 0
								&& startPrivateServiceWapper() == 0) {
							// The emitter only completes or errors and never emits an item, so
							// onNext below never runs.
							emitter.onCompleted();
						} else {
							emitter.onError(new RetryException(
									"private service init fail"));
						}

					}
				}, Emitter.BackpressureMode.BUFFER)
				.retryWhen(new RetryWithDelay(2, 200))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<Boolean>() {

					@Override
					public void onCompleted() {
						// In remote-only mode, an empty stored list is reported as an error. In
						// normal mode it stays silent, because the LAN scan scheduled next can
						// still find devices.
						showRemoteDevice(type == onlySearchRemoteDevice);
						if (type == normalSearchDevice) {
							checkDeviceDelay();
						}
					}

					@Override
					public void onError(Throwable e) {
						getV().onScanFailOrNoDevice(
								ERROR_INIT_PRIVATE_SERVICE_FAIL);

					}

					@Override
					public void onNext(Boolean aLong) {
					}
				});
		mSubscriptions.add(rxSubscription);

	}

	// restart the private service, then look up the stored remote device by MAC
	public void initTask(final String mac) {
		Subscription rxSubscription = Observable.create(
				new Action1<Emitter<Boolean>>() {
					@Override
					public void call(Emitter<Boolean> emitter) {
						if (stopPrivateServiceWapper() == 0
								&& startPrivateServiceWapper() == 0) {
							emitter.onCompleted();
						} else {
							emitter.onError(new RetryException(
									"private service init fail"));
						}

					}
				}, Emitter.BackpressureMode.BUFFER)
				.retryWhen(new RetryWithDelay(2, 200))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<Boolean>() {

					@Override
					public void onCompleted() {
						// The DB lookup starts only after the restart succeeded, so the device is
						// shown only once the service is running again.
						searchRemoteDeviceByMac(mac);
					}

					@Override
					public void onError(Throwable e) {
						getV().onScanFailOrNoDevice(
								ERROR_INIT_PRIVATE_SERVICE_FAIL);

					}

					@Override
					public void onNext(Boolean aLong) {
					}
				});
		mSubscriptions.add(rxSubscription);
		
	}

	private void searchRemoteDeviceByMac(final String mac) {
		Subscription rxSubscription = Observable.fromCallable(new Callable<List<DMAllDevice>>() {

			@Override
			public List<DMAllDevice> call() throws Exception {
				DMDeviceDBBean remoteDevice = DMDeviceDB.getInstance()
						.getDeviceBeanByMac(mac);
				List<DMAllDevice> allDeviceBeans = new ArrayList<DMAllDevice>();
				if (remoteDevice != null) {
					DMAllDevice allDeviceBean = new DMAllDevice("127.0.0.1",
							remoteDevice.mac, remoteDevice.name, 2, 0,
							remoteDevice.license, remoteDevice.model,
							remoteDevice.bcCode);
					allDeviceBeans.add(allDeviceBean);
				}
				return allDeviceBeans;

			}
		}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<List<DMAllDevice>>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						getV().onScanFailOrNoDevice(ERROR_NO_REMOTEDEVICE);

					}

					@Override
					public void onNext(List<DMAllDevice> allDeviceBeans) {
						if (allDeviceBeans.size() > 0) {
							getV().onAddRemoteDevice(allDeviceBeans, true);
						} else {
							getV().onScanFailOrNoDevice(ERROR_NO_REMOTEDEVICE);
						}

					}
				});
		mSubscriptions.add(rxSubscription);
		
	}

	public void showRemoteDevice(final boolean onlySearchRemoteDevice) {
		Subscription rxSubscription = Observable
				.fromCallable(new Callable<List<DMAllDevice>>() {

					@Override
					public List<DMAllDevice> call() throws Exception {
						// The DB result is copied into a fresh list before the loop; addAll fails
						// if getDeviceBean returns null, and the Callable then errors.
						List<DMDeviceDBBean> remoteDeviceBeans = new ArrayList<DMDeviceDBBean>();
						remoteDeviceBeans.addAll(DMDeviceDB.getInstance()
								.getDeviceBean());
						List<DMAllDevice> allDeviceBeans = new ArrayList<DMAllDevice>();
						for (DMDeviceDBBean remoteDevice : remoteDeviceBeans) {
							Logger.d("GET_ALL_DEVICE : "+remoteDeviceBeans.indexOf(remoteDevice)+"  remoteDevice.name : " + remoteDevice.name+" ");
							DMAllDevice allDeviceBean = new DMAllDevice(
									"127.0.0.1", remoteDevice.mac,
									remoteDevice.name, DMAllDevice.REMOTE, 0,
									remoteDevice.license, remoteDevice.model,
									remoteDevice.bcCode);
							allDeviceBeans.add(allDeviceBean);
						}
						return allDeviceBeans;
					}
				}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<List<DMAllDevice>>() {
					@Override
					public void call(List<DMAllDevice> allDeviceBeans) {
						Logger.e("GET_ALL_DEVICE : "+allDeviceBeans.size());
						if (allDeviceBeans.size() > 0) {
							// The flag is passed through, so the view knows whether this list is
							// the whole result or will be followed by a LAN scan.
							getV().onAddRemoteDevice(allDeviceBeans,
									onlySearchRemoteDevice);
						} else if (onlySearchRemoteDevice) {
							getV().onScanFailOrNoDevice(ERROR_NO_REMOTEDEVICE);
						}
					}
				});
		mSubscriptions.add(rxSubscription);

	}

	/**
	 * Opens the SDK connection, then logs in on code 0. A LAN device first tears down any P2P
	 * session and uses BaseValue.nativePort; a remote device uses the P2P local listen port that
	 * P2PInitTask provides.
	 */
	public void connectDevice(final DMAllDevice d) {
		getV().setIsConnecting(true);
		Subscription rxSubscription = Observable.fromCallable(new Callable<Integer>() {

			@Override
			public Integer call() throws Exception {
				int mTcpport =  P2PInitTask.TUTK_LISTEN_LOCAL_NATIVE_PORT;
				if (d.type == DMAllDevice.LAN) {
					P2PInitTask.getInstance().unInit();
					mTcpport = BaseValue.nativePort;
				}
				return DMSdk.getInstance().connectDevice(d.ip,
						AndroidConfig.getPhoneModel(),
						AndroidConfig.getDeviceUuid(context.getApplication()),
						mTcpport);
			}
		}).map(integer-> {
			if(integer == DMRet.ERROR_OTA_FOCUS_UPDATE){
				if(OTAFwUpgradeHepler.fwOTANeedToFocusUpdate(this.getV().getActivity(),OTAFwUpgradeHepler.OTAVersion.V2,d)){
					throw new RuntimeException("ota focus updating");
				}else{
					throw new RetryException("ota info out of date");
				}
			}else if(integer == DMRet.ERROR_OTA_UPDATING){
				OTAFwUpgradeHepler.fwOTAUpdating(this.getV().getActivity(),d.ip);
				throw new RuntimeException("ota updating");
			}
			return integer;
		}).distinct().subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.retryWhen(new RetryWithDelay(1, 200))
				.subscribe(new Action1<Integer>() {

					@Override
					public void call(Integer code) {
						// Any other non-zero code is not retried. It is shown in the warning tip,
						// and an error-report button that opens ErrorSendActivity is revealed.
						if(code == 0){
							loginDevice(d);
						}else{
							Logger.e("connectDevice code ： "+code);
							getV().warningTip.show(String.format(getV().getString(R.string.DM_MDNS_Connect_Device_Fail_Help),code+""));
							getV().onConnectToDevice(
									ERROR_DEVICE_CONNECTED_FAIL, null);

							getV().ivErrorSend.setVisibility(View.VISIBLE);
							getV().ivErrorSend.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent i = new Intent(getV().getActivity(), ErrorSendActivity.class);
									getV().startActivity(i);
								}
							});
							getV().onErrorSendTip();
						}
					}
				}, (e)->{
					getV().setIsConnecting(false);
					// The error path matches the exception message, so the text thrown in the map
					// above must stay identical for the forced-update case to be recognised.
					if("ota focus updating".equals(e.getMessage())){
						getV().onConnectToDevice(ERROR_OTA_FOCUS_UPDATE, null);
					}else{
						getV().onConnectToDevice(ERROR_DEVICE_CONNECTED_FAIL, null);
					}
				});
		mSubscriptions.add(rxSubscription);
	}

	/**
	 * Logs in with the password stored for the device's MAC, or with an empty string if none is
	 * stored. After a successful login it also fetches a token, and a null token, a false
	 * token.ret or a device without a MAC turns the code into -1. On 0 the globals are set, with
	 * DeviceName taken from d.ssid.
	 */
	protected void loginDevice(final DMAllDevice d) {
		Subscription rxSubscription = Observable
				.fromCallable(new Callable<Integer>() {
					@Override
					public Integer call() throws Exception {
						DMDevicePasswordBean passwordBean = DMDevicePasswordDB.getInstance()
								.getDevicePasswordBeanByMac(d.mac);
						String password = "";
						if (passwordBean != null && passwordBean.password != null) {
							password = passwordBean.password;
						}
						int code = DMSdk.getInstance().loginDevice(password,
								AndroidConfig.getPhoneModel(),
								AndroidConfig.getDeviceUuid(context
										.getApplication()));
						DMToken token = null;
						if (code == 0) {
							token = DMSdk.getInstance().getToken(password,
									AndroidConfig.getPhoneModel(),
									AndroidConfig.getDeviceUuid(context
											.getApplication()));
							if (token == null || !token.ret || d == null
									|| d.mac == null) {
								code = -1;
							}
						}
						if (code == 0) {
							BaseValue.Host = d.ip;
							BaseValue.DeviceName = d.ssid;
							BaseValue.mac = d.mac;
							BaseValue.model = d.model;
						}
						return code;
					}
				}).map(new Func1<Integer, Integer>() {
				@Override
				public Integer call(Integer integer) {
					// Mirrors the OTA handling in connectDevice. In addition, -10005 becomes a
					// RetryException with the message "time out retry".
					if(integer == DMRet.ERROR_OTA_FOCUS_UPDATE){
						if(OTAFwUpgradeHepler.fwOTANeedToFocusUpdate(getV().getActivity(),OTAFwUpgradeHepler.OTAVersion.V2,d)){
							throw new RuntimeException("ota focus updating");
						}else{
							throw new RetryException("ota info out of date");
						}
					}else if(integer == DMRet.ERROR_OTA_UPDATING){
						OTAFwUpgradeHepler.fwOTAUpdating(getV().getActivity(),d.ip);
						throw new RuntimeException("ota focus updating");
					}
					if(integer == -10005){

						throw new RetryException("time out retry");
					}
					return integer;
				}
			}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.retryWhen(new RetryWithDelay(1, 200))
				.subscribe(new Action1<Integer>() {
					@Override
					public void call(Integer code) {
						// Any non-zero result, including the -1 produced by a failed token check,
						// opens the password dialog with the device's name, ip, MAC and model as
						// extras.
						if (code == 0) {
							getV().onConnectToDevice(ERROR_CONNECTED, d);
						}else {
							Intent intent = new Intent(context, GlobalPasswordDialog.class);
							intent.putExtra("VaultPasswordDialogFlag", GlobalPasswordDialog.FLAG_DEVICE_PASSWORD);
							intent.putExtra("VaultPasswordDialogDeviceNameFlag", d.ssid);
							intent.putExtra("VaultPasswordDialogDeviceIpFlag", d.ip);
							intent.putExtra("VaultPasswordDialogDeviceMacFlag", d.mac);
							intent.putExtra("VaultPasswordDialogDeviceModelFlag", d.model);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						}
					}
				},new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						// Only the "time out retry" message maps to ERROR_TIME_OUT. Every other
						// failure, including the OTA ones, is reported as ERROR_OTA_FOCUS_UPDATE.
						if("time out retry".equals(throwable.getMessage())){
							getV().onConnectToDevice(
									ERROR_TIME_OUT, null);
						}else{
							getV().onConnectToDevice(
									ERROR_OTA_FOCUS_UPDATE, null);
						}

					}
				});
		mSubscriptions.add(rxSubscription);
	}

	/**
	 * Needs either a bc code or a license. With a bc code, it resolves a P2P uuid, starts a P2P
	 * session and then calls connectDevice. With only a license, it fetches the bc code, saves it
	 * to the DB and the device, and calls itself again, which now takes the bc-code branch. With
	 * neither, it reports ERROR_INIT_TUTK_FAIL.
	 */
	public void connectRemoteDevice(final DMAllDevice deviceInfo) {
		getV().setIsConnecting(true);
		if (!TextUtils.isEmpty(deviceInfo.bcCode)) {
			Subscription rxSubscription = ObeserverHelper
					.getObeserverOnUuidByBcCode(deviceInfo.bcCode)
					.flatMap(new Func1<BCDeviceP2pInfo, Observable<Boolean>>() {
						@Override
						public Observable<Boolean> call(
								final BCDeviceP2pInfo getBcInfo) {
							final String uuid = BCDeviceP2pInfo
									.getUuid(getBcInfo);
							if (!TextUtils.isEmpty(uuid)) {
								return Observable.create(
										new Action1<Emitter<Boolean>>() {
											@Override
											public void call(Emitter<Boolean> emitter) {
												// Any earlier P2P session is torn down before init
												// so that only one session exists.
												P2PInitTask.getInstance().unInit();
												P2PInitTask.getInstance().init(uuid,
														new P2PInitTask.OnP2PInitListener() {
															@Override
															public void onInitFinish(boolean isOnline, St_SInfo stInfo) {
																// When the device is online, its connection mode is
																// stored in BaseValue.deviceConnectInfo before
																// completing, and onCompleted then starts
																// connectDevice. When it is offline, or the uuid is
																// empty, the result is ERROR_INIT_TUTK_FAIL.
																if (isOnline) {
																	BaseValue.deviceConnectInfo = stInfo.Mode;
																	emitter.onCompleted();
																} else {
																	emitter.onError(new Exception(
																			"tutk init fail"));
																}
															}
														});
											}
										}, Emitter.BackpressureMode.LATEST);
							} else {
								return Observable.error(new Exception(
										"init fail"));
							}
						}
					}).subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Observer<Boolean>() {
						@Override
						public void onCompleted() {
							connectDevice(deviceInfo);
						}

						@Override
						public void onError(Throwable e) {
							getV().onConnectToDevice(ERROR_INIT_TUTK_FAIL,
									null);
						}

						@Override
						public void onNext(Boolean b) {
						}

					});
			mSubscriptions.add(rxSubscription);
		} else if (!TextUtils.isEmpty(deviceInfo.license)) {
			getBcByUUID(deviceInfo, new Observer<BCCodeBean>() {
				@Override
				public void onCompleted() {
				}

				@Override
				public void onError(Throwable e) {
					getV().onConnectToDevice(ERROR_NO_UUID, null);
				}

				@Override
				public void onNext(BCCodeBean getBCResponse) {
					// An empty bc code in the response is turned into an error, which reaches the
					// view as ERROR_NO_UUID.
					String bcCode = BCCodeBean.getBcCode(getBCResponse);
					if (!TextUtils.isEmpty(bcCode)) {
						DMDeviceDB.getInstance().updateBcAndUuidByMac(bcCode,
								null, deviceInfo.mac);
						deviceInfo.bcCode = bcCode;
						connectRemoteDevice(deviceInfo);
						onCompleted();
					} else {
						onError(new Exception("get infi fail"));
					}
				}
			});
		} else {
			getV().onConnectToDevice(ERROR_INIT_TUTK_FAIL, null);
		}
	}

	/**
	 * A null device is ignored. Because of &&, the stored password is deleted only when the device
	 * record's delete returns true. The result is discarded.
	 */
	public void removeDeviceFromDB(final DMAllDevice model) {
		if (model == null) {
			return;
		}
		Subscription rxSubscription = Observable.fromCallable(new Callable<Boolean>() {

			@Override
			public Boolean call() throws Exception {
				return DMDeviceDB.getInstance().deleteDeviceBean(model.mac)
						&& DMDevicePasswordDB.getInstance()
								.deleteDeviceBean(model.mac);
			}
		}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<Boolean>() {
					@Override
					public void call(Boolean b) {
					}
				});
		mSubscriptions.add(rxSubscription);
	}

	/**
	 * Needs a bc code or a license, and shows the reboot-failure toast without either. With a bc
	 * code, the current scan or connect work is cancelled before the restart request. errorCode 0
	 * opens the progress window, 10001 shows the wrong-password toast, and any other code shows
	 * the failure toast. With only a license, it resolves the bc code first and then calls itself
	 * again.
	 */
	public void reStartDevice(final DMAllDevice device, String password) {
		if (device == null
				|| (TextUtils.isEmpty(device.bcCode) && TextUtils
						.isEmpty(device.license))) {
			Toast.makeText(
					context,
					context.getString(R.string.DM_Settings_Device_Settings_Manager_Devices_Reboot_Fail),
					Toast.LENGTH_SHORT).show();
			return;
		}

		if (!TextUtils.isEmpty(device.bcCode)) {
			stopCurCallback();
			getV().showLoadingDialog();
			Subscription rxSubscription = ObeserverHelper
					.restartDeviceByBC(device.bcCode, password)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Action1<ReStartResponse>() {
						@Override
						public void call(ReStartResponse restartDeviceReponse) {
							if (restartDeviceReponse.errorCode == 0) {
								getV().CreateProgressWindow(60);
							} else if (restartDeviceReponse.errorCode == 10001) {
								Toast.makeText(
										context,
										context.getString(R.string.DM_Access_Password_Wrong),
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(
										context,
										context.getString(R.string.DM_Settings_Device_Settings_Manager_Devices_Reboot_Fail),
										Toast.LENGTH_SHORT).show();
							}
							// The loading dialog is dismissed after every response code, not only
							// after a success.
							getV().dissmissLoadingDialog();
						}
					}, new Action1<Throwable>() {
						@Override
						public void call(Throwable e) {
							Toast.makeText(
									context,
									context.getString(R.string.DM_Settings_Device_Settings_Manager_Devices_Reboot_Fail),
									Toast.LENGTH_SHORT).show();
							getV().dissmissLoadingDialog();
						}
					});

			mSubscriptions.add(rxSubscription);

		} else if (!TextUtils.isEmpty(device.license)) {
			getV().showLoadingDialog();
			getBcByUUID(device, new Observer<BCCodeBean>() {
				@Override
				public void onCompleted() {
				}

				@Override
				public void onError(Throwable e) {
					Toast.makeText(
							context,
							context.getString(R.string.DM_Settings_Device_Settings_Manager_Devices_Reboot_Fail),
							Toast.LENGTH_SHORT).show();
					getV().dissmissLoadingDialog();
				}

				@Override
				public void onNext(BCCodeBean getBCResponse) {
					String bcCode = BCCodeBean.getBcCode(getBCResponse);
					if (!TextUtils.isEmpty(bcCode)) {
						DMDeviceDB.getInstance().updateBcAndUuidByMac(bcCode,
								null, device.mac);
						// Storing the bc code on the device object makes the recursive call take
						// the bc-code branch instead of looking it up again.
						device.bcCode = bcCode;
						reStartDevice(device, password);
						onCompleted();
					} else {
						onError(new Exception("get bc fail!"));
					}

				}
			});
		}

	}

	/**
	 * Delivers the caller's observer on the main thread. The subscription is kept in
	 * mSubscriptions, so stopCurCallback and stop also cancel the lookup.
	 */
	public void getBcByUUID(final DMAllDevice deviceInfo, Observer<BCCodeBean> b) {
		Subscription rxSubscription = ObeserverHelper
				.getObeserverOnBcByUuid(deviceInfo.license)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread()).subscribe(b);
		mSubscriptions.add(rxSubscription);
	}

	/**
	 * Full teardown, including the bus listener, so initListener has to run again before bus
	 * events reach the view.
	 */
	public void stop() {
		closeDeviceConnect();
		P2PInitTask.getInstance().unInit();
		getV().setIsConnecting(false);
		getV().setIsScaning(false);
		mSubscriptions.clear();
		mBusSubscriptions.clear();
	}

	/**
	 * Cancels only the current scan or connect work and any posted LAN scan. It leaves the bus
	 * listener, the private service and the P2P session running.
	 */
	public void stopCurCallback() {
		removeAllMessageInHandler();
		getV().setIsConnecting(false);
		mSubscriptions.clear();
		getV().dissmissLoadingDialog();
	}

	/**
	 * The subscriptions are cleared on the calling thread first. Removing handler messages,
	 * stopping the service and tearing down P2P then run on a new thread, so the caller returns
	 * without waiting for them.
	 */
	public void closeDeviceConnect() {
		mSubscriptions.clear();
		new Thread() {
			public void run() {
				removeAllMessageInHandler();
				stopPrivateServiceWapper();
				P2PInitTask.getInstance().unInit();
			}
		}.start();

	}

	/**
	 * The single value that manualCheckDevice emits: the chosen search mode, plus the unquoted
	 * SSID in the normal mode, or null in the other modes.
	 */
	class CheckDevice {
		public CheckDevice(int t, String s) {
			this.type = t;
			this.ssid = s;
		}

		int type;

		String ssid;
	}
}
