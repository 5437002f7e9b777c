/*
 * Drop-in RecyclerView layout manager; the only change is turning off the predictive-animation
 * pass, and everything else is LinearLayoutManager's own.
 */
package com.zenribex.nasi.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * LinearLayoutManager without predictive item animations, which fail when the adapter's data
 * changes between notifications.
 */
public class NpaLinearLayoutManager extends LinearLayoutManager {

    public NpaLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
