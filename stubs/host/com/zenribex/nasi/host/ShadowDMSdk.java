// Stand-in for the NAS device and its native SDK library: a Robolectric shadow of DMSdk's private
// native methods. The device reports 127.0.0.1; its disk is the folder of NasDisk (system property
// "nas.disk"), served over HTTP by NasFileServer; its settings live in the static state below.
package com.zenribex.nasi.host;

import android.os.SystemClock;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import com.zenribex.dmsdk.DMSdk;
import com.zenribex.dmsdk.api.IDMSdk;
import com.zenribex.dmsdk.model.BaiduNasStorage;
import com.zenribex.dmsdk.model.ConnectMode;
import com.zenribex.dmsdk.model.DMAP;
import com.zenribex.dmsdk.model.DMAlbum;
import com.zenribex.dmsdk.model.DMAlbumInfo;
import com.zenribex.dmsdk.model.DMBTEnabled;
import com.zenribex.dmsdk.model.DMBindInfo;
import com.zenribex.dmsdk.model.DMChangeBase;
import com.zenribex.dmsdk.model.DMDbScanStatus;
import com.zenribex.dmsdk.model.DMDbScanStatusEnable;
import com.zenribex.dmsdk.model.DMDevice;
import com.zenribex.dmsdk.model.DMDiskChangeInfo;
import com.zenribex.dmsdk.model.DMEncryptFileIsExit;
import com.zenribex.dmsdk.model.DMFWVersion;
import com.zenribex.dmsdk.model.DMFile;
import com.zenribex.dmsdk.model.DMFilePage;
import com.zenribex.dmsdk.model.DMFilterBackupFiles;
import com.zenribex.dmsdk.model.DMIsEmptyVault;
import com.zenribex.dmsdk.model.DMIsOpeningVault;
import com.zenribex.dmsdk.model.DMLoginVault;
import com.zenribex.dmsdk.model.DMOTA;
import com.zenribex.dmsdk.model.DMOTAV2;
import com.zenribex.dmsdk.model.DMOpenVault;
import com.zenribex.dmsdk.model.DMP2pKey;
import com.zenribex.dmsdk.model.DMPCLoginInfo;
import com.zenribex.dmsdk.model.DMPower;
import com.zenribex.dmsdk.model.DMReboot;
import com.zenribex.dmsdk.model.DMRemoteAP;
import com.zenribex.dmsdk.model.DMSambaInfo;
import com.zenribex.dmsdk.model.DMSetSambaInfo;
import com.zenribex.dmsdk.model.DMStorage;
import com.zenribex.dmsdk.model.DMStorageInfo;
import com.zenribex.dmsdk.model.DMToken;
import com.zenribex.dmsdk.model.DMUpgradeFWV2;
import com.zenribex.dmsdk.model.DMVaultPath;
import com.zenribex.dmsdk.model.DMVaultPwTips;
import com.zenribex.dmsdk.model.DMWifiSetting;
import com.zenribex.dmsdk.model.PrivateVersion;
import com.zenribex.dmsdk.model.WiredInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

@Implements(value = DMSdk.class, isInAndroidSdk = false)
public class ShadowDMSdk {
    public static final String IP = "127.0.0.1";
    public static final String MAC = "02:4E:41:53:00:01";
    /** One of the models the app reaches by a shared link or BC code (QRScanConnectFragmnetP). */
    static final String MODEL = "H2";
    public static final String P2P_ID = "NASDISK-P2P-0001";
    /**
     * Power, Wi-Fi, remote AP, classify, backup, set password, async delete, search, hidden AP, mount
     * control, remote AP with IP, vault, remote access, restart, OTA v2, BT, db-scan switch, Verysync,
     * Baidu.
     */
    static final int SUPPORT = 0xEECE71F;
    /** Returned when a progress listener asks to stop. */
    static final int ABORT = 10000;

    static boolean started, connected, loggedIn;
    /** Device password; "" = none. */
    static String password;
    static String ssid, wifiPassword, encrypt;
    static boolean showHidden;
    static int clientStatus;
    static Set<String> backedUp, hiddenAlbums;
    static boolean online;
    /** Upstream APs the device sees (scan list) and the hidden ones it can join by name. */
    static List<DMAP> aps, hiddenAps;
    /** The upstream APs' own passwords by BSSID; open APs have none. */
    static final Map<String, String> AP_KEYS = new HashMap<>();
    static DMAP joined;
    static boolean remoteEnabled, mountPc;
    /** The disk is taken by a PC (property "nas.disk.pc"): mountStatus 0 until mounting on a PC is off. */
    static boolean onPc;
    static String sambaPassword, baiduToken;
    static int sambaEnable, bt, verysync, baidu, dbScan, sortType, sortOrder;
    static boolean vaultOn, vaultLogin;
    static String vaultPassword, vaultTips, vaultSafeCode;
    /** Installed firmware; a newer image is the file of property "nas.firmware", version "nas.firmware.version". */
    static String fwVersion;
    static boolean fwDownloaded;
    static volatile boolean fwCancel;
    /**
     * Phone-clock times (ms) a firmware update runs from and to: the device starts in the middle of
     * one that lasts the seconds of property "nas.firmware.updating" (none by default).
     */
    static long updateStart, updateEnd;
    /** Disk status (4 = formatted and ready) and repair status (0 = none) the device reports. */
    static int diskStatus, diskRepair;
    static boolean repairing;

    @RealObject
    DMSdk real;

