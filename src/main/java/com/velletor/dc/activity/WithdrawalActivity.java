/*
 * Lets the user withdraw an amount from the account balance. The input starts at the balance in
 * MyApplication.userInfo, and a TextWatcher trims it as it is typed. The OK button sends the
 * amount through apiClient.withdraw with activityId. The reply arrives on the event bus in
 * onHttpResponseListener, which closes the screen with RESULT_OK only on a success reply with
 * request code 310. Error replies show a toast and keep the screen open.
 */
package com.velletor.dc.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velletor.dc.MyApplication;
import com.velletor.dc.R;
import com.velletor.dc.event.HttpEvent;
import com.velletor.dc.dialog.AppUiManager;
import com.velletor.dc.dialog.DialogHelper;
import com.velletor.dc.http.rdata.ErrorData;
import com.velletor.dc.http.rdata.RData;
import com.velletor.dc.http.rdata.RetData;
import com.squareup.otto.Subscribe;

/**
 * 提现页面
 *
 */
public class WithdrawalActivity extends ExActivity implements View.OnClickListener {
	private static final String TAG = WithdrawalActivity.class.getSimpleName();

	private TextView balanceView;
	private EditText moneyInput;

	public void initViews() {
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(getString(R.string.withdrawal));

		ImageView btnLeft = (ImageView) findViewById(R.id.btnLeft);
		btnLeft.setOnClickListener(this);
		TextView btnOk = (TextView) findViewById(R.id.btnOk);
		btnOk.setOnClickListener(this);

		balanceView = (TextView) findViewById(R.id.tv_money);
		balanceView.setText(MyApplication.userInfo.getBalance());

		moneyInput = (EditText) findViewById(R.id.etMoney);
		// The amount starts as the full balance, so pressing OK right away requests all of it.
		moneyInput.setText(MyApplication.userInfo.getBalance());
		moneyInput.addTextChangedListener(moneyWatcher);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.withdrawal);
		initViews();
	}

	@Subscribe
	public void onHttpResponseListener(HttpEvent.HttpResponseEvent ev) {
		// Dismissed before the view-id filter, so any reply, even one for another screen, closes
		// the progress dialog.
		DialogHelper.dismissProgress();
		Object res = ev.response;
		if (res instanceof RData) {
			RData data = (RData) res;
			if (data.getViewId() != activityId) {
				return;
			}
		}
		if (res instanceof RetData) {
			RetData retData = (RetData) res;
			if (retData.getResult() == 0) {
				// Success replies with other request codes are ignored; only the 310 reply shows
				// the toast and finishes.
				if (retData.getReqCode() == 310) {
					AppUiManager.INSTANCE.showToast("提现成功,金额将于24小时内退回账户");
					setResult(RESULT_OK);
					finish();
				}
			} else {
				DialogHelper.showToast(this, appService.getErrorMessage(retData.getResult()));
			}
		} else if (res instanceof ErrorData) {
			ErrorData errorData = (ErrorData) res;
			DialogHelper.showToast(this, errorData.getInfo());
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnLeft:
			finish();
			break;
		case R.id.btnOk:
			// Only empty input is rejected here; otherwise the text is sent exactly as the watcher
			// left it.
			if (TextUtils.isEmpty(moneyInput.getText())) {
				AppUiManager.INSTANCE.showToast("请输入提取金额");
				return;
			}
			// A rentStatus of 1 blocks the request before any progress dialog or network call.
			if (MyApplication.rentStatus == 1) {
				AppUiManager.INSTANCE.showToast("租车状态下不能提现");
				return;
			}
			try {
				DialogHelper.showProgressRes(this, R.string.loading);
				apiClient.withdraw(activityId, moneyInput.getText().toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	// Keeps the amount to at most two decimals and without leading zeros
	private TextWatcher moneyWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Cuts the text to two decimals. For "12.345", the dot is at 2 and 6-1-2 = 3 > 2, so
			// the text is cut at 2+3 = 5 to "12.34" and the cursor moves to the end.
			if (s.toString().contains(".")) {
				if (s.length() - 1 - s.toString().indexOf(".") > 2) {
					s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
					moneyInput.setText(s);
					moneyInput.setSelection(s.length());
				}
			}
			// A lone "." becomes "0." with the cursor after the dot.
			if (s.toString().trim().equals(".")) {
				s = "0" + s;
				moneyInput.setText(s);
				moneyInput.setSelection(2);
			}

			// A leading zero followed by anything but a dot collapses to "0", so "05" becomes "0"
			// while "0.5" stays. Each setText call here fires this watcher again, but the new text
			// passes all three checks, so the calls stop.
			if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
				if (!s.toString().substring(1, 2).equals(".")) {
					moneyInput.setText(s.subSequence(0, 1));
					moneyInput.setSelection(1);
					return;
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

}
