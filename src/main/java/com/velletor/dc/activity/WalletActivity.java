/*
 * Shows the wallet's balance, deposit and voucher amounts and opens the withdraw, recharge or
 * deposit screens for a result. Initial values come from MyApplication.userInfo in onCreate.
 * Requests sent through apiClient with activityId come back as HttpResponseEvent on the event bus.
 * onHttpResponseListener then writes balance results into both userInfo and the three text views.
 * onActivityResult chooses which requests to resend from the request code used at launch.
 */
package com.velletor.dc.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velletor.dc.MyApplication;
import com.velletor.dc.R;
import com.velletor.dc.beans.AccountBalance;
import com.velletor.dc.beans.ICBean;
import com.velletor.dc.event.HttpEvent;
import com.velletor.dc.dialog.ActivityUtils;
import com.velletor.dc.dialog.AppUiManager;
import com.velletor.dc.dialog.DialogHelper;
import com.velletor.dc.dialog.ObjectHelper;
import com.velletor.dc.dialog.StringUtils;
import com.velletor.dc.http.rdata.ErrorData;
import com.velletor.dc.http.rdata.RData;
import com.velletor.dc.http.rdata.RGetBalance;
import com.velletor.dc.http.rdata.RGetICBinding;
import com.velletor.dc.http.rdata.RetData;
import com.squareup.otto.Subscribe;

import java.util.List;

/**
 * app 钱包
 *
 */
public class WalletActivity extends ExActivity {
	private static final String TAG = WalletActivity.class.getSimpleName();

	private LinearLayout withdrawLayout;
	private LinearLayout rechargeLayout;
	private Toolbar toolbar;
	private TextView toolbarTitle;
	private TextView balanceView;
	private TextView foregiftView;
	private TextView voucherView;

	

