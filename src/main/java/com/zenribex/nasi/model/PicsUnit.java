package com.zenribex.nasi.model;

import com.zenribex.dmsdk.model.DMFile;

import java.util.ArrayList;

/**
 * Groups DMFile pictures into a unit with group and unit ids, a date and a position type.
 */
public class PicsUnit {
    public static int Head = 0;
    public static int Mid = 1;
    public static int Tail = 2;
    public int unitGroupId;
    public int unitId;
    public ArrayList<DMFile> picGroup;
    public boolean isAlsoTail = false;
    public String date = "";
    /**
     * Starts at -1, outside Head, Mid and Tail.
     */
    public int type = -1; //首 中 尾
}
