/*
 * Dialog built from circle_progress_dialog that shows a MaterialProgressBar and an optional line
 * of text. The style passed to the constructor is used as the dialog theme.
 */
package com.zenribex.nasi.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenribex.nasi.R;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class CircleProgressDialog extends Dialog{
    public static final int HorizontalStyle = 0;
    private Context mContext;
    private View mView;
    private MaterialProgressBar ivCirclePro;
    private TextView tv_content;

    public CircleProgressDialog(Context context, int style) {
        super(context, style);
        mContext = context;
        initView();
    }

    private void initView(){
        // The layout is inflated without a parent and set as the whole content view.
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.circle_progress_dialog, null, false);
        ivCirclePro = (MaterialProgressBar) mView.findViewById(R.id.iv_circlepro);
        tv_content = (TextView) mView.findViewById(R.id.tv_content);
        setContentView(mView);
    }

    public void setContentText(String contentText){
        // Visibility is forced on with each call, whatever the layout sets.
        tv_content.setVisibility(View.VISIBLE);
        tv_content.setText(contentText);
    }

    /**
     * Stops both the back key and touches outside the dialog from dismissing it.
     */
    public void setUnCancelable(){
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

}
