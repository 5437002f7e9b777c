/*
 * Event that holds only a message text, set once at construction.
 */
package com.zenribex.nasi.model;

/**
 * Asks the netdisk screens to close (the sign-in is gone).
 */
public class FinishEvent {
    public String message;

    public FinishEvent(String message) {
        this.message = message;
    }
}
