/*
 * Wraps a native library that talks to a networked storage device: service start and stop, device
 * discovery and connection, file listing and transfer, Wi-Fi and disk settings, firmware upgrade,
 * and a password-protected vault. Nearly every public method calls one private native method, then
 * passes the returned error code and a per-call type code to commonOutput. If the session listener
 * answers 1, the method calls itself again with the same arguments. Long transfers register their
 * request object in a uid-keyed map around the blocking native call, so native progress callbacks
 * can find the request's listener. Device events reach cookie-keyed listener maps through the
 * FireEvent overloads.
 */
package com.zenribex.dmsdk;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.provider.DocumentFile;

import com.zenribex.dmsdk.api.IDMSdk;
import com.zenribex.dmsdk.model.BaiduNasStorage;
import com.zenribex.dmsdk.model.CommonOutPut;
import com.zenribex.dmsdk.model.ConnectMode;
import com.zenribex.dmsdk.model.DMAP;
import com.zenribex.dmsdk.model.DMAlbum;
import com.zenribex.dmsdk.model.DMAlbumInfo;
import com.zenribex.dmsdk.model.DMBTEnabled;
import com.zenribex.dmsdk.model.DMBackup;
import com.zenribex.dmsdk.model.DMBindDevice;
import com.zenribex.dmsdk.model.DMBindInfo;
import com.zenribex.dmsdk.model.DMChangeBase;
import com.zenribex.dmsdk.model.DMCopy;
import com.zenribex.dmsdk.model.DMDbScanStatus;
import com.zenribex.dmsdk.model.DMDbScanStatusEnable;
import com.zenribex.dmsdk.model.DMDelete;
import com.zenribex.dmsdk.model.DMDevice;
import com.zenribex.dmsdk.model.DMDiskChangeInfo;
import com.zenribex.dmsdk.model.DMDownload;
import com.zenribex.dmsdk.model.DMEncryptFileIsExit;
import com.zenribex.dmsdk.model.DMFWVersion;
import com.zenribex.dmsdk.model.DMFile;
import com.zenribex.dmsdk.model.DMFileCategoryType;
import com.zenribex.dmsdk.model.DMFilePage;
import com.zenribex.dmsdk.model.DMFilterBackupFiles;
import com.zenribex.dmsdk.model.DMIsEmptyVault;
import com.zenribex.dmsdk.model.DMIsOpeningVault;
import com.zenribex.dmsdk.model.DMLoginVault;
import com.zenribex.dmsdk.model.DMMultiDelete;
import com.zenribex.dmsdk.model.DMOTA;
import com.zenribex.dmsdk.model.DMOTAV2;
import com.zenribex.dmsdk.model.DMOpenVault;
import com.zenribex.dmsdk.model.DMP2pKey;
import com.zenribex.dmsdk.model.DMPCLoginInfo;
import com.zenribex.dmsdk.model.DMPower;
import com.zenribex.dmsdk.model.DMReboot;
import com.zenribex.dmsdk.model.DMRemoteAP;
import com.zenribex.dmsdk.model.DMRet;
import com.zenribex.dmsdk.model.DMSambaInfo;
import com.zenribex.dmsdk.model.DMSearch;
import com.zenribex.dmsdk.model.DMSetSambaInfo;
import com.zenribex.dmsdk.model.DMStorageInfo;
import com.zenribex.dmsdk.model.DMStreamBackup;
import com.zenribex.dmsdk.model.DMStreamDownload;
import com.zenribex.dmsdk.model.DMStreamUpload;
import com.zenribex.dmsdk.model.DMToken;
import com.zenribex.dmsdk.model.DMUpgrade;
import com.zenribex.dmsdk.model.DMUpgradeFWV2;
import com.zenribex.dmsdk.model.DMUpload;
import com.zenribex.dmsdk.model.DMVaultDecrypt;
import com.zenribex.dmsdk.model.DMVaultEncrypt;
import com.zenribex.dmsdk.model.DMVaultPath;
import com.zenribex.dmsdk.model.DMVaultPwTips;
import com.zenribex.dmsdk.model.DMWifiSetting;
import com.zenribex.dmsdk.model.PrivateVersion;
import com.zenribex.dmsdk.model.Request;
import com.zenribex.dmsdk.model.WiredInfo;
import com.zenribex.dmsdk.util.DMFileTypeUtil;
import com.zenribex.dmsdk.util.DMFileUtil;
import com.zenribex.dmsdk.util.DMSDKUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Process-wide singleton reached through getInstance. It holds the session listener, the device
 * listener maps, the in-flight request maps and the vault token that the native callbacks and
 * wrapper methods share.
 */
public class DMSdk implements IDMSdk {
	private static final String TAG = "DMSdk";
	/**
	 * Created lazily under the class lock in getInstance. The constructor is private, so this is
	 * the only instance.
	 */
	private static DMSdk instance;
	/**
	 * Vault token. Within this class it is written by getToken, openVault and loginVault, and only
	 * when their native result reports success with a non-null token; a failed call leaves the
	 * earlier value in place.
	 */
	public String token;

	//over call back error code
	public static final int errorCodeSkip = 0;
	/**
	 * Has the same value as the 1 that wrapper methods compare commonOutput's result against
	 * before repeating their native call.
	 */
	public static final int errorCodeRequest = 1;

	//cb type
	private static final int getPrivateVersion = 0x03;
	/**
	 * Type codes that each wrapper hands to CommonOutPut together with the native result. A few
	 * calls share a code: upgradeFWV2 reports with upgradeFW, and both delete overloads report
	 * with delete.
	 */
	private static final int getClientStatus = 0x30;
	private static final int setClientStatus = 0x31;
	private static final int syncTime = 0x32;
	private static final int checkNewFw = 0x33;
	private static final int getFWVersion = 0x35;
	private static final int getVersionFlag = 0x34;
	private static final int getSupportFunction = 0x36;
	private static final int getDirListByType = 0x10;
	private static final int getFileListInDirByType = 0x11;
	private static final int isFileBackUped = 0x15;
	private static final int downloadFw = 0x17;
	private static final int cancelDownloadFw = 0x18;
	private static final int upgradeFW = 0x19;
	private static final int forgetRemoteAp = 0x1a;
	private static final int getStorageInfo = 0x12;
	private static final int getPowerInfo = 0x44;
	private static final int deleteFileListInDirByType = 0x1b;
	private static final int syncSystem = 0x1c;
	private static final int safetyExit = 0x1d;
	private static final int getSafetyExit = 0x1e;
	private static final int disConnectDevice = 4;
	private static final int creatDir = 6;
	private static final int rename = 7;
	private static final int getFileList = 5;
	private static final int delete = 8;
	private static final int download = 9;
	private static final int streamDownload = 11;
	private static final int streamUpload = 12;
	private static final int copy = 13;
	private static final int upload = 10;
	private static final int getDeviceWifiSettingInfo = 14;
	private static final int getFileListByType = 15;
	private static final int getFileListByTypeAndPage = 0x51;
	private static final int getFileListByPage = 0x50;
	private static final int startPrivateService = 1;
	private static final int isExisted = 47;
	private static final int getAlbumList = 19;
	private static final int getAlbumListByPage = 0x53;
	private static final int stopPrivateService = 2;
	private static final int getFileListInDirByTypeAndPage = 0x52;
	private static final int connectDevice = 20;
	private static final int backupFile = 22;
	private static final int streamBackupFile = 0x5a;
	private static final int addHiddenAP = 39;
	private static final int setFileSortOrder = 38;
	private static final int setFileSortType = 36;
	private static final int getFileSortOrder = 37;
	private static final int setHideFilesVisible = 41;
	private static final int setFileHide = 42;
	private static final int getDeviceRemoteAPInfo = 63;
	private static final int getConnectMode = 64;
	private static final int getWiredInfo = 65;
	private static final int setDeviceWifiSetting = 66;
	private static final int setDeviceRemoteAP = 67;
	private static final int filterBackupFiles = 69;
	private static final int setMountPcEnable = 44;
	private static final int getFileSortType = 35;
	private static final int getMountPcEnable = 43;
	private static final int getHideFilesVisible = 40;
	private static final int setAlbumHide = 45;
	private static final int getRemoteKey = 70;
	private static final int getSambaInfo = 72;
	private static final int setSambaInfo = 71;
	private static final int modifyPassword = 33;
	private static final int getPasswordState = 31;
	private static final int setPassword = 32;
	private static final int getPwTips = 75;
	private static final int closeVault = 55;
	private static final int isEmptyVault = 56;
	private static final int reSetVaultSetting = 74;
	private static final int isOpeningVault = 76;
	private static final int openVault = 77;
	private static final int loginVault = 78;
	private static final int getVaultPath = 79;
	private static final int encryptFile = 58;
	private static final int decryptFile = 59;
	private static final int getDbScanStatus = 0x49;
	private static final int formatDisk = 0x55;
	private static final int multiDelete = 46;
	private static final int encryptFileDelete = 60;
	private static final int getEncryptFileList = 61;
	private static final int encryptFileIsExits = 62;
	private static final int getEncryptFileListByPage = 84;
	private static final int rebootAirDisk = 0x56;
	private static final int search = 34;
	private static final int getBTEnabled = 89;
	private static final int loginDevice = 88;
	private static final int getVerysync = 94;
	private static final int setVerysync = 93;
	private static final int setDbScan = 91;
	private static final int getDbScan = 92;
	private static final int getBaiduAccessToken = 98;
	private static final int setBaiduAccessToken = 97;
	private static final int setBaiduEnabled = 95;
	private static final int getBaiduEnabled = 96;
	private static final int nativeCheckNewFwV2 = 87;


	/**
	 * Event values passed by the native layer to onDeviceStateChangeCallBack. FireEvent(int,
	 * DMChangeBase) maps each one to a DMDeviceStatusChangeListener method and ignores any other
	 * value.
	 */
	public static final int disk_changed = 0;    //磁盘改变
	public static final int ssid_changed = 1;  // ssid改变
	public static final int pwd_changed = 2;  // 密码改变
	public static final int db_scan_status_changed = 3;  // 数据库扫描状态改变


	/**
	 * Becomes true only after nativeStartService2 returns 0, and false only after
	 * nativeStopService returns 0. Both changes happen while mLock is held, so start and stop do
	 * not interleave.
	 */
	public volatile AtomicBoolean isServiceInited = new AtomicBoolean(false);
	/**
	 * One counter serves all three listener maps, so a cookie is unique across listener kinds and
	 * removeListener can clear it from every map without knowing its kind.
	 */
	private volatile AtomicLong mInitCookie = new AtomicLong(0);
	/**
	 * A ReentrantLock, so the retry recursion in startPrivateService and stopPrivateService can
	 * lock again on the same thread without blocking itself.
	 */
	private Lock mLock = new ReentrantLock();

	private List<DMDevice> mDevices;
	/**
	 * Single session listener that commonOutput consults. A later attachListtener call replaces
	 * it, and while it is null no call is ever retried.
	 */
	private DMSessionConnectListener dMSessionConnectListener;

