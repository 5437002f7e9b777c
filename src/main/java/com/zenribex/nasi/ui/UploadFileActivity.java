/*
 * Shows one flat list of every music or video file found recursively under the phone root, so no
 * folders appear. A missing "FileType" means AUDIO, and any value other than AUDIO's ordinal means
 * video.
 */
package com.zenribex.nasi.ui;

import com.zenribex.dmsdk.model.DMFileCategoryType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Uploads the phone's music ("FileType" AUDIO) or videos (VIODE), found anywhere on its storage.
 */
public class UploadFileActivity extends UploadBaseActivity {

    private boolean isAudio() {
        return getIntent().getIntExtra("FileType", FileType.AUDIO.ordinal()) == FileType.AUDIO.ordinal();
    }

    @Override
    public UploadType getCurFilrType() {
        return isAudio() ? UploadType.Audio : UploadType.Video;
    }

    @Override
    protected List<File> listFiles(File dir) {
        List<File> list = new ArrayList<>();
        // The dir argument is ignored, so every call returns the same full list.
        findFiles(getPhoneRoot(), isAudio() ? DMFileCategoryType.E_MUSIC_CATEGORY
                : DMFileCategoryType.E_VIDEO_CATEGORY, list);
        return list;
    }
}
