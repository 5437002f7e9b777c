/*
 * Holds the metadata of one file or directory (name, path, size, modification time, category,
 * storage location, hidden and selected flags) and gives it an ordering and an identity. The
 * constructors fill different subsets of the fields. If the category is left null, getType derives
 * it from the path on first use and keeps it. compareTo reads the inherited mSortBy to pick a name
 * or time ordering and falls back to path and location. equals and hashCode treat path plus
 * location as the identity whenever a path is set.
 */
package com.zenribex.dmsdk.model;

import com.zenribex.dmsdk.util.DMFileTypeUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 文件信息封装类
 */

public class DMFile extends SelectableItem {
    /**
     * 文件名
     */
    public String mName;

    /**
     * 文件大小
     */
    public long mSize;

    /**
     * 最后修改时间
     */
    public long mLastModify;

    /**
     * 是否是目录
     */
    public boolean isDir;

    /**
     * 文件路径
     */
    public String mPath;

    /**
     * 文件类型
     */
    public DMFileCategoryType mType;

    /**
     * 文件所在位置
     */
    public int mLocation = LOCATION_LOCAL;

    /**
     * 是否是隐藏文件
     */
    public boolean mHidden;

    /**
     * Values for mLocation, which defaults to the local one; tieBreak orders by the raw number, so
     * on equal paths 0 sorts before 1 before 2.
     */
    public static final int LOCATION_LOCAL = 0;

    public static final int LOCATION_UDISK = 1;

    public static final int LOCATION_DROPBOX = 2;

    public DMFile() { }

    /**
     * Copies size, time, directory flag, name, path, category and location from f, which must not
     * be null; mHidden and the selected state are not copied and keep their defaults.
     */
    public DMFile(DMFile f) {
        mSize = f.getSize();
        mLastModify = f.mLastModify;
        isDir = f.isDir;
        mName = f.getName();
        mPath = f.mPath;
        mType = f.mType;
        mLocation = f.mLocation;
    }

    /**
     * Integer flags: any value above zero means true, so isDir 1 gives a directory and 0 or a
     * negative value gives a plain file. The category stays null until getType derives it.
     */
    public DMFile(String name, String path, int isDir, int isHiden, long size, long time) {
        mSize = size;
        mLastModify = time;
        this.isDir = isDir > 0;
        this.mHidden = isHiden > 0;
        mName = name;
        mPath = path;
    }

    /**
     * Location stays LOCATION_LOCAL; a null type is later derived from the path by getType.
     */
    public DMFile(String name, String path, boolean isDir, long size, long lastModify, DMFileCategoryType type) {
        mSize = size;
        mLastModify = lastModify;
        this.isDir = isDir;
        mName = name;
        mPath = path;
        mType = type;
    }

    /**
     *
     * @param location {@link #LOCATION_LOCAL} or {@link #LOCATION_UDISK}
     *
     */
    public DMFile(String name, String path, boolean isDir, long size, long lastModify,
                  DMFileCategoryType type, int location) {
        mSize = size;
        mLastModify = lastModify;
        this.isDir = isDir;
        mName = name;
        mPath = path;
        mType = type;
        mLocation = location;
    }

    /**
     *
     * @param location {@link #LOCATION_LOCAL} or {@link #LOCATION_UDISK}
     *
     */
    public DMFile(String name, String path, boolean isDir, long size, long lastModify,
                  DMFileCategoryType type, int location, boolean isSelected) {
        mSize = size;
        mLastModify = lastModify;
        this.isDir = isDir;
        mName = name;
        mPath = path;
        mType = type;
        mLocation = location;
        // Presets the inherited selected flag, so the item starts in that state without a later
        // setSelected call.
        this.selected = isSelected;
    }

    /**
     * Boolean form of the integer-flag constructor; category and location keep their defaults.
     */
    public DMFile(String name, String path, boolean isDir, boolean isHiden, long size, long time) {
        mSize = size;
        mLastModify = time;
        this.isDir = isDir;
        this.mHidden = isHiden;
        mName = name;
        mPath = path;
    }
    public long getSize() {
        return mSize;
    }

