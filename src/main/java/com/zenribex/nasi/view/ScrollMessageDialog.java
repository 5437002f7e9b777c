/*
 * A message dialog built on UDiskBaseDialog with the dialog_scroll_message layout, using type 2
 * when no type is given. Only the two-argument constructor finds the help text and wires it to
 * clickListener. With the one-argument constructor dialogHelp stays null, so help visibility calls
 * are ignored. A listener typed as MessageDialog.TextClickListener must be set before the help
 * text is tapped. A separate setter attaches a check-change listener to the dialog's checkbox.
 */
package com.zenribex.nasi.view;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zenribex.nasi.R;

public class ScrollMessageDialog extends UDiskBaseDialog {
    private TextView dialogHelp;
    private MessageDialog.TextClickListener clickListener;

    public ScrollMessageDialog(Context context) {
        super(context);
        super.initView(2, R.layout.dialog_scroll_message);
        setCancelable(true);
        setCanceledOnTouchOutside(false);

    }

    public ScrollMessageDialog(Context context, int type) {
        super(context);
        super.initView(type, R.layout.dialog_scroll_message);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        initCustomeView();

    }
    private void initCustomeView() {
        dialogHelp = getCustomView().findViewById(R.id.tv_message_dialog_help);
        // clickListener is read at click time and called without a null check.
        dialogHelp.setOnClickListener(v -> clickListener.onClick());
    }

    public void setMessage(CharSequence message){
        TextView dialog_msg = (TextView) getCustomView().findViewById(R.id.dialog_msg);
        dialog_msg.setText(message);
    }

    /***
     * 是否有帮助文字
     * @param show
     */
    public void setHelpTextVisible(boolean show){
        // Null when the one-argument constructor built the dialog, so nothing changes.
        if (dialogHelp != null) {
            if (show){
                dialogHelp.setVisibility(View.VISIBLE);
            }else {
                dialogHelp.setVisibility(View.GONE);
            }
        }
    }
    public interface TextClickListener{
        void onClick();
    }

    public void setTextClickListener(MessageDialog.TextClickListener clickListener){
        this.clickListener = clickListener;
    }

    public void setCheckBoxListener(CompoundButton.OnCheckedChangeListener listener){
        // The checkbox is looked up on each call, so the listener can be set any time after
        // construction.
        CheckBox dialog_check = (CheckBox) getCustomView().findViewById(R.id.dialog_check);
        dialog_check.setOnCheckedChangeListener(listener);
    }
}
