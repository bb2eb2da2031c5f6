/*
 * Fills a list with station names; HolderAdapter handles row reuse and binding, and this subclass
 * only supplies a new StationNameHolder whenever a row view has to be inflated.
 */
package com.velletor.dc.adapter;

import android.content.Context;

import com.velletor.dc.adapter.base.BaseItemHolder;
import com.velletor.dc.adapter.base.HolderAdapter;
import com.velletor.dc.adapter.holder.StationNameHolder;
import com.velletor.dc.beans.StationBean;

import java.util.List;

/**
 * Station names, one StationNameHolder row each.
 */
public class StationAdapter extends HolderAdapter<StationBean> {

    public StationAdapter(Context context, List<StationBean> stations) {
        super(context, stations);
    }

    @Override
    protected BaseItemHolder<StationBean> createHolder() {
        return new StationNameHolder();
    }
}
