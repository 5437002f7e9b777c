/*
 * Adds a double-taking setProgress, a background setter and a Builder that gathers options and
 * applies them to a new dialog in build. Speed and time options are accepted and dropped. Only
 * context reaches the superclass.
 */
package com.zenribex.nasi.view;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.DrawableRes;
import android.view.View;

import com.galmevia.util.MyProgressDialog;
import com.zenribex.nasi.R;

/**
 * The progress dialog (bar, "n%" and a message line) of MyProgressDialog with a title, a file
 * name and an optional left button. style 0, the horizontal bar, is the only style.
 */
public class ProgressDialog extends MyProgressDialog {

    /**
     * style is not used; the superclass receives the context alone.
     */
    public ProgressDialog(Context context, int style) {
        super(context);
    }

    /**
     * Passes the value truncated toward zero to the int overload, so 42.9 shows as 42 and -0.5 as
     * 0.
     */
    public void setProgress(double progress) {
        setProgress((int) progress);
    }

    /**
     * Colours the parent of the custom view rather than the view itself, so the custom view must
     * already have a parent.
     */
    public void setBackGroundColor(@DrawableRes int background) {
        ((View) getCustomView().getParent()).setBackgroundResource(background);
    }

    public static class Builder {
        private Context context;
        private int style;
        private String title;
        private String fileName;
        /**
         * The number is shown unless setNumberVisiable(false) is called.
         */
        private boolean numberVisiable = true;
        private String leftBtnText;
        private DialogInterface.OnClickListener leftBtnListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setStyle(int style) {
            this.style = style;
            return this;
        }

        public Builder setTitler(String title) {
            this.title = title;
            return this;
        }

        public Builder setNumberVisiable(boolean visiable) {
            this.numberVisiable = visiable;
            return this;
        }

        /**
         * The dialog shows no speed line; the call is accepted for the callers that hide it.
         */
        public Builder setSpeedVisiable(boolean visiable) {
            return this;
        }

        /**
         * The dialog shows no time line; the call is accepted for the callers that hide it.
         */
        public Builder setTimeVisiable(boolean visiable) {
            return this;
        }

        public Builder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder setLeftBtn(String text, DialogInterface.OnClickListener listener) {
            this.leftBtnText = text;
            this.leftBtnListener = listener;
            return this;
        }

        public ProgressDialog build() {
            // style is passed on but the constructor ignores it.
            ProgressDialog dialog = new ProgressDialog(context, style);
            dialog.setTitleContent(title);
            dialog.setMessage(fileName);
            // GONE, not INVISIBLE, so a hidden number leaves no empty space.
            dialog.findViewById(R.id.dialog_progress_num).setVisibility(numberVisiable ? View.VISIBLE : View.GONE);
            // Without left-button text no button is set, and a listener given alone is ignored.
            if (leftBtnText != null) {
                dialog.setLeftBtn(leftBtnText, leftBtnListener);
            }
            return dialog;
        }
    }
}
