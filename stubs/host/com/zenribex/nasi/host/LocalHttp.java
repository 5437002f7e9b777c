// Part of the stand-ins for the app's outside servers (CloudServer, BaiduServer, UpgradeServer):
// a small HTTP server on 127.0.0.1 at a free port that hands each request's path and parameters
// (query and form) to answer() and writes what it returns.
package com.zenribex.nasi.host;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

abstract class LocalHttp {
    private HttpServer server;
    String base;

    /**
     * Answers: a File (its bytes), a URI (a redirect), a String (HTML), null (404), anything else
     * as JSON.
     */
    abstract Object answer(String path, Map<String, String> params, byte[] body) throws IOException;

    /** Starts on a free port and gives the base URL, e.g. http://127.0.0.1:40123. */
    String listen() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        return base;
    }

    private void handle(HttpExchange ex) throws IOException {
        byte[] body = read(ex.getRequestBody());
        Map<String, String> params = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(body, StandardCharsets.UTF_8), params);
        }
        Object answer;
        try {
            answer = answer(ex.getRequestURI().getPath(), params, body);
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer = null;
        }
        byte[] out;
        if (answer == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        } else if (answer instanceof URI) {
            ex.getResponseHeaders().set("Location", answer.toString());
            ex.sendResponseHeaders(302, -1);
            ex.close();
            return;
        } else if (answer instanceof File) {
            ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
            out = Files.readAllBytes(((File) answer).toPath());
        } else if (answer instanceof String) {
            ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            out = ((String) answer).getBytes(StandardCharsets.UTF_8);
        } else {
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            out = JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8);
        }
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parse(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            String key = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            into.put(key, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** A JSON object from key, value, key, value... */
    static Map<String, Object> json(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }
}
