package com.zenribex.nasi.view;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;

import com.zenribex.dmsdk.model.DMDevice;
import com.zenribex.nasi.R;
import com.zenribex.nasi.adapter.DeviceListAdapter;
import com.zenribex.nasi.utils.NpaLinearLayoutManager;

/**
 * Dialog that shows a device list in a RecyclerView; the caller supplies the adapter.
 */
public class UDiskListViewDialog extends UDiskBaseDialog {

    /**
     * Only stored here; nothing in this class calls it, so whatever fires item clicks must read
     * it.
     */
    private MyItemClickListener myItemClickListener;

    public void setMyItemClickListener(MyItemClickListener myItemClickListener) {
        this.myItemClickListener = myItemClickListener;
    }

    public UDiskListViewDialog(Context context, int title, DeviceListAdapter adapter, MyItemClickListener myItemClickListener) {
        super(context);
        // initView must run before getCustomView is used below, because it inflates the list
        // layout.
        super.initView(title, R.layout.dialog_listview);
        this.setMyItemClickListener(myItemClickListener);
        this.setWidthDip(325);
        RecyclerView recyclerView = (RecyclerView) getCustomView().findViewById(R.id.lv_content);
        // The adapter is not copied; later changes to it show in this dialog.
        recyclerView.setLayoutManager(new NpaLinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        this.setCancelable(true);
    }

    public interface MyItemClickListener {
        void onClick(DialogInterface dialog, int which, DMDevice dmDevice);
    }

}
