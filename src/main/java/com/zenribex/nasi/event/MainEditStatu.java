/*
 * Wraps a single boolean, isEdit, which the constructor sets.
 */
package com.zenribex.nasi.event;

public class MainEditStatu {
    public MainEditStatu(boolean isEdit) {
        this.isEdit = isEdit;
    }

    public boolean isEdit = false;
}
