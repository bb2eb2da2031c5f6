/*
 * Adapter for trade records that renders each RecordBean through the inner RecordItemHolder. The
 * holder looks up its three TextViews once in initViews and fills them in bindData for each row.
 * The list starts empty, and setRecords replaces it.
 */
package com.velletor.dc.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.velletor.dc.R;
import com.velletor.dc.adapter.base.BaseItemHolder;
import com.velletor.dc.adapter.base.HolderAdapter;
import com.velletor.dc.beans.RecordBean;
import com.velletor.dc.dialog.StringUtils;

import java.util.List;

/**
 * Trade records: bike number, rent time and amount per row.
 */
public class RecordAdapter extends HolderAdapter<RecordBean> {

    public RecordAdapter(Context context) {
        super(context, null);
    }

    @Override
    protected BaseItemHolder<RecordBean> createHolder() {
        return new RecordItemHolder();
    }

    public void setRecords(List<RecordBean> records) {
        setItems(records);
    }

    /**
     * An inner, non-static class, so bindData can use the adapter's context for the format
     * strings.
     */
    private class RecordItemHolder extends BaseItemHolder<RecordBean> {
        private TextView bikeNoView;
        private TextView rentTimeView;
        private TextView amountView;

        @Override
        public int getLayoutId() {
            return R.layout.ac_item_record;
        }

        @Override
        public void initViews(View itemView) {
            bikeNoView = (TextView) itemView.findViewById(R.id.tvRecordBikeNo);
            rentTimeView = (TextView) itemView.findViewById(R.id.tvRecordTime);
            amountView = (TextView) itemView.findViewById(R.id.tvRecordAmount);
        }

        @Override
        public void bindData(View itemView, RecordBean data) {
            // Bike number and amount are inserted into format strings, while the rent time goes
            // through StringUtils.formatTime.
            bikeNoView.setText(context.getString(R.string.record_bike_no, data.getBikeNo()));
            rentTimeView.setText(StringUtils.formatTime(data.getRentTime()));
            amountView.setText(context.getString(R.string.record_amount, data.getTradeSum()));
        }
    }
}
