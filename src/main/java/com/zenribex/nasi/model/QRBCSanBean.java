/*
 * Single-field holder that a parsed QR payload fills by field name.
 */
package com.zenribex.nasi.model;

/**
 * Content of a device QR code: the device's BC code under "bcCode".
 */
public class QRBCSanBean {
    public String bcCode;
}
