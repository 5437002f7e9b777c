/*
 * Builds its layout in code: a horizontal row of four equal icon buttons inside a vertical white
 * column, with the close button below. Each button carries a number that its click maps to one
 * listener method, with 0 meaning close. The window is pinned to the bottom of the screen at full
 * width.
 */
package com.zenribex.nasi.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenribex.nasi.R;
import com.zenribex.nasi.utils.DipPixelUtil;

/**
 * Bottom sheet that picks what to upload: pictures, videos, music or files, plus a close button.
 * Any tap closes the sheet before the listener runs.
 */
public class FileBrowseDialog extends DMBaseDialog {
    private FileBrowseDialogOnClickListener mListener;

    public FileBrowseDialog(Context context) {
        super(context, R.style.common_dialog);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        // A new LinearLayout is horizontal by default, and addButton relies on that to spread the
        // four icons across the row.
        LinearLayout row = new LinearLayout(context);
        content.addView(row);
        addButton(row, R.drawable.bt_download_manager_image, 1);
        addButton(row, R.drawable.bt_download_manager_video, 2);
        addButton(row, R.drawable.bt_download_manager_music, 3);
        addButton(row, R.drawable.bt_download_manager_folder, 4);
        addButton(content, R.drawable.sel_upload_close, 0);
        setContentView(content);
        // Set after setContentView so the window spans the screen width instead of the dialog's
        // default width.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void addButton(LinearLayout parent, int image, final int which) {
        ImageView button = new ImageView(getContext());
        // 16 dp of padding on every side, converted for this screen's density.
        int pad = DipPixelUtil.dip2px(getContext(), 16);
        button.setPadding(pad, pad, pad, pad);
        button.setImageResource(image);
        // In the row, each button gets width 0 and weight 1, so the four share the width equally;
        // the close button keeps its own size.
        if (parent.getOrientation() == LinearLayout.HORIZONTAL) {
            parent.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        } else {
            parent.addView(button);
        }
        button.setOnClickListener(v -> {
            // Closing comes first, so the sheet is gone even when no listener is set or the
            // listener opens another screen.
            dismiss();
            if (mListener == null) {
                return;
            }
            switch (which) {
                case 1:
                    mListener.FirstImageViewOnClick();
                    break;
                case 2:
                    mListener.SecondImageViewOnClick();
                    break;
                case 3:
                    mListener.ThirdImageViewOnClick();
                    break;
                case 4:
                    mListener.FourthImageViewOnClick();
                    break;
                // which 0, the close button, lands here.
                default:
                    mListener.CloseOnClick();
            }
        });
    }

    /**
     * Can be set or replaced at any time, since clicks read the current listener.
     */
    public void setFileBrowseDialogOnClickListener(FileBrowseDialogOnClickListener listener) {
        mListener = listener;
    }

    public interface FileBrowseDialogOnClickListener {
        void FirstImageViewOnClick();

        void SecondImageViewOnClick();

        void ThirdImageViewOnClick();

        void FourthImageViewOnClick();

        void CloseOnClick();
    }
}