	/**
	 * These maps stay null until the first attachListener of the matching kind; the FireEvent
	 * overloads return early while their map is null.
	 */
	private Map<Long, DMDeviceListChangeListener> mDevicesListenerMap;
	private Map<Long, DMDeviceConnectListener> mConnectListenerMap;
	private Map<Long, DMDeviceStatusChangeListener> mStatusListenerMap;

	/**
	 * In-flight request maps keyed by request uid. Each entry lives only between the put before
	 * its native call and the remove after it returns, so progress callbacks reach a listener only
	 * while that call is running.
	 */
	private Map<Integer, DMDownload> mDownloadMap = new ConcurrentHashMap<Integer, DMDownload>();
	private Map<Integer, DMUpload> mUploadMap = new ConcurrentHashMap<Integer, DMUpload>();
	private Map<Integer, DMBackup> mBackupMap = new ConcurrentHashMap<Integer, DMBackup>();
	private Map<Integer, DMStreamBackup> mStreamBackupMap = new ConcurrentHashMap<Integer, DMStreamBackup>();
	private Map<Integer, DMCopy> mCopyMap = new ConcurrentHashMap<Integer, DMCopy>();
	private Map<Integer, DMDelete> mDeleteMap = new ConcurrentHashMap<Integer, DMDelete>();
	private Map<Integer, DMStreamUpload> mStreamUploadMap = new ConcurrentHashMap<Integer, DMStreamUpload>();
	private Map<Integer, DMStreamDownload> mStreamDownloadMap = new ConcurrentHashMap<Integer, DMStreamDownload>();
	private Map<Integer, DMSearch> mSearchMap = new ConcurrentHashMap<Integer, DMSearch>();
	private Map<Integer, DMMultiDelete> mMultiDeleteMap = new ConcurrentHashMap<Integer, DMMultiDelete>();
	/**
	 * Vault maps are public but follow the same put-before, remove-after pattern as the other
	 * request maps, inside encryptFile and decryptFile.
	 */
	public Map<Integer, DMVaultEncrypt> mVaultEncryptMap = new ConcurrentHashMap<Integer, DMVaultEncrypt>();
	public Map<Integer, DMVaultDecrypt> mVaultDecryptMap = new ConcurrentHashMap<Integer, DMVaultDecrypt>();
	/**
	 * Set by every downloadFw call and never cleared. onFwDownloadProgressChange forwards to
	 * whichever listener was set last.
	 */
	private IDMSdk.FwDownloadListener fwDownloadListener;
	/**
	 * Firmware upgrade listeners keyed by upgrade uid, filled only for the duration of upgradeFW
	 * or upgradeFWV2.
	 */
	public Map<Integer, IDMSdk.FwUpgradeListener> mFwUpgradeListenerMap = new ConcurrentHashMap<Integer, IDMSdk
			.FwUpgradeListener>();

	/**
	 * Buffer of search hits not yet handed to a search listener. onSeachCallBack fills and clears
	 * it.
	 */
	private List<DMFile> searchList = new ArrayList<DMFile>();

	private DMSdk() {

	}


	static {
		// If loading fails, the error is printed and the class still initialises. Each later
		// native method call then throws UnsatisfiedLinkError instead of reaching the device.
		try {
			System.loadLibrary("DMSdk");
		} catch (UnsatisfiedLinkError e) {
			if (e != null) {
				System.out.println(e.toString());
			}
		} catch (SecurityException e) {
			if (e != null) {
				System.out.println(e.toString());
			}
		}
	}

	/**
	 * @return the shared DMSdk instance
	 */
	public synchronized static DMSdk getInstance() {
		// Runs under the class lock because the method is static synchronized, so two threads
		// cannot create two instances.
		if (instance == null) {
			instance = new DMSdk();
		}
		return instance;
	}

	@Override
	public int commonOutput(CommonOutPut commonOutPut) {
		// Only these four error codes, and only with a session listener attached, reach the
		// listener. Its return value comes back to the wrapper, and 1 makes the wrapper run the
		// whole call again.
		if ((commonOutPut.errorCode == DMRet.ERROR_SESSTION_INVALID || commonOutPut.errorCode == DMRet.ERROR_OTA_FOCUS_UPDATE
				|| commonOutPut.errorCode == DMRet.ERROR_OTA_UPDATING || commonOutPut.errorCode == DMRet.ERROR_VAULT_TOKEN)
				&& dMSessionConnectListener != null) {
			return dMSessionConnectListener.onDisConnect(commonOutPut);
		}
		// Any other code, including 0, or a missing listener, yields 0, so the wrapper returns the
		// native result as is.
		return 0;
	}

	// startservice
	@Override
	public int startPrivateService(Context context) {
		int tmpRet = 0;
		try {
			// The lock is taken inside try, and finally releases it on every path, including the
			// early return from a retry.
			mLock.lock();
			// A second start while the service already runs skips all native work and returns 0.
			if (!isServiceInited.get()) {
				String broadcastAddress;
				try {
					// Computes the broadcast address the native service uses for discovery on the
					// current network.
					broadcastAddress = DMSDKUtils.getBroadcastAddress(context);
				} catch (IOException e) {
					e.printStackTrace();
					// If the address cannot be read, the limited broadcast address is used so the
					// service can still start.
					broadcastAddress = "255.255.255.255";
				}
                // Passes the broadcast address, a writable cache directory and a fixed array of
                // strings to the native start.
                tmpRet = nativeStartService2(broadcastAddress,getCachePath(context),new String[]{"H2","A1","A2","Q3C","Q1","T2","Q3S","Q3X","ANAS3750A","ANAS3750B","Q2"});
                int flag = commonOutput(new CommonOutPut(startPrivateService, tmpRet));
                // The retry re-enters this method while still holding mLock. It runs before
                // isServiceInited is set, so only the innermost call's result decides the flag.
                if (flag == 1) {
                    return startPrivateService(context);
                }
				// The flag is set only when the native start returned 0; any non-zero code leaves
				// it false and is returned to the caller.
				isServiceInited.set(tmpRet == 0 ? true : false);
			}
		} finally {
			mLock.unlock();
		}
		return tmpRet;
	}

