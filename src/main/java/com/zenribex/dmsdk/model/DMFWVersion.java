/*
 * Pairs an error code with a firmware version string, as given to the constructor.
 */
package com.zenribex.dmsdk.model;

public class DMFWVersion {

    public int errorCode;
    public String version;

    public DMFWVersion(int errorCode, String version) {
        this.errorCode = errorCode;
        this.version = version;
    }

}
