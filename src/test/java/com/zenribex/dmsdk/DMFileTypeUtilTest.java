/*
 * Checks how DMFileTypeUtil and DMFilePage assign DMFileCategoryType: from a file name's
 * extension, from an ordinal passed in by category lists, and by folder versus file on a device
 * page.
 */
package com.zenribex.dmsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenribex.dmsdk.model.DMDir;
import com.zenribex.dmsdk.model.DMFile;
import com.zenribex.dmsdk.model.DMFileCategoryType;
import com.zenribex.dmsdk.model.DMFilePage;
import com.zenribex.dmsdk.util.DMFileTypeUtil;

import org.junit.Test;

public class DMFileTypeUtilTest {

    @Test
    public void detectsTypeByName() {
        // Upper-case extensions match, and a leading folder path does not affect the result.
        assertEquals(DMFileCategoryType.E_VIDEO_CATEGORY, DMFileTypeUtil.getFileCategoryTypeByName("sda1/movie.MKV"));
        // rmvb has its own category rather than falling into E_VIDEO_CATEGORY or other.
        assertEquals(DMFileCategoryType.E_UNSUPPORT_VIDEO_CATEGORY, DMFileTypeUtil.getFileCategoryTypeByName("a.rmvb"));
        assertEquals(DMFileCategoryType.E_MUSIC_CATEGORY, DMFileTypeUtil.getFileCategoryTypeByName("song.flac"));
        assertEquals(DMFileCategoryType.E_PICTURE_CATEGORY, DMFileTypeUtil.getFileCategoryTypeByName("IMG_1.jpg"));
        assertEquals(DMFileCategoryType.E_BOOK_CATEGORY, DMFileTypeUtil.getFileCategoryTypeByName("report.pdf"));
        assertEquals(DMFileCategoryType.E_SOFTWARE_CATEGORY, DMFileTypeUtil.getFileCategoryTypeByName("app.apk"));
        // Whole extensions only ("mts" is not "ts"); dots in folder names do not count.
        assertEquals(DMFileCategoryType.E_OTHER_CATEGORY, DMFileTypeUtil.getFileCategoryTypeByName("clip.mts"));
        assertEquals(DMFileCategoryType.E_OTHER_CATEGORY, DMFileTypeUtil.getFileCategoryTypeByName("sda1/a.mp4/README"));
        // A DMFile built with no name is typed as other.
        assertEquals(DMFileCategoryType.E_OTHER_CATEGORY, new DMFile().getType());
    }

    @Test
    public void mapsCategories() {
        // Category lists pass the ordinal as their file type; anything else lists as "other".
        for (DMFileCategoryType type : DMFileCategoryType.values()) {
            // Every value comes back from its own ordinal, so reordering the enum changes what
            // those ordinals mean.
            assertEquals(type, DMFileTypeUtil.getFileCategoryTypeByOrdinal(type.ordinal()));
        }
        // An ordinal past the last value maps to other instead of throwing.
        assertEquals(DMFileCategoryType.E_OTHER_CATEGORY, DMFileTypeUtil.getFileCategoryTypeByOrdinal(100));

        // A device page types files by name and folders as folders, whatever their name.
        DMFilePage page = new DMFilePage(2, 2, 1, 200, 0, new DMFile[]{
                new DMFile("trip.jpg", "sda1/trip.jpg", 1, 0, 0, 0),
                new DMFile("a.mp3", "sda1/a.mp3", 0, 0, 1, 0)});
        // trip.jpg differs from a.mp3 only in its constructor flags, and the page turns it into a
        // DMDir typed as a folder despite its .jpg name.
        assertTrue(page.getFiles().get(0) instanceof DMDir);
        assertEquals(DMFileCategoryType.E_XLDIR_CATEGORY, page.getFiles().get(0).getType());
        assertEquals(DMFileCategoryType.E_MUSIC_CATEGORY, page.getFiles().get(1).getType());
    }
}
