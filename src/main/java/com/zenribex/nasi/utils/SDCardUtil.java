/*
 * Paths and free space of the phone's storage, read from the platform on each call.
 */
package com.zenribex.nasi.utils;

import android.os.Environment;

import java.io.File;

public class SDCardUtil {

    /**
     * Root of the phone's primary storage, ending with a separator.
     */
    public static String getPrimarySDCard() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }

    /**
     * Free bytes of the storage holding the path.
     */
    public static long getAvailableSizeOf(String path) {
        // getUsableSpace gives 0 when the path names no existing storage, so a missing path looks
        // full.
        return new File(path).getUsableSpace();
    }
}
