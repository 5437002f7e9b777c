/*
 * Integer codes for file sort orders: 0 to 5 pair name, time or size with ascending on even codes
 * and descending on odd ones, while 1000 and 1001 carry only the direction.
 */
package com.zenribex.dmsdk.model;

public class DMFileSort {

    /**
     * 升序
     */
    public static final int SORT_TYPE_ASC = 1000;
    /**
     * 降序
     */
    public static final int SORT_TYPE_DESC = 1001;
    /**
     * 名称升序
     */
    public static final int SORT_TYPE_NAME_ASC = 0;
    /**
     * 名称降序
     */
    public static final int SORT_TYPE_NAME_DESC = 1;
    /**
     * 时间升序
     */
    public static final int SORT_TYPE_TIME_ASC = 2;
    /**
     * 时间降序
     */
    public static final int SORT_TYPE_TIME_DESC = 3;
    /**
     * 大小升序
     */
    public static final int SORT_TYPE_SIZE_ASC = 4;
    /**
     * 大小降序
     */
    public static final int SORT_TYPE_SIZE_DESC = 5;

}
