package com.velletor.dc.adapter.base;

import android.view.View;

/**
 * One list row: the layout it inflates, the views it looks up once, and how it shows an item.
 */
public abstract class BaseItemHolder<T> {
    private int selectedPosition = -1;

    public abstract int getLayoutId();

    public abstract void initViews(View itemView);

    public abstract void bindData(View itemView, T data);

    public void highlightSelected(T data, View v, int pos) {
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
