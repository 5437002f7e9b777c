// Stand-in for XRefreshView's XRefreshViewFooter (com.andview.refreshview), which no registry serves.
package com.andview.refreshview;

import android.content.Context;
import android.view.View;

/** The load-more footer handed to BaseRecyclerAdapter.setCustomLoadMoreView. */
public class XRefreshViewFooter extends View {
    /**
     * An empty view, unlike the library's footer, which shows loading text.
     */
    public XRefreshViewFooter(Context context) {
        super(context);
    }
}
