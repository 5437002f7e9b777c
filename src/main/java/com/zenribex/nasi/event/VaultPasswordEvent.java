/*
 * Carries a single integer result code, ret, set at construction.
 */
package com.zenribex.nasi.event;

public class VaultPasswordEvent {

    public int ret;

    public VaultPasswordEvent(int ret) {
        this.ret = ret;
    }
}
