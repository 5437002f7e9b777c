/*
 * Holds the page that opened an image pager, an operation code, the selected files and a
 * destination string.
 */
package com.zenribex.nasi.model;

import com.zenribex.dmsdk.model.DMFile;

import java.util.List;

public class ImagePagerStatu {
    public int isFrom; //启动页面
    public int op; //操作 
    public List<DMFile> selectList;
    public String dest;

    /**
     * Values for op; the constructor does not check op against them.
     */
    public static final int OP_SHARE = 0;
    public static final int OP_DOWNLOAD = 1;
    public static final int OP_UPLOAD = 2;
    public static final int OP_DELETE = 3;

    public ImagePagerStatu(int isFrom, int op, List<DMFile> selectList, String dest) {
        this.isFrom = isFrom;
        this.op = op;
        this.selectList = selectList;
        this.dest = dest;
    }
}
