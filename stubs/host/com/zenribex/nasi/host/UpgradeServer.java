// Stand-in for the app's upgrade server that com.galmevia.util.HttpUrlConnection asks for the latest
// version (setting "nasi.upgrade.url"): it answers from the release last published here whether the
// asking version is older, and serves that release's APK for the download.
package com.zenribex.nasi.host;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Map;

public class UpgradeServer extends LocalHttp {
    private static UpgradeServer running;
    private static String version, description;
    private static boolean force;
    private static File apk;

    /** Starts the server once and points the app's setting at it; gives its base URL. */
    public static synchronized String start() throws IOException {
        if (running == null) {
            running = new UpgradeServer();
            System.setProperty("nasi.upgrade.url", running.listen() + "/ota/latestVersion?");
        }
        return running.base;
    }

    /** The release offered from now on; a forced one must be installed. */
    public static synchronized void publish(String version, boolean force, String description, File apk) {
        UpgradeServer.version = version;
        UpgradeServer.force = force;
        UpgradeServer.description = description;
        UpgradeServer.apk = apk;
    }

    @Override
    Object answer(String path, Map<String, String> p, byte[] body) {
        synchronized (UpgradeServer.class) {
            if (apk != null && path.equals("/app/" + apk.getName())) {
                return apk;
            }
            if (!path.equals("/ota/latestVersion")) {
                return null;
            }
            boolean newer = version != null && compare(version, p.get("version")) > 0;
            Object info = newer
                    ? json("version", version, "url", base + "/app/" + apk.getName(),
                    "description", Collections.singletonList(json("description", description)))
                    : json("version", p.get("version"), "url", "", "description", Collections.emptyList());
            return json("errorCode", 0, "data", json("status", newer ? 1 : 0, "force", newer && force ? 1 : 0, "versionInfo", info));
        }
    }

    /** Compares dotted versions part by part as numbers ("1.10" > "1.9"). */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = String.valueOf(b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(number(x, i), number(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int number(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].replaceAll("\\D.*", "") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
