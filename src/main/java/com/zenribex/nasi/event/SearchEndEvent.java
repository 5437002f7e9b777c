/*
 * Carries a single folder path, which is given when the event is built.
 */
package com.zenribex.nasi.event;

public class SearchEndEvent {

    public SearchEndEvent(String folderPath) {
        this.folderPath = folderPath;
    }

    public String folderPath;


}
