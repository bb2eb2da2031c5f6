/*
 * Sends the typed amount as an alipay recharge tagged "balance". The amount is sent as text, as
 * typed, with no parsing here. A RAlipay reply for this screen returns RESULT_OK and closes it.
 * Server error codes and transport errors show as toasts and leave the screen open.
 */
package com.velletor.dc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velletor.dc.R;
import com.velletor.dc.dialog.DialogHelper;
import com.velletor.dc.dialog.StringUtils;
import com.velletor.dc.event.HttpEvent;
import com.velletor.dc.http.rdata.ErrorData;
import com.velletor.dc.http.rdata.RAlipay;
import com.velletor.dc.http.rdata.RData;
import com.velletor.dc.http.rdata.RetData;
import com.squareup.otto.Subscribe;

/**
 * 充值: pays the typed amount into the balance through alipay; the wallet reloads on RESULT_OK.
 */
public class RechargeActivity extends ExActivity implements View.OnClickListener {
    private EditText amountEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_ui_recharge);
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.recharge_screen_title);
        findViewById(R.id.btnLeft).setOnClickListener(this);
        findViewById(R.id.btnRecharge).setOnClickListener(this);
        amountEdit = (EditText) findViewById(R.id.etAmount);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLeft:
                finish();
                break;
            case R.id.btnRecharge:
                String amount = amountEdit.getText().toString().trim();
                // Only emptiness is checked: "" shows the hint toast, while any other text, such
                // as "0", is sent to the server.
                if (StringUtils.isEmpty(amount)) {
                    DialogHelper.showToast(this, R.string.recharge_amount_hint);
                    return;
                }
                try {
                    DialogHelper.showProgressRes(this, R.string.loading);
                    apiClient.alipayRecharge(activityId, amount, "balance");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Subscribe
    public void onHttpResponseListener(HttpEvent.HttpResponseEvent event) {
        Object response = event.response;
        // Replies tagged with another screen's id are dropped before the progress dialog is
        // touched.
        if (response instanceof RData && ((RData) response).getViewId() != activityId) {
            return;
        }
        DialogHelper.dismissProgress();
        if (response instanceof RetData) {
            RetData data = (RetData) response;
            if (data.getResult() != 0) {
                DialogHelper.showToast(this, appService.getErrorMessage(data.getResult()));
            }
        } else if (response instanceof RAlipay) {
            // The result is set before finishing, so the caller receives RESULT_OK.
            setResult(RESULT_OK);
            finish();
        } else if (response instanceof ErrorData) {
            DialogHelper.showToast(this, ((ErrorData) response).getInfo());
        }
    }
}
