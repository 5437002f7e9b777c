/*
 * Rebuilds a row of tappable text segments on each setFoder call and turns each tap into a
 * position index for the listener. Every segment lives in one LinearLayout, the scroll view's only
 * child. The listener is read when a segment is tapped, so it may be set before or after the
 * segments are built.
 */
package com.zenribex.nasi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenribex.nasi.R;
import com.zenribex.nasi.utils.DipPixelUtil;

/**
 * Breadcrumb of the current path: the root name, then one segment per folder, scrolled to the
 * last one. A tap reports -1 for the root and i for folders[i].
 */
public class FolderSelector extends HorizontalScrollView {
    /**
     * Sole child of the scroll view; all segments are added here and cleared together on the next
     * setFoder.
     */
    private LinearLayout mSegments;
    private ItemOnClickListener mListener;

    public FolderSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSegments = new LinearLayout(context);
        addView(mSegments);
    }

    /**
     * folders must not be null; an empty array leaves only the root segment.
     */
    public void setFoder(String rootName, String[] folders) {
        mSegments.removeAllViews();
        addSegment(rootName, -1);
        for (int i = 0; i < folders.length; i++) {
            addSegment(" > " + folders[i], i);
        }
        // Posted so the scroll runs after the new segments have been laid out; scrolling at once
        // would measure the old row.
        post(() -> fullScroll(FOCUS_RIGHT));
    }

    private void addSegment(String name, final int item) {
        TextView segment = new TextView(getContext());
        segment.setText(name);
        segment.setTextColor(getResources().getColor(R.color.black_444444));
        int pad = DipPixelUtil.dip2px(getContext(), 6);
        segment.setPadding(pad, pad, pad, pad);
        // A tap with no listener set is dropped.
        segment.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClick(item);
            }
        });
        mSegments.addView(segment);
    }

    /**
     * Overloads View.setOnClickListener with a different parameter type, so the view's own click
     * listener is left untouched.
     */
    public void setOnClickListener(ItemOnClickListener listener) {
        mListener = listener;
    }

    public interface ItemOnClickListener {
        void onClick(int item);
    }
}