    static {
        AP_KEYS.put("02:48:4F:4D:45:01", "homenet12");
        AP_KEYS.put("02:41:54:54:49:03", "attic1234");
        factorySettings();
    }

    /**
     * Device state back to factory settings, and a fresh DMSdk for the next test. Robolectric runs
     * resetters of processor-generated shadow providers only, so tests call this themselves.
     */
    @Resetter
    public static void reset() {
        factorySettings();
        NasFileServer.stop();
        ReflectionHelpers.setStaticField(DMSdk.class, "instance", null);
    }

    private static void factorySettings() {
        started = connected = loggedIn = false;
        password = "";
        ssid = "NAS-Disk";
        wifiPassword = "12345678";
        encrypt = "WPA/WPA2";
        showHidden = true;
        clientStatus = 0;
        backedUp = new HashSet<>();
        hiddenAlbums = new HashSet<>();
        online = true;
        aps = new ArrayList<>(Arrays.asList(new DMAP("HomeNet", -50, "WPA2", 6, "AES", "02:48:4F:4D:45:01", 0, ""),
                new DMAP("Guest", -70, "NONE", 11, "", "02:47:55:45:53:02", 0, "")));
        hiddenAps = new ArrayList<>(Arrays.asList(new DMAP("Attic", -60, "WPA2", 1, "AES", "02:41:54:54:49:03", 0, "")));
        joined = null;
        remoteEnabled = true;
        mountPc = onPc = Boolean.getBoolean("nas.disk.pc");
        sambaPassword = "";
        baiduToken = "0";
        sambaEnable = bt = verysync = baidu = sortType = sortOrder = 0;
        dbScan = 1;
        vaultOn = vaultLogin = false;
        vaultPassword = vaultTips = vaultSafeCode = "";
        fwVersion = "1.0.0";
        fwDownloaded = fwCancel = false;
        updateStart = SystemClock.uptimeMillis();
        updateEnd = updateStart + Long.getLong("nas.firmware.updating", 0) * 1000;
        diskStatus = 4;
        diskRepair = 0;
        repairing = false;
    }

    static DMDevice device() {
        return new DMDevice(IP, MAC, ssid, MODEL);
    }

    private void deviceListChanged(int event) {
        ReflectionHelpers.callInstanceMethod(real, "onDeviceListChangeCallBack",
                ClassParameter.from(int.class, event), ClassParameter.from(DMDevice.class, device()));
    }

    private void diskChanged(int initStatus) {
        ReflectionHelpers.callInstanceMethod(real, "onDeviceStateChangeCallBack", ClassParameter.from(int.class, 0),
                ClassParameter.from(DMChangeBase.class, new DMDiskChangeInfo(1, initStatus, diskRepair)));
    }

    /** Runs r on another thread after the given seconds, as the device does when it comes back. */
    private static void later(int seconds, Runnable r) {
        Thread t = new Thread(() -> {
            try {
                Thread.sleep(seconds * 1000L);
                r.run();
            } catch (InterruptedException e) {
                // the device stays as it is
            }
        });
        t.setDaemon(true);
        t.start();
    }

    private int progress(int type, int uid, long total, long done) {
        return (Integer) ReflectionHelpers.callInstanceMethod(real, "onProgressCallBack",
                ClassParameter.from(int.class, type), ClassParameter.from(int.class, uid),
                ClassParameter.from(long.class, total), ClassParameter.from(long.class, done));
    }

    private NasDisk.Progress progress(int type, int uid) {
        return (total, done) -> progress(type, uid, total, done);
    }

    // service, discovery, session

    @Implementation
    protected int nativeStartService2(String broadcastAddr, String cachePath, String[] list) {
        started = true;
        NasFileServer.start();
        deviceListChanged(0);
        return 0;
    }

    @Implementation
    protected int nativeStopService() {
        started = connected = loggedIn = false;
        NasFileServer.stop();
        return 0;
    }

    @Implementation
    protected DMDevice[] nativeGetDevices() {
        return started && online ? new DMDevice[]{device()} : new DMDevice[0];
    }

    @Implementation
    protected int nativeConnectDevice(String ipAddress, String userName, String pw, int port) {
        // In this stub the connection depends only on the address: userName, pw and port are not
        // looked at. So any user name and password connect once the address is 127.0.0.1.
        connected = IP.equals(ipAddress);
        // A newer image marked forced (property "nas.firmware.force") must be installed first.
        return !connected ? 10004 : updating() ? 10285 : forcedImage() ? 10284 : 0;
    }

    @Implementation
    protected int nativeGetDeviceConnectState(String ipAddress) {
        return connected && IP.equals(ipAddress) ? 0 : 10004;
    }

    @Implementation
    protected int nativeDisConnectDevice() {
        connected = loggedIn = false;
        return 0;
    }

    /** The app sends the device password as "address". */
    @Implementation
    protected int nativeLoginDevice(String product, String address, String userName, String pw) {
        // Only the address is compared here, against the stored device password; product, userName
        // and pw are ignored. With the factory password "" an empty address logs in.
        loggedIn = password.equals(address);
        return loggedIn ? 0 : 10100;
    }

    @Implementation
    protected DMToken nativeGetToken(String product, String clientId, String name, String token) {
        // Every argument is ignored in this stub. Each call while logged in gives a new random
        // token, and no method here checks a token afterwards.
        return loggedIn ? new DMToken(true, UUID.randomUUID().toString()) : new DMToken(false, null);
    }

