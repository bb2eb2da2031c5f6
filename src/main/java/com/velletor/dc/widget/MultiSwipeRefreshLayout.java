/*
 * Allows the refresh pull only when a registered child view is shown and already at its scroll
 * top; with no ids registered the pull never starts.
 */
package com.velletor.dc.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * A SwipeRefreshLayout whose pull is allowed when one of the given children is scrolled to its top.
 */
public class MultiSwipeRefreshLayout extends SwipeRefreshLayout {

    private int[] swipeableChildren;

    public MultiSwipeRefreshLayout(Context context) {
        super(context);
    }

    public MultiSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeableChildren(int... ids) {
        swipeableChildren = ids;
    }

    @Override
    public boolean canChildScrollUp() {
        if (swipeableChildren != null) {
            for (int id : swipeableChildren) {
                View view = findViewById(id);
                // The first shown child that cannot scroll up allows the pull; ids that are not
                // found, or whose views are hidden, are skipped.
                if (view != null && view.isShown() && !view.canScrollVertically(-1)) {
                    return false;
                }
            }
        }
        return true;
    }
}
