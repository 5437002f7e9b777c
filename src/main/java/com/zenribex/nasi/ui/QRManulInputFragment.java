/*
 * Lets the user type a 16-character code by hand and, once it passes a character check, hands it
 * to QRScanConnectActivity. Each edit in pswView hides the error banner and enables the next
 * button only at exactly 16 characters. A tap on next checks the text again, wraps it in a
 * QRBCSanBean and serializes it with Gson. It then passes that JSON in a bundle with the ordinal
 * of BackClass.QRManulInputFragment, so the activity knows the code was typed.
 */
package com.zenribex.nasi.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenribex.nasi.R;
import com.zenribex.nasi.model.QRBCSanBean;
import com.zenribex.nasi.view.passwordview.GridPasswordView;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import me.yokeyword.fragmentation.SupportFragment;

public class QRManulInputFragment extends SupportFragment {

    @BindView(R.id.next_step)
    Button next_step;
    @BindView(R.id.titlebar_title)
    TextView titlebar_title;
    @BindView(R.id.titlebar_left)
    ImageView titlebar_left;
    @BindView(R.id.pswView)
    GridPasswordView pswView;
    @BindView(R.id.llyt_error_tips)
    LinearLayout llyt_error_tips;
    /**
     * Allowed code characters are digits and ASCII letters of both cases; checkTextIsLegal rejects
     * a code if any of its characters is not in this string.
     */
    String  pwdLegalChar="0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLIMNOPQRSTUVWXYZ";

    public static QRManulInputFragment newInstance(Bundle bundle) {
        QRManulInputFragment fragment = new QRManulInputFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
         initView();
    }

    private void initView() {
        titlebar_left.setImageResource(R.drawable.dm_lib_wifi_back_btn_bg_selector);
        titlebar_title.setText(R.string.DM_Lanch_BC_Input_Portal_Title);
        llyt_error_tips.setVisibility(View.INVISIBLE);
        pswView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String psw) {
                // Any edit after a failed check hides the error banner, so the banner shows only
                // until the user changes the text.
                if(llyt_error_tips.getVisibility()==View.VISIBLE){
                    llyt_error_tips.setVisibility(View.INVISIBLE);
                }
                // The button state depends on length alone: 15 characters leave it disabled and 16
                // enable it, while the characters themselves are checked only on click.
                if (psw==null||psw.length() != 16) {
                    if(next_step.isEnabled()){
                        next_step.setEnabled(false);
                    }
                } else {
                    if(!next_step.isEnabled()){
                        next_step.setEnabled(true);
                    }
                }
            }

            @Override
            public void onInputFinish(String psw) {
             }
        });

        // Starts disabled because the listener fires only on edits, and an empty field must not be
        // submittable.
        next_step.setEnabled(false);
    }


    @OnClick({R.id.layout_back, R.id.next_step})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.next_step:
               String bcCode=  pswView.getPassWord();
               // The enabled button already implies 16 characters, but this also checks each
               // character; a 16-character code containing '-' fails here and shows the banner
               // instead.
               if(checkTextIsLegal(bcCode)){
                   QRBCSanBean qrbcSanBean = new QRBCSanBean();
                   qrbcSanBean.bcCode=bcCode;
                   String bcCodeJson=new Gson().toJson(qrbcSanBean);
                   Bundle bundle = new Bundle();
                   bundle.putString("bcCode",bcCodeJson);
                   // The activity turns this int back into the enum through BackClass.values(), so
                   // the value sent here is 1 and depends on the declared order of BackClass.
                   bundle.putInt("BackClass", QRScanConnectActivity.BackClass.QRManulInputFragment.ordinal());
                   QRScanConnectActivity.startActivity(getActivity(),bundle);
                   //隐藏软键盘
                   InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                   // The keyboard is hidden after the activity is started, using pswView's window
                   // token.
                   imm.hideSoftInputFromWindow(pswView.getWindowToken(), 0);
               }else{
                   llyt_error_tips.setVisibility(View.VISIBLE);
               }
                break;
            case R.id.layout_back:
                // Back pops this fragment off the fragment stack rather than finishing the
                // activity.
                pop();
                break;
        }
    }

    /**
     * Returns true only for non-empty text of exactly 16 characters, each found in pwdLegalChar;
     * "abc" fails on length, and a 16-character string with a space fails when indexOf returns -1
     * for it.
     */
    private boolean checkTextIsLegal(String password) {
         if (TextUtils.isEmpty(password)) {
            return false;
        }
         if(password.length() !=16){
             return false;
         }

        for(int i=0;i<password.length();i++){
            if(pwdLegalChar.indexOf(password.charAt(i))<0){
                return false;
            }
        }
        return true;
    }



    @Override
    public Object newP() {
        // No presenter is created for this fragment.
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and page end use the same name and are paired in onResume and onPause, so the
        // tracked time covers only the visible period.
        MobclickAgent.onPageStart("QRManulInputScreen");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("QRManulInputScreen");
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_qr_manul_input;
    }
}