    @Implementation
    protected String nativeGetVersion() {
        // A fixed string in this stub, whatever the device state or the installed fwVersion.
        return "1.0.0";
    }

    @Implementation
    protected PrivateVersion nativeGetPrivateVersion() {
        return new PrivateVersion(0, "1.0.0");
    }

    @Implementation
    protected int nativeGetSupportFunction() {
        return wired() == null ? SUPPORT : SUPPORT | 1 << 20;
    }

    @Implementation
    protected int nativeSyncTime(String time, String zoneStr) {
        // The time and zone strings are ignored and nothing in the stub's state changes; the call
        // only reports success.
        return 0;
    }

    @Implementation
    protected int nativeGetClientStatus() {
        return clientStatus;
    }

    @Implementation
    protected int nativeSetClientStatus(int status) {
        clientStatus = status;
        return 0;
    }

    // storage and listings

    @Implementation
    protected DMStorageInfo nativeGetStorageInfo() {
        File d = NasDisk.disk();
        DMStorage s = new DMStorage(NasDisk.name(), NasDisk.name(), 0, d.getTotalSpace() / 1024,
                d.getUsableSpace() / 1024, "ext4", 1);
        if (diskRepair == 1 && !repairing) {
            // The device repairs the disk in the background and tells when it is done.
            repairing = true;
            later(5, () -> {
                diskRepair = 2;
                diskChanged(4);
            });
        }
        return new DMStorageInfo(onPc ? 0 : 1, diskStatus, diskRepair, new DMStorage[]{s});
    }

    @Implementation
    protected DMFilePage nativeGetFileListByPage(String path, int pageNo, int pageSize, int sizeFlags) {
        File d = NasDisk.file(path);
        if (d == null || !d.isDirectory()) {
            return new DMFilePage(10203);
        }
        return NasDisk.filePage(NasDisk.children(d, showHidden), sizeFlags, pageNo, pageSize);
    }

    private List<File> ofCategory(List<File> files, int lines) {
        List<File> list = new ArrayList<>();
        for (File f : files) {
            if (f.isFile() && NasDisk.category(f) == lines) {
                list.add(f);
            }
        }
        return list;
    }

    @Implementation
    protected DMFilePage nativeGetFileListByTypeAndPage(int lines, int pageNo, int pageSize, int sizeFlags) {
        return NasDisk.filePage(ofCategory(NasDisk.walk(NasDisk.disk(), showHidden), lines), sizeFlags, pageNo, pageSize);
    }

    @Implementation
    protected DMFilePage nativeGetFileListInDirByTypeAndPage(int lines, String path, int pageNo, int pageSize,
            int sizeFlags) {
        File d = NasDisk.file(path);
        if (d == null || !d.isDirectory()) {
            return new DMFilePage(10203);
        }
        return NasDisk.filePage(ofCategory(NasDisk.children(d, showHidden), lines), sizeFlags, pageNo, pageSize);
    }

    @Implementation
    protected int nativeDeleteFileListInDirByType(int lines, String path) {
        File d = NasDisk.file(path);
        if (d == null || !d.isDirectory()) {
            return 10202;
        }
        int ret = 0;
        for (File f : ofCategory(NasDisk.children(d, true), lines)) {
            ret = f.delete() ? ret : 10210;
        }
        return ret;
    }

    /** One album per folder that directly holds files of the category, with up to 4 of them shown. */
    private List<DMAlbumInfo> albums(int lines, int sort) {
        List<File> dirs = NasDisk.walk(NasDisk.disk(), showHidden);
        dirs.add(0, NasDisk.disk());
        List<DMAlbumInfo> albums = new ArrayList<>();
        for (File dir : dirs) {
            List<File> files = dir.isDirectory() ? ofCategory(NasDisk.children(dir, showHidden), lines) : null;
            if (files == null || files.isEmpty()) {
                continue;
            }
            NasDisk.sort(files, sort);
            long size = 0, date = 0;
            for (File f : files) {
                size += f.length();
                date = Math.max(date, f.lastModified());
            }
            String path = NasDisk.path(dir);
            albums.add(new DMAlbumInfo(files.size(), hiddenAlbums.contains(path) ? 1 : 0, size, date, dir.getName(),
                    path, NasDisk.dmFiles(NasDisk.page(files, 0, 4))));
        }
        Comparator<DMAlbumInfo> c = sort == 2 || sort == 3 ? Comparator.comparingLong((DMAlbumInfo a) -> a.mDate)
                : sort == 4 || sort == 5 ? Comparator.comparingLong((DMAlbumInfo a) -> a.mSize)
                : Comparator.comparing((DMAlbumInfo a) -> a.mName.toLowerCase());
        albums.sort(sort % 2 == 1 ? c.reversed() : c);
        return albums;
    }

    @Implementation
    protected DMAlbum nativeGetAlbumList() {
        return new DMAlbum(0, albums(3, 3).toArray(new DMAlbumInfo[0]));
    }

    @Implementation
    protected DMAlbum nativeGetAlbumListByPage(int lines, int pageNo, int pageSize, int sizeFlags) {
        List<DMAlbumInfo> all = albums(lines, sizeFlags);
        List<DMAlbumInfo> page = NasDisk.page(all, pageNo, pageSize);
        long size = 0;
        for (DMAlbumInfo a : all) {
            size += a.mSize;
        }
        int ps = pageSize > 0 ? pageSize : all.size();
        return new DMAlbum(0, page.size(), all.size(), ps == 0 ? 0 : (all.size() + ps - 1) / ps, ps, size,
                page.toArray(new DMAlbumInfo[0]));
    }

