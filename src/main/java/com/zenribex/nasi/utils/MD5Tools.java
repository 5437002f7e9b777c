/*
 * Returns the MD5 digest of a string as 32 lowercase hex digits, or an empty string for null or
 * empty input or when MD5 is unavailable.
 */
package com.zenribex.nasi.utils;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Tools {
    
    public final static String toMD5(String message) {
        if (TextUtils.isEmpty(message))
            return "";

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the hash of non-ASCII input depends
            // on that encoding.
            md.update(message.getBytes());
            byte[] res = md.digest();

            StringBuilder hexString = new StringBuilder();
            for (byte b : res) {
                // Masking turns a signed byte into 0..255, so byte -1 gives "ff" and 0x0a gives
                // "a", which the loop below pads to "0a".
                String hex = Integer.toHexString(b & 0xFF);
                while (hex.length() < 2) {
                    hex = "0" + hex;
                }
                hexString.append(hex);
            }
            return hexString.toString();
            
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }
}
