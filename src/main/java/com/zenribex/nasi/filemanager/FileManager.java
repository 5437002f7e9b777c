/*
 * Flips or sets the selected flag on DMFile objects in place, either one file or across a list, so
 * list screens read the flag back from the same objects.
 */
package com.zenribex.nasi.filemanager;

import com.zenribex.dmsdk.model.DMFile;
import com.zenribex.dmsdk.model.DMFileCategoryType;

import java.util.List;

/**
 * Selection of files in the file lists.
 */
public class FileManager {

    public static void changeSelectState(DMFile file) {
        file.selected = !file.selected;
    }

    /**
     * Selects the files of the given category, or all of them when it is null.
     */
    public static void selectAll(List<DMFile> files, DMFileCategoryType type) {
        for (DMFile file : files) {
            // A null type matches every file; files of other categories keep their current flag
            // and are not cleared.
            if (type == null || file.getType() == type) {
                file.selected = true;
            }
        }
    }

    public static void unselectAll(List<DMFile> files) {
        for (DMFile file : files) {
            file.selected = false;
        }
    }
}
