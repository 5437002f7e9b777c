/*
 * Thin front over ConvertUtil and the two FileUtil classes; it adds only the query strip and the
 * name check.
 */
package com.zenribex.nasi.utils;

public class FileInfoUtils {

    /**
     * Two decimals in 1024 steps, so 1048576 gives "1.00MB".
     */
    public static String getLegibilityFileSize(long size) {
        return ConvertUtil.convertFileSize(size, 2);
    }

    public static String encodeUri(String uri) {
        return FileUtil.encodeUri(uri);
    }

    /**
     * Last segment of a URL or path, without the URL's query (the disk's token).
     */
    public static String getRealFileName(String url) {
        return com.minolix.aodplayer.util.FileUtil.getFileNameFromPath(url.replaceFirst("\\?.*", ""));
    }

    public static String decode(String s) {
        return com.minolix.aodplayer.util.FileUtil.decode(s);
    }

    /**
     * 0 when the name holds none of the characters a file name may not contain, else 1.
     */
    public static int isValidFileName(String name) {
        for (int i = 0; i < name.length(); i++) {
            // Returns at the first forbidden character; an empty name gives 0.
            if ("*|:\"<>?/\\".indexOf(name.charAt(i)) >= 0) {
                return 1;
            }
        }
        return 0;
    }
}
