/*
 * Plain browser over the phone storage: the first page is the storage root, each folder shows all
 * its non-hidden entries, and uploads are tagged with the Text type.
 */
package com.zenribex.nasi.ui;

import java.io.File;
import java.util.List;

/**
 * Uploads any phone files, chosen by browsing the phone's folders.
 */
public class UploadDirActivity extends UploadBaseActivity {

    @Override
    public UploadType getCurFilrType() {
        return UploadType.Text;
    }

    @Override
    protected List<File> listFiles(File dir) {
        return listDir(dir == null ? getPhoneRoot() : dir);
    }
}
