/*
 * Binds one AMap search suggestion row: the Tip's name goes into tvLoc and its district into
 * tvLocDetail, each read again on every bind.
 */
package com.velletor.dc.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.velletor.dc.R;
import com.velletor.dc.adapter.base.BaseItemHolder;
import com.amap.api.services.help.Tip;

/**
 * 高德搜索
 */
public class TipItemHolder extends BaseItemHolder<Tip> {
    private TextView locView;
    private TextView locDetailView;

    @Override
    public int getLayoutId() {
        return R.layout.ac_item_tip;
    }

    @Override
    public void initViews(View itemView) {
        locView = (TextView) itemView.findViewById(R.id.tvLoc);
        locDetailView = (TextView) itemView.findViewById(R.id.tvLocDetail);
    }

    @Override
    public void bindData(View itemView, Tip data) {
        locView.setText(data.getName());
        locDetailView.setText(data.getDistrict());
    }
}
