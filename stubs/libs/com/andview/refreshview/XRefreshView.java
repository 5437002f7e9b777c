// Stand-in for XRefreshView 3.6 (com.andview.refreshview), which no registry serves.
package com.andview.refreshview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Wraps one scrolling child. Pulling it down from its top past refreshDistance calls onRefresh;
 * reaching its end (scrolling or pushing up) calls onLoadMore while load-more is on and not complete.
 */
public class XRefreshView extends FrameLayout {

    public interface XRefreshViewListener {
        void onRefresh(boolean isPullDown);

        void onLoadMore(boolean isSilence);
    }

    public static class SimpleXRefreshListener implements XRefreshViewListener {
        @Override
        public void onRefresh(boolean isPullDown) {
        }

        @Override
        public void onLoadMore(boolean isSilence) {
        }
    }

    private XRefreshViewListener listener;
    private View content, emptyView;
    private boolean emptyEnabled, pullRefreshEnable = true, pullLoadEnable, autoLoadMore;
    private boolean refreshing, loadingMore, loadComplete, pulling;
    private int pinnedTime;
    private float downY;
    private final int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    private final int refreshDistance = (int) (60 * getResources().getDisplayMetrics().density);

    /**
     * No header view is added, so a pull only slides the content down with nothing shown above it,
     * unlike the library, which shows its own header during a pull and refresh.
     */
    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildAt(0);
        if (content instanceof RecyclerView) {
            ((RecyclerView) content).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) loadMore();
                }
            });
        }
    }

    private View target() {
        return emptyEnabled ? emptyView : content;
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    /** Pulls move the content vertically only. */
    public void setMoveForHorizontal(boolean move) {
    }

    /** How long the content takes to slide back after a refresh. */
    public void setPinnedTime(int pinnedTime) {
        // In the library the header stays pinned this long after a refresh ends; here the value is
        // only the length of the slide-back animation started by stopRefresh.
        this.pinnedTime = pinnedTime;
    }

    /** The load-more footer is not shown, so there is nothing to hide. */
    public void setHideFooterWhenComplete(boolean hide) {
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    /** true shows the empty view in place of the content. */
    public void enableEmptyView(boolean enable) {
        if (enable && emptyView.getParent() == null) addView(emptyView);
        emptyEnabled = enable;
        emptyView.setVisibility(enable ? VISIBLE : GONE);
        content.setVisibility(enable ? GONE : VISIBLE);
    }

    public void startRefresh() {
        if (refreshing) return;
        refreshing = true;
        target().setTranslationY(refreshDistance);
        if (listener != null) listener.onRefresh(false);
    }

    public void stopRefresh() {
        refreshing = false;
        target().animate().translationY(0).setDuration(pinnedTime);
    }

    public void stopLoadMore() {
        loadingMore = false;
    }

    public void setLoadComplete(boolean complete) {
        loadComplete = complete;
        loadingMore = false;
    }

    public boolean hasLoadCompleted() {
        return loadComplete;
    }

    private void loadMore() {
        if ((pullLoadEnable || autoLoadMore) && !loadComplete && !loadingMore && !refreshing && listener != null) {
            loadingMore = true;
            listener.onLoadMore(false);
        }
    }

    private boolean checkPull(MotionEvent ev) {
        pulling = pulling || !refreshing && pullRefreshEnable && ev.getY() - downY > touchSlop
                && !target().canScrollVertically(-1);
        return pulling;
    }

    /** Sees every touch, even while the content keeps its parents from intercepting. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulling = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && ev.getY() - downY < -touchSlop
                && !target().canScrollVertically(1)) {
            loadMore();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return ev.getAction() == MotionEvent.ACTION_MOVE && checkPull(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE && checkPull(ev)) {
            target().setTranslationY(Math.max(0, (ev.getY() - downY) / 2));
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            boolean refresh = pulling && target().getTranslationY() >= refreshDistance;
            pulling = false;
            target().setTranslationY(refresh ? refreshDistance : 0);
            if (refresh) {
                refreshing = true;
                if (listener != null) listener.onRefresh(true);
            }
        }
        return true;
    }
}
