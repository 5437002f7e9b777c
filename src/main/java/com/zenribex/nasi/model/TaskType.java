/*
 * Flattens a title and its tasks into one sequence of rows for a list: size counts the title row,
 * and getItem maps positions onto that sequence.
 */
package com.zenribex.nasi.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A section of the task list: row 0 is the title, the tasks follow.
 */
public class TaskType {
    private String title;
    private List<TaskList> items = new ArrayList<>();

    public TaskType(String title) {
        this.title = title;
    }

    public void addItem(TaskList item) {
        items.add(item);
    }

    /**
     * Rows of the section, the title row included.
     */
    public int size() {
        return items.size() + 1;
    }

    /**
     * The title at 0, the task at position - 1 after it.
     */
    public Object getItem(int position) {
        if (position == 0) {
            return title;
        }
        // Position 3 returns items.get(2); a position past size() - 1 throws
        // IndexOutOfBoundsException from the list.
        return items.get(position - 1);
    }
}
