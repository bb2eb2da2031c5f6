/*
 * Binds one station row by putting the StationBean's station name into the single text view of the
 * ac_item_string layout.
 */
package com.velletor.dc.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.velletor.dc.R;
import com.velletor.dc.adapter.base.BaseItemHolder;
import com.velletor.dc.beans.StationBean;

/**
 * 网点名称
 */
public class StationNameHolder extends BaseItemHolder<StationBean> {
    private TextView nameView;

    @Override
    public int getLayoutId() {
        return R.layout.ac_item_string;
    }

    @Override
    public void initViews(View itemView) {
        nameView = (TextView) itemView.findViewById(R.id.item_string);
    }

    @Override
    public void bindData(View itemView, StationBean data) {
        nameView.setText(data.getStationName());
    }
}
