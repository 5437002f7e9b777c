// Stand-in for the Baidu netdisk service the app reaches through OkHttpUtils (setting
// "nasi.baidu.url"): the xpan REST calls the app makes (device register/bind/checkbind/unbind,
// account info, cloud file list, the device's local file list, download and upload tasks between
// the cloud folder and the NAS disk with progress, task operate/batch, speed-up trial) and a plain
// sign-in page in place of the OAuth page, which hands back a token the way OauthActivity reads it.
// The cloud is the folder of setting "nasi.baidu.dir"; the NAS disk is the folder of setting
// "nas.disk", the device stand-in's disk. Downloads land in the disk's folder BaiduNetdisk.
package com.zenribex.nasi.host;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BaiduServer extends LocalHttp {
    static final int TRIALS = 3, TRIAL_SECONDS = 300;

    static class Task {
        long id;
        int type; // 1 upload, 2 download
        String device, name, category;
        File src, dst;
        volatile int status = 1; // 1 waiting, 3 running, 4 paused, 5 done, 6 failed
        volatile long size, current, speed;
    }

    private static BaiduServer running;
    private final Map<String, String> users = new HashMap<>(); // token -> account
    private final Map<String, String> devices = new HashMap<>(); // device address -> device id
    private final Map<String, String> binds = new HashMap<>(); // device id -> account
    private final Map<Long, String> paths = new HashMap<>(); // fs_id -> cloud path
    private final Map<String, Long> ids = new HashMap<>();
    private final Map<String, Integer> trials = new HashMap<>();
    private final Map<String, Long> trialUntil = new HashMap<>();
    private final List<Task> tasks = new ArrayList<>();
    private long nextTask = 500001;
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    /** Starts the service once and points the app's setting at it; gives its base URL. */
    public static synchronized String start() throws IOException {
        if (running == null) {
            running = new BaiduServer();
            System.setProperty("nasi.baidu.url", running.listen());
            System.setProperty("nasi.baidu.oauth.url", running.base);
        }
        return running.base;
    }

    public static File cloud() {
        return new File(System.getProperty("nasi.baidu.dir", "target/baidu-netdisk")).getAbsoluteFile();
    }

    static File disk() {
        return new File(System.getProperty("nas.disk", "target/nas-disk")).getAbsoluteFile();
    }

    @Override
    Object answer(String path, Map<String, String> p, byte[] body) throws IOException {
        synchronized (this) {
            if (path.equals("/oauth/2.0/authorize")) {
                return p.containsKey("name") ? signIn(p) : "<html><body><form method='post'>"
                        + "Baidu account <input name='name'><br>"
                        + "<label><input type='checkbox' name='netdisk' checked> netdisk</label><br>"
                        + "<input type='submit' value='Sign in'></form></body></html>";
            }
            if (path.equals("/oauth/2.0/login_success")) {
                return "<html><body>Signed in</body></html>";
            }
            String method = p.get("method"), device = p.get("device_id");
            if (path.equals("/rest/2.0/xpan/device") && "register".equals(method)) {
                String addr = p.get("device_addr");
                if (!devices.containsKey(addr)) {
                    devices.put(addr, String.valueOf(200001 + devices.size()));
                }
                return json("errno", 0, "device_id", devices.get(addr));
            }
            // Tokens never expire here, though signIn reports expires_in, unlike Baidu, whose
            // access tokens stop working once that time has passed.
            String user = users.get(p.get("access_token"));
            if (user == null) {
                return json("errno", -6, "errmsg", "invalid access_token");
            }
            switch (path + "?" + method) {
                case "/rest/2.0/xpan/device?bind":
                    binds.put(device, user);
                    return json("errno", 0);
                case "/rest/2.0/xpan/device?checkbind":
                    return json("errno", 0, "status", user.equals(binds.get(device)) ? 1 : 0);
                case "/rest/2.0/xpan/device?unbind":
                    binds.remove(device);
                    return json("errno", 0);
                case "/rest/2.0/xpan/nas?uinfo":
                    return json("errno", 0, "baidu_name", user, "netdisk_name", user, "vip_type", 0);
                case "/rest/2.0/xpan/file?list":
                    // Every entry of the folder comes back in one answer and start and limit are
                    // not read, unlike the xpan file list, which pages its results with them.
                    return json("errno", 0, "list", list(cloud(), p.get("dir"), true, p.get("order"), "1".equals(p.get("desc"))));
                case "/rest/2.0/xpan/nas?list":
                    return json("errno", 0, "list", list(disk(), p.get("path"), false, "name", false));
                case "/rest/2.0/xpan/nas?download":
                    int n = 0;
                    for (Long id : JSON.parseArray(p.get("fs_ids"), Long.class)) {
                        String from = paths.get(id);
                        if (from != null) {
                            File src = new File(cloud(), from);
                            add(2, device, src, new File(new File(disk(), "BaiduNetdisk"), src.getName()));
                            n++;
                        }
                    }
                    return json("errno", 0, "succ_count", n);
                case "/rest/2.0/xpan/nas?upload":
                    List<JSONObject> list = JSON.parseArray(p.get("list"), JSONObject.class);
                    for (JSONObject f : list) {
                        File src = new File(disk(), f.getString("path"));
                        add(1, device, src, new File(new File(cloud(), p.get("save_path")), src.getName()));
                    }
                    return json("errno", 0, "succ_count", list.size());
                case "/rest/2.0/xpan/nas?progress":
                    List<Map<String, Object>> rows = new ArrayList<>();
                    for (Task t : tasks) {
                        if (t.device.equals(device) && String.valueOf(t.type).equals(p.get("type"))) {
                            rows.add(json("task_id", String.valueOf(t.id), "name", t.name, "status", String.valueOf(t.status),
                                    "category", t.category, "size", t.size, "current_size", t.current, "speed", t.speed));
                        }
                    }
                    return json("errno", 0, "list", rows);
                case "/rest/2.0/xpan/nas?operate":
                    for (Task t : tasks) {
                        if (String.valueOf(t.id).equals(p.get("task_id"))) {
                            operate(t, p.get("action"));
                        }
                    }
                    return json("errno", 0);
                case "/rest/2.0/xpan/nas?batch":
                    // action 1: delete the tasks task_ids; action 2: clear the transferring (status 1)
                    // or the failed (status 3) tasks of one type.
                    List<Long> chosen = "1".equals(p.get("action")) ? JSON.parseArray(p.get("task_ids"), Long.class) : null;
                    for (Task t : new ArrayList<>(tasks)) {
                        boolean drop = chosen != null ? chosen.contains(t.id)
                                : String.valueOf(t.type).equals(p.get("type")) && t.device.equals(device)
                                && ("3".equals(p.get("status")) ? t.status == 6 : t.status != 5);
                        if (drop) {
                            t.status = 4;
                            tasks.remove(t);
                        }
                    }
                    return json("errno", 0);
                case "/rest/2.0/xpan/nas?monitor":
                    return json("errno", 0);
                case "/rest/2.0/xpan/nas?speedstatus":
                    int left = trials.containsKey(user) ? trials.get(user) : TRIALS;
                    boolean inTrial = trialUntil.containsKey(user) && trialUntil.get(user) > System.currentTimeMillis();
                    return json("errno", 0, "could_experience", left > 0 && !inTrial ? 1 : 0, "freq_cnt", left, "duration", TRIAL_SECONDS);
                case "/rest/2.0/xpan/nas?speed":
                    int have = trials.containsKey(user) ? trials.get(user) : TRIALS;
                    if (have <= 0) {
                        return json("errno", 31, "errmsg", "no trial left");
                    }
                    trials.put(user, have - 1);
                    trialUntil.put(user, System.currentTimeMillis() + TRIAL_SECONDS * 1000L);
                    return json("errno", 0);
                default:
                    return null;
            }
        }
    }

    private URI signIn(Map<String, String> p) {
        // Any name signs in, with no password check, unlike the real Baidu sign-in. Each sign-in
        // makes a fresh token, so signing in twice as one name gives two valid tokens.
        String token = "bd" + Long.toHexString(System.nanoTime()) + users.size();
        users.put(token, p.get("name"));
        return URI.create(base + "/oauth/2.0/login_success#expires_in=2592000&access_token=" + token
                + "&scope=" + (p.containsKey("netdisk") ? "basic+netdisk" : "basic"));
    }

    /** The entries of folder dir ("/a/b") of root, folders first. */
    private List<Map<String, Object>> list(File root, String dir, boolean cloud, String order, boolean desc) {
        File[] files = new File(root, dir == null ? "/" : dir).listFiles();
        List<File> sorted = new ArrayList<>(files == null ? new ArrayList<File>() : Arrays.asList(files));
        Comparator<File> by = "size".equals(order) ? Comparator.comparingLong(File::length)
                : "time".equals(order) ? Comparator.comparingLong(File::lastModified) : Comparator.comparing(File::getName);
        sorted.sort(Comparator.comparing((File f) -> !f.isDirectory()).thenComparing(desc ? by.reversed() : by));
        List<Map<String, Object>> out = new ArrayList<>();
        for (File f : sorted) {
            if (f.getName().startsWith(".")) {
                continue;
            }
            String path = "/" + root.toURI().relativize(f.toURI()).getPath().replaceAll("/$", "");
            int isdir = f.isDirectory() ? 1 : 0;
            long size = f.isDirectory() ? 0 : f.length(), time = f.lastModified() / 1000;
            if (cloud) {
                if (!ids.containsKey(path)) {
                    ids.put(path, (long) 900001 + ids.size());
                    paths.put(ids.get(path), path);
                }
                out.add(json("fs_id", ids.get(path), "path", path, "server_filename", f.getName(), "isdir", isdir,
                        "category", category(f), "size", size, "server_ctime", time, "server_mtime", time));
            } else {
                out.add(json("path", path, "file_name", f.getName(), "isdir", isdir, "category", category(f),
                        "size", size, "mtime", time));
            }
        }
        return out;
    }

    private static String category(File f) {
        String name = f.getName().toLowerCase(), ext = name.substring(name.lastIndexOf('.') + 1);
        String[] kinds = {"mp4 mkv avi mov wmv flv rmvb 3gp m4v ts", "mp3 flac wav aac m4a ogg wma ape",
                "jpg jpeg png gif bmp webp heic", "txt doc docx pdf xls xlsx ppt pptx", "apk exe", "", "torrent"};
        for (int i = 0; i < kinds.length && !f.isDirectory() && name.contains("."); i++) {
            if ((" " + kinds[i] + " ").contains(" " + ext + " ")) {
                return String.valueOf(i + 1);
            }
        }
        return "6";
    }

    private void add(int type, String device, File src, File dst) {
        Task t = new Task();
        t.id = nextTask++;
        t.type = type;
        t.device = device;
        t.name = src.getName();
        t.category = category(src);
        t.src = src;
        t.dst = dst;
        t.size = size(src);
        tasks.add(t);
        worker.submit(() -> run(t));
    }

    /** action 1: pause, 2: start, 4: retry. */
    private void operate(Task t, String action) {
        if ("1".equals(action) && (t.status == 1 || t.status == 3)) {
            t.status = 4;
        } else if (("2".equals(action) && t.status == 4) || ("4".equals(action) && t.status == 6)) {
            t.status = 1;
            worker.submit(() -> run(t));
        }
    }

    private static void run(Task t) {
        if (t.status != 1) {
            return;
        }
        t.status = 3;
        t.current = 0;
        long began = System.currentTimeMillis();
        try {
            if (copy(t, t.src, t.dst, began) && t.status == 3) {
                t.status = 5;
                t.speed = 0;
            }
        } catch (IOException e) {
            t.status = 6;
        }
    }

    /** Copies a file or a folder; false when the task was paused or dropped on the way. */
    private static boolean copy(Task t, File src, File dst, long began) throws IOException {
        if (src.isDirectory()) {
            dst.mkdirs();
            for (File f : src.listFiles()) {
                if (!copy(t, f, new File(dst, f.getName()), began)) {
                    return false;
                }
            }
            return true;
        }
        dst.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[64 * 1024];
            for (int n; (n = in.read(buf)) > 0; ) {
                if (t.status != 3) {
                    return false;
                }
                out.write(buf, 0, n);
                t.current += n;
                t.speed = t.current * 1000 / Math.max(1, System.currentTimeMillis() - began);
            }
        }
        return true;
    }

    private static long size(File f) {
        long sum = f.isDirectory() ? 0 : f.length();
        File[] in = f.listFiles();
        for (int i = 0; in != null && i < in.length; i++) {
            sum += size(in[i]);
        }
        return sum;
    }
}
