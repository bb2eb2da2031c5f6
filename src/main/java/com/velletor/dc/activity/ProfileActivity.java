package com.velletor.dc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velletor.dc.MyApplication;
import com.velletor.dc.R;
import com.velletor.dc.dialog.AccountUtils;
import com.velletor.dc.dialog.AppUiManager;
import com.velletor.dc.dialog.DialogHelper;
import com.velletor.dc.event.HttpEvent;
import com.velletor.dc.http.rdata.ErrorData;
import com.velletor.dc.http.rdata.RData;
import com.velletor.dc.http.rdata.RetData;
import com.squareup.otto.Subscribe;

/**
 * My account: phone, real-name and card state, balance, and the way to the account screens.
 */
public class ProfileActivity extends ExActivity implements View.OnClickListener {

    private void initViews() {
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.profile_title);
        int[] ids = {R.id.btnLeft, R.id.layWallet, R.id.layRecord, R.id.layStore, R.id.layPackage,
                R.id.layCertify, R.id.laySet, R.id.layAbout, R.id.layHelp, R.id.btnLogout};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_ui_profile);
        initViews();
    }

    /**
     * Shown again on every resume, so a balance changed in the wallet is up to date here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ((TextView) findViewById(R.id.tvPhone)).setText(MyApplication.userInfo.getAccountid());
        ((TextView) findViewById(R.id.tvCertifyState)).setText(MyApplication.userInfo.getIdBean() != null
                ? R.string.profile_certified : R.string.profile_uncertified);
        ((TextView) findViewById(R.id.tvCardState)).setText(MyApplication.userInfo.getIcBean() != null
                ? R.string.profile_card_bound : R.string.profile_card_unbound);
        ((TextView) findViewById(R.id.tvBalance)).setText(getString(R.string.profile_balance, MyApplication.userInfo.getBalance()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLeft:
                finish();
                break;
            case R.id.layWallet:
                AppUiManager.INSTANCE.startActivityByIndex(17, null);
                break;
            case R.id.layRecord:
                AppUiManager.INSTANCE.startActivityByIndex(5, null);
                break;
            case R.id.layStore:
                AppUiManager.INSTANCE.startActivityByIndex(23, null);
                break;
            case R.id.layPackage:
                AppUiManager.INSTANCE.startActivityByIndex(19, null);
                break;
            case R.id.layCertify:
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                AppUiManager.INSTANCE.startActivityByIndex(18, bundle);
                break;
            case R.id.laySet:
                AppUiManager.INSTANCE.startActivityByIndex(6, null);
                break;
            case R.id.layAbout:
                AppUiManager.INSTANCE.startActivityByIndex(7, null);
                break;
            case R.id.layHelp:
                AppUiManager.INSTANCE.startActivityByIndex(12, null);
                break;
            case R.id.btnLogout:
                try {
                    DialogHelper.showProgressRes(this, R.string.loading);
                    apiClient.fetchConfig(activityId);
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
            if (data.getResult() != 0) {
                DialogHelper.showToast(this, appService.getErrorMessage(data.getResult()));
            } else if (data.getReqCode() == 104) {
                // Without a stored account the splash goes to login next time too.
                AccountUtils.saveAccountId("");
                AppUiManager.INSTANCE.startActivityByIndex(2, null);
            }
        } else if (response instanceof ErrorData) {
            DialogHelper.showToast(this, ((ErrorData) response).getInfo());
        }
    }
}
