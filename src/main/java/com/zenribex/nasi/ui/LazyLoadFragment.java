/*
 * Base fragment that tracks visibility from two signals, the ViewPager visibility hint and
 * show/hide changes, and calls lazyLoad each time it becomes visible.
 */
package com.zenribex.nasi.ui;

import android.support.v4.app.Fragment;

public abstract class LazyLoadFragment extends Fragment {

    protected boolean isVisible;

    //如果使用ViewPager 需要这个方法判断是否可见了
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isResumed()) {
            if (hidden) {
                isVisible = false;
                onInvisible();
            } else {
                isVisible = true;
                onVisible();
            }
        }
    }

    /**
     * lazyLoad runs on every visible transition, not just the first, so subclasses must tolerate
     * repeated calls.
     */
    protected void onVisible() {
        lazyLoad();
    }

    protected abstract void lazyLoad();

    protected void onInvisible() { }
}
