/*
 * Binds one feedback problem row: bindData shows the bean's problem text and checked state, and
 * onCheckToggled flips that state.
 */
package com.velletor.dc.adapter.holder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velletor.dc.R;
import com.velletor.dc.adapter.base.BaseItemHolder;
import com.velletor.dc.beans.FeedbackBean;

/**
 * 意见反馈问题item
 */

public class FeedbackItemHolder extends BaseItemHolder<FeedbackBean> {
    private TextView problemView;
    private CheckBox checkBox;
    private FeedbackBean feedback;

    @Override
    public int getLayoutId() {
        return R.layout.ac_item_feedback;
    }

    @Override
    public void initViews(View itemView) {
        checkBox = (CheckBox) itemView.findViewById(R.id.cbFeedback);
        problemView = (TextView) itemView.findViewById(R.id.tvFeedback);
    }

    @Override
    public void bindData(View itemView, FeedbackBean data) {
        feedback = data;
        String problem = feedback.getProblem();

        problemView.setText(problem);
        checkBox.setChecked(feedback.isChecked());
    }

    /**
     * Reads the checkbox rather than the bean and writes the inverse to both, so the two stay
     * equal. bindData must run first so that feedback is set.
     */
    public void onCheckToggled() {
        boolean hasChecked = checkBox.isChecked();
        feedback.setChecked(!hasChecked);
        checkBox.setChecked(!hasChecked);
    }
}
