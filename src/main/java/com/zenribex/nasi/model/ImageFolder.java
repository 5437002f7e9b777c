/*
 * Groups a list of MediaInfo with the id of their day and the header text. The constructor keeps
 * the list reference as given, and the capitalised Date field takes the date argument.
 */
package com.zenribex.nasi.model;

import java.util.ArrayList;

/**
 * One row of the date picture list: up to four pictures of one day, and the day's header text.
 */
public class ImageFolder {
    public ArrayList<MediaInfo> list;
    public long dateParentId;
    public String Date;

    public ImageFolder(ArrayList<MediaInfo> list, long dateParentId, String date) {
        this.list = list;
        this.dateParentId = dateParentId;
        this.Date = date;
    }

    public long getDateParentId() {
        return dateParentId;
    }
}
