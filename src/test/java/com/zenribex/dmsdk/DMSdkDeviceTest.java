/*
 * Drives DMSdk against the device behind ShadowDMSdk, whose disk is a temporary folder named by
 * the "nas.disk" property. Tests write real files into that folder and check them through SDK
 * listings, transfers, search and HTTP. They also read back device settings, vault state and
 * firmware state. setUp resets the device, starts the private service and takes the first
 * storage's path as root. tearDown resets it again and clears every property a test may have set.
 */
package com.zenribex.dmsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

import com.zenribex.dmsdk.api.IDMSdk;
import com.zenribex.dmsdk.model.DMAP;
import com.zenribex.dmsdk.model.DMAlbum;
import com.zenribex.dmsdk.model.DMCopy;
import com.zenribex.dmsdk.model.DMDelete;
import com.zenribex.dmsdk.model.DMDevice;
import com.zenribex.dmsdk.model.DMDownload;
import com.zenribex.dmsdk.model.DMFile;
import com.zenribex.dmsdk.model.DMFileCategoryType;
import com.zenribex.dmsdk.model.DMFilePage;
import com.zenribex.dmsdk.model.DMFileSort;
import com.zenribex.dmsdk.model.DMOTA;
import com.zenribex.dmsdk.model.DMRemoteAP;
import com.zenribex.dmsdk.model.DMSearch;
import com.zenribex.dmsdk.model.DMStreamUpload;
import com.zenribex.dmsdk.model.DMToken;
import com.zenribex.dmsdk.model.DMUpgrade;
import com.zenribex.dmsdk.model.DMVaultDecrypt;
import com.zenribex.dmsdk.model.DMVaultEncrypt;
import com.zenribex.dmsdk.model.DMWifiSetting;
import com.zenribex.dmsdk.model.Request;
import com.zenribex.nasi.host.ShadowDMSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The NAS device stand-in, driven through DMSdk the way the app drives it. */
@RunWith(RobolectricTestRunner.class)
public class DMSdkDeviceTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    File disk;
    /**
     * The SDK-side path of the disk folder. SDK calls take root + "/relative/path", while write
     * and read take paths relative to disk.
     */
    String root;
    DMSdk sdk;

    @Before
    public void setUp() throws IOException {
        disk = tmp.newFolder("disk");
        // Set before the service starts, so the device serves this test's folder.
        System.setProperty("nas.disk", disk.getPath());
        ShadowDMSdk.reset();
        sdk = DMSdk.getInstance();
        // 0 is the success return throughout this SDK.
        assertEquals(0, sdk.startPrivateService(RuntimeEnvironment.getApplication()));
        root = sdk.getStorageInfo().getStorages().get(0).mPath;
    }

    @After
    public void tearDown() {
        ShadowDMSdk.reset();
        System.clearProperty("nas.disk");
        // Both firmware properties are cleared as well, so firmware state from one test cannot
        // carry into the next.
        System.clearProperty("nas.firmware");
        System.clearProperty("nas.firmware.version");
    }

    /**
     * Creates missing parent folders, so tests can write nested paths in one call.
     */
    private File write(String path, String text) throws IOException {
        File f = new File(disk, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    private String read(String path) throws IOException {
        return new String(Files.readAllBytes(new File(disk, path).toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Keeps the listing order, so comparing names also checks the sort.
     */
    private static List<String> names(List<DMFile> files) {
        List<String> names = new ArrayList<>();
        for (DMFile f : files) {
            names.add(f.mName);
        }
        return names;
    }

    @Test
    public void discoveryAndLoginCheckTheDevicePassword() {
        final List<DMDevice> appeared = new ArrayList<>();
        sdk.attachListener(new DMSdk.DMDeviceListChangeListener() {
            @Override
            public void onDeviceListChanged(int event, DMDevice device) {
                appeared.add(device);
            }
        });
        assertEquals(0, sdk.stopPrivateService());
        assertEquals(0, sdk.getDevices().size());
        assertEquals(0, sdk.startPrivateService(RuntimeEnvironment.getApplication()));
        assertEquals("127.0.0.1", appeared.get(0).getIp());
        assertEquals("127.0.0.1", sdk.getDevices().get(0).getIp());
        assertEquals(0, sdk.connectDevice("127.0.0.1", "phone", "uuid", 13111));
        // A wrong password is refused, and an empty one is accepted while no device password has
        // been set.
        assertNotEquals(0, sdk.loginDevice("wrong", "phone", "uuid"));
        assertEquals(0, sdk.loginDevice("", "phone", "uuid"));
        DMToken token = sdk.getToken("", "phone", "uuid");
        assertTrue(token.ret);
        // The token returned is the one stored on sdk.token, which HTTP requests carry as a query
        // parameter.
        assertEquals(token.token, sdk.token);
    }

    @Test
    public void listsFoldersFirstSortedAndPagedByOffset() throws IOException {
        write("a/b.txt", "bb");
        write("a/c.txt", "c");
        write("a/a.txt", "aaa");
        new File(disk, "a/sub").mkdirs();

        // Sizes are a = 3, b = 2 and c = 1 bytes, and the folder sorts first. Offset 0 with count
        // 2 gives sub and a.txt, offset 2 gives b.txt and c.txt, and totalCount 4 includes the
        // folder.
        DMFilePage first = sdk.getFileListByPage(root + "/a", 0, 2, DMFileSort.SORT_TYPE_SIZE_DESC);
        assertEquals(4, first.getTotalCount());
        assertEquals(Arrays.asList("sub", "a.txt"), names(first.getFiles()));
        assertTrue(first.getFiles().get(0).isDir);
        assertEquals(root + "/a/a.txt", first.getFiles().get(1).mPath);
        assertEquals(Arrays.asList("b.txt", "c.txt"),
                names(sdk.getFileListByPage(root + "/a", 2, 2, DMFileSort.SORT_TYPE_SIZE_DESC).getFiles()));
        // An offset at the end gives a null file list, not an empty one.
        assertNull(sdk.getFileListByPage(root + "/a", 4, 2, DMFileSort.SORT_TYPE_SIZE_DESC).getFiles());
        // A folder that was never created gives errorCode 10203 instead of an exception.
        assertEquals(10203, sdk.getFileListByPage(root + "/none", 0, 200, 0).errorCode);
    }

    @Test
    public void categoriesAndAlbumsCollectPicturesOfAllFolders() throws IOException {
        write("p1/x.jpg", "1");
        write("p1/y.png", "2");
        write("p2/z.jpg", "3");
        write("p2/notes.txt", "4");

        // Pictures from both folders come back in one page sorted by name; notes.txt is left out.
        DMFilePage pictures = sdk.getFileListByTypeAndPage(DMFileCategoryType.E_PICTURE_CATEGORY, 0, 200, 0);
        assertEquals(Arrays.asList("x.jpg", "y.png", "z.jpg"), names(pictures.getFiles()));
        DMAlbum albums = sdk.getAlbumListByPage(3, 0, 200, 0);
        // Two albums, one per folder holding pictures; p1 has two pictures.
        assertEquals(2, albums.totalCount);
        assertEquals(root + "/p1", albums.mDmAlbumInfos.get(0).mPath);
        assertEquals(2, albums.mDmAlbumInfos.get(0).mCount);
    }

    @Test
    public void fileOperationsChangeTheFolder() throws IOException {
        // 70000 ASCII characters, so the file is 70000 bytes. The copy reports progress more than
        // once, with the first report below the total.
        String big = new String(new char[70000]).replace('\0', 'x');
        write("docs/a.txt", big);
        // One recorder is shared by all transfers below, but only the copy's first and last
        // reports are checked, right after the copy.
        final List<long[]> ticks = new ArrayList<>();
        Request.OnProgressChangeListener record = new Request.OnProgressChangeListener() {
            @Override
            public int onProgressChange(int uid, long total, long current) {
                ticks.add(new long[]{total, current});
                return 0;
            }
        };

        assertEquals(0, sdk.creatDir(root + "/new"));
        assertTrue(new File(disk, "new").isDirectory());
        assertEquals(0, sdk.rename(root + "/new", root + "/renamed"));
        assertTrue(new File(disk, "renamed").isDirectory());
        // Renaming moves the folder on disk, so the old path no longer exists.
        assertFalse(sdk.isExisted(root + "/new"));

        assertEquals(0, sdk.copy(new DMCopy(root + "/docs", root + "/renamed/docs", record)));
        assertEquals(big, read("renamed/docs/a.txt"));
        assertEquals(70000, ticks.get(0)[0]);
        assertTrue(ticks.get(0)[1] < 70000);
        assertArrayEquals(new long[]{70000, 70000}, ticks.get(ticks.size() - 1));

        File phone = tmp.newFolder("phone");
        assertEquals(0, sdk.download(new DMDownload(root + "/docs/a.txt", phone.getPath(), record)));
        assertTrue(new File(phone, "a.txt").isFile());

        InputStream in = new ByteArrayInputStream("up".getBytes(StandardCharsets.UTF_8));
        // The length 2 matches "up". The file's lastModified becomes 1,000,000 ms, 1000 × 1000, so
        // the 1000 is taken as seconds. The missing "up" folder is created.
        assertEquals(0, sdk.streamUpload(new DMStreamUpload(in, root + "/up/b.txt", 2, 1000, record)));
        assertEquals(1000000, new File(disk, "up/b.txt").lastModified());

        // Deleting a folder removes it together with its contents.
        assertEquals(0, sdk.delete(new DMDelete(root + "/docs", record)));
        assertFalse(new File(disk, "docs").exists());
    }

    @Test
    public void anAbortingListenerStopsTheTransfer() throws IOException {
        write("big.bin", "x");
        // The listener returns -1 on its first call, and that alone makes the copy return
        // non-zero.
        int ret = sdk.copy(new DMCopy(root + "/big.bin", root + "/copy.bin", new Request.OnProgressChangeListener() {
            @Override
            public int onProgressChange(int uid, long total, long current) {
                return -1;
            }
        }));
        assertNotEquals(0, ret);
    }

    @Test
    public void searchHandsOnMatchesInBatchesDuringTheCall() throws IOException {
        // 25 photos split between d0 (even numbers, 13 files) and d1 (odd numbers, 12 files). The
        // lower-case query "photo" matches "Photo", and other.txt does not match.
        for (int i = 0; i < 25; i++) {
            write("d" + (i % 2) + "/Photo" + i + ".jpg", "p");
        }
        write("other.txt", "o");
        final List<Integer> batches = new ArrayList<>();
        final List<DMFile> found = new ArrayList<>();
        sdk.search(new DMSearch(root, "photo", new DMSearch.OnSearchListener() {
            @Override
            public void onFileSearched(List<DMFile> files) {
                batches.add(files.size());
                found.addAll(files);
            }
        }));
        // Batches of 20 and then 5 arrive through the listener before search returns.
        assertEquals(Arrays.asList(20, 5), batches);
        assertEquals(1, found.get(0).mLocation);
    }

    @Test
    public void servesDiskFilesOverHttp() throws IOException {
        write("web/a b.txt", "served");
        // The space in the file name is percent-encoded, and the token from the SDK authorises the
        // request.
        URL url = new URL("http://127.0.0.1:13428/" + root + "/web/a%20b.txt?token=" + sdk.token);
        File got = tmp.newFile("got.txt");
        try (InputStream in = url.openStream()) {
            Files.copy(in, got.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        assertEquals("served", new String(Files.readAllBytes(got.toPath()), StandardCharsets.UTF_8));
    }

    // part 2: settings, vault, firmware

    @Test
    public void settingsWrittenAreReadBack() {
        DMWifiSetting wifi = sdk.getDeviceWifiSettingInfo();
        wifi.setSsid("MyNas");
        assertEquals(0, sdk.setDeviceWifiSetting(wifi));
        assertEquals("MyNas", sdk.getDeviceWifiSettingInfo().getSsid());
        // Writing the SSID also renames the device in the device list.
        assertEquals("MyNas", sdk.getDevices().get(0).getName());

        DMAP home = sdk.getRemoteAPList().get(0);
        DMRemoteAP join = new DMRemoteAP();
        join.setSsid(home.getSsid());
        join.setPassword("homenet12");
        // The device accepts "homenet12" for the first listed AP, and joining sets that AP's
        // record to 1.
        assertEquals(0, sdk.setDeviceRemoteAP(join));
        assertEquals(home.getSsid(), sdk.getDeviceRemoteAPInfo().getSsid());
        assertEquals(1, sdk.getRemoteAPList().get(0).getRecord());
        assertEquals(0, sdk.forgetRemoteAp(home.getSsid(), home.getMac()));
        assertFalse(sdk.getDeviceRemoteAPInfo().getIsConnect());
        // Adding a hidden AP with an unknown SSID returns 10261.
        assertEquals(10261, sdk.addHiddenAP("nowhere", "pw"));

        assertEquals(0, sdk.setPassword("devpw"));
        // Once a device password is set, the empty password that worked at first is refused.
        assertEquals(1, sdk.getPasswordState());
        assertNotEquals(0, sdk.loginDevice("", "phone", "uuid"));
        assertEquals(0, sdk.loginDevice("devpw", "phone", "uuid"));
    }

    @Test
    public void vaultRoundTripOnRealFiles() throws IOException {
        write("docs/secret.txt", "hidden");
        final List<long[]> ticks = new ArrayList<>();
        Request.OnProgressChangeListener record = new Request.OnProgressChangeListener() {
            @Override
            public int onProgressChange(int uid, long total, long current) {
                ticks.add(new long[]{total, current});
                return 0;
            }
        };
        // Before openVault, getVaultPath returns errorCode 13022.
        assertEquals(13022, sdk.getVaultPath().errorCode);
        assertEquals(0, sdk.openVault("phone", "vpw").errorCode);
        // The prefix is stripped to get the form of path that the vault calls below take.
        String vault = sdk.getVaultPath().path.replace("/tmp/mnt/", "");

        assertEquals(0, sdk.encryptFile(new DMVaultEncrypt(root + "/docs/secret.txt", record)));
        // "hidden" is 6 bytes, so the first progress report is already complete.
        assertArrayEquals(new long[]{6, 6}, ticks.get(0));
        assertTrue(sdk.encryptFileIsExits(vault + "/secret.txt").isExit);
        assertEquals(Arrays.asList("secret.txt"), names(sdk.getEncryptFileListByPage(vault, 0, 200, 0).getFiles()));
        // The root listing still shows only docs; the vault does not appear among the disk's
        // files.
        assertEquals(Arrays.asList("docs"), names(sdk.getFileListByPage(root, 0, 200, 0).getFiles()));

        assertEquals(0, sdk.logoutVault());
        // After logout, listing the vault fails with 13016. A wrong password gives 13019, and the
        // right one opens it again.
        assertEquals(13016, sdk.getEncryptFileListByPage(vault, 0, 200, 0).errorCode);
        assertEquals(13019, sdk.loginVault("wrong").errorCode);
        assertEquals(0, sdk.loginVault("vpw").errorCode);
        // Decrypting to back.txt restores the content; deleting the vault copy then leaves the
        // vault empty.
        assertEquals(0, sdk.decryptFile(new DMVaultDecrypt(vault + "/secret.txt", root + "/back.txt", record)));
        assertEquals(0, sdk.encryptFileDelete(vault + "/secret.txt"));
        assertEquals("hidden", read("back.txt"));
        assertTrue(sdk.isEmptyVault());
    }

    @Test
    public void firmwareCheckWithAndWithoutANewerImage() throws IOException {
        // No firmware has been offered yet, so neither check finds a newer version.
        assertFalse(sdk.checkNewFw().hasLastVersion());
        assertFalse(sdk.checkNewFwV2(1, "127.0.0.1").hasLastVersion());

        ShadowDMSdk.offerFirmware(tmp.getRoot());
        DMOTA ota = sdk.checkNewFw();
        // With an image offered, checkNewFw reports flag 2 and version 2.0.0. After the download
        // below the flag reads 1.
        assertEquals(2, ota.flag);
        assertEquals("2.0.0", ota.version);
        assertTrue(sdk.checkNewFwV2(1, "127.0.0.1").hasLastVersion());

        final List<long[]> ticks = new ArrayList<>();
        assertEquals(0, sdk.downloadFw(new IDMSdk.FwDownloadListener() {
            @Override
            public void onProgressChange(long total, long done) {
                ticks.add(new long[]{total, done});
            }
        }));
        // Progress totals 100000 bytes and the last report equals the total.
        assertEquals(100000, ticks.get(0)[0]);
        assertArrayEquals(new long[]{100000, 100000}, ticks.get(ticks.size() - 1));
        assertEquals(1, sdk.checkNewFw().flag);
        assertEquals(1, sdk.upgradeFWV2(new DMUpgrade(new IDMSdk.FwUpgradeListener() {
            @Override
            public int onProgressChange(long total, long done) {
                return 0;
            }
        }), "127.0.0.1").statu);
        // After upgradeFWV2 the device reports 2.0.0, so the same image no longer counts as newer.
        assertEquals("2.0.0", sdk.getFWVersion());
        assertFalse(sdk.checkNewFwV2(1, "127.0.0.1").hasLastVersion());
    }
}
