/*
 * A two-line label that inflates a layout with title and summary TextViews, adds it as its only
 * child, and sets each line's text through setTitle and setSummary.
 */
package com.dm.xunlei.udisk.Network.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dm.NetWork.android.utils.ViewUtils;
import com.dm.xunlei.udisk.wificonnect.R;

public class UpDownTextView extends LinearLayout {

	private TextView mTitle;
	private TextView mSummary;

	public UpDownTextView(Context context) {
		super(context);
		initView(context);
	}

	public UpDownTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		View view = ViewUtils.getLayoutFromRes(context, R.layout.dm_lib_wifi_ap_info_title_and_summary);
		mTitle = (TextView) view.findViewById(R.id.tvTitle);
		mSummary = (TextView) view.findViewById(R.id.tvSummary);

		// Added with default layout params; the layout must contain tvTitle and tvSummary, or the
		// setters fail.
		addView(view);

	}

	public void setTitle(String title) {
		mTitle.setText(title);
	}

	public void setSummary(String summary) {
		mSummary.setText(summary);
	}

}
