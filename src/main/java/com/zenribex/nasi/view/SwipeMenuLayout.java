/*
 * onInterceptTouchEvent decides on touch-down and during moves whether this row takes the gesture;
 * onTouchEvent then drags it by scrolling and, on release, starts an animation to open or close.
 * All rows share the static mViewCache: smoothExpand sets it, while smoothClose, quickClose and
 * detaching clear it, and a touch on another row closes the one it names. Menu width is recomputed
 * on every measure and bounds both drag and layout. Child 0 must exist and be the content.
 */
package com.zenribex.nasi.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * List row whose first child is the content and whose other children are menu buttons laid out
 * beside it (right of it with left swipe, else left of it). A horizontal swipe drags the row; on
 * release it opens fully when dragged past half the menu width, else it closes. One row is open
 * at a time (getViewCache); in iOS mode a touch on another row only closes the open one.
 */
public class SwipeMenuLayout extends ViewGroup {
    /**
     * Static, so shared by every row in the process; it holds the open row or null.
     */
    private static SwipeMenuLayout mViewCache;

    private boolean mIos = true;
    private boolean mLeftSwipe = true;
    private boolean mSwipeEnable = true;
    private SwipeSwitchListener mSwipeSwitchListener;
    /**
     * Sum of the visible menu widths, rebuilt on every measure; also the furthest the row can
     * scroll.
     */
    private int mMenuWidth;
    private int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    /**
     * True when this gesture's down closed another row in iOS mode; the rest of that gesture is
     * then consumed without effect.
     */
    private boolean mBlocked;
    private ValueAnimator mAnimator;

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public static SwipeMenuLayout getViewCache() {
        return mViewCache;
    }

    public SwipeMenuLayout setIos(boolean ios) {
        mIos = ios;
        return this;
    }

    public SwipeMenuLayout setLeftSwipe(boolean leftSwipe) {
        mLeftSwipe = leftSwipe;
        return this;
    }

    public SwipeMenuLayout setSwipeEnable(boolean swipeEnable) {
        mSwipeEnable = swipeEnable;
        return this;
    }

    public void setSwipeSwitchListener(SwipeSwitchListener listener) {
        mSwipeSwitchListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View content = getChildAt(0);
        // Row height is the content's height; each menu button is then measured to exactly that
        // height.
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        int height = content.getMeasuredHeight();
        mMenuWidth = 0;
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            if (menu.getVisibility() != GONE) {
                // A menu's width comes from its own layout width resolved against the parent spec,
                // with no padding taken off.
                menu.measure(getChildMeasureSpec(widthMeasureSpec, 0, menu.getLayoutParams().width),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                mMenuWidth += menu.getMeasuredWidth();
            }
        }
        // Only the content sets the width; menus lie beyond the row's bounds and come into view by
        // scrolling.
        setMeasuredDimension(resolveSize(content.getMeasuredWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View content = getChildAt(0);
        content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        // Example: content 1080 wide, menus 200 and 160, so mMenuWidth is 360. Left swipe places
        // them at 1080 to 1280 and 1280 to 1440; otherwise they start at -360, giving -360 to -160
        // and -160 to 0.
        int x = mLeftSwipe ? content.getMeasuredWidth() : -mMenuWidth;
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            if (menu.getVisibility() != GONE) {
                menu.layout(x, 0, x + menu.getMeasuredWidth(), menu.getMeasuredHeight());
                x += menu.getMeasuredWidth();
            }
        }
        // An open row follows its menu when a button appears or goes (the delete confirm).
        if (mViewCache == this) {
            scrollTo(mLeftSwipe ? mMenuWidth : -mMenuWidth, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getRawX();
                mDownY = ev.getRawY();
                mBlocked = false;
                // Another row is open, so it starts closing; in iOS mode this row takes the
                // gesture and swallows it, so the touch neither drags nor clicks the content.
                if (mViewCache != null && mViewCache != this) {
                    mViewCache.smoothClose();
                    mBlocked = mIos;
                }
                return mBlocked;
            case MotionEvent.ACTION_MOVE:
                // Takes over only on a mainly horizontal move past the slop, e.g. slop 8, dx 20,
                // dy 5 intercepts; vertical drags stay with the list.
                return mSwipeEnable && Math.abs(ev.getRawX() - mDownX) > mTouchSlop
                        && Math.abs(ev.getRawX() - mDownX) > Math.abs(ev.getRawY() - mDownY);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A blocked gesture is consumed doing nothing; with swipe off, false lets the touch go
        // elsewhere.
        if (mBlocked || !mSwipeEnable) {
            return mBlocked;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getRawX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Once dragging, the parent list may no longer take the gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                // Moving the finger left lowers rawX and raises scrollX, sliding the content left:
                // scrollX 100, last 500, now 470 gives 130.
                int x = getScrollX() + (int) (mLastX - ev.getRawX());
                mLastX = ev.getRawX();
                // Clamped to 0..mMenuWidth for left swipe, to -mMenuWidth..0 otherwise.
                scrollTo(mLeftSwipe ? Math.max(0, Math.min(x, mMenuWidth)) : Math.min(0, Math.max(x, -mMenuWidth)), 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Integer half: with menu 360 the threshold is 180, so 181 opens and 180 closes; a
                // cancel settles the same way as a lift.
                if (Math.abs(getScrollX()) > mMenuWidth / 2) {
                    smoothExpand();
                } else {
                    smoothClose();
                }
                return true;
        }
        return true;
    }

    private void smoothExpand() {
        // Recorded before animating so a down on another row at once sees this row as open.
        mViewCache = this;
        scrollSmoothly(mLeftSwipe ? mMenuWidth : -mMenuWidth, false);
    }

    private void smoothClose() {
        if (mViewCache == this) {
            mViewCache = null;
        }
        scrollSmoothly(0, true);
    }

    private void scrollSmoothly(int toX, final boolean closing) {
        // Stops a running animation so two animators never fight over scrollX; its cancel flag
        // then suppresses its close report.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofInt(getScrollX(), toX).setDuration(200);
        mAnimator.addUpdateListener(animation -> scrollTo((Integer) animation.getAnimatedValue(), 0));
        mAnimator.addListener(new AnimatorListenerAdapter() {
            // Per animation: onAnimationEnd also follows a cancel, so this flag keeps a cut-short
            // close from reporting endMenuClosed.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (closing && !cancelled && mSwipeSwitchListener != null) {
                    mSwipeSwitchListener.endMenuClosed(SwipeMenuLayout.this);
                }
            }
        });
        mAnimator.start();
    }

    /**
     * Closes the menu at once, without the animation.
     */
    public void quickClose() {
        if (mViewCache == this) {
            mViewCache = null;
        }
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        scrollTo(0, 0);
        // Unlike smoothClose, reports the close at once, even when the row was already closed.
        if (mSwipeSwitchListener != null) {
            mSwipeSwitchListener.endMenuClosed(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only the open row resets itself, so the static field never keeps a row that has left the
        // window.
        if (mViewCache == this) {
            quickClose();
        }
        super.onDetachedFromWindow();
    }

    public interface SwipeSwitchListener {
        void endMenuClosed(SwipeMenuLayout view);
    }
}
