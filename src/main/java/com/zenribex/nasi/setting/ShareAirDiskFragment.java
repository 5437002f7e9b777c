/*
 * Shows a share link that arrives through the fragment arguments and lets the user copy or send
 * it. newInstance attaches the Bundle. initData runs initViews, which fills the title bar and
 * reads the link from the "link" key. onClick either pops back or sends a header line plus the
 * link as text through IntentShare. The view fields are filled by
 * ShareAirDiskFragment_ViewBinding, and they must be bound before initViews runs.
 */
package com.zenribex.nasi.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenribex.nasi.BaseValue;
import com.zenribex.nasi.R;
import com.zenribex.nasi.utils.IntentShare;

import me.yokeyword.fragmentation.SupportFragment;

public class ShareAirDiskFragment extends SupportFragment {
    @BindView(R.id.titlebar_title)
    TextView titlebar_title;
    @BindView(R.id.titlebar_left)
    ImageView titlebar_left;
    @BindView(R.id.tv_link)
    TextView tv_link;

    public static ShareAirDiskFragment newInstance(Bundle args) {
        ShareAirDiskFragment fragment = new ShareAirDiskFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initViews();
    }

    private void initViews() {
        titlebar_left.setImageResource(R.drawable.dm_lib_wifi_back_btn_bg_selector);
        titlebar_title.setText(R.string.DM_Settings_Share_Airdisk);
        Bundle bundle = getArguments();
        // With no arguments, the link text keeps whatever the layout provides.
        if (bundle != null) {
            String link = bundle.getString("link");
            tv_link.setText(link);
        }
        // The text is made selectable so the user can copy the link with a long press.
        tv_link.setTextIsSelectable(true);
        String model = BaseValue.model;
    }


    @OnClick({R.id.layout_back, R.id.btn_share_link})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_back:
                pop();
                break;
            case R.id.btn_share_link:
                // The message is the localized header, a newline, then the link as currently
                // shown, so the link sits on its own line.
                String content = getString(R.string.DM_Settings_Share_Airdisk_Link_Share_Display_Line) + "\n" + tv_link.getText().toString();
                IntentShare.shareFile(content, IntentShare.TEXT, getActivity().getApplication());

                break;
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_setting_share_airdisk;
    }

    @Override
    public Object newP() {
        // Returns null because this fragment builds no presenter object.
        return null;
    }
}
