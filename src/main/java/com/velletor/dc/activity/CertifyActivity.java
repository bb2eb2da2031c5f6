/*
 * Collects a name and an ID card number, checks them locally and submits an identity check; the
 * reply decides where the user goes next. The two checkbox rows behave as a single choice through
 * selectedCheckBox. After a successful check, or when the user skips through the menu, goNextStep
 * routes on the deposit held in the shared MyApplication.userInfo. loadUserInfo fills that deposit
 * from a balance request when it is empty. type comes from the launching intent: 0 continues the
 * sign-up flow, and any other value returns instead.
 */
package com.velletor.dc.activity;

import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.velletor.dc.MyApplication;
import com.velletor.dc.R;
import com.velletor.dc.beans.AccountBalance;
import com.velletor.dc.dialog.ActivityUtils;
import com.velletor.dc.dialog.AppUiManager;
import com.velletor.dc.dialog.DialogHelper;
import com.velletor.dc.dialog.StringUtils;
import com.velletor.dc.event.HttpEvent;
import com.velletor.dc.http.rdata.ErrorData;
import com.velletor.dc.http.rdata.RData;
import com.velletor.dc.http.rdata.RGetBalance;
import com.velletor.dc.http.rdata.RetData;
import com.squareup.otto.Subscribe;

public class CertifyActivity extends ExActivity {

