/*
 * Shows a device list in a RecyclerView inside the base dialog and reports which row was tapped.
 * The adapter supplies DMAllDevice rows, and each tap is turned into a DMDevice before reaching
 * the listener.
 */
package com.zenribex.nasi.view;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;

import com.zenribex.dmsdk.model.DMDevice;
import com.zenribex.nasi.R;
import com.zenribex.nasi.adapter.DeviceListAdapter;
import com.zenribex.nasi.model.DMAllDevice;
import com.zenribex.nasi.utils.NpaLinearLayoutManager;

import me.yokeyword.fragmentation.base.RecyclerItemCallback;

public class UDiskListViewDialog extends UDiskBaseDialog {

    /**
     * Called with the tapped row's position and device; it is read at tap time, so a later set
     * replaces it.
     */
    private MyItemClickListener myItemClickListener;

    public void setMyItemClickListener(MyItemClickListener myItemClickListener) {
        this.myItemClickListener = myItemClickListener;
    }

    public UDiskListViewDialog(Context context, int title, DeviceListAdapter adapter, MyItemClickListener myItemClickListener) {
        super(context);
        // The base layout must be set up here, before getCustomView is searched for the list.
        super.initView(title, R.layout.dialog_listview);
        this.setMyItemClickListener(myItemClickListener);
        // Fixes the dialog at 325 dip wide.
        this.setWidthDip(325);
        RecyclerView recyclerView = (RecyclerView) getCustomView().findViewById(R.id.lv_content);
        recyclerView.setLayoutManager(new NpaLinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        adapter.setRecItemClick(new RecyclerItemCallback<DMAllDevice, DeviceListAdapter.ViewHolder>() {
            @Override
            public void onItemClick(int position, DMAllDevice model, int tag, DeviceListAdapter.ViewHolder holder) {
                // Each tap builds a fresh DMDevice from just ip, mac, ssid and model, and passes
                // the adapter position as which.
                myItemClickListener.onClick(UDiskListViewDialog.this, position, new DMDevice(model.ip, model.mac, model.ssid, model.model));
            }
        });
        // Back press or an outside tap dismisses the dialog without reporting a row.
        this.setCancelable(true);
    }

    public interface MyItemClickListener {
        void onClick(DialogInterface dialog, int which, DMDevice dmDevice);
    }

}
