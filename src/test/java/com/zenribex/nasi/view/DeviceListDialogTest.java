/*
 * Checks with Robolectric that tapping a row in UDiskListViewDialog passes the dialog, the row
 * position and a DMDevice carrying that row's name, MAC, IP and model to the listener given at
 * construction. Two devices fill a DeviceListAdapter, the dialog is shown, the main looper runs,
 * then the second row is clicked.
 */
package com.zenribex.nasi.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.zenribex.dmsdk.model.DMDevice;
import com.zenribex.nasi.R;
import com.zenribex.nasi.adapter.DeviceListAdapter;
import com.zenribex.nasi.model.DMAllDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceListDialogTest {

    @Test
    public void aTappedDeviceReachesTheCallersListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DeviceListAdapter adapter = new DeviceListAdapter(activity);
        adapter.addData(Arrays.asList(new DMAllDevice("127.0.0.1", "02:00:00:00:00:01", "Kitchen", DMAllDevice.LAN, 0, "Q2"),
                new DMAllDevice("127.0.0.2", "02:00:00:00:00:02", "Study", DMAllDevice.LAN, 0, "Q1")));
        adapter.setAllItemsEnabled(true);
        List<Object> picked = new ArrayList<>();
        // The lambda appends its three arguments in order, so indices 0, 1 and 2 of picked hold
        // the dialog, the position and the device.
        UDiskListViewDialog dialog = new UDiskListViewDialog(activity, 1, adapter,
                (DialogInterface d, int which, DMDevice device) -> picked.addAll(Arrays.asList(d, which, device)));
        dialog.show();
        // Runs pending main-looper work so the list has laid out rows before a view holder is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = (RecyclerView) dialog.getCustomView().findViewById(R.id.lv_content);
        // Position 1 is the second entry, Study, so every assertion below expects its values.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.smContentView).performClick();
        assertSame(dialog, picked.get(0));
        assertEquals(1, picked.get(1));
        DMDevice device = (DMDevice) picked.get(2);
        assertEquals("Study", device.getName());
        assertEquals("02:00:00:00:00:02", device.getMac());
        assertEquals("127.0.0.2", device.getIp());
        assertEquals("Q1", device.getModel());
    }
}