    // 创建log的String
    private final static String TAG = CertifyActivity.class.getSimpleName();
    private Toolbar toolbar;
    private TextView titleView;
    private CheckBox cardCheckBox;
    private CheckBox stuCardCheckBox;
    /**
     * Always points at whichever checkbox is checked. Each switch unchecks the old one first, so
     * exactly one is checked at a time.
     */
    private CheckBox selectedCheckBox;
    private Button bindButton;
    private EditText nameEdit;
    private TextInputEditText cardEdit;
    /**
     * Attached to cardEdit as a text watcher; checkInput asks it to validate the number.
     */
    private com.velletor.dc.validation.rule.CardNumberWatcher cardWatcher;
    /**
     * This and idCard are filled by checkInput and then sent by the bind request.
     */
    private String name;
    private String idCard;
    /**
     * Read from the intent extra "type", defaulting to 0. 0 moves on to the next sign-up screen,
     * while other values close this screen instead.
     */
    private int type = 0;


    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layCard:
                    selectedCheckBox.setChecked(false);
                    selectedCheckBox = cardCheckBox;
                    selectedCheckBox.setChecked(true);
                    break;
                case R.id.layStuCard:
                    selectedCheckBox.setChecked(false);
                    selectedCheckBox = stuCardCheckBox;
                    selectedCheckBox.setChecked(true);
                    break;
                case R.id.btnBind: // 确定
                    if (checkInput()) {
                        try {
                            DialogHelper.showProgress(CertifyActivity.this, "认证中...");
                            // Sent only after checkInput passes. The third argument is the literal
                            // "1" whichever checkbox is selected.
                            apiClient.identityCheck(activityId, name, "1", idCard);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Copies both fields into name and idCard, then checks them in order: emptiness first, then
     * the watcher's validation. Only the first problem found is shown as a toast.
     */
    private boolean checkInput() {
        boolean isOk = false;
        name = nameEdit.getText().toString();
        idCard = cardEdit.getText().toString();

        if (StringUtils.isEmpty(name) || StringUtils.isEmpty(idCard)) {
            DialogHelper.showToast(CertifyActivity.this, "姓名或身份证号不能为空");
        } else if (!cardWatcher.validate()) {
            DialogHelper.showToast(CertifyActivity.this, "身份证号输入无效");
        } else {
            isOk = true;
        }
        return isOk;
    }

    private void goNextStep() {
        // A deposit counts as paid when the string is neither empty nor zero. With a deposit and
        // type 0, the complete screen opens while this one stays on the stack. With a deposit and
        // another type, this screen just closes. Without a deposit, the deposit screen opens with
        // the same type and this screen finishes.
        if (!StringUtils.isEmpty(MyApplication.userInfo.getForegift()) && !StringUtils.isZero(MyApplication.userInfo.getForegift())) {
            // 有押金
            if (type == 0) {
                AppUiManager.INSTANCE.startActivityByIndex(AppUiManager.ACTIVITY_IDX_COMPLETE, null);
            } else {
                finish();
            }
        } else {
            // 没有押金
            Bundle bundle = new Bundle();
            bundle.putInt("type", type);
            AppUiManager.INSTANCE.startActivityByIndex(AppUiManager.ACTIVITY_IDX_FOREGIFT, bundle);
            finish();
        }
    }

    /**
     * The base onResume calls this only on the first resume after creation. It requests the
     * balance only when the stored deposit is empty, giving goNextStep something to route on.
     */
    @Override
    protected void loadUserInfo() {
        try {
            if (StringUtils.isEmpty(MyApplication.userInfo.getForegift())) {
                DialogHelper.showProgress(CertifyActivity.this, "获取用户信息中...");
                apiClient.getBalance(activityId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.applyTheme(this, themeId);
        if (getIntent() != null) {
            type = getIntent().getIntExtra("type", 0);
        }
        setContentView(R.layout.ac_ui_certify);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        initToolbar();
        titleView = (TextView) findViewById(R.id.toolbar_title);
        titleView.setText("绑定IC卡");
        cardCheckBox = (CheckBox) findViewById(R.id.cbCard);
        stuCardCheckBox = (CheckBox) findViewById(R.id.cbStuCard);
        nameEdit = (EditText) findViewById(R.id.etName);
        cardEdit = (TextInputEditText) findViewById(R.id.etCard);
        bindButton = (Button) findViewById(R.id.btnBind);
        selectedCheckBox = cardCheckBox;
        // The first checkbox starts selected, so selectedCheckBox is never null when a row is
        // tapped.
        selectedCheckBox.setChecked(true);
        cardWatcher = new com.velletor.dc.validation.rule.CardNumberWatcher(cardEdit);
        cardEdit.addTextChangedListener(cardWatcher);
        findViewById(R.id.layCard).setOnClickListener(clickListener);
        findViewById(R.id.layStuCard).setOnClickListener(clickListener);
        bindButton.setOnClickListener(clickListener);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_certify, menu);
        return true;
    }

    @Subscribe
    public void onHttpResponseListener(final HttpEvent.HttpResponseEvent event) {
        // Progress is dismissed for every event, including events from other screens that are then
        // ignored.
        DialogHelper.dismissProgress();
        final Object body = event.response;
        if ((body instanceof RData) && (((RData) body).getViewId() != activityId)) {
            return;
        }
        if (body instanceof RetData) {
            final RetData retData = (RetData) body;
            if (retData.getResult() != 0) {
                DialogHelper.showToast(CertifyActivity.this, appService.getErrorMessage(retData.getResult()));
            } else {
                // Only a successful reply to request code 301 moves on. Other successful replies
                // are ignored.
                if (retData.getReqCode() == 301) {
                    setResult(RESULT_OK);
                    goNextStep();
                }
            }
        } else if (body instanceof RGetBalance) {
            DialogHelper.dismissProgress();
            final AccountBalance balance = ((RGetBalance) body).getInfo();
            // Copies the balance reply into the shared user record that goNextStep reads.
            MyApplication.userInfo.setBalance(balance.getBalance());
            MyApplication.userInfo.setForegift(balance.getForegift());
            MyApplication.userInfo.setDiscount(balance.getDiscount());
            MyApplication.userInfo.setVoucher(balance.getVoucher());
            MyApplication.userInfo.setPackageInfo(balance.getPackageinfo());
        } else if (body instanceof ErrorData) {
            final ErrorData res = (ErrorData) body;
            DialogHelper.showToast(CertifyActivity.this, res.getInfo());
            // An error reply for request code 301 still reports RESULT_OK. With type 0 it opens
            // the deposit screen without passing type and without finishing this screen.
            if (res.getReqCode() == 301) {
                setResult(RESULT_OK);
                if (type == 0) {
                    AppUiManager.INSTANCE.startActivityByIndex(AppUiManager.ACTIVITY_IDX_FOREGIFT, null);
                } else {
                    finish();
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Skipping reports RESULT_CANCELED but still follows the same deposit routing as a
            // successful check.
            case R.id.menu_certify:
                setResult(RESULT_CANCELED);
                goNextStep();
                break;
            case android.R.id.home:
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
