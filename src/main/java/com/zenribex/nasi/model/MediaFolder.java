/*
 * A named folder with its media list. The folder is created empty and filled by adding to
 * mediaInfoList directly, as BackupService.loadMediaFolders does. In that method, parentHash is
 * the hashCode of the folder's full path, so two different paths can share a value.
 */
package com.zenribex.nasi.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A media folder of the phone, offered for album backup; parentHash identifies the folder.
 */
public class MediaFolder {
    public String folderName;
    public long parentHash;
    public boolean selected;
    public List<MediaInfo> mediaInfoList = new ArrayList<>();

    public MediaFolder(String folderName, long parentHash) {
        this.folderName = folderName;
        this.parentHash = parentHash;
    }

    public String getFolderName() {
        return folderName;
    }

    public long getParentHash() {
        return parentHash;
    }

    public boolean isSelected() {
        return selected;
    }

    public List<MediaInfo> getMediaInfoList() {
        return mediaInfoList;
    }
}
