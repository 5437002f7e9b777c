// Stands in for the customised me.yokeyword.fragmentation fork (its MVP layer), which no registry serves.
package me.yokeyword.fragmentation.mvp;

/**
 * Presenter base. The screen attaches itself when it first asks for its presenter and detaches
 * when it is destroyed; getV throws outside that window.
 */
public class SPresent<V> {
    private V v;

    public void attachV(V view) {
        v = view;
    }

    public void detachV() {
        v = null;
    }

    protected V getV() {
        if (v == null) {
            throw new IllegalStateException("v can not be null");
        }
        return v;
    }
}
