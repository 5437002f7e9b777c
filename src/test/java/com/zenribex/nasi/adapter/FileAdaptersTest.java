/*
 * Checks three RecyclerView adapters for file lists with one shared flow: three rows are bound,
 * the first is removed, and a tap on the row now at position 1 must reach the listener as position
 * 1, not the position the row was bound at. Every listener records into taps, which
 * removeFirstAndTapSecond checks. The cloud and disk adapters are also handed their own list back
 * through setData, which must leave both remaining rows.
 */
package com.zenribex.nasi.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.zenribex.dmsdk.model.DMFile;
import com.zenribex.dmsdk.model.DMFileCategoryType;
import com.zenribex.nasi.model.BaiduNetdiskFile;
import com.zenribex.nasi.model.LocaldiskFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.yokeyword.fragmentation.base.RecyclerItemCallback;

/** The file list adapters: a row tapped after a remove reports where it stands now. */
@RunWith(RobolectricTestRunner.class)
public class FileAdaptersTest {
    /** Three files, as the cloud and the disk lists give them. */
    private static final String FILES = "[{server_filename:'a.txt',file_name:'a.txt',isdir:'0'},"
            + "{server_filename:'b.txt',file_name:'b.txt',isdir:'0'},{server_filename:'c.txt',file_name:'c.txt',isdir:'0'}]";
    private FragmentActivity activity;
    private RecyclerView list;
    private final List<Integer> taps = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // Without an item animator the removal is applied at once, so after one looper idle the
        // holders sit at their new positions.
        list.setItemAnimator(null);
        activity.setContentView(list);
    }

    /** Removes the first of three rows, then taps the row now second. */
    private void removeFirstAndTapSecond(RecyclerView.Adapter<?> adapter, Runnable removeFirst) {
        list.setAdapter(adapter);
        // This idle lays out the three rows; the one after the removal lays them out again, so
        // position 1 then holds c.txt, which was bound at position 2.
        shadowOf(Looper.getMainLooper()).idle();
        removeFirst.run();
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Exactly one tap at position 1 is expected; a position kept from binding would record 2.
        assertEquals(Arrays.asList(1), taps);
    }

    @Test
    public void cloudRowsAfterARemoveAndTheAdaptersOwnListGivenBack() {
        BaiduNetdiskFileAdaper adapter = new BaiduNetdiskFileAdaper(activity);
        adapter.setItemClickListener((view, position, holder) -> taps.add(position));
        // fastjson parses the single-quoted text with unquoted keys leniently; the same array text
        // fills each adapter's model class.
        adapter.setData(JSON.parseArray(FILES, BaiduNetdiskFile.class));
        removeFirstAndTapSecond(adapter, () -> adapter.removeElement(0));

        // Passing the list got from getData back to setData must keep 2 items; a setData that
        // cleared its list before copying from the argument would empty it when both are the same
        // list.
        adapter.setData(adapter.getData());
        assertEquals(2, adapter.getItemCount());
    }

    @Test
    public void diskRowsAfterARemoveAndTheAdaptersOwnListGivenBack() {
        LocaldiskFileAdaper adapter = new LocaldiskFileAdaper(activity);
        adapter.setItemClickListener((view, position, holder) -> taps.add(position));
        adapter.setData(JSON.parseArray(FILES, LocaldiskFile.class));
        removeFirstAndTapSecond(adapter, () -> adapter.removeElement(0));

        adapter.setData(adapter.getData());
        assertEquals(2, adapter.getItemCount());
    }

    @Test
    public void deviceFileRowsAfterARemove() {
        Fragment fragment = new Fragment();
        // commitNow attaches the fragment at once, before the adapter receives it.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "files").commitNow();
        List<DMFile> files = new ArrayList<>();
        for (String name : new String[]{"a.txt", "b.txt", "c.txt"}) {
            // Each file gets its name and a path made of a slash plus that name.
            files.add(new DMFile(name, "/" + name, false, 1, 0, DMFileCategoryType.E_BOOK_CATEGORY));
        }
        MyFileAdaper adapter = new MyFileAdaper(activity, () -> 0, files, fragment, 0);
        adapter.setRecItemClick(new RecyclerItemCallback<DMFile, RecyclerView.ViewHolder>() {
            @Override
            public void onItemClick(int position, DMFile model, int tag, RecyclerView.ViewHolder holder) {
                taps.add(position);
            }
        });
        removeFirstAndTapSecond(adapter, () -> adapter.removeElement(0));
    }
}
