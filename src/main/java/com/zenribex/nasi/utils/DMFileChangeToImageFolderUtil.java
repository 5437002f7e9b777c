/*
 * Turns device file lists and album records into display groups. changeTo gives each file a day
 * index, then formatList cuts the indexed files into folders of at most four, breaking at each
 * change of day. changeto1 maps albums to groups through formatGroup and packs them two per
 * container. fileLastModifyComparator sorts files newest first.
 */
package com.zenribex.nasi.utils;

import android.content.Context;

import com.zenribex.dmsdk.model.DMAlbumInfo;
import com.zenribex.dmsdk.model.DMFile;
import com.zenribex.nasi.model.ImageFolder;
import com.zenribex.nasi.model.MediaInfo;
import com.zenribex.nasi.model.MulPictrueGroup;
import com.zenribex.nasi.model.PictrueGroup;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class DMFileChangeToImageFolderUtil {

    public static ArrayList<ImageFolder> changeTo(List<DMFile> dmFiles, Context context) {

        ArrayList<ImageFolder> ls = null;
        // A null or empty input list returns null rather than an empty list.
        if (dmFiles != null && dmFiles.size() > 0) {

            long current = 0;
            long maxTimeId = 0;
            ArrayList<MediaInfo> mediaInfoList = new ArrayList<>();
            for (DMFile file : dmFiles) {
                // A file with no positive time takes the last seen time (0 before any dated file)
                // and keeps the current day index; this writes back into the DMFile itself.
                if (file.mLastModify <= 0) {
                    file.mLastModify = current;
                } else {
                    // The index only rises when the day differs from the previous dated file, so
                    // files of one day share an index only if they sit together in the input.
                    if (!TimeTool.isSameDayOfMillis(file.mLastModify, current)) {
                        current = file.mLastModify;
                        maxTimeId++;
                    }
                }
                MediaInfo mediaInfo = new MediaInfo(file, maxTimeId);
                mediaInfoList.add(mediaInfo);
            }
            ls = formatList(mediaInfoList, context);
        }
        return ls;
    }

    public static ArrayList<ImageFolder> formatList(ArrayList<MediaInfo> source, Context context) {
        ArrayList<ImageFolder> folderLs = new ArrayList<>();
        ArrayList<MediaInfo> ls = new ArrayList<>();
        // Calls get(0), so the source list must not be empty; changeTo only calls this with a
        // non-empty list.
        long maxTime = source.get(0).dateParentId;//初始化日期值
        int copy = 0;
        for (int i = 0; i < source.size(); i++) {
            // copy counts items within the current day. For a day of six items, items 1–4 are
            // emitted at copy 4, and items 5–6 wait until the next day change or the end of the
            // loop.
            copy++;
            //判断是否是不同的一天
            if (source.get(i).dateParentId != maxTime) {
                maxTime = source.get(i).dateParentId;
                // copy is reset only when items are pending. After a day that ended on a full
                // group, copy stays a multiple of four, so the next cut still comes after four
                // items.
                if (ls.size() > 0) {
                    // Each folder is labelled with its first item's day index and formatted time.
                    ImageFolder imageFolder = new ImageFolder(ls, ls.get(0).dateParentId,
                            TimeTool.formatPicDate(context, ls.get(0).mLastModify));
                    folderLs.add(imageFolder);
                    ls = new ArrayList<>();
                    copy = 1;
                }
            }
            if (copy % 4 == 0) {
                ls.add(source.get(i));
                ImageFolder imageFolder = new ImageFolder(ls, ls.get(0).dateParentId,
                        TimeTool.formatPicDate(context, ls.get(0).mLastModify));
                folderLs.add(imageFolder);
                ls = new ArrayList<>();
            } else {
                ls.add(source.get(i));
            }
        }
        //其他不满四个的组成一组
        if (ls.size() != 0) {
            ImageFolder imageFolder = new ImageFolder(ls, ls.get(0).dateParentId,
                    TimeTool.formatPicDate(context, ls.get(0).mLastModify));
            folderLs.add(imageFolder);
        }
        return folderLs;
    }

    public static ArrayList<MulPictrueGroup> changeto1(List<DMAlbumInfo> list) {
        ArrayList<MulPictrueGroup> data = new ArrayList<>();
        if (list != null) {
            ArrayList<PictrueGroup> lists = formatGroup(list);

            MulPictrueGroup mulPictrueGroup = new MulPictrueGroup();
            int i = 0;
            for (PictrueGroup pictrueGroup : lists) {
                mulPictrueGroup.PictrueGroupList.add(pictrueGroup);
                // i is 1 when the container already holds one group, so the second group completes
                // it. For example, five albums give containers of 2, 2 and 1.
                if (i >= 1) {
                    data.add(mulPictrueGroup);
                    i = 0;
                    mulPictrueGroup = new MulPictrueGroup();
                } else {
                    i++;
                }

            }

            // Adds a last container that holds a single group.
            if (i == 1) {
                data.add(mulPictrueGroup);
            }

        }

        return data;
    }

    private static ArrayList<PictrueGroup> formatGroup(List<DMAlbumInfo> list) {
        ArrayList<PictrueGroup> lists = new ArrayList<>();
        for (DMAlbumInfo albumInfo : list) {
            PictrueGroup pictrueGroup = new PictrueGroup();
            // Each album becomes a directory group that copies the name, path, date, hidden flag,
            // count, size and shown files.
            pictrueGroup.setDir(true);
            pictrueGroup.setFolderName(albumInfo.mName);
            pictrueGroup.setFolderPath(albumInfo.mPath);
            pictrueGroup.mLastModify = albumInfo.mDate;
            pictrueGroup.mHidden = albumInfo.mHidden;
            pictrueGroup.setCount(albumInfo.mCount);
            pictrueGroup.setFloderSize(albumInfo.mSize);
            pictrueGroup.setPicGroup(albumInfo.mShowFiles);
            lists.add(pictrueGroup);
        }
        return lists;
    }


    public static Comparator<DMFile> fileLastModifyComparator = new Comparator<DMFile>() {
        @Override
        public int compare(DMFile lhs, DMFile rhs) {
            int result = -1;
            if (lhs != null && rhs != null) {
                // A positive result puts lhs after rhs, so larger times (newer files) sort first.
                long r = rhs.mLastModify - lhs.mLastModify;
                if (r > 0) {
                    result = 1;
                } else if (r == 0) {
                    result = 0;
                } else {
                    result = -1;
                }
            } else {
                // A null lhs returns -1 and a null rhs returns 1, so null entries sort toward the
                // front.
                if (lhs == null) {
                    result = -1;
                } else if (rhs == null) {
                    result = 1;
                } else if (lhs == null && rhs == null) {
                    result = 0;
                }
            }
            return result;
        }
    };
}
