/*
 * initView must be called once before any other method, since it builds the title, content and
 * buttons the other methods use. setLeftBtn and setRightBtn make a button visible and wire it,
 * sending BUTTON_NEGATIVE or BUTTON_POSITIVE to the listener. Dismiss-on-click is checked at click
 * time, so it can be switched at any point. The window is 300dp wide until setWidthDip changes it.
 */
package com.zenribex.nasi.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenribex.nasi.R;
import com.zenribex.nasi.utils.DipPixelUtil;

/**
 * Base of the app's dialogs: a title line, the subclass's content layout and a row of a left and
 * a right button. A button appears once its text is set; a click calls the listener and then
 * dismisses the dialog unless setClickButtonDismiss(false) was called.
 */
public class UDiskBaseDialog extends DMBaseDialog {
    private TextView mTitle;
    private View mCustomView;
    private TextView mLeftBtn;
    private TextView mRightBtn;
    /**
     * Read at each click, so setClickButtonDismiss may come before or after the buttons are set.
     */
    private boolean mClickButtonDismiss = true;

    public UDiskBaseDialog(Context context) {
        super(context, R.style.Password_Dialog);
    }

    /**
     * type is the button count the caller has in mind (1 left, 2 left and right); the row itself
     * follows setLeftBtn / setRightBtn.
     */
    public void initView(int type, @LayoutRes int contentLayout) {
        Context context = getContext();
        // One 16dp value pads the title's sides and top and every button.
        int pad = DipPixelUtil.dip2px(context, 16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        mTitle = new TextView(context);
        mTitle.setTextSize(18);
        mTitle.setTextColor(context.getResources().getColor(R.color.black_444444));
        mTitle.setGravity(Gravity.CENTER);
        // No bottom padding, so the title sits close to the content.
        mTitle.setPadding(pad, pad, pad, 0);
        root.addView(mTitle);

        // The root only supplies layout params; attachToRoot false and an explicit addView keep
        // the content between title and buttons.
        mCustomView = LayoutInflater.from(context).inflate(contentLayout, root, false);
        root.addView(mCustomView);

        LinearLayout buttons = new LinearLayout(context);
        mLeftBtn = addButton(buttons, pad);
        // Both buttons start hidden with width 0 and weight 1, so visible buttons split the row
        // equally and a lone one fills it.
        mRightBtn = addButton(buttons, pad);
        root.addView(buttons);

        setContentView(root);
        // Height stays wrapped; only the width is fixed here.
        setWidthDip(300);
    }

    private TextView addButton(LinearLayout row, int pad) {
        TextView button = new TextView(getContext());
        button.setGravity(Gravity.CENTER);
        button.setPadding(pad, pad, pad, pad);
        button.setTextColor(getContext().getResources().getColor(R.color.main_green));
        button.setVisibility(View.GONE);
        row.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    /**
     * which lets one listener tell the buttons apart; setting a button again replaces its text and
     * click action.
     */
    private void setButton(TextView button, final int which, CharSequence text,
                           final DialogInterface.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(v -> {
            // A null listener leaves a button that only dismisses, or does nothing when dismissing
            // is off.
            if (listener != null) {
                listener.onClick(UDiskBaseDialog.this, which);
            }
            if (mClickButtonDismiss) {
                dismiss();
            }
        });
    }

    public View getCustomView() {
        return mCustomView;
    }

    /**
     * The title line; callers show or hide it.
     */
    public View getTitleLinearLayout() {
        return mTitle;
    }

    public void setTitleContent(CharSequence title) {
        mTitle.setText(title);
    }

    public void setLeftBtn(CharSequence text, DialogInterface.OnClickListener listener) {
        setButton(mLeftBtn, DialogInterface.BUTTON_NEGATIVE, text, listener);
    }

    public void setRightBtn(CharSequence text, DialogInterface.OnClickListener listener) {
        setButton(mRightBtn, DialogInterface.BUTTON_POSITIVE, text, listener);
    }

    public TextView getRightBtn() {
        return mRightBtn;
    }

    public void setClickButtonDismiss(boolean dismiss) {
        mClickButtonDismiss = dismiss;
    }

    /**
     * The dip value is converted to pixels; height stays wrap content.
     */
    public void setWidthDip(int dip) {
        getWindow().setLayout(DipPixelUtil.dip2px(getContext(), dip), LinearLayout.LayoutParams.WRAP_CONTENT);
    }
}