    @Implementation
    protected int nativeSetAlbumHide(String path, int isHide) {
        File d = NasDisk.file(path);
        if (d == null || !d.isDirectory()) {
            return 10202;
        }
        if (isHide == 1) {
            hiddenAlbums.add(NasDisk.path(d));
        } else {
            hiddenAlbums.remove(NasDisk.path(d));
        }
        return 0;
    }

    @Implementation
    protected int nativeGetShowHideFiles() {
        return showHidden ? 1 : 0;
    }

    @Implementation
    protected int nativeSetShowHideFiles(int show) {
        showHidden = show == 1;
        return 0;
    }

    @Implementation
    protected int nativeIsExisted(String path) {
        File f = NasDisk.file(path);
        return f != null && f.exists() ? 0 : 10202;
    }

    @Implementation
    protected int nativeSearch(String key, String path, int cookie) {
        File root = NasDisk.file(path);
        List<File> hits = new ArrayList<>();
        for (File f : root == null ? new ArrayList<File>() : NasDisk.walk(root, showHidden)) {
            if (f.getName().toLowerCase().contains(key.toLowerCase())) {
                hits.add(f);
            }
        }
        NasDisk.sort(hits, 0);
        // Chunks of 20, then the last chunk (or null) with remaining == 2, which ends the search.
        int i = 0;
        for (; hits.size() - i > 20; i += 20) {
            searched(cookie, 1, NasDisk.dmFiles(hits.subList(i, i + 20)));
        }
        searched(cookie, 2, i < hits.size() ? NasDisk.dmFiles(hits.subList(i, hits.size())) : null);
        return 0;
    }

    private void searched(int uid, int remaining, DMFile[] files) {
        ReflectionHelpers.callInstanceMethod(real, "onSeachCallBack", ClassParameter.from(int.class, uid),
                ClassParameter.from(int.class, remaining), ClassParameter.from(DMFile[].class, files));
    }

    // file operations

    @Implementation
    protected int nativeCreateDir(String path) {
        File f = NasDisk.file(path);
        return f != null && f.mkdirs() ? 0 : 10204;
    }

    /** des is the full new path. */
    @Implementation
    protected int nativeRename(String src, String des) {
        File s = NasDisk.file(src), d = NasDisk.file(des);
        return s != null && d != null && s.exists() && !d.exists() && s.renameTo(d) ? 0 : 10205;
    }

    @Implementation
    protected int nativeDeleteWithCallBack(String path, int cookie) {
        File f = NasDisk.file(path);
        if (f == null || !f.exists()) {
            return 10202;
        }
        if (progress(3, cookie, 1, 0) != 0) {
            return ABORT;
        }
        NasDisk.delete(f);
        return f.exists() ? 10210 : 0;
    }

    @Implementation
    protected int nativeMultiDelete(String[] srcPaths, int cookie) {
        int ret = 0;
        for (int i = 0; i < srcPaths.length; i++) {
            File f = NasDisk.file(srcPaths[i]);
            if (f != null) {
                NasDisk.delete(f);
            }
            ret = f == null || f.exists() ? 10210 : ret;
            int stop = (Integer) ReflectionHelpers.callInstanceMethod(real, "onProgressCallBack",
                    ClassParameter.from(int.class, 3), ClassParameter.from(int.class, cookie),
                    ClassParameter.from(long.class, srcPaths.length), ClassParameter.from(long.class, i + 1),
                    ClassParameter.from(int.class, i + 1), ClassParameter.from(int.class, srcPaths.length));
            if (stop != 0) {
                return ABORT;
            }
        }
        return ret;
    }

    private int copy(File src, File des, int type, int uid, int fail) {
        try {
            return NasDisk.copy(src, des, NasDisk.size(src), new long[1], progress(type, uid)) ? 0 : ABORT;
        } catch (IOException e) {
            return fail;
        }
    }

    /** Device to device; des is the full target path, src may be a folder (merged, overwriting). */
    @Implementation
    protected int nativeCopy(String src, String des, int cookie) {
        File s = NasDisk.file(src), d = NasDisk.file(des);
        return s == null || d == null || !s.exists() ? 10215 : copy(s, d, 2, cookie, 10215);
    }

    /** Device file to the phone; des is the phone's target folder. */
    @Implementation
    protected int nativeDownload(String src, String des, int cookie) {
        File s = NasDisk.file(src);
        if (s == null || !s.isFile()) {
            return 10207;
        }
        File d = new File(des);
        return copy(s, d.isDirectory() ? new File(d, s.getName()) : d, 0, cookie, 10207);
    }

    /** Phone file to the device; des is a device folder, or else the full target path. */
    @Implementation
    protected int nativeUpload(String src, String des, int cookie) {
        File s = new File(src), d = NasDisk.file(des);
        if (d == null || !s.isFile()) {
            return 10209;
        }
        return copy(s, d.isDirectory() ? new File(d, s.getName()) : d, 1, cookie, 10209);
    }

    @Implementation
    protected int nativeStreamDownload(String src, OutputStream stream, int cookie) {
        File s = NasDisk.file(src);
        if (s == null || !s.isFile()) {
            return 10207;
        }
        try (InputStream in = new FileInputStream(s)) {
            return NasDisk.pipe(in, stream, s.length(), new long[1], progress(0, cookie)) ? 0 : ABORT;
        } catch (IOException e) {
            return 10207;
        }
    }

