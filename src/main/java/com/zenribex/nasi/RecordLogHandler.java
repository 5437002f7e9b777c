/*
 * Singleton that, between start and stop, runs a logcat process and has a LogDumper thread copy
 * its lines into a new file under PATH_LOGCAT. start and stop are synchronized, and mLogDumper is
 * the shared state: non-null means recording, so a second start is ignored until stop clears it.
 */
package com.zenribex.nasi;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 记录运行日志: while started, the app's logcat output goes into a file of its own in the folder
 * PATH_LOGCAT (one file per start), which the error report zips and sends.
 */
public class RecordLogHandler {
    private static final String TAG = "RecordLogHandler";

    /**
     * Folder of the log files; null when the phone has no storage for them.
     */
    public static String PATH_LOGCAT;

    static String[] LOGCAT_COMMAND = {"logcat", "-v", "time"};

    private static RecordLogHandler instance;

    private LogDumper mLogDumper;

    private RecordLogHandler(Context context) {
        File dir = context.getExternalFilesDir("log");
        // PATH_LOGCAT is set only here, so it stays null until getInstance has run once; the
        // context passed to later calls is ignored.
        PATH_LOGCAT = dir == null ? null : dir.getAbsolutePath();
    }

    public static synchronized RecordLogHandler getInstance(Context context) {
        if (instance == null) {
            instance = new RecordLogHandler(context);
        }
        return instance;
    }

    public synchronized void start() {
        if (mLogDumper != null || PATH_LOGCAT == null) {
            return;
        }
        File dir = new File(PATH_LOGCAT);
        dir.mkdirs();
        // The name has one-second resolution, so two starts in the same second share a file, which
        // the append mode in run then extends.
        String name = "log-" + new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date()) + ".log";
        try {
            // If exec fails the dumper stays null, so a later start tries again.
            mLogDumper = new LogDumper(Runtime.getRuntime().exec(LOGCAT_COMMAND), new File(dir, name));
            mLogDumper.start();
        } catch (IOException e) {
            Log.e(TAG, "can not read the log", e);
        }
    }

    public synchronized void stop() {
        if (mLogDumper != null) {
            mLogDumper.stopLogs();
            mLogDumper = null;
        }
    }

    private static class LogDumper extends Thread {
        private final Process process;
        private final File file;
        private volatile boolean running = true;

        LogDumper(Process process, File file) {
            this.process = process;
            this.file = file;
        }

        void stopLogs() {
            // The flag is cleared before the process is destroyed, so run knows the read error
            // that follows is expected and does not log it.
            running = false;
            process.destroy();
        }

        @Override
        public void run() {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                 OutputStream out = new FileOutputStream(file, true)) {
                String line;
                // The flag is checked after each read, so a line read after stop is not written.
                while ((line = reader.readLine()) != null && running) {
                    out.write((line + "\n").getBytes("UTF-8"));
                }
            } catch (IOException e) {
                if (running) {
                    Log.e(TAG, "log recording ended", e);
                }
            } finally {
                process.destroy();
            }
        }
    }
}
