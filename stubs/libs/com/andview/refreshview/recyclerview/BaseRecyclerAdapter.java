// Stand-in for XRefreshView's BaseRecyclerAdapter (com.andview.refreshview.recyclerview), which no
// registry serves.
package com.andview.refreshview.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/** The adapter's rows are exactly its subclass's items; the load-more footer is not shown. */
public abstract class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public abstract VH getViewHolder(View view);

    public abstract VH onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem);

    public abstract void onBindViewHolder(VH holder, int position, boolean isItem);

    public abstract int getAdapterItemCount();

    public int getAdapterItemViewType(int position) {
        return 0;
    }

    /**
     * Ignores the view, where the library adds it as an extra row after the items.
     */
    public void setCustomLoadMoreView(View footerView) {
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateViewHolder(parent, viewType, true);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        onBindViewHolder(holder, position, true);
    }

    @Override
    public int getItemViewType(int position) {
        return getAdapterItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return getAdapterItemCount();
    }
}
