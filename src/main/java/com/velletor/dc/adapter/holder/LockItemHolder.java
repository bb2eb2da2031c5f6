/*
 * Binds one lock row, choosing its icon background from the lock's state and labelling it with the
 * end of its id.
 */
package com.velletor.dc.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velletor.dc.R;
import com.velletor.dc.adapter.base.BaseItemHolder;
import com.velletor.dc.beans.LockBean;
import com.velletor.dc.dialog.StringUtils;

/**
 *锁
 */
public class LockItemHolder extends BaseItemHolder<LockBean> {
    private ImageView lockImage;
    private TextView lockIdView;

    @Override
    public int getLayoutId() {
        return R.layout.ac_item_lock;
    }

    @Override
    public void initViews(View itemView) {
        lockImage = (ImageView) itemView.findViewById(R.id.ivLock);
        lockIdView = (TextView) itemView.findViewById(R.id.tvLock);
    }

    @Override
    public void bindData(View itemView, LockBean data) {
        String lockId = data.getLockId();
        // Only a rentable lock whose state is "1" gets site_bg; any other case gets site_grey.
        if (data.getCanRent() && data.getLockState().equals("1")) {
            lockImage.setBackgroundResource(R.drawable.site_bg);
        } else {
            lockImage.setBackgroundResource(R.drawable.site_grey);
        }

        // Only 18-character ids are labelled, with their last two characters plus 桩, e.g. an id
        // ending in 07 shows 07桩. Other ids leave the text view unchanged.
        if (StringUtils.isNotEmpty(lockId) && lockId.length() == 18) {
            String id = lockId.substring(16);
            lockIdView.setText(id + "桩");
        }
    }
}
