/*
 * Holds one row of backup settings, all set at once by the constructor, whose argument order
 * matches the field order. BackupService compares the int switches with 1, so any other value
 * counts as off.
 */
package com.zenribex.nasi.model;

/**
 * Backup settings of one disk (by MAC). The switches are 0/1: a disk without settings backs up
 * nothing automatically, and only on Wi-Fi and not on low power.
 */
public class BakSetBean {
    public String mac;
    public int autoBak;
    public int bakPicture;
    public int bakVideo;
    public int bakMusic;
    public String bindId;
    /**
     * Folder under the disk root where BackupService writes the album folders and the Contacts
     * subfolder.
     */
    public String bakFolder;
    public String totalSize;
    public int bakAlum;
    public int bakContacts;
    /**
     * When 1, auto backup runs only while NetHelper reports Wi-Fi.
     */
    public int onlyWifi;
    /**
     * When 1, auto backup waits while the battery reads below 20%.
     */
    public int lowPower;

    public BakSetBean(String mac, int autoBak, int bakPicture, int bakVideo, int bakMusic,
                      String bindId, String bakFolder, String totalSize,
                      int bakAlum, int bakContacts, int onlyWifi, int lowPower) {
        this.mac = mac;
        this.autoBak = autoBak;
        this.bakPicture = bakPicture;
        this.bakVideo = bakVideo;
        this.bakMusic = bakMusic;
        this.bindId = bindId;
        this.bakFolder = bakFolder;
        this.totalSize = totalSize;
        this.bakAlum = bakAlum;
        this.bakContacts = bakContacts;
        this.onlyWifi = onlyWifi;
        this.lowPower = lowPower;
    }
}
