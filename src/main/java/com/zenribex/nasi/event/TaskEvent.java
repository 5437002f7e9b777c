/*
 * Event carrying one string action name, set once at construction and only readable afterwards.
 */
package com.zenribex.nasi.event;

/**
 * Tells the task list screen what its download/upload pages did ("download0", "upload1",
 * "openDownloadEditMode", ...).
 */
public class TaskEvent {
    private String message;

    public TaskEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
