/*
 * Record holding a name, uuid and mac; the constructor sets all three, replacing uuid's default.
 */
package com.zenribex.nasi.model;

public class DMBackupRecordDBBean {
    public String name;
    public String uuid = "";
    public String mac;

    public DMBackupRecordDBBean(String name, String uuid, String mac) {
        this.name = name;
        this.mac = mac;
        this.uuid = uuid;
    }
}
