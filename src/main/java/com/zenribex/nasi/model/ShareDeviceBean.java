/*
 * Wrapper whose only field is the shared device's info object.
 */
package com.zenribex.nasi.model;

/**
 * What a shared device link carries (Base64 of this as JSON).
 */
public class ShareDeviceBean {
    public ShareDeviceInfo info;
}
