/*
 * Turns byte counts into short size text and copies Integer lists into int arrays. Both size
 * methods share format and differ only in whether one unit step is 1024 or 1000 bytes.
 */
package com.zenribex.nasi.utils;

import java.util.List;
import java.util.Locale;

public class ConvertUtil {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    /**
     * Size text with the given number of decimals, e.g. 1536 with 2 gives "1.50KB"; below 1 KB
     * the bytes are shown whole ("512B").
     */
    public static String convertFileSize(long size, int decimals) {
        return format(size, decimals, 1024);
    }

    /**
     * Same text as convertFileSize with 2 decimals; si counts in steps of 1000 instead of 1024.
     */
    public static String byteConvert(long size, boolean si) {
        return format(size, 2, si ? 1000 : 1024);
    }

    private static String format(long size, int decimals, int base) {
        // Below one step the count is shown whole with no decimals, which also covers 0 and
        // negative sizes.
        if (size < base) {
            return size + UNITS[0];
        }
        double value = size;
        int unit = 0;
        // Division stops at TB, so 1024 TB shows as "1024.00TB". With si, 1500000 divides once to
        // 1500 and again to 1.5, giving "1.50MB". Locale.US keeps the decimal point a dot.
        while (value >= base && unit < UNITS.length - 1) {
            value /= base;
            unit++;
        }
        return String.format(Locale.US, "%." + decimals + "f", value) + UNITS[unit];
    }

    public static int[] convertIntegers(List<Integer> integers) {
        int[] result = new int[integers.size()];
        for (int i = 0; i < result.length; i++) {
            // Unboxing throws NullPointerException on a null element.
            result[i] = integers.get(i);
        }
        return result;
    }
}
