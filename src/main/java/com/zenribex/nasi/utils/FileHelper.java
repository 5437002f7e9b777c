/*
 * Names the single suffix the reader accepts and forwards suffix lookups to FileUtil.
 */
package com.zenribex.nasi.utils;

import java.util.Collections;
import java.util.List;

/**
 * The suffixes the built-in text reader opens.
 */
public class FileHelper {
    public static final List<String> allowTypeList = Collections.singletonList("txt");

    public static String getFileSuffix(String name) {
        return FileUtil.getFileSuffix(name);
    }
}
