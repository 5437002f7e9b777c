/*
 * Helpers for files on phone storage. One gives a file Uri for a path. The other finds the Storage
 * Access Framework DocumentFile for a file inside a folder tree the user granted: it locates the
 * tree's folder within the file's absolute path, then walks down one name at a time.
 */
package com.zenribex.dmsdk.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.support.v4.provider.DocumentFile;

import java.io.File;

public class DMFileUtil {

    public static Uri getUriFromFile(Context context, String path) {
        return Uri.fromFile(new File(path));
    }

    /**
     * Finds the DocumentFile for a file under a granted tree Uri, walking the path below the tree's
     * folder (the part after ':' of its document id, e.g. "primary:Download"). Missing folders and
     * the file itself are created when create is true. Returns null when the file does not lie
     * under the tree or cannot be found or created.
     */
    public static DocumentFile getDocumentFile(Context context, File file, Uri treeUri, boolean isDirectory,
                                               boolean create) {
        String treeId = DocumentsContract.getTreeDocumentId(treeUri);
        String treePath = treeId.substring(treeId.indexOf(':') + 1);
        String path = file.getAbsolutePath();
        // A tree at a volume root has nothing after ':'. For the primary volume the external
        // storage path without its leading '/' is used instead, and for another volume its id, so
        // the match below can still find a folder in the path.
        if (treePath.isEmpty()) {
            String volume = treeId.substring(0, Math.max(treeId.indexOf(':'), 0));
            treePath = "primary".equals(volume)
                    ? Environment.getExternalStorageDirectory().getAbsolutePath().substring(1) : volume;
        }
        // The folder must be followed by '/', so the tree folder itself yields null. With
        // "primary:Download" and "/storage/emulated/0/Download/a/b.txt", start is 19 and relative
        // begins at 19 + 8 + 2 = 29, giving "a/b.txt".
        int start = treePath.isEmpty() ? -1 : path.indexOf("/" + treePath + "/");
        String relative = start < 0 ? null : path.substring(start + treePath.length() + 2);
        if (relative == null) {
            return null;
        }
        DocumentFile document = DocumentFile.fromTreeUri(context, treeUri);
        String[] parts = relative.split("/");
        for (int i = 0; i < parts.length && document != null; i++) {
            DocumentFile next = document.findFile(parts[i]);
            if (next == null && create) {
                // Every part but the last is a folder; the last is a folder only when isDirectory,
                // otherwise a file with an empty MIME type.
                boolean dir = i < parts.length - 1 || isDirectory;
                next = dir ? document.createDirectory(parts[i]) : document.createFile("", parts[i]);
            }
            document = next;
        }
        return document;
    }
}
