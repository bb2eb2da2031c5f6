/*
 * Binds one package row showing its cost and content, and outlines the row at the selected
 * position differently from the rest.
 */
package com.velletor.dc.adapter.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velletor.dc.R;
import com.velletor.dc.adapter.base.BaseItemHolder;
import com.velletor.dc.beans.PackageBean;

/**
 * 套餐item
 */

public class PackageItemHolder extends BaseItemHolder<PackageBean> {
    private LinearLayout packageLayout;
    private TextView costView;
    private TextView contentView;

    @Override
    public int getLayoutId() {
        return R.layout.ac_item_package;
    }

    @Override
    public void initViews(View itemView) {
        packageLayout = (LinearLayout) itemView.findViewById(R.id.layPackage);
        costView = (TextView) itemView.findViewById(R.id.tvCost);
        contentView = (TextView) itemView.findViewById(R.id.tvContent);
    }

    @Override
    public void bindData(View itemView, PackageBean data) {
        costView.setText(data.getCost());
        contentView.setText(data.getContent());
    }

    @Override
    public void highlightSelected(PackageBean data, View v, int pos) {
        if (pos == getSelectedPosition()) {
            packageLayout.setBackgroundResource(R.drawable.shape_stroke_green);
        } else {
            packageLayout.setBackgroundResource(R.drawable.shape_stroke_gray2);
        }
    }
}
