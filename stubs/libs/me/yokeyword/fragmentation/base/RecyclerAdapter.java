// Stands in for the customised me.yokeyword.fragmentation fork (its RecyclerView adapter base), which no registry serves.
package me.yokeyword.fragmentation.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a public list; subclasses bind data.get(position) and report clicks through
 * recItemClick.
 */
public abstract class RecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public List<T> data = new ArrayList<>();
    protected RecyclerItemCallback<T, VH> recItemClick;
    protected Context context;

    public RecyclerAdapter(Context context) {
        this.context = context;
    }

    protected String getString(int resId) {
        return context.getString(resId);
    }

    public void setRecItemClick(RecyclerItemCallback<T, VH> recItemClick) {
        this.recItemClick = recItemClick;
    }

    public RecyclerItemCallback<T, VH> getRecItemClick() {
        return recItemClick;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void addData(List<T> list) {
        addData(data.size(), list);
    }

    public void addData(int position, List<T> list) {
        data.addAll(position, list);
        notifyItemRangeInserted(position, list.size());
    }

    public void removeElement(int position) {
        data.remove(position);
        notifyItemRemoved(position);
    }
}
