/*
 * A fragment that shows only the code-position layout and a back control. The arguments given to
 * newInstance are stored but not read here.
 */
package com.zenribex.nasi.ui;

import android.os.Bundle;
import android.widget.ImageView;

import com.zenribex.nasi.R;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * Shows where the device code is printed; back returns to the scanner.
 */
public class QRBcCodePositionShow extends SupportFragment {

    public static QRBcCodePositionShow newInstance(Bundle bundle) {
        QRBcCodePositionShow fragment = new QRBcCodePositionShow();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_qr_bccode_position;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        ((ImageView) rootView.findViewById(R.id.titlebar_left)).setImageResource(R.drawable.dm_lib_wifi_back_btn_bg_selector);
        // pop removes this fragment from the stack, returning to the fragment below it.
        rootView.findViewById(R.id.layout_back).setOnClickListener(v -> pop());
    }
}
