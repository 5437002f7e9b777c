/*
 * Runs a local HttpServer that returns a fixed 200 KB body, or a 404 for names ending in
 * missing.jpg. download() calls HttpDownloadTool.downloadFile and blocks on a latch that the
 * progress callback releases on completion, on failure or, when asked, at the first progress. The
 * tests check that the callback runs off the calling thread, that the bytes arrive intact, and
 * that a failed or stopped download leaves no file.
 */
package com.zenribex.nasi.utils;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

public class HttpDownloadToolTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final byte[] content = new byte[200 * 1024];
    private HttpServer server;
    private String url;

    @Before
    public void serve() throws Exception {
        // One non-zero byte, so the content comparison does not rest on an all-zero body.
        content[7] = 42;
        // Port 0 lets the system pick a free port, which url reads back afterwards.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            if (exchange.getRequestURI().getPath().endsWith("missing.jpg")) {
                // A length of -1 sends the 404 with no body.
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.sendResponseHeaders(200, content.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(content);
                }
            }
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /**
     * Downloads and returns the last call's [current, total, done as 1/0]; stopEarly stops at
     * the first progress.
     */
    private long[] download(String name, File target, final boolean stopEarly) throws Exception {
        final long[] result = new long[3];
        final Thread caller = Thread.currentThread();
        final CountDownLatch end = new CountDownLatch(1);
        HttpDownloadTool.downloadFile(url + name, target.getPath(), (current, total, done) -> {
            // Each progress call has to come from a thread other than the test's own.
            assertNotSame(caller, Thread.currentThread());
            result[0] = current;
            result[1] = total;
            result[2] = done ? 1 : 0;
            // Done, a negative current (failure) or any call when stopEarly releases the waiter;
            // returning false asks the download to stop.
            if (done || current < 0 || stopEarly) {
                end.countDown();
                return !stopEarly;
            }
            return true;
        });
        // Fails the test if no ending call came within 10 s.
        assertTrue(end.await(10, TimeUnit.SECONDS));
        return result;
    }

    @Test
    public void aFileIsDownloadedOffTheCallingThread() throws Exception {
        File target = new File(tmp.getRoot(), "cache/a.jpg");
        long[] result = download("a.jpg", target, false);
        assertEquals(1, result[2]);
        assertEquals(content.length, result[1]);
        assertArrayEquals(content, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void aFailedOrStoppedDownloadLeavesNoFile() throws Exception {
        File missing = new File(tmp.getRoot(), "missing.jpg");
        long[] result = download("missing.jpg", missing, false);
        // A 404 is reported as current -1 with done false.
        assertEquals(-1, result[0]);
        assertEquals(0, result[2]);

        File stopped = new File(tmp.getRoot(), "b.jpg");
        download("b.jpg", stopped, true);
        // Gives the download thread time to act on the stop before the file is checked.
        Thread.sleep(200);
        assertFalse(stopped.exists());
        assertFalse(missing.exists());
    }
}
