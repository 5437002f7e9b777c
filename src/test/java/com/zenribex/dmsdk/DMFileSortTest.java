/*
 * Sorts four DMFiles with Collections.sort under each SelectableItem sort mode. The order depends
 * only on the mSortBy value stored on each file.
 */
package com.zenribex.dmsdk;

import static org.junit.Assert.assertEquals;

import com.zenribex.dmsdk.model.DMFile;
import com.zenribex.dmsdk.model.SelectableItem;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DMFileSortTest {

    private static final long DAY = 24L * 3600 * 1000;
    /**
     * A base time in milliseconds. The largest offset, 200 * DAY = 17,280,000,000 ms, is beyond
     * Integer.MAX_VALUE (2,147,483,647).
     */
    private static final long T0 = 1577836800000L;

    // Times lie months apart, beyond what an int of milliseconds holds.
    private final DMFile oldB = new DMFile("b.txt", "sda1/x/b.txt", 0, 0, 1, T0);
    private final DMFile chinese = new DMFile("中文.txt", "sda1/中文.txt", 0, 0, 1, T0 + 50 * DAY);
    private final DMFile upperA = new DMFile("A.txt", "sda1/A.txt", 0, 0, 1, T0 + 100 * DAY);
    private final DMFile newB = new DMFile("b.txt", "sda1/y/b.txt", 0, 0, 1, T0 + 200 * DAY);

    private List<DMFile> sort(int mode) {
        // A new list in the same unsorted order on every call, so each result depends only on the
        // comparison.
        List<DMFile> files = new ArrayList<>(Arrays.asList(newB, upperA, oldB, chinese));
        for (DMFile f : files) {
            // Set on every file, so the same mode applies whichever file compareTo is called on.
            f.mSortBy = mode;
        }
        Collections.sort(files);
        return files;
    }

    @Test
    public void sortsByEachMode() {
        // Names ignore case and put CJK first; equal names put the newer file first.
        assertEquals(Arrays.asList(chinese, upperA, newB, oldB), sort(SelectableItem.SORT_BY_NAME_ASC));
        // Exactly the reverse of the ascending order, including oldB before newB for the equal
        // names.
        assertEquals(Arrays.asList(oldB, newB, upperA, chinese), sort(SelectableItem.SORT_BY_NAME_DES));
        assertEquals(Arrays.asList(oldB, chinese, upperA, newB), sort(SelectableItem.SORT_BY_TIME_ASC));
        assertEquals(Arrays.asList(newB, upperA, chinese, oldB), sort(SelectableItem.SORT_BY_TIME_DES));
    }
}
