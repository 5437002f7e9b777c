/*
 * Abstract base for network info results, holding only an error code.
 */
package com.zenribex.dmsdk.model;

public abstract class DMNetWorkInfo {
    public int errorCode;
}
