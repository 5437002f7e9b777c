/*
 * The folder is "NasCloud/" followed by Build.MODEL: relative, with no trailing slash, and the
 * same for every bindId.
 */
package com.zenribex.nasi.utils;

import android.content.Context;
import android.os.Build;

/**
 * Where this phone's media go on the disk it is bound to.
 */
public class GetBakLocationTools {

    public static String getNewMediaBakFolder(Context context, String bindId) {
        return "NasCloud/" + Build.MODEL;
    }
}