    public void setSize(long mSize) {
        this.mSize = mSize;

    }

    public long getLastModify() {
        return mLastModify;
    }

    public void setLastModify(long mLastModify) {
        this.mLastModify = mLastModify;
    }

    public boolean isDir() {
        return isDir;
    }

    public void setDir(boolean isDir) {
        this.isDir = isDir;
    }

    public String getName() {

        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String mPath) {
        this.mPath = mPath;
    }

    /**
     * 是否被选中
     * @return
     */
    public boolean isSelected() {
        return selected;
    }

    /**
     * 设置该文件是否被选中
     * @param isSelected true选中, false没选中
     */
    public void setSelected(boolean isSelected) {
        this.selected = isSelected;
    }

    /**
     * Formats with a fixed year-month-day pattern on a 24-hour clock, including seconds; the
     * overload handles the zero case.
     */
    public synchronized String getLastModified() {
        return getLastModified("yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Locked on this object and builds a new SimpleDateFormat on every call, using the default
     * locale and time zone; an invalid pattern throws IllegalArgumentException.
     */
    public synchronized String getLastModified(String dateFormat) {
        // Zero or negative times are shown as "--" rather than formatted.
        if (mLastModify <= 0) {
            return "--";
        }
        SimpleDateFormat dateFormat1 = new SimpleDateFormat(dateFormat);
        // mLastModify is read as milliseconds since the epoch, which is what Date(long) expects.
        return dateFormat1.format(new Date(mLastModify));
    }

    /**
     * Maps an ordinal of DMFileCategoryType to its constant; for example -1 or values().length
     * falls outside the checked range and yields E_OTHER_CATEGORY instead of throwing.
     */
    public void setType(int type) {
        DMFileCategoryType[] types = DMFileCategoryType.values();
        if (type >= 0 && type < types.length) {
            mType = types[type];
        } else {
            mType = DMFileCategoryType.E_OTHER_CATEGORY;
        }
    }

    /**
     * The category derived from mPath is cached in mType, so a later setPath does not change the
     * category already returned.
     */
    public DMFileCategoryType getType() {
        if (mType == null) {
            mType = DMFileTypeUtil.getFileCategoryTypeByName(mPath);
        }
        return mType;
    }

    /**
     * Returns the parent path with its trailing slash, or null when the path has no slash; mPath
     * must be set. One trailing slash is ignored, so "/a/b/" and "/a/b.txt" both give "/a/", and
     * "/x" gives "/".
     */
    public String getParent() {
        int pos;
        if (mPath.endsWith("/")) {
            pos = mPath.substring(0, mPath.length() - 1).lastIndexOf("/");
        } else {
            pos = mPath.lastIndexOf("/");
        }
        if (pos == -1) {
            return null;
        }
        return mPath.substring(0, pos + 1);
    }

    /**
     * Takes the last segment of getParent: for "/a/b/c.txt" the parent "/a/b/" splits into "", "a"
     * and "b" and gives "b". For "/x" the parent "/" splits into no segments, so "/" itself is
     * returned.
     */
    public String getParentName() {
        String parent = getParent();
        String[] segs = parent.split("/");
        if (segs != null && segs.length > 0) {
            parent = segs[segs.length - 1];
        }
        return parent;
    }

    @Override
    public int compareTo(DMFile another) {
        int result = 0;
        String lhsName, rhsName;
        // mSortBy is inherited; a value that matches no case leaves result at 0, so every pair
        // compares equal.
        switch (mSortBy) {
            case SORT_BY_NAME_ASC:
                lhsName = getName();
                if (lhsName == null) {
                    lhsName = "";
                }
                lhsName = lhsName.toLowerCase();
                rhsName = another.getName();
                if (rhsName == null) {
                    rhsName = "";
                }
                rhsName = rhsName.toLowerCase();
                // Names compare case-insensitively through comp, and a null name counts as empty.
                result = comp(lhsName, rhsName);
                if (result == 0) {
                    // Equal names: the newer file first.
                    result = Long.compare(another.mLastModify, this.mLastModify);
                }
                //相同的按路径和位置排序
                if (result == 0) {
                    // Items that tie are ordered by path and location, so distinct files stay
                    // apart in sets and maps built on this ordering.
                    result = tieBreak(another);
                }
                break;
            case SORT_BY_NAME_DES:
                lhsName = getName();
                if (lhsName == null) {
                    lhsName = "";
                }
                lhsName = lhsName.toLowerCase();
                rhsName = another.getName();
                if (rhsName == null) {
                    rhsName = "";
                }
                rhsName = rhsName.toLowerCase();
                // Swapping the arguments reverses the name order. On equal names the older file
                // comes first and the path tie-break is reversed, so this case exactly mirrors the
                // ascending one.
                result = comp(rhsName, lhsName);
                if (result == 0) {
                    result = Long.compare(mLastModify, another.mLastModify);
                }
                if (result == 0) {
                    result = another.tieBreak(this);
                }
                break;
            case SORT_BY_TIME_ASC:
                // Older files come first; equal times fall back to path and location.
                result = Long.compare(this.mLastModify, another.mLastModify);
                if (result == 0) {
                    result = tieBreak(another);
                }
                break;
            case SORT_BY_TIME_DES:
                // Equal times are ordered by path and location here as well.
                result = Long.compare(another.mLastModify, mLastModify);
                if (result == 0) {
                    result = another.tieBreak(this);
                }
                break;
        }
        return result;
    }

    /**
     * Null paths count as empty. Paths compare lexically by char value, then the smaller location
     * number comes first, so the result is 0 only when both path and location match.
     */
    private int tieBreak(DMFile another) {
        String p1 = mPath == null ? "" : mPath;
        String p2 = another.mPath == null ? "" : another.mPath;
        int r = p1.compareTo(p2);
        return r != 0 ? r : Integer.compare(mLocation, another.mLocation);
    }

    /**
     * Compares char by char up to the shorter length and stops at the first difference. Characters
     * in 0x4e00 to 0x9fbb sort before every other character, and any other pair compares by code.
     * For example, "ab" against "abc" finds no difference, so the length difference of -1 puts
     * "ab" first.
     */
    private int comp(String s1, String s2) {
        char[] c1 = s1.toCharArray();
        char[] c2 = s2.toCharArray();
        int size = Math.min(c1.length, c2.length);
        int result = 0;
        char cc1, cc2;
        for (int i = 0; i < size; i++) {
            cc1 = c1[i];
            cc2 = c2[i];
            if (cc1 == cc2) {
                continue;
            }
            if (cc1 >= 0x4e00 && cc1 <= 0x9fbb && cc2 >= 0x4e00 && cc2 <= 0x9fbb) {
                result = cc1 - cc2;
                break;
            } else if (cc1 >= 0x4e00 && cc1 <= 0x9fbb && !(cc2 >= 0x4e00 && cc2 <= 0x9fbb)) {
                result = -1;
                break;
            } else if (!(cc1 >= 0x4e00 && cc1 <= 0x9fbb) && cc2 >= 0x4e00 && cc2 <= 0x9fbb) {
                result = 1;
                break;
            } else {
                result = cc1 - cc2;
                break;
            }
        }
        if (result == 0) {
            result = c1.length - c2.length;
        }
        return result;
    }

    /**
     * Matches equals when a path is set: the path hash plus 37 times the location, so the same
     * path at location 1 hashes 37 higher than at location 0. Without a path it defers to the
     * superclass.
     */
    @Override
    public int hashCode() {
        if (mPath != null) {
            return mPath.hashCode() + mLocation * 37;
        }
        return super.hashCode();
    }

    /**
     * Requires exactly the same class, so a DMDir never equals a DMFile with the same path. When
     * both paths are set, path and location decide; if either path is null, the superclass
     * decides.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (getClass() != o.getClass()) {
            return false;
        }
        DMFile f2 = (DMFile) o;
        if (mPath != null && f2.mPath != null) {
            return f2.mPath.equals(mPath) && f2.mLocation == mLocation;
        } else {
            return super.equals(o);
        }
    }
}
