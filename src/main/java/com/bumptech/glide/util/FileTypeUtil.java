package com.bumptech.glide.util;

public class FileTypeUtil {
    //视频
    public static final String[] Video_category = {"wmv", "asf", "asx", "rm", "rmvb", "mpg",
            "mpeg", "mpe", "3gp", "mov", "mp4",
            "m4v", "avi", "mkv", "flv", "f4v",
            "vob", "ts", "xv", "dat", "m2ts",
            "tp", "swf"};
    //音频
    public final static String[] AudioExtendion = {"mp3", "m4a", "wav", "awb", "flac",
            "mid", "midi", "xmf", "rtttl", "rtx",
            "ota", "wma", "ra", "mka", "m3u",
            "pls", "3ga", "a52", "adt", "aif",
            "aiff", "aob", "ape", "caf", "dts",
            "it", "m4b", "mlp", "mod", "mpa",
            "mp1", "mp2", "mpc", "mpga", "oga",
            "ogg", "oma", "opus", "ram", "rmi",
            "s3m", "spx", "tta", "voc", "vqf",
            "w64", "wv", "xa", "xm", "aac"
    };
    //图片
    public final static String[] ImageExtendion = {"png", "jpeg", "bmp", "jpg", "gif", "jpe", "jpeg2000"};

    /**
     * Takes the text after the last dot, lower-cased and trimmed. With no dot, index is 0 and the
     * whole string is used. With a trailing dot, index equals the length, so the whole url stays
     * unchanged.
     */
    public static boolean isVideoUrl(String url) {
        int index = url.lastIndexOf(".") + 1;
        if (index >= 0 && index < url.length()) {
            url = url.substring(index, url.length()).toLowerCase().trim();
        }
        boolean flag = false;
        // Uses equality, not substring containment, so "ts" does not match "mts" and a dotless
        // url counts as video only if it equals an entry. A null url throws before this point.
        for (int i = 0; i < Video_category.length; i++) {
            if (url.toLowerCase().equals(Video_category[i])) {
                flag = true;
                break;
            }
        }

        return flag;
    }

    /**
     * Same extension extraction and equality rule as isVideoUrl. Short entries such as "it",
     * "ra" and "xa" match only that exact extension.
     */
    public static boolean isAudioUrl(String url) {
        int index = url.lastIndexOf(".") + 1;
        if (index >= 0 && index < url.length()) {
            url = url.substring(index, url.length()).toLowerCase().trim();
        }
        boolean flag = false;
        for (int i = 0; i < AudioExtendion.length; i++) {
            if (url.toLowerCase().equals(AudioExtendion[i])) {
                flag = true;
                break;
            }
        }

        return flag;
    }

    /**
     * Same extension extraction and equality rule as isVideoUrl, so "jpeg2000" does not match
     * "jpeg".
     */
    public static boolean isImageUrl(String url) {
        int index = url.lastIndexOf(".") + 1;
        if (index >= 0 && index < url.length()) {
            url = url.substring(index, url.length()).toLowerCase().trim();
        }
        boolean flag = false;
        for (int i = 0; i < ImageExtendion.length; i++) {
            if (url.toLowerCase().equals(ImageExtendion[i])) {
                flag = true;
                break;
            }
        }

        return flag;
    }
}
