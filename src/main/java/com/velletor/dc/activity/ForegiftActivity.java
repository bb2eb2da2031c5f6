/*
 * Fetches the deposit amount from the server, shows it, and pays it through an alipay recharge
 * tagged "foregift". The type extra, 0 by default, decides where the payment reply leads.
 * loadUserInfo starts the amount request, and the subscriber stores the returned string in
 * foregift, which the Pay button sends. Replies from other screens are filtered out by activityId,
 * and errors appear as toasts.
 */
package com.velletor.dc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velletor.dc.R;
import com.velletor.dc.dialog.AppUiManager;
import com.velletor.dc.dialog.DialogHelper;
import com.velletor.dc.event.HttpEvent;
import com.velletor.dc.http.rdata.ErrorData;
import com.velletor.dc.http.rdata.RAlipay;
import com.velletor.dc.http.rdata.RData;
import com.velletor.dc.http.rdata.RGetForegift;
import com.velletor.dc.http.rdata.RetData;
import com.squareup.otto.Subscribe;

/**
 * 押金: shows the deposit to pay and pays it through alipay. Type 0 (registration) goes on to the
 * completion screen, any other type returns RESULT_OK to its caller.
 */
public class ForegiftActivity extends ExActivity implements View.OnClickListener {
    private TextView foregiftView;
    /**
     * Null until the RGetForegift reply arrives; Pay sends whatever it holds at the moment of the
     * click.
     */
    private String foregift;
    private int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the layout is set; a missing extra counts as 0, the registration case.
        type = getIntent().getIntExtra("type", 0);
        setContentView(R.layout.ac_ui_foregift);
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.foregift_title);
        findViewById(R.id.btnLeft).setOnClickListener(this);
        findViewById(R.id.btnPay).setOnClickListener(this);
        foregiftView = (TextView) findViewById(R.id.tvForegift);
    }

    /**
     * Overrides the base hook to request the deposit amount; the reply is handled in the
     * subscriber.
     */
    @Override
    protected void loadUserInfo() {
        try {
            DialogHelper.showProgressRes(this, R.string.loading);
            apiClient.getForegift(activityId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLeft:
                finish();
                break;
            case R.id.btnPay:
                try {
                    DialogHelper.showProgressRes(this, R.string.loading);
                    // The "foregift" tag tells this payment apart from the balance and package
                    // payments that use the same call.
                    apiClient.alipayRecharge(activityId, foregift, "foregift");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Subscribe
    public void onHttpResponseListener(HttpEvent.HttpResponseEvent event) {
        Object response = event.response;
        if (response instanceof RData && ((RData) response).getViewId() != activityId) {
            return;
        }
        DialogHelper.dismissProgress();
        if (response instanceof RetData) {
            RetData data = (RetData) response;
            // A zero result passes with no feedback here; only errors are reported.
            if (data.getResult() != 0) {
                DialogHelper.showToast(this, appService.getErrorMessage(data.getResult()));
            }
        } else if (response instanceof RGetForegift) {
            // Kept as the server sent it, so the amount paid is exactly the amount shown.
            foregift = ((RGetForegift) response).getInfo().getForegift();
            foregiftView.setText(getString(R.string.foregift_amount, foregift));
        } else if (response instanceof RAlipay) {
            if (type == 0) {
                AppUiManager.INSTANCE.startActivityByIndex(AppUiManager.ACTIVITY_IDX_COMPLETE, null);
            } else {
                setResult(RESULT_OK);
                finish();
            }
        } else if (response instanceof ErrorData) {
            DialogHelper.showToast(this, ((ErrorData) response).getInfo());
        }
    }
}