    /** Writes the stream to targetPath (creating its folders); modifyTime is in seconds. The stream stays open. */
    @Implementation
    protected int nativeStreamUpload(InputStream stream, String targetPath, int cookie, long fileSize,
            long modifyTime) {
        File d = NasDisk.file(targetPath);
        if (d == null) {
            return 10209;
        }
        d.getParentFile().mkdirs();
        boolean done;
        try (OutputStream out = new FileOutputStream(d)) {
            done = NasDisk.pipe(stream, out, fileSize, new long[1], progress(1, cookie));
        } catch (IOException e) {
            d.delete();
            return 10209;
        }
        if (!done) {
            d.delete();
            return ABORT;
        }
        if (modifyTime > 0) {
            d.setLastModified(modifyTime * 1000);
        }
        return 0;
    }

    @Implementation
    protected int nativeBackup(String deviceUuid, String srcPath, String desPath, int cookie) {
        int ret = nativeUpload(srcPath, desPath, cookie);
        if (ret == 0) {
            backedUp.add(deviceUuid);
        }
        return ret;
    }

    @Implementation
    protected int nativeStreamBackup(InputStream stream, int cookie, String deviceUuid, long fileSize,
            long modifyTime, String srcPath, String desPath) {
        int ret = nativeStreamUpload(stream, desPath, cookie, fileSize, modifyTime);
        if (ret == 0) {
            backedUp.add(deviceUuid);
        }
        return ret;
    }

    @Implementation
    protected int nativeIsFileBackUped(String srcPath) {
        return backedUp.contains(srcPath) ? 0 : 10202;
    }

    @Implementation
    protected DMFilterBackupFiles nativefilterBackupFiles(String[] fileUuids) {
        List<String> left = new ArrayList<>();
        for (String uuid : fileUuids) {
            if (!backedUp.contains(uuid)) {
                left.add(uuid);
            }
        }
        return new DMFilterBackupFiles(0, left.toArray(new String[0]));
    }

    @Implementation
    protected int nativeSyncSystem() {
        // Does nothing in this stub and reports success.
        return 0;
    }

    // device settings: Wi-Fi hotspot, upstream AP, wired, power

    @Implementation
    protected DMWifiSetting nativeGetWifiSetting() {
        return new DMWifiSetting(0, ssid, wifiPassword, encrypt, IP, MAC);
    }

    @Implementation
    protected int nativeSetDeviceWifiSeting(DMWifiSetting setting) {
        ssid = setting.ssid;
        wifiPassword = setting.wifiPassword;
        encrypt = setting.encrypt;
        return 0;
    }

    @Implementation
    protected DMRemoteAP nativeGetRemoteAP() {
        return joined == null ? new DMRemoteAP(0, false, "", "", "") : new DMRemoteAP(0, true, joined.ssid, IP, joined.mac);
    }

    @Implementation
    protected DMAP[] nativeGetRemoteAPList() {
        // The list is the seeded one from factorySettings, plus any hidden AP joined since. No
        // scan is made, so signal strengths and channels stay fixed.
        return aps.toArray(new DMAP[0]);
    }

    private static DMAP find(List<DMAP> list, String... keys) {
        for (DMAP ap : list) {
            for (String key : keys) {
                if (ap.ssid.equals(key) || ap.mac.equals(key)) {
                    return ap;
                }
            }
        }
        return null;
    }

    private static int join(DMAP ap, String pw) {
        if (ap == null) {
            return 10261;
        }
        if (AP_KEYS.containsKey(ap.mac) && !AP_KEYS.get(ap.mac).equals(pw)) {
            return 10100;
        }
        ap.record = 1;
        ap.password = pw;
        joined = ap;
        return 0;
    }

    @Implementation
    protected int nativeSetRemoteAP(DMRemoteAP ap) {
        return join(find(aps, ap.ssid), ap.password);
    }

    /** Forgets the AP of this SSID and BSSID. */
    @Implementation
    protected int nativeForgetRemoteAp(String name, String hWAddress) {
        DMAP ap = find(aps, name);
        if (ap == null || !ap.mac.equals(hWAddress)) {
            return 10004;
        }
        ap.record = 0;
        ap.password = "";
        joined = ap == joined ? null : joined;
        return 0;
    }

    @Implementation
    protected int nativeAddHiddenAP(String hiddenSsid, String pwd) {
        DMAP ap = find(hiddenAps, hiddenSsid);
        int ret = join(ap, pwd);
        // Once joined, the device lists the hidden AP by name like the others.
        if (ret == 0 && !aps.contains(ap)) {
            aps.add(ap);
        }
        return ret;
    }

    /** The wired uplink of property "nas.wired" (ip,gateway,mac), or null: no cable. */
    private static String[] wired() {
        String w = System.getProperty("nas.wired");
        return w == null ? null : w.split(",");
    }

    /** 0 = wired, 1 = wireless client. */
    @Implementation
    protected ConnectMode nativeGetConnectMode() {
        return new ConnectMode(0, wired() == null ? 1 : 0);
    }

    @Implementation
    protected WiredInfo nativeGetWiredInfo() {
        String[] w = wired();
        return w == null ? new WiredInfo(0, MAC, "", "", 1, 1) : new WiredInfo(0, w[2], w[0], w[1], 0, 0);
    }

