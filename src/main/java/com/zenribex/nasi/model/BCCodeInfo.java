/*
 * Wrapper holding one BC object through a plain getter and setter.
 */
package com.zenribex.nasi.model;

public class BCCodeInfo {
    public BC BC;

    public void setBC(BC BC) {
        this.BC = BC;
    }

    public BC getBC() {
        return BC;
    }
}
