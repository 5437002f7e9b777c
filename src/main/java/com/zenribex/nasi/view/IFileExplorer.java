/*
 * Lets a caller act on the current selection, reload, drop removed files and switch mode through
 * one contract, whichever screen it holds.
 */
package com.zenribex.nasi.view;

import com.zenribex.dmsdk.model.DMFile;

import java.util.List;

/**
 * A file list with selection, implemented by the directory view, the picture view and the
 * pictures-by-day screen.
 */
public interface IFileExplorer {
    List<DMFile> getSelectedFiles();

    void reloadItems();

    void removeItems(List<DMFile> files);

    void selectAll();

    void unselectAll();

    void switchMode(int mode);
}
