/*
 * Base result holding only errorCode; DMPCLoginInfo and DMReboot extend it.
 */
package com.zenribex.dmsdk.model;

public class DMModelBase {
    public int errorCode;
}