	/**
	 * Both the back key and the toolbar home button come here, so the caller gets RESULT_OK on
	 * both of these exits.
	 */
	private void finishWithResult() {
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void loadUserInfo() {
		// A failure while sending is only printed, and the screen keeps the values it already
		// shows.
		try {
			apiClient.getBalance(activityId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Request codes match the launches below: 2 withdraw, 1 recharge, 3 deposit dialog. Codes 1
	 * and 2 reload the balance behind a progress dialog, and 3 reloads balance and IC binding
	 * without one. Results other than RESULT_OK do nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 1:
		case 2:
			try {
				// This dialog is closed by the first response event of any kind, because
				// onHttpResponseListener dismisses progress before it checks the view id.
				DialogHelper.showProgress(this, "查询余额中...");
				apiClient.getBalance(activityId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 3:
			// No progress dialog is shown here, and two requests are sent, so two separate replies
			// arrive on the bus.
			try {
				apiClient.getBalance(activityId);
				apiClient.getICBinding(activityId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}
	@Override
	public void onBackPressed() {
		finishWithResult();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityUtils.applyTheme(this, themeId);
		setContentView(R.layout.ac_ui_wallet);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		if (toolbar != null) {
			setSupportActionBar(toolbar);
		}
		initToolbar();
		toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
		balanceView = (TextView) findViewById(R.id.tvBalance);
		foregiftView = (TextView) findViewById(R.id.tvForegift);
		voucherView = (TextView) findViewById(R.id.tvVoucher);
		withdrawLayout = (LinearLayout) findViewById(R.id.layWithdraw);
		rechargeLayout = (LinearLayout) findViewById(R.id.layRecharge);
		toolbarTitle.setText("我的钱包");
		withdrawLayout.setOnClickListener(clickListener);
		rechargeLayout.setOnClickListener(clickListener);
		if (MyApplication.userInfo != null) {
			balanceView.setText(MyApplication.userInfo.getBalance());
			foregiftView.setText(MyApplication.userInfo.getForegift());
			voucherView.setText(MyApplication.userInfo.getVoucher());
		}
	}
	
	
	@Subscribe
	public void onHttpResponseListener(HttpEvent.HttpResponseEvent ev) {
		// Dismissing happens before the view-id filter, so a reply meant for another screen also
		// closes this screen's progress dialog.
		DialogHelper.dismissProgress();
		Object res = ev.response;
		// Only RData objects are checked against activityId and dropped if they belong to another
		// screen; any other object goes straight on to the type checks below.
		if (res instanceof RData) {
			RData data = (RData) res;
			if (data.getViewId() != activityId) {
				return;
			}
		}
		if (res instanceof RetData) {
			RetData retData = (RetData) res;
			// A result of 0 counts as success and shows nothing; any other code is turned into a
			// message by appService.
			if (retData.getResult() != 0) {
				DialogHelper.showToast(this, appService.getErrorMessage(retData.getResult()));
			}
		} else if (res instanceof RGetBalance) {
			// Five values are copied into the shared userInfo so other screens can read them, but
			// only three of them are shown here.
			AccountBalance balance = ((RGetBalance) res).getInfo();
			MyApplication.userInfo.setBalance(balance.getBalance());
			MyApplication.userInfo.setForegift(balance.getForegift());
			MyApplication.userInfo.setDiscount(balance.getDiscount());
			MyApplication.userInfo.setVoucher(balance.getVoucher());
			MyApplication.userInfo.setPackageInfo(balance.getPackageinfo());
			balanceView.setText(balance.getBalance());
			foregiftView.setText(balance.getForegift());
			voucherView.setText(balance.getVoucher());
		} else if (res instanceof RGetICBinding) {
			RGetICBinding icBinding = (RGetICBinding) res;
			RGetICBinding.ResultBean resultBean = icBinding.getInfo();
			// The stored card changes only when status is 1 and the card list is non-empty, and
			// only the first card is kept. Any other reply leaves the earlier card in place.
			if (resultBean != null && resultBean.getStatus() == 1) {
				List<ICBean> cardlist = resultBean.getCardlist();
				if(!ObjectHelper.isEmpty(cardlist)){
					MyApplication.userInfo.setIcBean(cardlist.get(0));
				}
			}
		} else if (res instanceof ErrorData) {
			ErrorData errorData = (ErrorData) res;
			DialogHelper.showToast(this, errorData.getInfo());
		}
	}
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.layWithdraw:
				// Request code 2 is the one onActivityResult answers with a balance reload behind
				// a progress dialog.
				AppUiManager.INSTANCE.startActivityForResultByIndex(AppUiManager.ACTIVITY_IDX_WITHDRAWAL, null, 2);
				break;
			case R.id.layRecharge:
				// Recharging needs a bound IC card or a paid deposit
				if (!ObjectHelper.isEmpty(MyApplication.userInfo.getIcBean())
						&& !StringUtils.isEmpty(MyApplication.userInfo.getIcBean().getCardnum())
						|| !StringUtils.isEmpty(MyApplication.userInfo.getForegift())
						&& !StringUtils.isZero(MyApplication.userInfo.getForegift())) {
					AppUiManager.INSTANCE.startActivityForResultByIndex(AppUiManager.ACTIVITY_IDX_RECHARGE, null, 1);
				}else{
					DialogHelper.showConfirm(WalletActivity.this, "需要先充值押金，前往？", foregiftDialogListener);
				}
				break;
			default:
				break;
			}
		}
	};
	
	private DialogInterface.OnClickListener foregiftDialogListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialogInterface, int i) {
			Bundle bundle = new Bundle();
			// The deposit screen receives "type" set to 1 in its extras.
			bundle.putInt("type", 1);
			// Request code 3 reloads balance and IC binding when the opened screen returns
			// RESULT_OK.
			AppUiManager.INSTANCE.startActivityForResultByIndex(AppUiManager.ACTIVITY_IDX_FOREGIFT, bundle, 3);
		}
	};
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Same exit as the back key, so the home button also returns RESULT_OK.
			finishWithResult();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