    /** On mains power: full and charging. */
    @Implementation
    protected DMPower nativeGetPowerInfo() {
        return new DMPower(0, 100, 1);
    }

    // passwords, remote access, PC login, Samba

    @Implementation
    protected int nativeGetPasswordState() {
        return password.isEmpty() ? 0 : 1;
    }

    @Implementation
    protected int nativeSetPassword(String pw) {
        password = pw;
        return 0;
    }

    @Implementation
    protected int nativeModifyPassword(String oldPassWord, String newPassWord) {
        if (!password.equals(oldPassWord)) {
            return 10100;
        }
        password = newPassWord;
        return 0;
    }

    /** The device's P2P id; with remote access on, the app asks the cloud for its BC code. */
    @Implementation
    protected DMP2pKey nativeGetRemoteKey() {
        return new DMP2pKey(0, remoteEnabled, P2P_ID);
    }

    @Implementation
    protected boolean nativeSetEnable(boolean isEnable) {
        remoteEnabled = isEnable;
        return true;
    }

    @Implementation
    protected DMBindInfo nativeGetBindInfo() {
        File d = NasDisk.disk();
        // A fixed bound-and-mounted answer in this stub, with the disk folder's total and usable
        // space in bytes. The stub keeps no bind state, so nothing changes it.
        return new DMBindInfo(DMBindInfo.BINDED_MOUNTED, NasDisk.name(), d.getTotalSpace(), d.getUsableSpace(), 0);
    }

    @Implementation
    protected int nativePcAuthLoginInit(String sessionKey, String sessionVector) {
        // Both session arguments are ignored and success is returned. nativePcAuthLogin does not
        // depend on this call having been made.
        return 0;
    }

    /** The PC login the device last let in: the PC's auth URL and the phone's device info (JSON). */
    public static String[] pcLogin;

    /** Lets the PC of the auth URL in when the phone's device info holds the device password. */
    @Implementation
    protected int nativePcAuthLogin(String sessionKey, String sessionVector) {
        String info = new String(Base64.getDecoder().decode(sessionVector), StandardCharsets.UTF_8);
        JsonElement given = JsonParser.parseString(info).getAsJsonObject()
                .getAsJsonObject("device_info").get("password");
        if (!password.equals(given == null ? "" : given.getAsString())) {
            return 10100;
        }
        pcLogin = new String[]{sessionKey, info};
        return 0;
    }

    /** A Windows PC. */
    @Implementation
    protected DMPCLoginInfo nativeGetPcLoginInfo(String remoteIp) {
        // remoteIp is ignored; every PC gets the same fixed answer.
        return new DMPCLoginInfo(0, 0, 0);
    }

    @Implementation
    protected int nativeSetSambaInfo(DMSetSambaInfo info) {
        sambaEnable = info.enable;
        sambaPassword = info.password;
        return 0;
    }

    @Implementation
    protected DMSambaInfo nativeGetSambaInfo() {
        // The user name "admin", the port 445 and the shared name are fixed in this stub. Only the
        // enable flag and the password follow nativeSetSambaInfo.
        return new DMSambaInfo(0, "admin", sambaPassword, 445, NasDisk.name(), sambaEnable, 0, sambaEnable);
    }

    // switches

    /** 0 = mounting on a PC allowed. */
    @Implementation
    protected int nativeGetMountPcEnable() {
        return mountPc ? 0 : 1;
    }

    @Implementation
    protected int nativeSetMountPcEnable(int enable) {
        mountPc = enable == 0;
        // Switched off, the PC lets the disk go.
        onPc &= mountPc;
        return 0;
    }

    @Implementation
    protected DMBTEnabled nativeGetBTEnabled() {
        return new DMBTEnabled(0, bt);
    }

    @Implementation
    protected int nativeSetBTEnabled(int isEnable) {
        bt = isEnable;
        return 0;
    }

    @Implementation
    protected int nativeGetVerysyncEnabled() {
        return verysync;
    }

    @Implementation
    protected int nativeSetVerysyncEnabled(int enabled) {
        verysync = enabled;
        return 0;
    }

    @Implementation
    protected int nativeGetBaiduNetDiskEnabled() {
        return baidu;
    }

    @Implementation
    protected int nativeSetBaiduNetDiskEnabled(int enabled) {
        baidu = enabled;
        return 0;
    }

    /** "0" = not signed in. */
    @Implementation
    protected String nativeGetBaiduNetDiskAccessToken() {
        return baiduToken;
    }

    @Implementation
    protected int nativeSetBaiduNetDiskAccessToken(String accessToken) {
        baiduToken = accessToken;
        return 0;
    }

    @Implementation
    protected BaiduNasStorage nativeGetDeviceQuota() {
        File d = NasDisk.disk();
        return new BaiduNasStorage(NasDisk.name(), d.getTotalSpace(), d.getTotalSpace() - d.getUsableSpace());
    }

    /** Classification scans are instant: never "scanning". */
    @Implementation
    protected DMDbScanStatus nativeGetDbScanStatus() {
        return new DMDbScanStatus(0, 0);
    }

    @Implementation
    protected DMDbScanStatusEnable nativeGetDbScanEnable() {
        return new DMDbScanStatusEnable(0, dbScan);
    }

    @Implementation
    protected int nativeSetDbScanEnable(char isEnable) {
        dbScan = isEnable;
        return 0;
    }

