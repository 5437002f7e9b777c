// Stand-in for the NAS device's HTTP file server: serves the disk folder at
// http://127.0.0.1:13428/<device path>[?token=...] (the TUTK local port the app uses for 127.0.0.1).
package com.zenribex.nasi.host;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.file.Files;

public class NasFileServer {
    public static final int PORT = 13428;
    private static HttpServer server;

    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        } catch (IOException e) {
            // The port is taken, e.g. by the server of another Robolectric sandbox serving the same folder.
            return;
        }
        server.createContext("/", ex -> {
            File f = NasDisk.file(ex.getRequestURI().getPath());
            if (f == null || !f.isFile()) {
                ex.sendResponseHeaders(404, -1);
            } else {
                String type = URLConnection.guessContentTypeFromName(f.getName());
                ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
                boolean head = "HEAD".equals(ex.getRequestMethod());
                ex.sendResponseHeaders(200, head ? -1 : f.length());
                if (!head) {
                    Files.copy(f.toPath(), ex.getResponseBody());
                }
            }
            ex.close();
        });
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }
}
