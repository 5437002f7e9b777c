/*
 * Checks FolderSelector's row of segments after setFoder with a root name and three folders. It
 * expects four child views in its first child, with segment i+1 showing folder i. The listener
 * gets -1 for the root and the folder's index otherwise, and an empty array leaves only the root.
 */
package com.zenribex.nasi.view;

import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FolderSelectorTest {

    @Test
    public void showsRootAndFoldersAndReportsTheTappedOne() {
        FolderSelector selector = new FolderSelector(RuntimeEnvironment.getApplication(), null);
        List<Integer> taps = new ArrayList<>();
        selector.setOnClickListener((int item) -> taps.add(item));
        selector.setFoder("Netdisk", new String[]{"a", "b", "c"});
        ViewGroup segments = (ViewGroup) selector.getChildAt(0);
        assertEquals(4, segments.getChildCount());
        assertTrue(((TextView) segments.getChildAt(2)).getText().toString().contains("b"));

        segments.getChildAt(0).performClick();
        segments.getChildAt(2).performClick();
        assertEquals(-1, (int) taps.get(0));
        // Segment 2 shows folder "b", which is index 1, because segment 0 is the root.
        assertEquals(1, (int) taps.get(1));

        selector.setFoder("Netdisk", new String[0]);
        assertEquals(1, segments.getChildCount());
    }
}
