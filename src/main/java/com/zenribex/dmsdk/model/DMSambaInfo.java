package com.zenribex.dmsdk.model;

/**
 * Plain holder for the samba share settings and the error code of the request that filled it. It
 * does no checks of its own.
 */
public class DMSambaInfo {

    /**
     * Stored exactly as given by the constructor; no value range is checked here.
     */
    public int anonymous_en;

    public int enable; // if samba server is already setup by app
    public int errorCode;
    public int port;
    public String password; // user password
    public String user; // user name
    public String path; // share path
    public int status; // display samba server status

    public DMSambaInfo() {}

    /**
     * The argument order differs from the field order. errorCode, user and password come first,
     * and anonymous_en and enable come last.
     */
    public DMSambaInfo(int errorCode, String user, String password, int port, String path, int status,
            int anonymous_en, int enable) {
        this.errorCode = errorCode;
        this.user = user;
        this.password = password;
        this.port = port;
        this.path = path;
        this.status = status;
        this.anonymous_en = anonymous_en;
        this.enable = enable;
    }
}
