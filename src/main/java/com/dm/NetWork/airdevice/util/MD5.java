/*
 * Computes the MD5 digest of a string's bytes in the platform default charset and returns it as 32
 * upper-case hex characters, or null if hashing throws.
 */
package com.dm.NetWork.airdevice.util;

import java.security.MessageDigest;

public class MD5 {
    public static String getMD5(String content) {
        char[] hexDigits = {'0', '1', '2', '3', '4',
                '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd',
                'e', 'f'};
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(content.getBytes());
            byte[] digest = md.digest();
            char str[] = new char[2 * 16];
            int k = 0;
            for (int i = 0; i < 16; i++) {
                byte b = digest[i];
                // The mask after the unsigned shift keeps one nibble, e.g. byte 0xAB gives indexes
                // 10 and 11, so "ab", later upper-cased to "AB".
                str[k++] = hexDigits[b >>> 4 & 0xf];
                str[k++] = hexDigits[b & 0xf];
            }
            return new String(str).toUpperCase();
        } catch (Exception e) {
            return null;
        }
    }
}
