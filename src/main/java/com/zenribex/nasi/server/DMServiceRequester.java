/*
 * Holds two fixed strings, the app id and its key, read wherever the app identifies itself to the
 * vendor service.
 */
package com.zenribex.nasi.server;

/**
 * The app's identity at the vendor service, handed to the device for PC login.
 */
public class DMServiceRequester {
    public static final String APP_ID = "YOUR_APP_ID";
    public static final String APP_KEY = "YOUR_APP_KEY";
}
