/*
 * Inflates its layout and adds it as the only child, filling the row. The switch's click listener
 * forwards the checked state to the registered listener. Title and mode are set by the caller
 * after construction.
 */
package com.dm.xunlei.udisk.Network.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.dm.NetWork.android.utils.ViewUtils;
import com.dm.xunlei.udisk.wificonnect.R;

/**
 * A settings row: a title and, in toggle mode, an on/off switch. A tap flips the switch and
 * reports the new state; setToogleState changes it without a report.
 */
public class CustomButtonView1 extends LinearLayout {

	private TextView mTitle;
	private Switch mToogle;
	private onToogleClickListener mListener;

	public CustomButtonView1(Context context, AttributeSet attrs) {
		super(context, attrs);
		View view = ViewUtils.getLayoutFromRes(context, R.layout.dm_lib_wifi_custom_button_view1);
		mTitle = (TextView) view.findViewById(R.id.tv_cbv_title);
		mToogle = (Switch) view.findViewById(R.id.sw_cbv_toogle);
		// A click listener, not a checked-change one, so setChecked from code never reaches
		// mListener; by the time onClick runs the Switch has already flipped, so isChecked is the
		// new state.
		mToogle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onClick(mToogle.isChecked());
				}
			}
		});
		// The inflated view fills this LinearLayout.
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setToToogle() {
		// Nothing here hides the switch again; its first visibility comes from the layout.
		mToogle.setVisibility(View.VISIBLE);
	}

	public void setTitle(String title) {
		mTitle.setText(title);
	}

	public void setOnToogleClickListener(onToogleClickListener listener) {
		mListener = listener;
	}

	/**
	 * flag is not used.
	 */
	public void setToogleState(boolean on, boolean flag) {
		mToogle.setChecked(on);
	}

	public boolean isToogle_on() {
		return mToogle.isChecked();
	}

	public interface onToogleClickListener {
		void onClick(boolean isToogleOn);
	}
}
