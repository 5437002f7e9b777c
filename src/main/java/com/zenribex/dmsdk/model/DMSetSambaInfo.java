package com.zenribex.dmsdk.model;

/**
 * Carries only the enable flag and the password, the subset of DMSambaInfo that is written back.
 */
public class DMSetSambaInfo {

    public int enable; // if samba server is already setup by app
    public String password; // user password

}
