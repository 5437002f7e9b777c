/*
 * Built only through Builder, which creates the dialog at once and appends one row per call. Rows
 * appear in call order, so setTitle before addOption puts the title on top. Every row shares the
 * padding and centring set in addLine.
 */
package com.zenribex.nasi.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenribex.nasi.R;
import com.zenribex.nasi.utils.DipPixelUtil;

/**
 * Action sheet at the bottom of the screen: a title line and one row per option. Tapping an
 * option closes the sheet and runs the option's listener; back or a tap outside only closes it.
 */
public class IosBottomDialog extends DMBaseDialog {
    private LinearLayout mContent;

    /**
     * Private, so the Builder is the only way in; each builder call adds to this same instance.
     */
    private IosBottomDialog(Context context) {
        super(context, R.style.common_dialog);
        mContent = new LinearLayout(context);
        mContent.setOrientation(LinearLayout.VERTICAL);
        mContent.setBackgroundColor(Color.WHITE);
        setContentView(mContent);
        // Bottom gravity with full width and wrapped height pins the sheet to the screen's bottom
        // edge across its whole width.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Returns the new TextView so the caller can set its colour, size or click action.
     */
    private TextView addLine(String text) {
        TextView line = new TextView(getContext());
        int pad = DipPixelUtil.dip2px(getContext(), 14);
        line.setPadding(pad, pad, pad, pad);
        line.setGravity(Gravity.CENTER);
        line.setText(text);
        mContent.addView(line);
        return line;
    }

    public interface OnOptionClickListener {
        void onOptionClick();
    }

    public static class Builder {
        private IosBottomDialog dialog;

        public Builder(Context context) {
            dialog = new IosBottomDialog(context);
        }

        public Builder setTitle(String title, @ColorInt int color) {
            dialog.addLine(title).setTextColor(color);
            return this;
        }

        public Builder addOption(String option, ColorStateList color, final OnOptionClickListener listener) {
            TextView line = dialog.addLine(option);
            line.setTextColor(color);
            line.setTextSize(17);
            line.setOnClickListener(v -> {
                // The sheet is dismissed before the listener runs, so work the listener starts
                // happens with the sheet already closing.
                dialog.dismiss();
                listener.onOptionClick();
            });
            return this;
        }

        /**
         * Returns the instance made in the constructor; calling create twice gives the same
         * dialog.
         */
        public IosBottomDialog create() {
            return dialog;
        }
    }
}
