// Stand-in for the vendor cloud the app asks through ObeserverHelper (setting "nasi.cloud.url") and
// sends its error log to (ErrorSendTask, setting "nasi.log.url"): devices registered by BC code and
// device id with their online state and restart, share temp data with expiry, and the log upload.
package com.zenribex.nasi.host;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class CloudServer extends LocalHttp {
    /** A device restarted through the cloud is offline this long. */
    static final long RESTART_MS = 60_000;

    static class Device {
        String uuid, bc, mac, name, model, password;
        long upAt;
    }

    private static CloudServer running;
    private final Map<String, Device> byUuid = new HashMap<>(), byBc = new HashMap<>();
    private final Map<String, String> temp = new HashMap<>();
    private final Map<String, Long> tempUntil = new HashMap<>();
    private final File logs = new File(System.getProperty("nasi.log.dir", "target/cloud-logs")).getAbsoluteFile();

    /**
     * Starts the cloud once and points the app's settings at it (again: each Robolectric sandbox has
     * its own cloud, and the settings are the JVM's); gives its base URL.
     */
    public static synchronized String start() throws IOException {
        if (running == null) {
            running = new CloudServer();
            running.listen();
        }
        System.setProperty("nasi.cloud.url", running.base);
        System.setProperty("nasi.log.url", running.base + "/log/upload");
        return running.base;
    }

    /** Makes a device known to the cloud (as a device does when it first goes online); gives its 16-character BC code. */
    public static synchronized String register(String uuid, String mac, String name, String model, String password) {
        Device d = running.byUuid.get(uuid);
        if (d == null) {
            d = new Device();
            d.uuid = uuid;
            d.bc = String.valueOf(1000000000000001L + running.byUuid.size());
            running.byUuid.put(uuid, d);
            running.byBc.put(d.bc, d);
        }
        d.mac = mac;
        d.name = name;
        d.model = model;
        d.password = password;
        return d.bc;
    }

    @Override
    Object answer(String path, Map<String, String> p, byte[] body) throws IOException {
        synchronized (CloudServer.class) {
            Device d = path.equals("/device/bc") ? byUuid.get(p.get("uuid")) : byBc.get(p.get("bc"));
            switch (path) {
                case "/device/bc":
                    return d == null ? notFound() : ok(json("BC", json("BC", d.bc)));
                case "/device/p2p":
                    return d == null ? notFound() : ok(json("dev_id", d.uuid));
                case "/device/info":
                    return d == null ? notFound() : ok(json("online", System.currentTimeMillis() >= d.upAt,
                            "mac", d.mac, "device_name", d.name, "device_type", d.model));
                case "/device/restart":
                    if (d == null) {
                        return notFound();
                    }
                    if (!String.valueOf(d.password).equals(p.get("password"))) {
                        return json("error_code", 10001, "error_msg", "wrong password");
                    }
                    d.upAt = System.currentTimeMillis() + RESTART_MS;
                    return ok(null);
                case "/temp/set":
                    String code = String.valueOf(100001 + temp.size());
                    long expire = Long.parseLong(p.get("expire"));
                    temp.put(code, p.get("data"));
                    tempUntil.put(code, System.currentTimeMillis() + expire * 1000);
                    return ok(json("code", code, "exprect", expire));
                case "/temp/get":
                    Long until = tempUntil.get(p.get("code"));
                    if (until == null || until < System.currentTimeMillis()) {
                        return json("error_code", 10002, "error_msg", "no data or expired");
                    }
                    return ok(json("data", temp.get(p.get("code"))));
                case "/log/upload":
                    logs.mkdirs();
                    Files.write(new File(logs, System.currentTimeMillis() + ".upload").toPath(), body);
                    return ok(null);
                default:
                    return null;
            }
        }
    }

    private static Map<String, Object> ok(Object data) {
        return json("error_code", 0, "error_msg", "ok", "data", data);
    }

    private static Map<String, Object> notFound() {
        return json("error_code", 20002, "error_msg", "no such device");
    }
}
