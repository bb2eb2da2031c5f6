/*
 * Hub of the account screens. One click handler serves ten views, and most of them open another
 * screen through AppUiManager by index. The account fields are filled from MyApplication.userInfo
 * on each resume. Logout sends a request, and only its successful reply clears the stored account
 * and opens login. Replies from other screens are filtered out by activityId.
 */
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
        // Each id here is handled in onClick's switch; an id added here without a case there would
        // do nothing when tapped.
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
        // The state lines depend only on whether the id and card beans are null, not on their
        // contents; userInfo itself must not be null.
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
                AppUiManager.INSTANCE.startActivityByIndex(AppUiManager.ACTIVITY_IDX_WALLET, null);
                break;
            case R.id.layRecord:
                AppUiManager.INSTANCE.startActivityByIndex(AppUiManager.ACTIVITY_IDX_CARRECORD, null);
                break;
            case R.id.layStore:
                AppUiManager.INSTANCE.startActivityByIndex(AppUiManager.ACTIVITY_IDX_STORE, null);
                break;
            case R.id.layPackage:
                AppUiManager.INSTANCE.startActivityByIndex(AppUiManager.ACTIVITY_IDX_PACKAGE, null);
                break;
            case R.id.layCertify:
                Bundle bundle = new Bundle();
                // Type 1 marks an opening from the account screen; the registration flow opens
                // certification with 0.
                bundle.putInt("type", 1);
                AppUiManager.INSTANCE.startActivityByIndex(AppUiManager.ACTIVITY_IDX_CERTIFY, bundle);
                break;
            case R.id.laySet:
                AppUiManager.INSTANCE.startActivityByIndex(AppUiManager.ACTIVITY_IDX_SET, null);
                break;
            case R.id.layAbout:
                AppUiManager.INSTANCE.startActivityByIndex(AppUiManager.ACTIVITY_IDX_ABOUT, null);
                break;
            case R.id.layHelp:
                AppUiManager.INSTANCE.startActivityByIndex(AppUiManager.ACTIVITY_IDX_HELP, null);
                break;
            case R.id.btnLogout:
                try {
                    DialogHelper.showProgressRes(this, R.string.loading);
                    // Nothing is cleared locally until the server answers.
                    apiClient.logout(activityId);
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
            // Zero is success; any other result becomes a toast and the user stays logged in here.
            if (data.getResult() != 0) {
                DialogHelper.showToast(this, appService.getErrorMessage(data.getResult()));
            } else if (data.getReqCode() == 104) {
                // Without a stored account the splash goes to login next time too.
                AccountUtils.saveAccountId("");
                // Login opens only after a successful logout reply; a failed reply leaves the
                // stored account as it was.
                AppUiManager.INSTANCE.startActivityByIndex(AppUiManager.ACTIVITY_IDX_LOGIN, null);
            }
        } else if (response instanceof ErrorData) {
            DialogHelper.showToast(this, ((ErrorData) response).getInfo());
        }
    }
}