	/**
	 * Uses the app's external cache directory when external storage reports mounted, and "/"
	 * otherwise.
	 */
	private String getCachePath(Context context) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return context.getExternalCacheDir().getAbsolutePath();
		} else {
			return "/";
		}
	}

	@Override
	public int connectDevice(String ipAddress, String userName, String password, int port) {
		// Bypasses commonOutput. A 0 result tells every DMDeviceConnectListener that the device is
		// now connected.
		int err = nativeConnectDevice(ipAddress, userName, password, port);
		if (err == 0) {
			this.FireEvent(true);
		}
		return err;
	}

	@Override
	public boolean isDeviceConnected(String deviceIpAddress) {
		int err = nativeGetDeviceConnectState(deviceIpAddress);
		// Built without a type code, so the session listener sees only the error code for this
		// query.
		int flag = commonOutput(new CommonOutPut(err));
		if (flag == 1) {
			return isDeviceConnected(deviceIpAddress);
		}
		return err == 0;
	}

	// stopService
	@Override
	public int stopPrivateService() {
		int tmpRet = 0;
		try {
			mLock.lock();
			// Stopping a service that is not marked as started does nothing and returns 0.
			if (isServiceInited.get()) {
				tmpRet = nativeStopService();
                System.out.println("dmStopService6");
                int flag = commonOutput(new CommonOutPut(stopPrivateService, tmpRet));
				if (flag == 1) {
					return stopPrivateService();
				}
				// A failed native stop leaves the service marked as started, so a later stop tries
				// again.
				isServiceInited.set(tmpRet == 0 ? false : true);
			}

		} finally {
			mLock.unlock();
		}
		return tmpRet;

	}

	@Override
	public List<DMDevice> getDevices() {
		List<DMDevice> devices = new ArrayList<DMDevice>();
		// The native array is copied into a new ArrayList, so callers get a modifiable list. It is
		// empty when the native side returns null.
		DMDevice[] devs = nativeGetDevices();
		if (devs != null) {
			devices = new ArrayList<DMDevice>(Arrays.asList(devs));
		}
		return devices;
	}

	@Override
	public String getVersion() {
		return nativeGetVersion();
	}

	@Override
	public String getPrivateVersion() {
        // A null result skips commonOutput and the method returns null. Otherwise the version
        // string is returned even when errorCode is non-zero.
        PrivateVersion privateVersion = nativeGetPrivateVersion();
        if (privateVersion != null) {
            int flag = commonOutput(new CommonOutPut(getPrivateVersion, privateVersion.errorCode));
            if (flag == 1) {
                return getPrivateVersion();
            }
        }
		return privateVersion != null ? privateVersion.version : null;
	}

	@Override
	public int disConnectDevice() {
		// Connect listeners hear about a successful disconnect before commonOutput runs, so a
		// retry after a session error can notify them a second time.
		int tmp = nativeDisConnectDevice();
		if (tmp == 0) {
			FireEvent(false);
		}
        int flag = commonOutput(new CommonOutPut(disConnectDevice, tmp));
        if (flag == 1) {
            return disConnectDevice();
        }
		return tmp;
	}

	@Override
	public DMFilePage getFileListByPage(String path, int pageNo, int pageSize, int sizeFlags) {
		// Unlike the typed listings, this page is returned even when its errorCode is non-zero, so
		// callers must check errorCode.
		DMFilePage filePage = nativeGetFileListByPage(path, pageNo, pageSize, sizeFlags);
        if (filePage != null) {
            int tmp = commonOutput(new CommonOutPut(getFileListByPage, filePage.errorCode));
            if (tmp == 1) {
                return getFileListByPage(path, pageNo, pageSize, sizeFlags);
            }
        }
		return filePage;
	}

	@Override
	public int creatDir(String path) {
		int tmp = nativeCreateDir(path);
        int flag = commonOutput(new CommonOutPut(creatDir, tmp));
        if (flag == 1) {
            return creatDir(path);
        }
		return tmp;
	}

	@Override
	public int rename(String src, String des) {
		int tmp = nativeRename(src, des);
        int flag = commonOutput(new CommonOutPut(rename, tmp));
        if (flag == 1) {
            return rename(src, des);
        }
		return tmp;
	}

	@Override
	public boolean isExisted(String path) {
		int err = nativeIsExisted(path);
        int flag = commonOutput(new CommonOutPut(isExisted, err));
        if (flag == 1) {
            return isExisted(path);
        }
		return err == 0;
	}

	@Override
	public int delete(DMDelete dmDelete) {
		// The uid is both the map key and the cookie given to the native call; onProgressCallBack
		// uses it to find this request's listener.
		mDeleteMap.put(dmDelete.getUid(), dmDelete);
		int flag = nativeDeleteWithCallBack(dmDelete.getSrcPath(), dmDelete.getUid());
		mDeleteMap.remove(dmDelete.getUid());
        int rtnErc = commonOutput(new CommonOutPut(delete, flag));
        if (rtnErc == 1) {
            return delete(dmDelete);
        }
		return flag;
	}

	@Override
	public int download(DMDownload dmDownload) {
		// Registration must come before the native call, because progress callbacks for this uid
		// arrive while nativeDownload runs.
		mDownloadMap.put(dmDownload.getUid(), dmDownload);
		int retErc = nativeDownload(dmDownload.getSrcPath(), dmDownload.getDesPath(), dmDownload.getUid());
		mDownloadMap.remove(dmDownload.getUid());
        int flag = commonOutput(new CommonOutPut(download, retErc));
        if (flag == 1) {
            return download(dmDownload);
        }
		return retErc;
	}

	@Override
	public int upload(DMUpload dmUpload) {
		mUploadMap.put(dmUpload.getUid(), dmUpload);
		int retErc = nativeUpload(dmUpload.getSrcPath(), dmUpload.getDesPath(), dmUpload.getUid());
		mUploadMap.remove(dmUpload.getUid());
        int flag = commonOutput(new CommonOutPut(upload, retErc));
        if (flag == 1) {
            return upload(dmUpload);
        }
		return retErc;
	}

    @Deprecated
	@Override
	public int streamDownload(DMStreamDownload dmStreamDownload) {
		// The target stream comes from the request; this method does not open or close it. The two
		// download overloads that take a Context close it after this returns.
		mStreamDownloadMap.put(dmStreamDownload.getUid(), dmStreamDownload);
		int retErc = nativeStreamDownload(dmStreamDownload.getSourcePath(), dmStreamDownload.getTargetStream(),
				dmStreamDownload.getUid());
		mStreamDownloadMap.remove(dmStreamDownload.getUid());
        int flag = commonOutput(new CommonOutPut(streamDownload, retErc));
        if (flag == 1) {
            return streamDownload(dmStreamDownload);
        }
		return retErc;
	}

    @Deprecated
	@Override
	public int streamUpload(DMStreamUpload dmStreamUpload) {
		mStreamUploadMap.put(dmStreamUpload.getUid(), dmStreamUpload);
		// The native upload gets the stream together with its declared size and modification time,
		// since a stream carries neither.
		int retErc = nativeStreamUpload(dmStreamUpload.getSourceStream(), dmStreamUpload.getDesPath(),
				dmStreamUpload.getUid(), dmStreamUpload.getFileSize(), dmStreamUpload.getModifyTime());
		mStreamUploadMap.remove(dmStreamUpload.getUid());
        int flag = commonOutput(new CommonOutPut(streamUpload, retErc));
        if (flag == 1) {
            return streamUpload(dmStreamUpload);
        }
		return retErc;
	}

	@Override
	public int copy(DMCopy dmCopy) {
		// Copy progress arrives as type 2 in onProgressCallBack and is looked up in this map.
		mCopyMap.put(dmCopy.getUid(), dmCopy);
		int retErc = nativeCopy(dmCopy.getSrcPath(), dmCopy.getDesPath(), dmCopy.getUid());
		mCopyMap.remove(dmCopy.getUid());
        int flag = commonOutput(new CommonOutPut(copy, retErc));
        if (flag == 1) {
            return copy(dmCopy);
        }
		return retErc;
	}

	@Override
	public DMWifiSetting getDeviceWifiSettingInfo() {
		DMWifiSetting wifiSetting;
		wifiSetting = nativeGetWifiSetting();
        if (wifiSetting != null) {
            int flag = commonOutput(new CommonOutPut(getDeviceWifiSettingInfo, wifiSetting.errorCode));
            if (flag == 1) {
                return getDeviceWifiSettingInfo();
            }
            // Any non-zero errorCode turns the result into null, so a non-null return always means
            // success.
            if (wifiSetting.errorCode != 0) {
                wifiSetting = null;
            }
        }
		return wifiSetting;
	}

	@Override
	public DMRemoteAP getDeviceRemoteAPInfo() {
		DMRemoteAP dmRemoteAP = nativeGetRemoteAP();
        if (dmRemoteAP != null) {
            int flag = commonOutput(new CommonOutPut(getDeviceRemoteAPInfo, dmRemoteAP.errorCode));
            if (flag == 1) {
                return getDeviceRemoteAPInfo();
            }
        }
		return dmRemoteAP;
	}

	@Override
	public ConnectMode getConnectMode() {
		ConnectMode connectMode = nativeGetConnectMode();
        if (connectMode != null) {
            int flag = commonOutput(new CommonOutPut(getConnectMode, connectMode.errorCode));
            if (flag == 1) {
                return getConnectMode();
            }
        }
		return connectMode;
	}

	@Override
	public WiredInfo getWiredInfo() {
		WiredInfo wiredInfo = nativeGetWiredInfo();
        if (wiredInfo != null) {
            int flag = commonOutput(new CommonOutPut(getWiredInfo, wiredInfo.errorCode));
            if (flag == 1) {
				return getWiredInfo();
            }
        }
        return wiredInfo;
	}

	@Override
	public int setDeviceWifiSetting(DMWifiSetting dMWifiSetting) {
		int tmp = nativeSetDeviceWifiSeting(dMWifiSetting);
        int flag = commonOutput(new CommonOutPut(setDeviceWifiSetting, tmp));
        if (flag == 1) {
            return setDeviceWifiSetting(dMWifiSetting);
        }
		return tmp;
	}

	@Override
	public int setDeviceRemoteAP(DMRemoteAP dMRemoteAP) {
		int tmp = nativeSetRemoteAP(dMRemoteAP);
        int flag = commonOutput(new CommonOutPut(setDeviceRemoteAP, tmp));
        if (flag == 1) {
            return setDeviceRemoteAP(dMRemoteAP);
        }
		return tmp;
	}

	@Override
	public DMPower getPowerInfo() {
		DMPower result = null;
		DMPower dMPower = nativeGetPowerInfo();
        if (dMPower != null) {
            int flag = commonOutput(new CommonOutPut(getPowerInfo, dMPower.errorCode));
            if (flag == 1) {
                return getPowerInfo();
            }
            // Only a result with errorCode 0 is returned; a native null or any error code yields
            // null.
            if (dMPower.errorCode == 0) {
                result = dMPower;
            }
        }
		return result;
	}

	@Override
	public List<DMAP> getRemoteAPList() {
		DMAP[] dmaDaps = nativeGetRemoteAPList();
		List<DMAP> remoteAPs = new ArrayList<DMAP>();
		if (dmaDaps != null) {
			remoteAPs = new ArrayList<DMAP>(Arrays.asList(dmaDaps));
		}
		return remoteAPs;
	}

	@Override
	public int getClientStatus() {
		int tmp = nativeGetClientStatus();
        int flag = commonOutput(new CommonOutPut(getClientStatus, tmp));
        if (flag == 1) {
            return getClientStatus();
        }
		return tmp;
	}

	@Override
	public int setClientStatus(boolean isOpen) {
		// The native flag is inverted: open becomes 0 and closed becomes 1.
		int tmp = nativeSetClientStatus(isOpen ? 0 : 1);
        int flag = commonOutput(new CommonOutPut(setClientStatus, tmp));
        if (flag == 1) {
            return setClientStatus(isOpen);
        }
		return tmp;
	}

	@Override
	public int syncTime() {
		// One timestamp feeds both strings, so the local time and the zone offset sent to the
		// device describe the same instant.
		long now = System.currentTimeMillis();
		int tmp = nativeSyncTime(getTimeString(now), getZoneString(now));
        int flag = commonOutput(new CommonOutPut(syncTime, tmp));
        if (flag == 1) {
            return syncTime();
        }
		return tmp;
	}

	@Override
	public DMOTA checkNewFw() {
		DMOTA dmota = nativeCheckNewFw();
        if (dmota != null) {
            int tmp = commonOutput(new CommonOutPut(checkNewFw, dmota.errorCode));
            if (tmp == 1) {
                return checkNewFw();
            }
        }
		return dmota;
	}

    @Deprecated
	@Override
	public int getVersionFlag() {
		int errorCode = nativeGetVersionFlag();
		int tmp = commonOutput(new CommonOutPut(getVersionFlag, errorCode));
        if (tmp == 1) {
            return getVersionFlag();
        }
		return errorCode;
	}

	@Override
	public String getFWVersion() {
		DMFWVersion dmfwVersion = nativeGetFWVersion();
        if (dmfwVersion != null) {
            int flag = commonOutput(new CommonOutPut(getFWVersion, dmfwVersion.errorCode));
            if (flag == 1) {
                return getFWVersion();
            }
        }
		return dmfwVersion != null ? dmfwVersion.version : null;
	}

	@Override
	public int getSupportFunction() {
		int err = nativeGetSupportFunction();
		int tmp = commonOutput(new CommonOutPut(getSupportFunction, err));
        if (tmp == 1) {
            return getSupportFunction();
        }
		return err;
	}

	@Override
	public DMFilePage getFileListByTypeAndPage(DMFileCategoryType category, int pageNo, int pageSize, int sizeFlags) {
		int temp = 0;
		// Maps the category to the native type value: picture 3, video 1, music 2, book 4. Every
		// other category sends 0.
		switch (category) {
		case E_PICTURE_CATEGORY:
			temp = 3;
			break;
		case E_VIDEO_CATEGORY:
			temp = 1;
			break;
		case E_MUSIC_CATEGORY:
			temp = 2;
			break;
		case E_BOOK_CATEGORY:
			temp = 4;
			break;
		default:
			break;
		}
		// On a non-zero errorCode the page is dropped and null is returned, after commonOutput has
		// had its chance to retry.
		DMFilePage dmFilePage = nativeGetFileListByTypeAndPage(temp, pageNo, pageSize, sizeFlags);
        if (dmFilePage != null) {
            int tmpRet = commonOutput(new CommonOutPut(getFileListByTypeAndPage, dmFilePage.errorCode));
            if (tmpRet == 1) {
                return getFileListByTypeAndPage(category, pageNo, pageSize, sizeFlags);
            }
            if (dmFilePage.errorCode != 0) {
                dmFilePage = null;
            }
        }
		return dmFilePage;
	}

	@Deprecated
	@Override
	public DMFilePage getDirListByType(DMFileCategoryType category) {
		int temp = 0;
		// Same category mapping as getFileListByTypeAndPage; any category outside the four listed
		// becomes 0.
		switch (category) {
		case E_PICTURE_CATEGORY:
			temp = 3;
			break;
		case E_VIDEO_CATEGORY:
			temp = 1;
			break;
		case E_MUSIC_CATEGORY:
			temp = 2;
			break;
		case E_BOOK_CATEGORY:
			temp = 4;
			break;
		default:
			break;
		}
		DMFilePage dmFilePage = nativeGetDirListByType(temp);
        if (dmFilePage != null) {
            int tmpRet = commonOutput(new CommonOutPut(getDirListByType, dmFilePage.errorCode));
            if (tmpRet == 1) {
                return getDirListByType(category);
            }
            if (dmFilePage.errorCode != 0) {
                dmFilePage = null;
            }
        }
		return dmFilePage;
	}

	@Deprecated
	@Override
	public DMFilePage getFileListInDirByType(DMFileCategoryType category, String path, int sizeFlags) {
		int temp = 0;
		// Same category-to-value mapping again; the path narrows the listing to one directory.
		switch (category) {
		case E_PICTURE_CATEGORY:
			temp = 3;
			break;
		case E_VIDEO_CATEGORY:
			temp = 1;
			break;
		case E_MUSIC_CATEGORY:
			temp = 2;
			break;
		case E_BOOK_CATEGORY:
			temp = 4;
			break;
		default:
			break;
		}
		DMFilePage dmFilePage = nativeGetFileListInDirByType(temp, path, sizeFlags);
        if (dmFilePage != null) {
            int tmpRet = commonOutput(new CommonOutPut(getFileListInDirByType, dmFilePage.errorCode));
            if (tmpRet == 1) {
                return getFileListInDirByType(category, path, sizeFlags);
            }
            if (dmFilePage.errorCode != 0) {
                dmFilePage = null;
            }
        }
		return dmFilePage;
	}

	@Override
	public DMFilePage getFileListInDirByTypeAndPage(DMFileCategoryType category, String path, int pageNo, int pageSize,
			int sizeFlags) {
		int temp = 0;
		// Same mapping; a page with a non-zero errorCode becomes null below.
		switch (category) {
		case E_PICTURE_CATEGORY:
			temp = 3;
			break;
		case E_VIDEO_CATEGORY:
			temp = 1;
			break;
		case E_MUSIC_CATEGORY:
			temp = 2;
			break;
		case E_BOOK_CATEGORY:
			temp = 4;
			break;
		default:
			break;
		}
		DMFilePage dmFilePage = nativeGetFileListInDirByTypeAndPage(temp, path, pageNo, pageSize, sizeFlags);
        if (dmFilePage != null) {
            int tmpRet = commonOutput(new CommonOutPut(getFileListInDirByTypeAndPage, dmFilePage.errorCode));
            if (tmpRet == 1) {
                return getFileListInDirByTypeAndPage(category, path, pageNo, pageSize, sizeFlags);
            }
            if (dmFilePage.errorCode != 0) {
                dmFilePage = null;
            }
        }
		return dmFilePage;
	}

	@Override
	public DMBindInfo getBindInfo() {
		return nativeGetBindInfo();
	}

	@Deprecated
	@Override
	public boolean isFileBackUped(String path) {
		int err = nativeIsFileBackUped(path);
		int tmp =commonOutput(new CommonOutPut(isFileBackUped, err));
        if (tmp == 1) {
            return isFileBackUped(path);
        }
		return err == 0;
	}

	@Override
	public List<String> filterBackupFiles(String[] fileUuids) {
		DMFilterBackupFiles fileFilter = nativefilterBackupFiles(fileUuids);
		// Returns the native files list as the result, without inspecting errorCode beyond the
		// retry check.
		int tmp =commonOutput(new CommonOutPut(filterBackupFiles, fileFilter.errorCode));
        if (tmp == 1) {
            return filterBackupFiles(fileUuids);
        }
		return fileFilter.files;
	}

	@Override
	public int backupFile(DMBackup dMBackup) {
		// The device uuid, directory and path go to the native side; progress arrives as type 1
		// and is found in mBackupMap.
		mBackupMap.put(dMBackup.getUid(), dMBackup);
		int tmp = nativeBackup(dMBackup.getFileUuid(), dMBackup.getFileDir(), dMBackup.getFilePath(),
				dMBackup.getUid());
		mBackupMap.remove(dMBackup.getUid());
        int flag = commonOutput(new CommonOutPut(backupFile, tmp));
        if (flag == 1) {
            return backupFile(dMBackup);
        }
		return tmp;
	}

	public int streamBackupFile(DMStreamBackup dMStreamBackup) {
		// Stream backup progress is also type 1, and is checked after upload, backup and stream
		// upload in onProgressCallBack.
		mStreamBackupMap.put(dMStreamBackup.getUid(), dMStreamBackup);
		int tmp = nativeStreamBackup(dMStreamBackup.getSourceStream(), dMStreamBackup.getUid(),
				dMStreamBackup.getFileUuid(), dMStreamBackup.getFileSize(),
				dMStreamBackup.getModifyTime(), dMStreamBackup.getFileDir(), dMStreamBackup.getFilePath());
		mStreamBackupMap.remove(dMStreamBackup.getUid());
        int flag = commonOutput(new CommonOutPut(streamBackupFile, tmp));
		if (flag == 1) {
			return streamBackupFile(dMStreamBackup);
		}
		return tmp;
	}

	//cb method
	private void onFwDownloadProgressChange(long total, long current) {
		// Called from native code; progress is dropped while no firmware download listener has
		// been set.
		if (fwDownloadListener != null) {
			fwDownloadListener.onProgressChange(total, current);
		}
	}

	@Override
	public int downloadFw(FwDownloadListener fwDownloadListener) {
		// The listener is stored before the native call, so progress that arrives during
		// nativeDownloadFW reaches it.
		this.fwDownloadListener = fwDownloadListener;
		int tmp = nativeDownloadFW();
        int flag = commonOutput(new CommonOutPut(downloadFw, tmp));
        if (flag == 1) {
            return downloadFw(fwDownloadListener);
        }
		return tmp;
	}

	@Override
	public int cancelDownloadFw() {
		int tmp = nativeCancelDownloadFW();
        int flag = commonOutput(new CommonOutPut(cancelDownloadFw, tmp));
        if (flag == 1) {
            return cancelDownloadFw();
        }
		return tmp;
	}

	@Override
	public int upgradeFW(DMUpgrade dMUpgrade) {
		// The listener is keyed by the upgrade uid. onFwUpgradeCallBack finds it only until the
		// native call returns.
		mFwUpgradeListenerMap.put(dMUpgrade.getUid(), dMUpgrade.getFwUpgradeListener());
		int tmp = nativeUpgradeFW(dMUpgrade.getUid());
		mFwUpgradeListenerMap.remove(dMUpgrade.getUid());
        int flag = commonOutput(new CommonOutPut(upgradeFW, tmp));
        if (flag == 1) {
            return upgradeFW(dMUpgrade);
        }
		return tmp;
	}

	@Override
	public DMUpgradeFWV2 upgradeFWV2(DMUpgrade dmUpgrade, String filePath) {
		mFwUpgradeListenerMap.put(dmUpgrade.getUid(), dmUpgrade.getFwUpgradeListener());
		DMUpgradeFWV2 tmp = nativeUpgradeFWV2(dmUpgrade.getUid(),filePath);
		mFwUpgradeListenerMap.remove(dmUpgrade.getUid());
		// The V2 result is reported with the upgradeFW type code, using the errorCode inside the
		// returned object.
		int flag = commonOutput(new CommonOutPut(upgradeFW, tmp.errorCode));
		if (flag == 1) {
			return upgradeFWV2(dmUpgrade,filePath);
		}
		return tmp;
	}

	@Override
	public int registerOTAV2ProgressListenter(FwUpgradeListener listener, String path) {
		// Hands the listener straight to the native layer; no uid map or commonOutput is involved.
		return nativeOTAV2Progress(listener, path);
	}

	@Override
	public int forgetRemoteAp(String ssid, String bssid) {
		int tmp = nativeForgetRemoteAp(ssid, bssid);
        int flag = commonOutput(new CommonOutPut(forgetRemoteAp, tmp));
        if (flag == 1) {
            return forgetRemoteAp(ssid, bssid);
        }
		return tmp;
	}

	@Override
	public DMStorageInfo getStorageInfo() {
		DMStorageInfo dMStorageInfo = nativeGetStorageInfo();
		if (dMStorageInfo != null) {
			System.out.println("test repairStatu getStorageInfo "+dMStorageInfo.diskRepair);
			// A non-zero errorCode turns the result into null after the retry check, as with the
			// other typed queries.
			int tmp = commonOutput(new CommonOutPut(getStorageInfo, dMStorageInfo.errorCode));
            if (tmp == 1) {
                return getStorageInfo();
            }
            if (dMStorageInfo.errorCode != 0) {
                dMStorageInfo = null;
            }
		}
		return dMStorageInfo;
	}

    @Deprecated
	@Override
	public List<DMAlbumInfo> getAlbumList() {
		// Returns an empty list when the native result is null or carries an error, and the album
		// info list only on errorCode 0.
		DMAlbum result = nativeGetAlbumList();
		List<DMAlbumInfo> list = new ArrayList<DMAlbumInfo>();
		if (result != null) {
			int tmp = commonOutput(new CommonOutPut(getAlbumList, result.errorCode));
            if (tmp == 1) {
                return getAlbumList();
            }
            if (result.errorCode == 0) {
                list = result.mDmAlbumInfos;
            }
		}
		return list;
	}

	@Override
	public DMAlbum getAlbumListByPage(int lines, int pageNo, int pageSize, int sizeFlags) {
		// The whole DMAlbum is returned, errorCode included, so callers decide how to handle
		// failure.
		DMAlbum result = nativeGetAlbumListByPage(lines, pageNo, pageSize, sizeFlags);
		int tmp = commonOutput(new CommonOutPut(getAlbumListByPage, result.errorCode));
        if (tmp == 1) {
            return getAlbumListByPage(lines, pageNo, pageSize, sizeFlags);
        }
		return result;
	}

	//Event Method
	private void onDeviceStateChangeCallBack(int event, DMChangeBase data) {
		// Called from native code with one of the event values above and its payload.
		FireEvent(event, data);
	}

	/**
	 * Called from native code whenever a device appears in or leaves the discovery list.
	 */
	private void onDeviceListChangeCallBack(int event, DMDevice dMDevice) {
		FireEvent(event, dMDevice);
	}

	/**
	 * Routes a native progress report to the listener of the request registered under uid, picked
	 * by type: 0 downloads, 1 uploads and backups, 2 copy, 3 single delete, 4 vault. The
	 * listener's answer goes back to the native caller unchanged.
	 */
	private int onProgressCallBack(int type, int uid, long total, long current) {
		int whatToDo = 0;
		if (type == 0) {
			// The plain download map is checked before the stream download map, so a uid found in
			// both uses the plain download's listener.
			if ((mDownloadMap != null) && (mDownloadMap.containsKey(uid))) {
				DMDownload dMDownload = mDownloadMap.get(uid);
				whatToDo = dMDownload.getProgressListener().onProgressChange(uid, total, current);
			} else if ((mStreamDownloadMap != null) && mStreamDownloadMap.containsKey(uid)) {
				DMStreamDownload dMStreamDownload = mStreamDownloadMap.get(uid);
				whatToDo = dMStreamDownload.getProgressListener().onProgressChange(uid, total, current);
			}
		} else if (type == 1) {
			// Checked in order upload, backup, stream upload, stream backup; the first map that
			// holds the uid wins.
			if ((mUploadMap != null) && (mUploadMap.containsKey(uid))) {
				DMUpload dMUpload = mUploadMap.get(uid);
				whatToDo = dMUpload.getProgressListener().onProgressChange(uid, total, current);
			} else if (mBackupMap != null && mBackupMap.containsKey(uid)) {
				DMBackup dMBackup = mBackupMap.get(uid);
				whatToDo = dMBackup.getProgressListener().onProgressChange(uid, total, current);
			} else if (mStreamUploadMap != null && mStreamUploadMap.containsKey(uid)) {
				DMStreamUpload dMStreamUpload = mStreamUploadMap.get(uid);
				whatToDo = dMStreamUpload.getProgressListener().onProgressChange(uid, total, current);
			} else if (mStreamBackupMap != null && mStreamBackupMap.containsKey(uid)) {
				DMStreamBackup dMStreamBackup = mStreamBackupMap.get(uid);
				whatToDo = dMStreamBackup.getProgressListener().onProgressChange(uid, total, current);
			}
		} else if (type == 2) {
			if (mCopyMap != null && mCopyMap.containsKey(uid)) {
				DMCopy dMCopy = mCopyMap.get(uid);
				whatToDo = dMCopy.getProgressListener().onProgressChange(uid, total, current);
			}
		} else if (type == 3) {
			if (mDeleteMap != null && mDeleteMap.containsKey(uid)) {
				DMDelete dMDelete = mDeleteMap.get(uid);
				whatToDo = dMDelete.getProgressListener().onProgressChange(uid, total, current);
			}
		} else if (type == 4) {
			// Both vault maps are checked; if a uid were in both, the decrypt listener's answer
			// would overwrite the encrypt listener's.
			if (mVaultEncryptMap != null && mVaultEncryptMap.containsKey(uid)) {
				DMVaultEncrypt dmVaultEncrypt = mVaultEncryptMap.get(uid);
				whatToDo = dmVaultEncrypt.listener.onProgressChange(uid, total, current);
			}
			if (mVaultDecryptMap != null && mVaultDecryptMap.containsKey(uid)) {
				DMVaultDecrypt dmVaultDecrypt = mVaultDecryptMap.get(uid);
				whatToDo = dmVaultDecrypt.listener.onProgressChange(uid, total, current);
			}
		}

		// 0 is returned when no registered request matches the type and uid.
		return whatToDo;
	}

	/**
	 * Variant with file counts, used only for type 3. It looks up mMultiDeleteMap, which both
	 * delete(DMMultiDelete) and encryptFileDelete(DMMultiDelete) fill.
	 */
	private int onProgressCallBack(int type, int uid, long total, long current, int doneFiles, int fileCount) {
		int whatToDo = 0;
		if (type == 3) {
			if (mMultiDeleteMap != null && mMultiDeleteMap.containsKey(uid)) {
				DMMultiDelete dMDelete = mMultiDeleteMap.get(uid);
				whatToDo = dMDelete.getProgressListener().onProgressChange(uid, total, current, doneFiles, fileCount);
			}
		}
		return whatToDo;
	}

	/**
	 * uid is the upgrade uid used as the map key. Once upgradeFW has returned and removed the
	 * listener, late callbacks return 0.
	 */
	private int onFwUpgradeCallBack(int uid, long total, long current) {
		int whatToDo = 0;
		FwUpgradeListener fwUpgradeListener = mFwUpgradeListenerMap.get(uid);
		if (fwUpgradeListener != null) {
			whatToDo = fwUpgradeListener.onProgressChange(total, current);
		}
		return whatToDo;
	}

	/**
	 * Called from native code with batches of hits for a running search. Hits are buffered and
	 * handed to the listener in groups of at least 20.
	 */
	private void onSeachCallBack(int uid, int remaining, DMFile[] data) {
		System.out.println("sssssearch:" + remaining);
		if(mSearchMap.containsKey(uid)){
			if (data != null) {
				List<DMFile> result = Arrays.asList(data);
				for (DMFile dmFile : result) {
					System.out.println("search name:"+dmFile.mName);
					// Folders get the folder category, files the one of their name, as in
					// DMFilePage. Every search hit is marked with mLocation 1.
					dmFile.mType = dmFile.isDir ? DMFileCategoryType.E_XLDIR_CATEGORY
							: DMFileTypeUtil.getFileCategoryTypeByName(dmFile.mName);
					dmFile.mLocation = DMFile.LOCATION_UDISK;
				}
	
				// A batch is appended only while fewer than 20 hits are pending. Since every flush
				// clears the buffer, that holds on each non-empty batch.
				if (searchList.size() < 20) {
					searchList.addAll(result);
				}
				// Example with batches of 12: 12 pending, then 24, which is delivered and cleared.
				// The listener gets the shared list itself, which is cleared as soon as it
				// returns, so it must copy any entries it keeps.
				if (searchList.size() >= 20) {
					mSearchMap.get(uid).getSearchListener().onFileSearched(searchList);
					searchList.clear();
				}
			}
			// A remaining value of 2 delivers whatever is pending, which may be an empty list.
			if (remaining == 2) {
				mSearchMap.get(uid).getSearchListener().onFileSearched(searchList);
				searchList.clear();
			}
		}
	}

	@Override
	public DMP2pKey getRemoteKey() {
		// Any non-zero errorCode is left in the returned key object for the caller to check.
		DMP2pKey dmp2pKey = nativeGetRemoteKey();
		int tmp = commonOutput(new CommonOutPut(getRemoteKey, dmp2pKey.errorCode));
        if (tmp == 1) {
            return getRemoteKey();
        }
		return dmp2pKey;
	}

	@Override
	public boolean setRemoteEnable(boolean isEnabled) {
		// Passed straight to the native layer without commonOutput, so session errors are not
		// reported here.
		return nativeSetEnable(isEnabled);
	}

	//callbackListener
	public void attachListtener(DMSessionConnectListener dmSessionConnectListener) {
		// Replaces the single session listener used by commonOutput; passing null turns off every
		// retry.
		this.dMSessionConnectListener = dmSessionConnectListener;
	}

	public long attachListener(DMDeviceListChangeListener listener) {
		// The map is created on first use; later attaches reuse it.
		if (mDevicesListenerMap == null) {
			mDevicesListenerMap = new ConcurrentHashMap<Long, DMSdk.DMDeviceListChangeListener>();
		}
		// Each attach returns a fresh cookie; the caller keeps it to pass to removeListener.
		long cookie = mInitCookie.incrementAndGet();
        System.out.println("test 123 laile1 " + cookie);
		mDevicesListenerMap.put(cookie, listener);
		return cookie;
	}

	public long attachListener(DMDeviceStatusChangeListener listener) {
		if (mStatusListenerMap == null) {
			mStatusListenerMap = new ConcurrentHashMap<Long, DMSdk.DMDeviceStatusChangeListener>();
		}
		long cookie = mInitCookie.incrementAndGet();
		mStatusListenerMap.put(cookie, listener);
		return cookie;
	}

	public long attachListener(DMDeviceConnectListener listener) {
		if (mConnectListenerMap == null) {
			mConnectListenerMap = new ConcurrentHashMap<Long, DMSdk.DMDeviceConnectListener>();
		}
		long cookie = mInitCookie.incrementAndGet();
        System.out.println("test 123 laile3 " + cookie);
		mConnectListenerMap.put(cookie, listener);
		return cookie;
	}

	/**
	 * Tries the cookie in all three maps, because the cookie alone does not say which listener
	 * kind it belongs to.
	 */
	public void removeListener(long cookie) {
        System.out.println("test 123 quxiao" + cookie);
		if (mDevicesListenerMap != null) {
			mDevicesListenerMap.remove(cookie);
		}
		if (mStatusListenerMap != null) {
			mStatusListenerMap.remove(cookie);
		}
		if (mConnectListenerMap != null) {
			mConnectListenerMap.remove(cookie);
		}
	}

	/**
	 * Tells every registered device-list listener about the event. It returns at once when none
	 * has ever been attached.
	 */
	private void FireEvent(int event, DMDevice device) {
		if (mDevicesListenerMap == null) {
			return;
		}
		for (Map.Entry<Long, DMDeviceListChangeListener> entry : mDevicesListenerMap.entrySet()) {
            System.out.println("test 123 device change " + event);
            System.out.println("test 123 device change " + (device != null ? device.toString() : null));
			entry.getValue().onDeviceListChanged(event, device);
		}
	}

	private void FireEvent(int event, DMChangeBase data) {
		if (mStatusListenerMap == null) {
			return;
		}
		for (Map.Entry<Long, DMDeviceStatusChangeListener> entry : mStatusListenerMap.entrySet()) {
			// A disk event is delivered only when its payload is a DMDiskChangeInfo; any other
			// payload is skipped for every listener.
			if (event == disk_changed) {
				if (data != null && data instanceof DMDiskChangeInfo) {
					DMDiskChangeInfo dmDiskChangeInfo = (DMDiskChangeInfo) data;
					int init = dmDiskChangeInfo.initStatus;
					// Only a mounted disk reports mount or repair state. A repairStatus of 0
					// reports the PC-mount flag (mountPc 1 means true); any other value goes to
					// onDiskRepair.
					if (init == DMStorageInfo.CODE_DISK_STATUS_MOUNTED) {
						int repair = dmDiskChangeInfo.repairStatus;
						if (repair == 0) {
							entry.getValue().onDiskMountChanged(dmDiskChangeInfo.mountPc == 1 ? true : false);
						} else {
							entry.getValue().onDiskRepair(dmDiskChangeInfo.repairStatus);
						}
					}
					// Every disk-change payload also reports its init status, whether the disk is
					// mounted or not.
					entry.getValue().onDiskInitStatusChanged(init);
				}
			} else if (event == ssid_changed) {
				entry.getValue().onSsidChanged();
			} else if (event == pwd_changed) {
				entry.getValue().onPwdChanged();
			} else if (event == db_scan_status_changed) { // 数据库扫描状态改变
				entry.getValue().onDbScanChanged();
			}
		}
	}

	/**
	 * Called by connectDevice with true and disConnectDevice with false, each only after a 0
	 * native result.
	 */
	private void FireEvent(boolean isConnected) {
		if (mConnectListenerMap == null) {
			return;
		}
		for (Map.Entry<Long, DMDeviceConnectListener> entry : mConnectListenerMap.entrySet()) {
			entry.getValue().onConnectChanged(isConnected);
		}
	}

	/**
	 * Abstract class with empty default methods, so a subclass overrides only the events it cares
	 * about.
	 */
	public static abstract class DMDeviceStatusChangeListener {
		public void onDiskMountChanged(boolean isMounted) {
		};

		public void onDiskInitStatusChanged(int initStatus) {
		};

		public void onDiskRepair(int repairStatus) {
		};

		public void onSsidChanged() {
		};

		public void onPwdChanged() {
		};

		public void onDbScanChanged() {
		};

	}

	public interface DMDeviceConnectListener {
		public void onConnectChanged(boolean isConnected);
	};

	public interface DMDeviceListChangeListener {
		public void onDeviceListChanged(int event, DMDevice device);
	};

	/**
	 * onDisConnect decides what happens after a session, OTA or vault-token error: returning 1
	 * makes the calling wrapper repeat its native call.
	 */
	public interface DMSessionConnectListener {
		public int onDisConnect(CommonOutPut commonOutPut);

		public void test(int temp);
	};

	/**
	 * Builds a GMT offset string from Date.getTimezoneOffset, which counts minutes and is positive
	 * west of UTC, so the sign is flipped. For UTC+5:30 the offset is -330, giving "+", then
	 * 330/60 = 5 and 330%60 = 30, so "GMT+5:30". For UTC-8 it gives "GMT-8:00".
	 */
	private String getZoneString(long time) {
		Date date = new Date(time);
		int zone = date.getTimezoneOffset();
		String zoneString = "GMT";
		// An offset of 0 takes the "+" branch, giving "GMT+0:00".
		zoneString += zone <= 0 ? "+" : "-";
		zone = zone < 0 ? zone * -1 : zone;
		zoneString += "" + zone / 60;
		int minute = zone % 60;
		zoneString += minute == 0 ? ":00" : ":" + minute;
		return zoneString;
	}

	private String getTimeString(long time) {
		String timeString = null;
		// Formats the local wall-clock time in the default time zone; the zone itself travels
		// separately in getZoneString.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date(time);
		timeString = simpleDateFormat.format(date);
		return timeString;

	}

	@Override
	public int deleteFileListInDirByType(DMFileCategoryType category, String path) {
		int temp = 0;
		// Same category-to-value mapping as the listing methods, with 0 for any other category.
		switch (category) {
        case E_PICTURE_CATEGORY:
            temp = 3;
            break;
        case E_VIDEO_CATEGORY:
            temp = 1;
            break;
        case E_MUSIC_CATEGORY:
            temp = 2;
            break;
        case E_BOOK_CATEGORY:
            temp = 4;
            break;
        default:
            break;
		}
		int error = nativeDeleteFileListInDirByType(temp, path);
        int tmp = commonOutput(new CommonOutPut(deleteFileListInDirByType, error));
        if (tmp == 1) {
            return deleteFileListInDirByType(category, path);
        }
		return error;
	}

	@Override
	public int syncSystem() {
		int ret = nativeSyncSystem();
        int tmp = commonOutput(new CommonOutPut(syncSystem, ret));
        if (tmp == 1) {
            return syncSystem();
        }
		return ret;
	}

	@Override
	public int safetyExit() {
		// Returns the native result of the safe-unmount call after the usual retry check.
		int ret = naticeSafetyUnmountDisk();
        int tmp = commonOutput(new CommonOutPut(safetyExit, ret));
        if (tmp == 1) {
            return safetyExit();
        }
		return ret;
	}

	@Override
	public int getSafetyExit() {
		int ret = nativeGetSafetyUnmountDisk();
        int tmp = commonOutput(new CommonOutPut(getSafetyExit, ret));
        if (tmp == 1) {
            return getSafetyExit();
        }
		return ret;
	}

	@Override
	public int download(final Context context, final DMDownload dmDownload) {
		// Stays -1 when the version check fails, when no URI or stream can be opened, or when an
		// exception is thrown before streamDownload returns.
		int ret = -1;
		// Only when DMSDKUtils.isKitkat() is true does the download go through a content-resolver
		// stream; otherwise nothing is attempted.
		if (DMSDKUtils.isKitkat()) {
			OutputStream stream = null;
			try {
				// The destination path is turned into a content URI so it can be opened through
				// the content resolver rather than as a plain file.
				Uri uri = DMFileUtil.getUriFromFile(context, dmDownload.getDesPath());
				if (uri != null) {
					stream = context.getContentResolver().openOutputStream(uri);
				}
				if (stream != null) {
					// The wrapping listener forwards each progress report to the original
					// download's listener and returns its answer to the native side.
					DMStreamDownload dmStreamDownload = new DMStreamDownload(dmDownload.getSrcPath(), stream,
							new Request.OnProgressChangeListener() {

						@Override
						public int onProgressChange(int uid, long total, long current) {
							return dmDownload.getProgressListener().onProgressChange(uid, total,
									current);
						}
					});
					// Goes through the singleton's streamDownload, so the stream request is
					// registered in mStreamDownloadMap and session retries apply.
					ret = DMSdk.getInstance().streamDownload(dmStreamDownload);
					System.out.println("streamDownload ret:" + ret);
				}
			} catch (Exception e) {
				// failure keeps ret; the stream is closed below
			} finally {
				if (stream != null) {
					try {
						stream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return ret;
	}

	@Override
	public int download(final Context context,Uri treeUri,final DMDownload dmDownload) {
		int ret = -1;
        // Same stream path as the overload above, but gated by DMSDKUtils.isAndroid5(), with the
        // target resolved inside the granted document tree.
        if (DMSDKUtils.isAndroid5()) {
            OutputStream stream = null;
            try {
                // The destination file is resolved to a DocumentFile under treeUri; when none is
                // returned, stream stays null and -1 is returned.
                DocumentFile documentFile = DMFileUtil.getDocumentFile(context, new File(dmDownload.getDesPath()), treeUri, false, true);
                if (documentFile != null) {
                    stream = context.getContentResolver().openOutputStream(documentFile.getUri());
                }
                if (stream != null) {
                    DMStreamDownload dmStreamDownload = new DMStreamDownload(dmDownload.getSrcPath(), stream,
                            new Request.OnProgressChangeListener() {

                                @Override
                                public int onProgressChange(int uid, long total, long current) {
                                    return dmDownload.getProgressListener().onProgressChange(uid, total, current);
                                }
                            });
                    ret = DMSdk.getInstance().streamDownload(dmStreamDownload);
                    System.out.println("streamDownload ret:" + ret);
                }
            } catch (Exception e) {
                // failure keeps ret; the stream is closed below
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return ret;
	}

	@Override
	public int loginDevice(String ipAddress, String userName, String password) {
		// Sends a fixed product string with the credentials and skips commonOutput, so session
		// errors are not reported.
		return nativeLoginDevice("airdisk", ipAddress, userName, password);
	}

	@Override
	public DMToken getToken(String clientId, String token, String product) {
		DMToken result = null;
		// Up to three native attempts. time goes 3 to 2 for the first call, 2 to 1 for the second
		// and 1 to 0 for the third, then the loop stops. It also stops early on a null result or
		// once result.ret is true.
		int time = 3;
		do {
			time--;
			result = nativeGetToken("airdisk", clientId, token, product);
		} while (time > 0 && result != null && !result.ret);
		// The field is updated only on success with a token present; the result object is returned
		// either way.
		if (result != null && result.ret && result.token != null) {
			this.token = result.token;
		}
		System.out.println("get Token:" + this.token);
		return result;
	}

	@Override
	public int getPasswordState() {
		int ret = nativeGetPasswordState();
        int tmp = commonOutput(new CommonOutPut(getPasswordState, ret));
        if (tmp == 1) {
            return getPasswordState();
        }
		return ret;
	}

	@Override
	public int setPassword(String password) {
		int ret = nativeSetPassword(password);
        int tmp = commonOutput(new CommonOutPut(setPassword, ret));
        if (tmp == 1) {
            return setPassword(password);
        }
		return ret;
	}

	@Override
	public int modifyPassword(String oldPassWord, String newPassWord) {
		int ret = nativeModifyPassword(oldPassWord, newPassWord);
        int tmp = commonOutput(new CommonOutPut(modifyPassword, ret));
        if (tmp == 1) {
            return modifyPassword(oldPassWord, newPassWord);
        }
		return ret;
	}

	@Override
	public int setSambaInfo(DMSetSambaInfo dmSetSambaInfo) {
		int ret = nativeSetSambaInfo(dmSetSambaInfo);
        int tmp = commonOutput(new CommonOutPut(setSambaInfo, ret));
        if (tmp == 1) {
            return setSambaInfo(dmSetSambaInfo);
        }
		return ret;
	}

	@Override
	public DMSambaInfo getSambaInfo() {
		DMSambaInfo ret = nativeGetSambaInfo();
        int tmp = commonOutput(new CommonOutPut(getSambaInfo, ret.errorCode));
        if (tmp == 1) {
            return getSambaInfo();
        }
		return ret;
	}

	@Override
	public DMDbScanStatus getDbScanStatus() {
		DMDbScanStatus dbStatus = nativeGetDbScanStatus();
        int tmp = commonOutput(new CommonOutPut(getDbScanStatus, dbStatus.errorCode));
        if (tmp == 1) {
            return getDbScanStatus();
        }
		return dbStatus;
	}

	@Override
	public int formatDisk() {
		int ret = nativeFormatDisk();
        int tmp = commonOutput(new CommonOutPut(formatDisk, ret));
        if (tmp == 1) {
            return formatDisk();
        }
		return ret;
	}

	@Override
	public DMReboot rebootAirDisk() {
		DMReboot dmReboot = nativeRebootAirDisk();
        int tmp = commonOutput(new CommonOutPut(rebootAirDisk, dmReboot.errorCode));
        if (tmp == 1) {
            return rebootAirDisk();
        }
		return dmReboot;
	}

	@Override
	public int search(DMSearch dmSearch) {
		mSearchMap.put(dmSearch.getUid(), dmSearch);
		int ret = nativeSearch(dmSearch.getSearchText(),dmSearch.getPath(), dmSearch.getUid());
		mSearchMap.remove(dmSearch.getUid());
        int tmp = commonOutput(new CommonOutPut(search, ret));
        if (tmp == 1) {
            return search(dmSearch);
        }
		return ret;
	}

    @Deprecated
	@Override
	public int getFileSortType() {
		int ret = nativeGetFileSortType();
        int tmp = commonOutput(new CommonOutPut(getFileSortType, ret));
        if (tmp == 1) {
            return getFileSortType();
        }
		return ret;
	}

	@Deprecated
	@Override
	public int setFileSortType(int type) {
        int ret = nativeSetFileSortType(type);
        int tmp = commonOutput(new CommonOutPut(setFileSortType, ret));
        if (tmp == 1) {
            return setFileSortType(type);
        }
        return ret;
	}

	@Deprecated
	@Override
	public int getFileSortOrder() {
		int ret = nativeGetFileSortOrder();
        int tmp = commonOutput(new CommonOutPut(getFileSortOrder, ret));
        if (tmp == 1) {
            return getFileSortOrder();
        }
		return ret;
	}

	@Deprecated
	@Override
	public int setFileSortOrder(int order) {
        int ret = nativeSetFileSortOrder(order);
        int tmp = commonOutput(new CommonOutPut(setFileSortOrder, ret));
        if (tmp == 1) {
            return setFileSortOrder(order);
        }
        return ret;
	}

	@Override
	public int addHiddenAP(String ssid, String pwd) {
		int ret = nativeAddHiddenAP(ssid, pwd);
        int tmp = commonOutput(new CommonOutPut(addHiddenAP, ret));
        if (tmp == 1) {
            return addHiddenAP(ssid, pwd);
        }
		return ret;
	}

	@Deprecated
	@Override
	public boolean getHideFilesVisible() {
		int ret = nativeGetShowHideFiles();
        int tmp = commonOutput(new CommonOutPut(getHideFilesVisible, ret));
        if (tmp == 1) {
            return getHideFilesVisible();
        }
		// Hidden files count as visible only when the native value is exactly 1.
		return ret == 1;
	}

	@Deprecated
	@Override
	public int setHideFilesVisible(boolean isVisible) {
		int ret = nativeSetShowHideFiles(isVisible ? 1 : 0);
        // The commonOutput result is not used, so this call is never repeated and the native code
        // is returned as is.
        commonOutput(new CommonOutPut(setHideFilesVisible, ret));
		return ret;
	}

	@Deprecated
	@Override
	public int setFileHide(String path, boolean isHide) {
		int ret = nativeSetFileHide(path, isHide ? 1 : 0);
        commonOutput(new CommonOutPut(setFileHide, ret));
		return ret;
	}

	@Override
	public boolean getMountPcEnable() {
		int ret = nativeGetMountPcEnable();
        int tmp = commonOutput(new CommonOutPut(getMountPcEnable, ret));
        if (tmp == 1) {
            return getMountPcEnable();
        }
		// 0 means enabled here, matching the inverted flag that setMountPcEnable sends.
		return ret == 0;
	}

	@Override
	public int setMountPcEnable(boolean isEnable) {
		// Enabled is sent as 0 and disabled as 1.
		int ret = nativeSetMountPcEnable(isEnable ? 0 : 1);
        int tmp = commonOutput(new CommonOutPut(setMountPcEnable, ret));
        if (tmp == 1) {
            return setMountPcEnable(isEnable);
        }
		return ret;
	}

	@Deprecated
	@Override
	public int setAlbumHide(String path, boolean isHide) {
		int ret = nativeSetAlbumHide(path, isHide ? 1 : 0);
        commonOutput(new CommonOutPut(setAlbumHide, ret));
		return ret;
	}

	@Override
	public int delete(DMMultiDelete dmDelete) {
		// Progress for this request arrives through the six-argument onProgressCallBack, which
		// looks it up in mMultiDeleteMap.
		mMultiDeleteMap.put(dmDelete.getUid(), dmDelete);
		// Only each entry's mPath reaches the native call, in list order.
		String[] srcPaths = new String[dmDelete.getSrcPaths().size()];
		for (int i = 0; i < srcPaths.length; i++) {
			srcPaths[i]= dmDelete.getSrcPaths().get(i).mPath;
		}
		int flag = nativeMultiDelete(srcPaths,dmDelete.getUid());
		mMultiDeleteMap.remove(dmDelete.getUid());
        int rtnErc = commonOutput(new CommonOutPut(delete, flag));
        if (rtnErc == 1) {
            return delete(dmDelete);
        }
		return flag;
	}

	/**
	 * With no stored vault token, reports ERROR_VAULT_TOKEN to the session listener, ignores its
	 * answer and returns true; a non-empty token returns false.
	 */
	private boolean isEmpteOfVaultToken(int type) {
		if (token == null || token.equals("")) {
			commonOutput(new CommonOutPut(type, DMRet.ERROR_VAULT_TOKEN));
			return true;
		}
		return false;
	}

	@Override
	public int closeVault(String phoneModel) {
		int ret = nativeCloseVault(phoneModel);
        int tmp = commonOutput(new CommonOutPut(closeVault, ret));
        if (tmp == 1) {
            return closeVault(phoneModel);
        }
		return ret;
	}

	@Override
	public boolean isEmptyVault() {
        DMIsEmptyVault ret = nativeIsEmptyVault();
        int tmp = commonOutput(new CommonOutPut(isEmptyVault, ret.errorCode));
        if (tmp == 1) {
            return isEmptyVault();
        }
		return ret.isEmpty;
	}

	@Override
	public int reSetVaultSetting(String password, String hintQuestion, String hintAnser) {
		int ret = nativeReSetVaultSetting(password, hintQuestion, hintAnser);
        int tmp = commonOutput(new CommonOutPut(reSetVaultSetting, ret));
        if (tmp == 1) {
            return reSetVaultSetting(password, hintQuestion, hintAnser);
        }
		return ret;
	}

	@Override
	public DMVaultPwTips getPwTips() {
        DMVaultPwTips ret = nativeGetPwTips();
        int tmp = commonOutput(new CommonOutPut(getPwTips, ret.errorCode));
        if (tmp == 1) {
            return getPwTips();
        }
		return ret;
	}

	@Override
	public DMIsOpeningVault isOpeningVault() {

        DMIsOpeningVault ret = nativeIsOpeningVault();
        int tmp = commonOutput(new CommonOutPut(isOpeningVault, ret.errorCode));
        if (tmp == 1) {
            return isOpeningVault();
        }
		return ret;
	}

	@Override
	public DMOpenVault openVault(String phoneModel, String hintStr) {
		DMOpenVault ret = nativeOpenVault(phoneModel, hintStr);
        if (ret != null) {
            int tmp = commonOutput(new CommonOutPut(openVault, ret.errorCode));
            if (tmp == 1) {
                return openVault(phoneModel, hintStr);
            }
            // A successful open stores the returned token for later vault calls. An error, or a
            // null token, leaves the old value.
            if (ret.errorCode == 0 && ret.token != null) {
                token = ret.token;
            }
        }
		return ret;
	}

	@Override
	public DMLoginVault loginVault(String hintStr) {
		DMLoginVault ret = nativeLoginVault(hintStr);
        if (ret != null) {
            int tmp = commonOutput(new CommonOutPut(loginVault, ret.errorCode));
            if (tmp == 1) {
                return loginVault(hintStr);
            }
        }
		// Same token update as openVault, done after the retry check so only the final attempt's
		// result counts.
		if (ret != null && ret.errorCode == 0 && ret.token != null) {
			token = ret.token;
		}
		return ret;
	}

	@Override
	public int logoutVault() {
        // Calls the native logout directly; the stored token field is left as it is.
        return nativeLogoutVault();
	}

	@Override
	public DMVaultPath getVaultPath() {
        DMVaultPath ret = nativeGetVaultPath();
        int tmp = commonOutput(new CommonOutPut(getVaultPath, ret.errorCode));
        if (tmp == 1) {
            return getVaultPath();
        }
		return ret;
	}

	@Override
	public int encryptFile(DMVaultEncrypt cbEncrpyFile) {
		// Encryption progress arrives as type 4 and is looked up here by uid.
		mVaultEncryptMap.put(cbEncrpyFile.getUid(), cbEncrpyFile);
		int ret = nativeEncryptFile(cbEncrpyFile.srcPath, cbEncrpyFile.getUid());
		mVaultEncryptMap.remove(cbEncrpyFile.getUid());
        int tmp = commonOutput(new CommonOutPut(encryptFile, ret));
        if (tmp == 1) {
            return encryptFile(cbEncrpyFile);
        }
		return ret;
	}

	@Override
	public int decryptFile(DMVaultDecrypt cbDecrypFile) {
		mVaultDecryptMap.put(cbDecrypFile.getUid(), cbDecrypFile);
		// Decryption takes a destination path as well; its progress is type 4, found in
		// mVaultDecryptMap.
		int ret = nativeDecryptFile(cbDecrypFile.srcPath, cbDecrypFile.desPath, cbDecrypFile.getUid());
		mVaultDecryptMap.remove(cbDecrypFile.getUid());
        int tmp = commonOutput(new CommonOutPut(decryptFile, ret));
        if (tmp == 1) {
            return decryptFile(cbDecrypFile);
        }
		return ret;
	}

    @Deprecated
	@Override
	public int encryptFileDelete(String srcPath) {
		int ret = nativeEncryptFileDelete1(srcPath);
        int tmp = commonOutput(new CommonOutPut(encryptFileDelete, ret));
        if (tmp == 1) {
            return encryptFileDelete(srcPath);
        }
		return ret;
	}

	@Override
	public int encryptFileDelete(DMMultiDelete dmDelete) {
		// Shares mMultiDeleteMap with delete(DMMultiDelete), so progress for both goes through the
		// same six-argument callback.
		mMultiDeleteMap.put(dmDelete.getUid(), dmDelete);
		String[] srcPaths = new String[dmDelete.getSrcPaths().size()];
		for (int i = 0; i < srcPaths.length; i++) {
			srcPaths[i]= dmDelete.getSrcPaths().get(i).mPath;
		}
		int flag = nativeEncryptFileDelete(srcPaths, dmDelete.getUid());
		mMultiDeleteMap.remove(dmDelete.getUid());
        int rtnErc = commonOutput(new CommonOutPut(encryptFileDelete, flag));
        if (rtnErc == 1) {
            return encryptFileDelete(dmDelete);
        }
		return flag;
	}

	@Override
	public DMFilePage getEncryptFileListByPage(String path, int pageNo, int pageSize, int sizeFlags) {
		DMFilePage dmFilePage = nativeGetEncryptFileListByPage(path, pageNo, pageSize, sizeFlags);
        int tmp = commonOutput(new CommonOutPut(getEncryptFileListByPage, dmFilePage.errorCode));
        if (tmp == 1) {
            return getEncryptFileListByPage(path, pageNo, pageSize, sizeFlags);
        }
		return dmFilePage;
	}

	@Override
	public DMEncryptFileIsExit encryptFileIsExits(String path) {
        DMEncryptFileIsExit ret = nativeEncryptFileIsExits(path);
        int tmp = commonOutput(new CommonOutPut(encryptFileIsExits, ret.errorCode));
        if (tmp == 1) {
            return encryptFileIsExits(path);
        }
		return ret;
	}

	@Override
	public boolean vaultResetBySafeCode(String safeQuestionAnswer) {
		return nativeVaultResetBySafeCode(safeQuestionAnswer);
	}

    public DMBTEnabled getBTEnabledStatus() {
        DMBTEnabled ret = nativeGetBTEnabled();
        int tmp = commonOutput(new CommonOutPut(getBTEnabled, ret.errorCode));
        if (tmp == 1) {
            return getBTEnabledStatus();
        }
        return ret;
    }

	public int setBTEnabledStatus(int status) {
		return nativeSetBTEnabled(status);
	}

	public DMDbScanStatusEnable setDbScanEnable(int enableStatus) {
		// The native side takes the status as a char, so the int is narrowed to 16 bits before the
		// call.
		int ret = nativeSetDbScanEnable((char)enableStatus);
		int tmp = commonOutput(new CommonOutPut(setDbScan, ret));
		if (tmp == 1) {
			return setDbScanEnable(enableStatus);
		}
		// The result pairs the native return code with the status the caller asked for, not a
		// value read back from the device.
		return new DMDbScanStatusEnable(ret, enableStatus);
	}

	public DMDbScanStatusEnable getDbScanEnable() {
		DMDbScanStatusEnable ret = nativeGetDbScanEnable();
		int tmp = commonOutput(new CommonOutPut(getDbScan, ret.errorCode));
		if (tmp == 1) {
			return getDbScanEnable();
		}
		return ret;
	}

	public int getVerysyncEnabled() {
        int ret = nativeGetVerysyncEnabled();
        // commonOutput still runs, so the session listener hears about session errors, but the
        // native code is returned whether or not it answers 1.
        int tmp = commonOutput(new CommonOutPut(getVerysync, ret));
        if (tmp == 1) {
            return ret;
        }
        return ret;
	}

	public int setVerysyncEnabled(int enable) {
        int ret = nativeSetVerysyncEnabled(enable);
        int tmp = commonOutput(new CommonOutPut(setVerysync, ret));
        if (tmp == 1) {
            return ret;
        }
		return ret;
	}

	public int getBaiduNetDiskEnabled() {
		// Same pattern: the listener is informed, and the result is returned without a retry.
		int ret = nativeGetBaiduNetDiskEnabled();
		int tmp = commonOutput(new CommonOutPut(getBaiduEnabled, ret));
		if (tmp == 1) {
			return ret;
		}
		return ret;
	}

	public int setBaiduNetDiskEnabled(int enable) {
		int ret = nativeSetBaiduNetDiskEnabled(enable);
		int tmp = commonOutput(new CommonOutPut(setBaiduEnabled, ret));
		if (tmp == 1) {
			return ret;
		}
		return ret;
	}

	public String getBaiduNetDiskAccessToken() {
		// The string comes straight from the native layer without commonOutput.
		return nativeGetBaiduNetDiskAccessToken();
	}

	public String getBaiduNetDiskDeviceId() {
		return nativeGetBaiduNetDiskDeviceId();
	}

	public int setBaiduNetDiskAccessToken(String token) {
		int ret = nativeSetBaiduNetDiskAccessToken(token);
		int tmp = commonOutput(new CommonOutPut(setBaiduAccessToken, ret));
		if (tmp == 1) {
			return ret;
		}
		return ret;
	}

	public BaiduNasStorage getDeviceQuota() {
		return nativeGetDeviceQuota();
	}

	@Override
	public int pcAuthLoginInit(String username, String password) {
		// The username and password go to the native layer as they are; the result skips
		// commonOutput.
		return nativePcAuthLoginInit(username, password);
	}


	@Override
	public int pcAuthLogin(String password, String hintStr) {
		return nativePcAuthLogin(password, hintStr);
	}

	@Override
	public DMPCLoginInfo getPcLoginInfo(String remoteAddress) {
		return nativeGetPcLoginInfo(remoteAddress);
	}

	@Override
	public DMOTAV2 checkNewFwV2(int option, String confirmFWID) {
		// The option and firmware id go straight to the native layer; the returned object carries
		// any error itself.
		return nativeCheckNewFwV2(option, confirmFWID);
	}

	/**
	 * Native entry points, each matched by name to a function in the loaded library. Methods with
	 * a cookie parameter receive the request uid that the native side reports back in progress
	 * callbacks.
	 */
	private native int nativeConnectDevice(String ipAddress, String userName, String password, int port);

	private native int nativeGetDeviceConnectState(String ipAddress);

	private native int nativeDisConnectDevice();

	/**
	 * Native functions, see the corresponding interface description
	 */

	private native DMOTA nativeCheckNewFw();

	private native DMOTAV2 nativeCheckNewFwV2(int option, String confirmFWID);

	private native String nativeGetVersion();

	private native PrivateVersion nativeGetPrivateVersion();

	private native DMDevice[] nativeGetDevices();

	/**
	 * The single-argument start is declared beside the three-argument form that
	 * startPrivateService calls.
	 */
	private native int nativeStartService(String addr);
    private native int nativeStartService2(String broadcastAddr,String cachePath ,String[] list);


	private native int nativeRegister(int type, String userName, String password);

	private native int nativeLogin(int type, String userName, String password);

	private native int nativeLoginDevice(String product, String address, String userName, String password);

	private native int nativeLogout();

	private native int nativeStopService();

	// file
	private native DMFilePage nativeGetFileListByPage(String path, int pageNo, int pageSize, int sizeFlags);

	// file
	private native DMFilePage nativeGetFileListByTypeAndPage(int lines, int pageNo, int pageSize, int sizeFlags);

	// file
	private native DMFilePage nativeGetDirListByType(int lines);

	// file
	private native DMFilePage nativeGetFileListInDirByType(int lines, String path, int sizeFlags);

	// file
	private native DMFilePage nativeGetFileListInDirByTypeAndPage(int lines, String path, int pageNo, int pageSize,
			int sizeFlags);

	private native int nativeDeleteFileListInDirByType(int lines, String path);

	private native int nativeCreateDir(String path);

	private native int nativeRename(String src, String des);

	private native int nativeIsExisted(String path);

	/**
	 * The cookie is the DMDelete uid; type 3 progress for it is looked up in mDeleteMap.
	 */
	private native int nativeDeleteWithCallBack(String path, int cookie);

	private native int nativeDownload(String src, String des, int cookie);

	private native int nativeUpload(String src, String des, int cookie);

	/**
	 * The native side writes the remote file into this stream; closing it is up to the caller.
	 */
	private native int nativeStreamDownload(String src, OutputStream stream, int cookie);

	private native int nativeStreamUpload(InputStream stream, String targetPath, int cookie, long fileSize,
			long modifyTime);

	private native int nativeCopy(String src, String des, int cookie);

	// Setting
	private native DMWifiSetting nativeGetWifiSetting();

	private native int nativeSetDeviceWifiSeting(DMWifiSetting wifiSetting);

	private native DMRemoteAP nativeGetRemoteAP();

	private native DMAP[] nativeGetRemoteAPList();

	private native int nativeSetRemoteAP(DMRemoteAP apList);

	private native int nativeIsFileBackUped(String srcPath);

	private native int nativeBackup(String deviceUuid, String srcPath, String desPath, int cookie);

	private native int nativeStreamBackup(InputStream stream, int cookie, String deviceUuid, long fileSize,
			long modifyTime, String srcPath, String desPath);

	private native int nativeDownloadFW();

	private native int nativeCancelDownloadFW();

	private native int nativeUpgradeFW(int cookie);

	private native DMUpgradeFWV2 nativeUpgradeFWV2(int cookie,String confirmFWID);

	/**
	 * Receives the listener object itself rather than a uid, unlike nativeUpgradeFW.
	 */
	private native int nativeOTAV2Progress(FwUpgradeListener fwUpgradeListener, String confirmFWID);

	private native int nativeForgetRemoteAp(String name, String hWAddress);

	private native DMStorageInfo nativeGetStorageInfo();

	private native DMPower nativeGetPowerInfo();

	// album
	private native DMAlbum nativeGetAlbumList();

	// album
	private native DMAlbum nativeGetAlbumListByPage(int lines, int pageNo, int pageSize, int sizeFlags);

	private native int nativeSetAlbumHide(String path, int isHide);

	// device
	private native DMBindDevice[] nativeGetBindDevices();

	private native int nativeBindDevice(String deviceName, String deviceType);

	private native int nativeUnbindDevice(String deviceUuid, String deviceType);

	private native DMBindInfo nativeGetBindInfo();

	private native int nativeBindBackupDisk(String deviceId);

	private native boolean nativeSetEnable(boolean isEnable);

	private native int nativeGetClientStatus();

	private native int nativeSetClientStatus(int status);

	private native int nativeSyncTime(String time,String zoneStr);

	private native int nativeSyncSystem();

	private native int naticeSafetyUnmountDisk();

	private native int nativeGetSafetyUnmountDisk();

	private native int nativeGetVersionFlag();

	private native int nativeGetSupportFunction();

	private native DMFilterBackupFiles nativefilterBackupFiles(String[] fileUuids);

	private native int nativeGetInternetStatus();

	private native int nativeAddHiddenAP(String ssid, String pwd);

	private native int nativeGetShowHideFiles();

	private native int nativeSetShowHideFiles(int showHidden);

	private native int nativeGetFileSortType();

	private native int nativeSetFileSortType(int type);

	private native int nativeGetFileSortOrder();

	private native int nativeSetFileSortOrder(int order);

	private native int nativeSetFileHide(String path, int hide);

	private native int nativeGetMountPcEnable();

	private native int nativeSetMountPcEnable(int enable);

	private native WiredInfo nativeGetWiredInfo();

    private native int nativeSetWiredInfo(int enable);

	private native DMP2pKey nativeGetRemoteKey();

	private native DMToken nativeGetToken(String product, String clientId, String name, String token);

	private native ConnectMode nativeGetConnectMode();

	private native int nativeSearch(String key, String path,int cookie);
	//setting password
	private native int nativeGetPasswordState();

	private native int nativeSetPassword(String password);
	private native int nativeModifyPassword(String oldPassWord, String newPassWord);
	private native DMVaultPwTips nativeGetPwTips();
	private native DMFWVersion nativeGetFWVersion();
	private native int nativeSetSambaInfo(DMSetSambaInfo dmSetSambaInfo);

	private native DMSambaInfo nativeGetSambaInfo();

	//vault
	private native DMIsEmptyVault nativeIsEmptyVault();
	private native int nativeReSetVaultSetting(String password, String hintQuestion, String hintAnser);

	private native DMIsOpeningVault nativeIsOpeningVault();
	private native int nativeCloseVault(String phoneModel);
	private native DMOpenVault nativeOpenVault(String phoneModel, String hintStr);
	private native DMLoginVault nativeLoginVault(String hintStr);
	private native int nativeLogoutVault();
	private native DMVaultPath nativeGetVaultPath();
	private native int nativeEncryptFile(String srcPath, int cookie);
	private native int nativeDecryptFile(String srcPath, String desPath, int cookie);
	private native int nativeEncryptFileDelete1(String srcPath);
	private native DMDbScanStatus nativeGetDbScanStatus();
	private native int nativeFormatDisk();
	private native DMReboot nativeRebootAirDisk();
	/**
	 * Takes the paths already pulled out of the DMMultiDelete list, plus the uid used to find it
	 * in mMultiDeleteMap.
	 */
	private native int nativeMultiDelete(String[] srcPaths, int cookie);
	private native int nativeEncryptFileDelete(String[] srcPaths, int cookie);
	private native DMFilePage nativeGetEncryptFileListByPage(String path, int pageNo, int pageSize, int sizeFlags);
	private native boolean nativeVaultResetBySafeCode(String safeCode);
	private native DMEncryptFileIsExit nativeEncryptFileIsExits(String path);
	private native DMDbScanStatusEnable nativeGetDbScanEnable();
	private native DMBTEnabled nativeGetBTEnabled();
    private native int nativeSetBTEnabled(int isEnable);
    private native int nativeSetDbScanEnable(char isEnable);

    private native int nativeGetVerysyncEnabled();
    private native int nativeSetVerysyncEnabled(int enabled);

    private native int nativeGetBaiduNetDiskEnabled();
	private native int nativeSetBaiduNetDiskEnabled(int enabled);
	private native String nativeGetBaiduNetDiskAccessToken();
	private native String nativeGetBaiduNetDiskDeviceId();
	private native int nativeSetBaiduNetDiskAccessToken(String accessToken);
	private native BaiduNasStorage nativeGetDeviceQuota();
	private native int nativePcAuthLoginInit(String sessionKey, String sessionVector);
	private native int nativePcAuthLogin(String sessionKey, String sessionVector);
    private native DMPCLoginInfo nativeGetPcLoginInfo(String remoteIp);

}
