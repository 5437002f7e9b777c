/*
 * Adapter over a list of strings for a popup, each row a padded TextView built in code. setData
 * swaps in the caller's list and refreshes the view.
 */
package com.zenribex.nasi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenribex.nasi.R;
import com.zenribex.nasi.utils.DipPixelUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the "more" popup: one text line per entry.
 */
public class PopupAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> mData = new ArrayList<>();

    public PopupAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<String> data) {
        // The list is kept by reference, so later changes to it show only after another notify.
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are only ever TextViews, so a recycled view can be cast. Padding and colour are set
        // once, when a row is first made, and only the text is set on every call.
        TextView text = (TextView) convertView;
        if (text == null) {
            text = new TextView(mContext);
            int pad = DipPixelUtil.dip2px(mContext, 12);
            text.setPadding(pad, pad, pad, pad);
            text.setTextColor(mContext.getResources().getColor(R.color.black_444444));
        }
        text.setText(mData.get(position));
        return text;
    }
}
