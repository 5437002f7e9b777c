/*
 * A message dialog built on UDiskBaseDialog with the dialog_message layout, whose setters look up
 * views in the base's custom view on each call and change their text, color, underline, visibility
 * or click handler. The one-argument constructor passes type 1 and skips the help-text setup, so
 * dialogHelp stays null and setHelpTextVisible does nothing. The two-argument constructor wires
 * the help text to clickListener, so setTextClickListener must be called before the help text can
 * be tapped.
 */
package com.zenribex.nasi.view;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.ColorRes;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.zenribex.nasi.R;

public class OneButtonDialog extends UDiskBaseDialog{
    private TextView dialogHelp;
    private TextClickListener clickListener;
    public OneButtonDialog(Context context) {
        super(context);
        super.initView(1, R.layout.dialog_message);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    public OneButtonDialog(Context context, int type) {
        super(context);
        super.initView(type, R.layout.dialog_message);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        initCustomeView();

    }
    private void initCustomeView() {
        dialogHelp = getCustomView().findViewById(R.id.tv_message_dialog_help);
        // The lambda reads clickListener at click time, so a listener set after construction is
        // still used.
        dialogHelp.setOnClickListener(v -> clickListener.onClick());
    }

    /**
     * 设置消息提示，没有颜色
     * @param message
     */
    public void setMessage(CharSequence message){
        TextView dialog_msg = getCustomView().findViewById(R.id.dialog_msg);
        dialog_msg.setText(message);
    }
    /**
     * 设置消息提示，文字颜色 可以滚动
     */
    public void setSubContent(String message){
        ((TextView) getCustomView().findViewById(R.id.tv_sub_content)).setMovementMethod (new ScrollingMovementMethod());
        ((TextView) getCustomView().findViewById(R.id.tv_sub_content)) .setText(message);
        // setSubContent is the only method here that makes the sub-content view visible.
        getCustomView().findViewById(R.id.tv_sub_content).setVisibility(View.VISIBLE);
    }

    /***
     * 是否有帮助文字
     * @param show
     */
    public void setHelpTextVisible(boolean show){
        // dialogHelp is null when the one-argument constructor was used, so the call is then
        // ignored.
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

    public void setTextClickListener(TextClickListener clickListener){
        this.clickListener = clickListener;
    }
    /**
     * color is a color resource id, resolved through the context's resources, not an ARGB value.
     */
    public void setSubContentColor(@ColorRes int color){
        ((TextView) getCustomView().findViewById(R.id.tv_sub_content)).setTextColor(getContext().getResources().getColor(color));
    }
    /**
     * setFlags replaces all paint flags with the underline flag alone, so anti-aliasing, which it
     * clears, is turned back on in the next step.
     */
    public void setSubContentUnderLine(
            ) {
        ((TextView) getCustomView().findViewById(R.id.tv_sub_content)).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        ((TextView) getCustomView().findViewById(R.id.tv_sub_content)).getPaint().setAntiAlias(true);
    }

    /**
     * The listener goes on the sub-content view, not on the main message view.
     */
    public void setMessageListener(View.OnClickListener listener){
        getCustomView().findViewById(R.id.tv_sub_content).setOnClickListener(listener);
    }

}
