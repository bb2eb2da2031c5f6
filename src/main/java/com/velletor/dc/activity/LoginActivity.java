/*
 * Handles three actions on one phone field. It can request an SMS code, register with that code,
 * or log in with only the phone and the device id. At each click the trimmed phone is copied into
 * a field so that the reply handler can store it once the server accepts it. A successful login or
 * registration saves the phone as the account, restores the session through SplashActivity, opens
 * the next screen and finishes. Registration chooses that screen from the returned info.
 */
package com.velletor.dc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velletor.dc.R;
import com.velletor.dc.dialog.AccountUtils;
import com.velletor.dc.dialog.AppUiManager;
import com.velletor.dc.dialog.DeviceUtils;
import com.velletor.dc.dialog.DialogHelper;
import com.velletor.dc.dialog.StringUtils;
import com.velletor.dc.event.HttpEvent;
import com.velletor.dc.http.rdata.ErrorData;
import com.velletor.dc.http.rdata.RData;
import com.velletor.dc.http.rdata.RUserRegister;
import com.velletor.dc.http.rdata.RetData;
import com.squareup.otto.Subscribe;

/**
 * Log in or register with the phone number and an SMS code. The phone is the account id.
 */
public class LoginActivity extends ExActivity implements View.OnClickListener {
    private EditText phoneEdit;
    private EditText codeEdit;
    /**
     * Overwritten on every click except the clause link and read later by onLoggedIn. It must
     * still hold the phone of the request whose reply arrives.
     */
    private String phone = "";

    private void initViews() {
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.login_title);
        phoneEdit = (EditText) findViewById(R.id.etPhone);
        codeEdit = (EditText) findViewById(R.id.etCode);
        findViewById(R.id.btnCode).setOnClickListener(this);
        findViewById(R.id.btnRegister).setOnClickListener(this);
        findViewById(R.id.btnLogin).setOnClickListener(this);
        findViewById(R.id.tvClause).setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_ui_login);
        initViews();
    }

    @Override
    public void onClick(View v) {
        // Checked first, so the clause opens even while the phone field is empty.
        if (v.getId() == R.id.tvClause) {
            AppUiManager.INSTANCE.startActivityByIndex(AppUiManager.ACTIVITY_REGIST_CLAUSE, null);
            return;
        }
        phone = phoneEdit.getText().toString().trim();
        String code = codeEdit.getText().toString().trim();
        // Every remaining button needs a phone. Only registration also needs the code; login never
        // sends it.
        if (StringUtils.isEmpty(phone)) {
            DialogHelper.showToast(this, R.string.login_phone_empty);
            return;
        }
        try {
            switch (v.getId()) {
                case R.id.btnCode:
                    DialogHelper.showProgressRes(this, R.string.loading);
                    apiClient.getCaptcha(activityId, phone);
                    break;
                case R.id.btnRegister:
                    if (StringUtils.isEmpty(code)) {
                        DialogHelper.showToast(this, R.string.login_code_empty);
                        return;
                    }
                    DialogHelper.showProgressRes(this, R.string.loading);
                    // The device id goes with both registration and login, next to the phone.
                    apiClient.userRegister(activityId, phone, DeviceUtils.getDeviceId(this), code);
                    break;
                case R.id.btnLogin:
                    DialogHelper.showProgressRes(this, R.string.loading);
                    apiClient.userLogin(activityId, phone, DeviceUtils.getDeviceId(this));
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the phone as the account id and sets up the session user the way the splash does
     * after its automatic login.
     */
    private void onLoggedIn() {
        AccountUtils.saveAccountId(phone);
        SplashActivity.restoreSession(this, phone);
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
            } else if (data.getReqCode() == 101) {
                DialogHelper.showToast(this, R.string.login_code_sent);
            } else if (data.getReqCode() == 103) {
                onLoggedIn();
                AppUiManager.INSTANCE.startActivityByIndex(AppUiManager.ACTIVITY_IDX_HOME, null);
                finish();
            }
        } else if (response instanceof RUserRegister) {
            onLoggedIn();
            // Same order as the certify screen: real name first, then deposit, then done.
            RUserRegister.InfoBean info = ((RUserRegister) response).getInfo();
            // Only the string "1" counts as verified. A null info object or any other value sends
            // the user to certification with type 0.
            if (info == null || !"1".equals(info.getIdentitycheck())) {
                Bundle bundle = new Bundle();
                bundle.putInt("type", 0);
                AppUiManager.INSTANCE.startActivityByIndex(AppUiManager.ACTIVITY_IDX_CERTIFY, bundle);
            } else if (StringUtils.isEmpty(info.getForegift()) || StringUtils.isZero(info.getForegift())) {
                Bundle bundle = new Bundle();
                bundle.putInt("type", 0);
                AppUiManager.INSTANCE.startActivityByIndex(AppUiManager.ACTIVITY_IDX_FOREGIFT, bundle);
            } else {
                AppUiManager.INSTANCE.startActivityByIndex(AppUiManager.ACTIVITY_IDX_COMPLETE, null);
            }
            // The login screen closes whichever screen it opened.
            finish();
        } else if (response instanceof ErrorData) {
            DialogHelper.showToast(this, ((ErrorData) response).getInfo());
        }
    }
}
