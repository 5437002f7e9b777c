/*
 * Gives the picture picker two levels. A null dir scans the whole phone storage and returns each
 * folder that holds a picture, once, in the order the folders are first reached. A real dir
 * returns only its direct picture files, so its sub-folders are not listed.
 */
package com.zenribex.nasi.ui;

import com.zenribex.dmsdk.model.DMFileCategoryType;
import com.zenribex.dmsdk.util.DMFileTypeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Uploads phone pictures: first the folders that hold pictures, then the pictures of one folder.
 */
public class PictureFolderActivity extends UploadBaseActivity {

    @Override
    public UploadType getCurFilrType() {
        return UploadType.Picture;
    }

    @Override
    protected List<File> listFiles(File dir) {
        List<File> pictures = new ArrayList<>();
        if (dir != null) {
            for (File f : listDir(dir)) {
                if (DMFileTypeUtil.getFileCategoryTypeByName(f.getName()) == DMFileCategoryType.E_PICTURE_CATEGORY) {
                    pictures.add(f);
                }
            }
            return pictures;
        }
        // The full recursive scan reruns every time the first page is shown, including on back
        // from a folder.
        findFiles(getPhoneRoot(), DMFileCategoryType.E_PICTURE_CATEGORY, pictures);
        List<File> folders = new ArrayList<>();
        for (File f : pictures) {
            // File equality compares paths, so a folder is added only for its first picture; the
            // search is linear in the number of folders.
            if (!folders.contains(f.getParentFile())) {
                folders.add(f.getParentFile());
            }
        }
        return folders;
    }
}
