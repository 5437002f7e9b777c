// Stands in for the customised me.yokeyword.fragmentation fork (its fragment base), which no registry serves.
package me.yokeyword.fragmentation;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.yokeyword.fragmentation.kit.KnifeKit;
import me.yokeyword.fragmentation.mvp.SPresent;

/**
 * Fragment base: inflates getLayoutId(), binds the views and runs initData. onSupportVisible and
 * onSupportInvisible follow what the user sees: resume/pause while not hidden, and show/hide
 * (showHideFragment, start of a fragment on top, pop back to this one).
 */
public abstract class SupportFragment<P> extends Fragment {
    protected FragmentActivity _mActivity;
    protected View rootView;
    private P p;
    private boolean supportVisible;

    public abstract int getLayoutId();

    public abstract P newP();

    public abstract void initData(Bundle savedInstanceState);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _mActivity = (FragmentActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        KnifeKit.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData(savedInstanceState);
    }

    protected P getP() {
        if (p == null) {
            p = newP();
            if (p instanceof SPresent) {
                ((SPresent) p).attachV(this);
            }
        }
        return p;
    }

    @Override
    public void onResume() {
        super.onResume();
        setSupportVisible(!isHidden());
    }

    @Override
    public void onPause() {
        super.onPause();
        setSupportVisible(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isResumed()) {
            setSupportVisible(!hidden);
        }
    }

    /**
     * Only resume, pause and hidden changes feed this flag. Fragmentation's visibility dispatch
     * also follows a parent fragment's visibility and setUserVisibleHint.
     */
    private void setSupportVisible(boolean visible) {
        if (visible != supportVisible) {
            supportVisible = visible;
            if (visible) {
                onSupportVisible();
            } else {
                onSupportInvisible();
            }
        }
    }

    public void onSupportVisible() {
    }

    public void onSupportInvisible() {
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /** Adds the fragment over this one in the same container and hides this one, on the back stack. */
    public void start(SupportFragment to) {
        String tag = to.getClass().getName();
        getFragmentManager().beginTransaction()
                .add(getId(), to, tag)
                .hide(this)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    /** Pops the last started fragment off this fragment's back stack. */
    public void pop() {
        getFragmentManager().popBackStack();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (p instanceof SPresent) {
            ((SPresent) p).detachV();
        }
    }
}
