/*
 * Carries an operation code (IMAGE_PAGER_DATA_DELETE is 0, also the default), an isFrom source
 * code and the affected item, typed as any DMFile subclass.
 */
package com.zenribex.nasi.event;

import com.zenribex.dmsdk.model.DMFile;

public class ImagePagerDataChange<T extends DMFile> {
    public static final int IMAGE_PAGER_DATA_DELETE = 0;

    public ImagePagerDataChange(int operaType, int isFrom, T data){
        this.operaType = operaType;
        this.isFrom = isFrom;
        this.data = data;
    }

    public int operaType = 0;

    public int isFrom;

    public T data;
}
