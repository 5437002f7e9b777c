// Stands in for the customised me.yokeyword.fragmentation fork (its activity base), which no registry serves.
package me.yokeyword.fragmentation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.gyf.immersionbar.ImmersionBar;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.zenribex.nasi.R;

import java.util.List;

import me.yokeyword.fragmentation.kit.KnifeKit;
import me.yokeyword.fragmentation.mvp.SPresent;
import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * Screen base: onCreate sets getLayoutId() as content, binds the views, runs initData and then,
 * unless useDefaultImmersion() says no, colours the status bar. The presenter from newP() is
 * made and attached on the first getP() and detached in onDestroy. Fragments are kept in the
 * support FragmentManager, tagged by class name.
 */
public abstract class SupportActivity<P> extends FragmentActivity {
    protected ImmersionBar mImmersionBar;
    private P p;
    private RxPermissions rxPermissions;
    private final PublishSubject<Object> destroyed = PublishSubject.create();

    public abstract int getLayoutId();

    public abstract P newP();

    public abstract void initData(Bundle savedInstanceState);

    public boolean useDefaultImmersion() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        KnifeKit.bind(this, getWindow().getDecorView());
        initData(savedInstanceState);
        if (useDefaultImmersion()) {
            mImmersionBar = ImmersionBar.with(this);
            mImmersionBar.statusBarColor(R.color.main_green).fitsSystemWindows(true).init();
        }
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

    protected RxPermissions getRxPermissions() {
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(this);
        }
        return rxPermissions;
    }

    /** Streams composed with this end when the activity is destroyed. */
    public <T> Observable.Transformer<T, T> bindToLifecycle() {
        return upstream -> upstream.takeUntil(destroyed);
    }

    @Override
    protected void onDestroy() {
        destroyed.onNext(null);
        if (p instanceof SPresent) {
            ((SPresent) p).detachV();
        }
        super.onDestroy();
    }

    public void loadRootFragment(int containerId, SupportFragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .add(containerId, fragment, fragment.getClass().getName())
                .commitAllowingStateLoss();
    }

    public void showHideFragment(SupportFragment show, SupportFragment hide) {
        getSupportFragmentManager().beginTransaction().show(show).hide(hide).commitAllowingStateLoss();
    }

    /** Starts the fragment on top of the top one; no result comes back to the caller. */
    public void startForResult(SupportFragment to, int requestCode) {
        getTopFragment().start(to);
    }

    public <T extends SupportFragment> T findFragment(Class<T> cls) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        return null;
    }

    /** The last added SupportFragment, or null. */
    public SupportFragment getTopFragment() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i) instanceof SupportFragment) {
                return (SupportFragment) fragments.get(i);
            }
        }
        return null;
    }

    /** Pops the last started fragment; with none left, closes the screen. */
    public void pop() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes straight to pop here, unlike Fragmentation, which first offers it to the top
        // fragment's onBackPressedSupport.
        onBackPressedSupport();
    }

    public void onBackPressedSupport() {
        pop();
    }
}
