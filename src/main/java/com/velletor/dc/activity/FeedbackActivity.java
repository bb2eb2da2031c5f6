/*
 * Builds a feedback form from the feedback_problems string array: each string becomes a
 * FeedbackBean row, and tapping a row toggles it through its holder. Submit joins the ticked
 * problems with commas and sends them with the trimmed bike number and description through
 * apiClient, behind a progress dialog. The Otto subscriber handles the reply. It skips replies
 * tagged with another screen's id, shows server error codes or transport errors as toasts, and
 * closes the screen on a successful reply with request code 107.
 */
package com.velletor.dc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velletor.dc.R;
import com.velletor.dc.adapter.base.BaseItemHolder;
import com.velletor.dc.adapter.base.HolderAdapter;
import com.velletor.dc.adapter.holder.FeedbackItemHolder;
import com.velletor.dc.beans.FeedbackBean;
import com.velletor.dc.dialog.DialogHelper;
import com.velletor.dc.dialog.StringUtils;
import com.velletor.dc.event.HttpEvent;
import com.velletor.dc.http.rdata.ErrorData;
import com.velletor.dc.http.rdata.RData;
import com.velletor.dc.http.rdata.RetData;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈: tick the problems, give the bike number and a description, and send them.
 */
public class FeedbackActivity extends ExActivity implements View.OnClickListener {
    /**
     * Filled once in initViews from the resource array; submit walks it to collect the checked
     * entries.
     */
    private List<FeedbackBean> problems = new ArrayList<FeedbackBean>();
    private EditText bikeNoEdit;
    private EditText contentEdit;

    private void initViews() {
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.feedback_title);
        findViewById(R.id.btnLeft).setOnClickListener(this);
        findViewById(R.id.btnSubmit).setOnClickListener(this);
        bikeNoEdit = (EditText) findViewById(R.id.etBikeNo);
        contentEdit = (EditText) findViewById(R.id.etContent);
        for (String problem : getResources().getStringArray(R.array.feedback_problems)) {
            problems.add(new FeedbackBean(problem));
        }
        ListView listView = (ListView) findViewById(R.id.lvFeedback);
        listView.setAdapter(new HolderAdapter<FeedbackBean>(this, problems) {
            @Override
            protected BaseItemHolder<FeedbackBean> createHolder() {
                return new FeedbackItemHolder();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((FeedbackItemHolder) view.getTag()).onCheckToggled();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_ui_feedback);
        initViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLeft:
                finish();
                break;
            case R.id.btnSubmit:
                // The ticked problems go as the type, separated by commas.
                StringBuilder type = new StringBuilder();
                for (FeedbackBean problem : problems) {
                    if (problem.isChecked()) {
                        // The separator is added only once the builder holds text. With problems
                        // A, B and C, ticking A and C gives "A,C", and ticking none leaves it
                        // empty.
                        type.append(type.length() == 0 ? "" : ",").append(problem.getProblem());
                    }
                }
                String content = contentEdit.getText().toString().trim();
                // Sending needs at least one ticked problem or a non-empty description; a bike
                // number alone is rejected.
                if (type.length() == 0 && StringUtils.isEmpty(content)) {
                    DialogHelper.showToast(this, R.string.feedback_empty);
                    return;
                }
                // An exception raised while starting the request is only printed, never shown to
                // the user.
                try {
                    DialogHelper.showProgressRes(this, R.string.loading);
                    apiClient.sendFeedback(activityId, type.toString(), bikeNoEdit.getText().toString().trim(), content);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Subscribe
    public void onHttpResponseListener(HttpEvent.HttpResponseEvent event) {
        Object response = event.response;
        // Replies are tagged with the id of the screen that asked. An RData reply from another
        // screen is dropped, and replies that are not RData pass on.
        if (response instanceof RData && ((RData) response).getViewId() != activityId) {
            return;
        }
        // Every reply that passes the filter closes the dialog before its type is examined.
        DialogHelper.dismissProgress();
        if (response instanceof RetData) {
            RetData data = (RetData) response;
            // Zero means success; any other result is an error code that appService turns into a
            // message.
            if (data.getResult() != 0) {
                DialogHelper.showToast(this, appService.getErrorMessage(data.getResult()));
            } else if (data.getReqCode() == 107) {
                DialogHelper.showToast(this, R.string.feedback_success);
                finish();
            }
        } else if (response instanceof ErrorData) {
            DialogHelper.showToast(this, ((ErrorData) response).getInfo());
        }
    }
}
