/*
 * Holder for one task row, filled by field name from the progress reply. status is a string code
 * compared as text, and selected is a flag set by the screens.
 */
package com.zenribex.nasi.model;

/**
 * One transfer task of the netdisk (nas method=progress). status: "1" waiting, "3" running,
 * "4" paused, "5" done, "6" failed.
 */
public class TaskList {
    public String task_id;
    public String name;
    public String status;
    public String category;
    public long size;
    /**
     * Progress is current_size measured against size; check that size is not 0 before dividing.
     */
    public long current_size;
    public long speed;
    public boolean selected;

    public String getTask_id() {
        return task_id;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public String getCategory() {
        return category;
    }

    public long getSize() {
        return size;
    }

    public long getCurrent_size() {
        return current_size;
    }

    public long getSpeed() {
        return speed;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
