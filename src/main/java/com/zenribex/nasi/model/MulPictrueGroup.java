/*
 * Holds a mutable list of PictrueGroup that starts empty.
 */
package com.zenribex.nasi.model;

import java.util.ArrayList;

public class MulPictrueGroup {

    public ArrayList<PictrueGroup> PictrueGroupList = new ArrayList<>();

}