    @Implementation
    protected int naticeSafetyUnmountDisk() {
        // Nothing is unmounted in this stub. diskStatus and the disk folder stay as they are, and
        // success is returned.
        return 0;
    }

    @Implementation
    protected int nativeGetSafetyUnmountDisk() {
        // A fixed 0 in this stub, whether or not naticeSafetyUnmountDisk was called.
        return 0;
    }

    @Implementation
    protected int nativeGetFileSortType() {
        return sortType;
    }

    @Implementation
    protected int nativeSetFileSortType(int type) {
        sortType = type;
        return 0;
    }

    @Implementation
    protected int nativeGetFileSortOrder() {
        return sortOrder;
    }

    @Implementation
    protected int nativeSetFileSortOrder(int order) {
        sortOrder = order;
        return 0;
    }

    // disk and device

    /** Empties the disk folder, then reports the disk initialising and ready again. */
    @Implementation
    protected int nativeFormatDisk() {
        File[] all = NasDisk.disk().listFiles();
        for (File f : all == null ? new File[0] : all) {
            NasDisk.delete(f);
        }
        if (vaultOn) {
            NasDisk.vault().mkdirs();
        }
        later(1, () -> {
            diskStatus = 4;
            diskChanged(1);
            diskChanged(4);
        });
        return 0;
    }

    /** The device drops every session and leaves the network, and is back after the reboot time. */
    @Implementation
    protected DMReboot nativeRebootAirDisk() {
        // A fixed reboot time in this stub. The same number is returned to the app and used for
        // the delay before the device is listed again.
        int seconds = 5;
        online = connected = loggedIn = vaultLogin = false;
        deviceListChanged(1);
        later(seconds, () -> {
            online = true;
            deviceListChanged(0);
        });
        return new DMReboot(0, seconds);
    }

    // vault

    private String vaultToken() {
        vaultLogin = true;
        return UUID.randomUUID().toString();
    }

    @Implementation
    protected DMIsOpeningVault nativeIsOpeningVault() {
        return new DMIsOpeningVault(0, vaultOn);
    }

    /** Sets the vault up with the password hintStr. */
    @Implementation
    protected DMOpenVault nativeOpenVault(String phoneModel, String hintStr) {
        vaultOn = true;
        vaultPassword = hintStr;
        NasDisk.vault().mkdirs();
        return new DMOpenVault(0, vaultToken());
    }

    @Implementation
    protected DMLoginVault nativeLoginVault(String hintStr) {
        return vaultOn && vaultPassword.equals(hintStr) ? new DMLoginVault(0, vaultToken()) : new DMLoginVault(13019, null);
    }

    @Implementation
    protected int nativeLogoutVault() {
        vaultLogin = false;
        return 0;
    }

    @Implementation
    protected int nativeCloseVault(String phoneModel) {
        vaultOn = vaultLogin = false;
        return 0;
    }

    @Implementation
    protected DMIsEmptyVault nativeIsEmptyVault() {
        String[] names = NasDisk.vault().list();
        return new DMIsEmptyVault(0, names == null || names.length == 0);
    }

    @Implementation
    protected int nativeReSetVaultSetting(String pw, String hintQuestion, String hintAnser) {
        vaultOn = true;
        vaultPassword = pw;
        vaultTips = hintQuestion;
        vaultSafeCode = hintAnser;
        NasDisk.vault().mkdirs();
        return 0;
    }

    @Implementation
    protected DMVaultPwTips nativeGetPwTips() {
        return new DMVaultPwTips(0, vaultTips);
    }

    /** The right answer clears the vault's password, so it can be set up anew. */
    @Implementation
    protected boolean nativeVaultResetBySafeCode(String safeCode) {
        if (vaultSafeCode.isEmpty() || !vaultSafeCode.equals(safeCode)) {
            return false;
        }
        vaultOn = vaultLogin = false;
        vaultPassword = vaultTips = vaultSafeCode = "";
        return true;
    }

    @Implementation
    protected DMVaultPath nativeGetVaultPath() {
        return vaultOn ? new DMVaultPath(0, "/tmp/mnt/" + NasDisk.path(NasDisk.vault())) : new DMVaultPath(13022, null);
    }

    @Implementation
    protected DMFilePage nativeGetEncryptFileListByPage(String path, int pageNo, int pageSize, int sizeFlags) {
        return vaultLogin ? nativeGetFileListByPage(path, pageNo, pageSize, sizeFlags) : new DMFilePage(13016);
    }

    @Implementation
    protected DMEncryptFileIsExit nativeEncryptFileIsExits(String path) {
        File f = NasDisk.file(path);
        return new DMEncryptFileIsExit(0, f != null && f.exists());
    }

    /** Copies a disk file or folder into the vault; the app deletes the source itself. */
    @Implementation
    protected int nativeEncryptFile(String srcPath, int cookie) {
        File s = NasDisk.file(srcPath);
        if (!vaultLogin) {
            return 13016;
        }
        return s == null || !s.exists() ? 10202 : copy(s, new File(NasDisk.vault(), s.getName()), 4, cookie, 10215);
    }

    /** Copies a vault entry to the full disk path desPath; the app deletes the vault copy itself. */
    @Implementation
    protected int nativeDecryptFile(String srcPath, String desPath, int cookie) {
        File s = NasDisk.file(srcPath), d = NasDisk.file(desPath);
        if (!vaultLogin) {
            return 13016;
        }
        return s == null || d == null || !s.exists() ? 10202 : copy(s, d, 4, cookie, 10215);
    }

