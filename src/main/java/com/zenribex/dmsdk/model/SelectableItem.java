package com.zenribex.dmsdk.model;

/**
 * 可选中、可排序的列表项。The sort codes are those of DMFileSort; compareTo orders by mSortBy.
 */
public abstract class SelectableItem implements Comparable<DMFile> {

    /** 名称升序 */
    public static final int SORT_BY_NAME_ASC = DMFileSort.SORT_TYPE_NAME_ASC;
    /** 名称降序 */
    public static final int SORT_BY_NAME_DES = DMFileSort.SORT_TYPE_NAME_DESC;
    /** 时间升序 */
    public static final int SORT_BY_TIME_ASC = DMFileSort.SORT_TYPE_TIME_ASC;
    /** 时间降序 */
    public static final int SORT_BY_TIME_DES = DMFileSort.SORT_TYPE_TIME_DESC;

    /** 是否被选中 */
    public boolean selected;

    /** 排序方式 */
    public int mSortBy = SORT_BY_NAME_ASC;
}
