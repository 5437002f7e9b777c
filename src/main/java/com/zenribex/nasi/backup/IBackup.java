/*
 * Contract for a backup job that can run, pause, resume and cancel.
 */
package com.zenribex.nasi.backup;

public interface IBackup {
    int backup() throws Exception;
    void pause();
    void resume();
    void cancel();
}