    @Implementation
    protected int nativeEncryptFileDelete1(String srcPath) {
        File f = NasDisk.file(srcPath);
        if (!vaultLogin) {
            return 13016;
        }
        if (f == null || !f.exists()) {
            return 10202;
        }
        NasDisk.delete(f);
        return f.exists() ? 10210 : 0;
    }

    @Implementation
    protected int nativeEncryptFileDelete(String[] srcPaths, int cookie) {
        return vaultLogin ? nativeMultiDelete(srcPaths, cookie) : 13016;
    }

    // firmware

    /** Offers firmware 2.0.0 as a newer image, written into the folder. */
    public static void offerFirmware(File folder) throws IOException {
        File image = new File(folder, "fw.bin");
        // The image is 100000 zero bytes. Nothing here checks its content, only that the file
        // exists and how long it is.
        Files.write(image.toPath(), new byte[100000]);
        System.setProperty("nas.firmware", image.getPath());
        System.setProperty("nas.firmware.version", "2.0.0");
    }

    private static File newerImage() {
        String image = System.getProperty("nas.firmware"), version = System.getProperty("nas.firmware.version");
        return image != null && new File(image).isFile() && version != null && !version.equals(fwVersion)
                ? new File(image) : null;
    }

    private static boolean forcedImage() {
        return newerImage() != null && Boolean.getBoolean("nas.firmware.force");
    }

    /** Reads the new image block by block, telling (total, done); false when there is none or told to stop. */
    private static boolean readImage(NasDisk.Progress p) {
        File image = newerImage();
        if (image == null) {
            return false;
        }
        try (InputStream in = new FileInputStream(image)) {
            return NasDisk.pipe(in, new OutputStream() {
                @Override
                public void write(int b) {
                }
            }, image.length(), new long[1], p);
        } catch (IOException e) {
            return false;
        }
    }

    private void install() {
        fwVersion = System.getProperty("nas.firmware.version");
        fwDownloaded = false;
    }

    @Implementation
    protected DMFWVersion nativeGetFWVersion() {
        return new DMFWVersion(0, fwVersion);
    }

    /** Flag 0 = up to date, 2 = a newer image to download, 1 = downloaded, ready to upgrade. */
    @Implementation
    protected DMOTA nativeCheckNewFw() {
        File image = newerImage();
        return image == null ? new DMOTA(0, 0, 0, MODEL, fwVersion, "", "", "")
                : new DMOTA(fwDownloaded ? 1 : 2, 10, image.length(), image.getName(),
                System.getProperty("nas.firmware.version"), "", image.getName(), image.getName());
    }

    @Implementation
    protected DMOTAV2 nativeCheckNewFwV2(int option, String confirmFWID) {
        // option and confirmFWID are ignored in this stub. The answer depends only on whether a
        // newer image is configured.
        File image = newerImage();
        return image == null ? new DMOTAV2(0, 0, false, MODEL, fwVersion, "", 0)
                : new DMOTAV2(0, 1, forcedImage(), image.getName(), System.getProperty("nas.firmware.version"),
                image.getName(), image.length());
    }

    @Implementation
    protected int nativeDownloadFW() {
        fwCancel = false;
        fwDownloaded = readImage((total, done) -> {
            ReflectionHelpers.callInstanceMethod(real, "onFwDownloadProgressChange",
                    ClassParameter.from(long.class, total), ClassParameter.from(long.class, done));
            return fwCancel ? 1 : 0;
        });
        return fwDownloaded ? 0 : 10259;
    }

    @Implementation
    protected int nativeCancelDownloadFW() {
        fwCancel = true;
        return 0;
    }

    private NasDisk.Progress upgradeProgress(int uid) {
        return (total, done) -> (Integer) ReflectionHelpers.callInstanceMethod(real, "onFwUpgradeCallBack",
                ClassParameter.from(int.class, uid), ClassParameter.from(long.class, total),
                ClassParameter.from(long.class, done));
    }

    @Implementation
    protected int nativeUpgradeFW(int cookie) {
        if (!readImage(upgradeProgress(cookie))) {
            return 10259;
        }
        install();
        return 0;
    }

    /** statu 0 = nothing to update, 1 = upgraded. */
    @Implementation
    protected DMUpgradeFWV2 nativeUpgradeFWV2(int cookie, String confirmFWID) {
        // confirmFWID is ignored in this stub; the configured newer image is the one installed.
        if (newerImage() == null) {
            return new DMUpgradeFWV2(0, 0);
        }
        if (!readImage(upgradeProgress(cookie))) {
            return new DMUpgradeFWV2(10259, 0);
        }
        install();
        return new DMUpgradeFWV2(0, 1);
    }

    private static boolean updating() {
        return SystemClock.uptimeMillis() < updateEnd;
    }

    /** Tells (total, done) of the update in progress until it ends; with none, reports it finished. */
    @Implementation
    protected int nativeOTAV2Progress(IDMSdk.FwUpgradeListener listener, String confirmFWID) {
        // confirmFWID is ignored in this stub. Progress is wall-clock time across the configured
        // update window, so a window of 0 seconds reports (1, 1) at once.
        long total = Math.max(1, updateEnd - updateStart);
        while (updating()) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return ABORT;
            }
            if (listener.onProgressChange(total, Math.min(total, SystemClock.uptimeMillis() - updateStart)) != 0) {
                return ABORT;
            }
        }
        listener.onProgressChange(total, total);
        return 0;
    }
}
