// Stands in for the customised me.yokeyword.fragmentation fork (its codec helper), which no registry serves.
package me.yokeyword.fragmentation.kit;

import android.util.Base64;

public class Codec {
    public static class BASE64 {
        public static String encodeToString(byte[] data) {
            return Base64.encodeToString(data, Base64.NO_WRAP);
        }
    }
}
