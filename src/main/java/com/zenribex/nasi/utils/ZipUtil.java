/*
 * Packs the contents of a directory tree into one zip file, with entry names taken relative to the
 * source directory, so the source directory itself gets no entry. zip walks folders with a stack
 * of pending directories, writing a slash-ended entry for each folder and streaming each file's
 * bytes through the two copy helpers.
 */
package com.zenribex.nasi.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.Deque;
import java.util.LinkedList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtil {

    public static void zip(File source, File target) throws IOException {
        URI baseUri = source.toURI();
        Deque<File> queue = new LinkedList<File>();
        queue.push(source);
        try (OutputStream out = new FileOutputStream(target)) {
            try (ZipOutputStream zout = new ZipOutputStream(out)) {
                // Each popped directory is listed once; its subdirectories are pushed back, so
                // deeper folders are visited before siblings already waiting on the stack.
                while (!queue.isEmpty()) {
                    File parent = queue.pop();
                    for (File child : parent.listFiles()) {
                        // For source /data/a and child /data/a/b/c.txt the entry name becomes
                        // b/c.txt.
                        String name = baseUri.relativize(child.toURI()).getPath();
                        if (child.isDirectory()) {
                            queue.push(child);
                            name = name.endsWith("/") ? name : name + "/";
                            // A directory entry carries no data; the next putNextEntry closes it.
                            zout.putNextEntry(new ZipEntry(name));
                        } else {
                            zout.putNextEntry(new ZipEntry(name));
                            copy(child, zout);
                            zout.closeEntry();
                        }
                    }
                }
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        while (true) {
            // read returns -1 at end of stream, which ends the loop; only the counted bytes of
            // each 1024-byte chunk are written.
            int readCount = in.read(buffer);
            if (readCount < 0) break;
            out.write(buffer, 0, readCount);
        }
    }

    private static void copy(File file, OutputStream out) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            copy(in, out);
        }
    }
}
