/*
 * Mutable holder pairing a contactId and an int mimetype with a list of string values.
 */
package com.zenribex.nasi.model;

import java.util.ArrayList;

public class DBDataBean {
    public int contactId;
    public int mimetype;
    public ArrayList<String> dataList = new ArrayList<>();

    public DBDataBean(int contactId, int mimetype, ArrayList<String> dataList) {
        this.contactId = contactId;
        this.mimetype = mimetype;
        // Replaces the default empty list, so a null argument leaves dataList null.
        this.dataList = dataList;
    }
}
