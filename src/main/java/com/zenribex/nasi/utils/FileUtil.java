/*
 * Helpers around the disk's DMFile entries: a name's suffix, encoding paths for Uris, opening a
 * file in another app, sorting listings and choosing each entry's icon. All sort methods go
 * through one wrapper that always puts folders ahead of files and flips only the chosen key for
 * ORDER_DESC. Opening builds the Uri from where the file lives, then looks up a MIME type by
 * suffix.
 */
package com.zenribex.nasi.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.galmevia.impl.GalmeViaImpl;
import com.zenribex.dmsdk.model.DMFile;
import com.zenribex.dmsdk.model.DMFileCategoryType;
import com.zenribex.nasi.R;
import com.zenribex.nasi.filemanager.FileOperationHelper;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileUtil {
    /**
     * Sort orders of the sortFileListBy methods.
     */
    public static final int ORDER_ASC = 1000;
    public static final int ORDER_DESC = 1001;

    /**
     * Lower-case text after the last dot of the name, or null when there is none.
     */
    public static String getFileSuffix(String name) {
        if (name == null) {
            return null;
        }
        int dot = name.lastIndexOf('.');
        // Also null when the name ends in a dot or the last dot sits in a folder name, e.g.
        // "dir.v1/readme". "a/b.TXT" gives "txt" and ".bashrc" gives "bashrc".
        if (dot < 0 || dot == name.length() - 1 || name.indexOf('/', dot) >= 0) {
            return null;
        }
        return name.substring(dot + 1).toLowerCase();
    }

    /**
     * Percent-encodes a path or URL, keeping the characters that give it its parts (":/?=&").
     */
    public static String encodeUri(String uri) {
        // All other characters are encoded, spaces as %20 and '%' as %25, so pass text that is not
        // encoded yet.
        return Uri.encode(uri, ":/?=&");
    }

    public static Uri getConfigUir(Context context, File file, Intent intent) {
        return GalmeViaImpl.getConfigUir(context, file, intent);
    }

    /**
     * Opens the file with another app: a local file through its content Uri, a file of the
     * disk through its address on the disk.
     */
    public static void thirdPartOpen(DMFile file, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (file.mLocation == DMFile.LOCATION_UDISK) {
            // A disk file is opened by its full address from FileOperationHelper, encoded but
            // keeping its separators.
            uri = Uri.parse(encodeUri(FileOperationHelper.getInstance().getFullPath(file)));
        } else {
            uri = getConfigUir(context, new File(file.mPath), intent);
        }
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getFileSuffix(file.mPath));
        intent.setDataAndType(uri, mimeType != null ? mimeType : "*/*");
        // Required when context is not an Activity, since starting an activity from another
        // context needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "无相应软件，无法打开", Toast.LENGTH_SHORT).show();
        }
    }

    public static void sortFileListByName(List<DMFile> list) {
        sortFileListByName(list, ORDER_ASC);
    }

    public static void sortFileListByName(List<DMFile> list, int order) {
        sort(list, order, new Comparator<DMFile>() {
            @Override
            public int compare(DMFile a, DMFile b) {
                // Null names compare as empty and so come first in ascending order. Case is
                // ignored, so "b" and "B" tie.
                return String.CASE_INSENSITIVE_ORDER.compare(a.mName == null ? "" : a.mName, b.mName == null ? "" : b.mName);
            }
        });
    }

    public static void sortFileListByTime(List<DMFile> list, int order) {
        sort(list, order, new Comparator<DMFile>() {
            @Override
            public int compare(DMFile a, DMFile b) {
                return Long.compare(a.mLastModify, b.mLastModify);
            }
        });
    }

    public static void sortFileListBySize(List<DMFile> list, int order) {
        sort(list, order, new Comparator<DMFile>() {
            @Override
            public int compare(DMFile a, DMFile b) {
                return Long.compare(a.mSize, b.mSize);
            }
        });
    }

    /**
     * Folders stay before files; within each the key decides, reversed for ORDER_DESC.
     */
    private static void sort(List<DMFile> list, final int order, final Comparator<DMFile> key) {
        // Collections.sort is stable, so entries with equal keys keep their earlier order; for
        // example, same-size files keep a name order from a prior sort.
        Collections.sort(list, new Comparator<DMFile>() {
            @Override
            public int compare(DMFile a, DMFile b) {
                if (a.isDir() != b.isDir()) {
                    // This is checked before the key and outside the reversal, so folders lead in
                    // both orders.
                    return a.isDir() ? -1 : 1;
                }
                int result = key.compare(a, b);
                // Any order value other than ORDER_DESC sorts ascending; for sizes 10 and 30, DESC
                // gives 30 then 10.
                return order == ORDER_DESC ? -result : result;
            }
        });
    }

    public static int getFileLogo(DMFile file) {
        if (file.isDir()) {
            return R.drawable.bt_download_manager_folder;
        }
        DMFileCategoryType type = file.getType();
        // Unsupported videos get the video icon too; any category not listed here gets the generic
        // icon.
        if (type == DMFileCategoryType.E_VIDEO_CATEGORY || type == DMFileCategoryType.E_UNSUPPORT_VIDEO_CATEGORY) {
            return R.drawable.bt_download_manager_video;
        } else if (type == DMFileCategoryType.E_MUSIC_CATEGORY) {
            return R.drawable.bt_download_manager_music;
        } else if (type == DMFileCategoryType.E_PICTURE_CATEGORY) {
            return R.drawable.bt_download_manager_image;
        } else if (type == DMFileCategoryType.E_BOOK_CATEGORY) {
            return R.drawable.bt_download_manager_doc;
        } else if (type == DMFileCategoryType.E_SOFTWARE_CATEGORY) {
            return R.drawable.bt_download_manager_apk;
        }
        return R.drawable.bt_download_manager_other;
    }
}
