// Stands in for the customised me.yokeyword.fragmentation fork (its list click callback), which no registry serves.
package me.yokeyword.fragmentation.base;

public abstract class RecyclerItemCallback<T, VH> {
    public void onItemClick(int position, T model, int tag, VH holder) {
    }

    public void onItemLongClick(int position, T model, int tag, VH holder) {
    }
}
