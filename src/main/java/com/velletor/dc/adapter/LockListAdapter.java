/*
 * Adapter for LockBean rows, each built by LockItemHolder. It starts with no items, and setLocks
 * replaces them through HolderAdapter.setItems.
 */
package com.velletor.dc.adapter;

import android.content.Context;

import com.velletor.dc.adapter.base.BaseItemHolder;
import com.velletor.dc.adapter.base.HolderAdapter;
import com.velletor.dc.adapter.holder.LockItemHolder;
import com.velletor.dc.beans.LockBean;

import java.util.List;

/**
 * The locks of a station, one LockItemHolder cell each.
 */
public class LockListAdapter extends HolderAdapter<LockBean> {

    public LockListAdapter(Context context) {
        super(context, null);
    }

    @Override
    protected BaseItemHolder<LockBean> createHolder() {
        return new LockItemHolder();
    }

    public void setLocks(List<LockBean> locks) {
        setItems(locks);
    }
}
