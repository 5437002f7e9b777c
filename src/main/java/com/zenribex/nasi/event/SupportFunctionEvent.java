/*
 * Wraps a single integer type code, mType; no constants in this class define its values.
 */
package com.zenribex.nasi.event;

public class SupportFunctionEvent {

    public SupportFunctionEvent(int type) {
        this.mType = type;
    }

    public int mType;
}
