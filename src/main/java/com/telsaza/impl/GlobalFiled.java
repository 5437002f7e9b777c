/*
 * Builds a fixed folder path under external storage, computed once at class load.
 */
package com.telsaza.impl;

import android.os.Environment;

import java.io.File;

public class GlobalFiled {
    public final static String OTAUPGRADE_FILEPATH = Environment.getExternalStorageDirectory()
            + File.separator + "damai";

}
