/*
 * Banner view that shows a warning text and a close button, and can slide or fade itself in and
 * out. The constructor inflates common_warning_layout into this layout and wires two listeners.
 * The close button moves the banner behind its siblings before calling CloseBtnListener, and the
 * text calls TipLayoutClickListener. show and closeAnim slide along the Y axis by the view's own
 * height, while alphaShow and closeAlphaAnim fade; both close paths set GONE when they finish.
 */
package com.zenribex.nasi.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenribex.nasi.R;

public class CommonWarningTip extends RelativeLayout {
    private TextView tvWarningText;
    private ImageView ivCloseBtn;
    private CloseBtnListener closeBtnListener;
    private TipLayoutClickListener tipLayoutClickListener;

    public CommonWarningTip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot true, inflate returns this layout, so view is the banner itself.
        View view = LayoutInflater.from(context).inflate(R.layout.common_warning_layout, this, true);
        tvWarningText = (TextView) findViewById(R.id.tv_warning_text);
        ivCloseBtn = (ImageView) findViewById(R.id.iv_close_btn);
        ivCloseBtn.setOnClickListener(v -> {
            moveToBack(view);
            if (closeBtnListener != null) {
                closeBtnListener.onClick();
            }
        });

        tvWarningText.setOnClickListener(v -> {
            if (tipLayoutClickListener != null) {
                tipLayoutClickListener.onClick();
            }
        });
    }

    public void setCloseBtnListener(CloseBtnListener closeBtnListener) {
        this.closeBtnListener = closeBtnListener;
    }

    public void setTipLayoutClickListenert(TipLayoutClickListener tipLayoutClickListenert) {
        this.tipLayoutClickListener = tipLayoutClickListenert;
    }

    public void closeAnim() {
        // Slides up by its own height, ending just above its resting place, then hides.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationY",0, -getHeight());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                setVisibility(GONE);
            }
        });
        animator.start();
    }

    public void closeAlphaAnim() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "Alpha", 1f,0f);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                setVisibility(GONE);
            }
        });
        animator.start();
    }

    public void show(String title) {
        // Text and visibility are applied only when the slide finishes.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationY", -getHeight(), 0);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                tvWarningText.setText(title);
                setVisibility(VISIBLE);
            }
        });
        animator.start();
    }

    public void alphaShow(String title) {
        // Skipping an already visible banner avoids restarting the fade from fully transparent.
        if(getVisibility() == VISIBLE){
            return;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "Alpha", 0f, 1f);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                tvWarningText.setText(title);
                setVisibility(VISIBLE);
            }
        });
        animator.start();
    }

    public interface CloseBtnListener {
        void onClick();
    }

    public interface TipLayoutClickListener {
        void onClick();
    }

    /**
     * Moves view to index 0 of its parent, so its siblings draw over it. With children [A, B, T,
     * C] and T at index 2, A and then B are brought to front, giving [T, C, A, B].
     */
    public void moveToBack(View view) {
        if (view == null){
            return;
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            int viewIndex = parent.indexOfChild(view);
            for (int i = 0; i < viewIndex; i++) {
                parent.bringChildToFront(parent.getChildAt(0));
            }
        }
    }

}
