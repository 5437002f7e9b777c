// Stands in for the customised me.yokeyword.fragmentation fork (its logger), which no registry serves.
package me.yokeyword.fragmentation.log;

import android.util.Log;

public class XLog {
    private static final String TAG = "XLog";

    public static void e(String msg, Object... args) {
        e(TAG, msg, args);
    }

    public static void e(String tag, String msg, Object... args) {
        Log.e(tag, args.length > 0 ? String.format(msg, args) : msg);
    }
}
