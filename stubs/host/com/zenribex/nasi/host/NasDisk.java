// Stand-in for the NAS device's disk: a local folder (system property "nas.disk", default
// target/nas-disk) mounted as one storage named after the folder, with the vault folder inside it.
package com.zenribex.nasi.host;

import com.zenribex.dmsdk.model.DMFile;
import com.zenribex.dmsdk.model.DMFilePage;
import com.zenribex.dmsdk.util.DMFileTypeUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NasDisk {

    /** Told (total, done) after each block; a non-zero answer aborts the transfer. */
    public interface Progress {
        int on(long total, long done);
    }

    public static File disk() {
        File f = new File(System.getProperty("nas.disk", "target/nas-disk")).getAbsoluteFile();
        f.mkdirs();
        return f;
    }

    /** The storage's name, which is also the first segment of every device path. */
    public static String name() {
        return disk().getName();
    }

    public static File vault() {
        return new File(disk(), ".vault");
    }

    /** Device path ("/tmp/mnt/x/a", "/x/a", "x//a" or "/") to the local file; null outside the disk. */
    public static File file(String path) {
        String p = path == null ? "" : path.replace("/tmp/mnt/", "/").replaceAll("/+", "/").replaceAll("^/|/$", "");
        String name = name();
        if (p.isEmpty() || p.equals(name)) {
            return disk();
        }
        return p.startsWith(name + "/") ? new File(disk(), p.substring(name.length() + 1)) : null;
    }

    public static String path(File f) {
        String rel = disk().toURI().relativize(f.toURI()).getPath();
        return (name() + "/" + rel).replaceAll("/$", "");
    }

    /** Entries of a folder, leaving out the vault and, unless shown, dot-files. */
    public static List<File> children(File dir, boolean showHidden) {
        File[] all = dir.listFiles();
        List<File> list = new ArrayList<>();
        for (File f : all == null ? new File[0] : all) {
            if (!f.equals(vault()) && (showHidden || !f.getName().startsWith("."))) {
                list.add(f);
            }
        }
        return list;
    }

    /** Every file and folder below dir, depth first. */
    public static List<File> walk(File dir, boolean showHidden) {
        List<File> list = new ArrayList<>();
        for (File f : children(dir, showHidden)) {
            list.add(f);
            if (f.isDirectory()) {
                list.addAll(walk(f, showHidden));
            }
        }
        return list;
    }

    /** Device category code: video 1, music 2, picture 3, book 4, any other 0. */
    public static int category(File f) {
        switch (DMFileTypeUtil.getFileCategoryTypeByName(f.getName())) {
            case E_VIDEO_CATEGORY:
            case E_UNSUPPORT_VIDEO_CATEGORY:
                return 1;
            case E_MUSIC_CATEGORY:
                return 2;
            case E_PICTURE_CATEGORY:
                return 3;
            case E_BOOK_CATEGORY:
                return 4;
            default:
                return 0;
        }
    }

    /** DMFileSort codes: 0/1 name, 2/3 time, 4/5 size, odd = descending; folders first. */
    public static void sort(List<File> files, int sort) {
        Comparator<File> c = sort == 2 || sort == 3 ? Comparator.comparingLong(File::lastModified)
                : sort == 4 || sort == 5 ? Comparator.comparingLong(File::length)
                : Comparator.comparing((File f) -> f.getName().toLowerCase());
        Comparator<File> order = sort % 2 == 1 ? c.reversed() : c;
        Collections.sort(files, Comparator.comparing((File f) -> !f.isDirectory()).thenComparing(order));
    }

    /** Items from offset off, at most size of them; a negative offset means all. */
    public static <T> List<T> page(List<T> all, int off, int size) {
        if (off < 0) {
            return all;
        }
        int from = Math.min(off, all.size());
        return all.subList(from, size < 0 ? all.size() : Math.min(all.size(), from + size));
    }

    public static DMFile dmFile(File f) {
        return new DMFile(f.getName(), path(f), f.isDirectory() ? 1 : 0, f.getName().startsWith(".") ? 1 : 0,
                f.isDirectory() ? 0 : f.length(), f.lastModified());
    }

    public static DMFile[] dmFiles(List<File> files) {
        DMFile[] a = new DMFile[files.size()];
        for (int i = 0; i < a.length; i++) {
            a[i] = dmFile(files.get(i));
        }
        return a;
    }

    public static DMFilePage filePage(List<File> all, int sort, int off, int size) {
        sort(all, sort);
        List<File> p = page(all, off, size);
        long total = 0;
        for (File f : all) {
            total += f.isDirectory() ? 0 : f.length();
        }
        int pageSize = size > 0 ? size : all.size();
        int totalPage = pageSize == 0 ? 0 : (all.size() + pageSize - 1) / pageSize;
        return new DMFilePage(p.size(), all.size(), totalPage, pageSize, total, dmFiles(p));
    }

    public static long size(File f) {
        long n = f.isDirectory() ? 0 : f.length();
        File[] all = f.listFiles();
        for (File c : all == null ? new File[0] : all) {
            n += size(c);
        }
        return n;
    }

    public static void delete(File f) {
        File[] all = f.listFiles();
        for (File c : all == null ? new File[0] : all) {
            delete(c);
        }
        f.delete();
    }

    /**
     * Copies a file or folder (merging, overwriting) to des; done[0] counts bytes across calls.
     * Returns false when the listener aborted.
     */
    public static boolean copy(File src, File des, long total, long[] done, Progress p) throws IOException {
        if (src.isDirectory()) {
            des.mkdirs();
            for (File c : src.listFiles()) {
                if (!copy(c, new File(des, c.getName()), total, done, p)) {
                    return false;
                }
            }
            return true;
        }
        des.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(des)) {
            if (!pipe(in, out, total, done, p)) {
                return false;
            }
        }
        des.setLastModified(src.lastModified());
        return true;
    }

    public static boolean pipe(InputStream in, OutputStream out, long total, long[] done, Progress p) throws IOException {
        byte[] buf = new byte[64 * 1024];
        int r;
        while ((r = in.read(buf)) > 0) {
            out.write(buf, 0, r);
            done[0] += r;
            if (p.on(total, done[0]) != 0) {
                return false;
            }
        }
        return true;
    }
}
