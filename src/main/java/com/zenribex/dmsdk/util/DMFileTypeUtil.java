/*
 * Maps a file name to a DMFileCategoryType by its lowercased extension, looked up in fixed lists
 * in a set order. It also maps a stored ordinal back to the enum, with a fallback for bad numbers.
 */
package com.zenribex.dmsdk.util;

import com.bumptech.glide.util.FileTypeUtil;
import com.zenribex.dmsdk.model.DMFileCategoryType;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 根据文件名的扩展名判断文件分类
 */
public class DMFileTypeUtil {

    /**
     * These lists wrap the FileTypeUtil arrays; contains compares exactly, so an entry only
     * matches if it is written in lowercase.
     */
    private static final List<String> VIDEO = Arrays.asList(FileTypeUtil.Video_category);
    private static final List<String> MUSIC = Arrays.asList(FileTypeUtil.AudioExtendion);
    private static final List<String> PICTURE = Arrays.asList(FileTypeUtil.ImageExtendion);
    /** RealMedia has no decoder on Android; such videos are handed to a third-party player. */
    private static final List<String> UNSUPPORT_VIDEO = Arrays.asList("rm", "rmvb");
    private static final List<String> BOOK = Arrays.asList("txt", "pdf", "doc", "docx", "xls", "xlsx", "ppt",
            "pptx", "epub");
    private static final List<String> SOFTWARE = Arrays.asList("apk");

    /**
     * @param name 文件名或路径，可以为 null；没有扩展名时为 E_OTHER_CATEGORY
     */
    public static DMFileCategoryType getFileCategoryTypeByName(String name) {
        if (name == null) {
            return DMFileCategoryType.E_OTHER_CATEGORY;
        }
        // Cutting at the last '/' first keeps a dot in a folder name from being read as the
        // extension: "/a.b/readme" gives "readme", which has no dot and so E_OTHER_CATEGORY.
        String fileName = name.substring(name.lastIndexOf('/') + 1);
        int dot = fileName.lastIndexOf('.');
        if (dot < 0) {
            return DMFileCategoryType.E_OTHER_CATEGORY;
        }
        // Locale.ROOT makes lowercasing the same in every phone language, so "PDF" always becomes
        // "pdf", which BOOK holds.
        String ext = fileName.substring(dot + 1).toLowerCase(Locale.ROOT);
        // Unsupported video is tested before VIDEO so that "clip.RMVB" gets
        // E_UNSUPPORT_VIDEO_CATEGORY even if the video list also names rmvb; after that, the first
        // list holding the extension wins.
        if (UNSUPPORT_VIDEO.contains(ext)) {
            return DMFileCategoryType.E_UNSUPPORT_VIDEO_CATEGORY;
        } else if (VIDEO.contains(ext)) {
            return DMFileCategoryType.E_VIDEO_CATEGORY;
        } else if (MUSIC.contains(ext)) {
            return DMFileCategoryType.E_MUSIC_CATEGORY;
        } else if (PICTURE.contains(ext)) {
            return DMFileCategoryType.E_PICTURE_CATEGORY;
        } else if (BOOK.contains(ext)) {
            return DMFileCategoryType.E_BOOK_CATEGORY;
        } else if (SOFTWARE.contains(ext)) {
            return DMFileCategoryType.E_SOFTWARE_CATEGORY;
        }
        return DMFileCategoryType.E_OTHER_CATEGORY;
    }

    /**
     * Out-of-range values fall back to E_OTHER_CATEGORY, as in DMFile.setType.
     */
    public static DMFileCategoryType getFileCategoryTypeByOrdinal(int ordinal) {
        DMFileCategoryType[] types = DMFileCategoryType.values();
        // The ordinal is the constant's declaration position, so reordering DMFileCategoryType
        // changes what stored numbers map to; -1 or a number past the last constant gives
        // E_OTHER_CATEGORY.
        if (ordinal >= 0 && ordinal < types.length) {
            return types[ordinal];
        }
        return DMFileCategoryType.E_OTHER_CATEGORY;
    }
}
