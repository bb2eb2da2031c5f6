/*
 * Shows a bike's detail page in a WebView and drives renting and unlocking that bike over HTTP and
 * a Bluetooth service. startRental and the public on... methods receive Bluetooth events, and
 * startRental sends the rent request. The Otto subscriber stores the returned Rent and moves
 * rentState. The OK button then acts on rentState: it prompts, retries the rent request, or sends
 * the unlock command, whose outcome returns through onUnlockResult. onDestroy resets the Bluetooth
 * service after a user close and pauses it otherwise.
 */
package com.velletor.dc.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velletor.dc.MyApplication;
import com.velletor.dc.R;
import com.velletor.dc.beans.Rent;
import com.velletor.dc.callback.DialogCallback;
import com.velletor.dc.callback.DialogListCallback;
import com.velletor.dc.dialog.ActivityUtils;
import com.velletor.dc.dialog.AppUiManager;
import com.velletor.dc.dialog.BikeServiceHolder;
import com.velletor.dc.dialog.DialogHelper;
import com.velletor.dc.dialog.StringUtils;
import com.velletor.dc.event.HttpEvent;
import com.velletor.dc.http.rdata.ErrorData;
import com.velletor.dc.http.rdata.RData;
import com.velletor.dc.http.rdata.RRent;
import com.velletor.dc.http.rdata.RetData;
import com.velletor.dc.receiver.CMD_Reveiver;
import com.velletor.dc.widget.ReceiverUtil;
import com.squareup.otto.Subscribe;

public class BikeInfoActivity extends ExActivity implements View.OnClickListener {

	private TextView toolbarTitle;

	private Button cancelButton;
	private Button okButton;
	private LinearLayout waitLayout;
	private RelativeLayout webContainer;

	private int sourceAct = -1;
	
	private String webUrl = "";
	private String title = "";
	private CMD_Reveiver cmdReceiver = new CMD_Reveiver();
	/**
	 * Set only when the user leaves by back, cancel or the toolbar home item; onDestroy uses it to
	 * choose a reset over a pause of the Bluetooth service.
	 */
	private boolean closedByUser = false;
	// 租车流程状态：-1 未开始，1 租车请求失败，2 租车请求成功，3 开锁失败，4 开锁成功
	private int rentState = -1;

    private String mac;
    private String keySource;
    private Rent rent;

    private String baseUrl = "https://rental.example/airbike/jsp/beforeRentBike.jsp?bikeNo=";
    private WebView webView;
	/**
	 * Becomes true on the first WebView progress callback, so startRental does not reload a page
	 * that is already loading.
	 */
	private boolean webLoaded = false;

	public boolean finished = false;

	/**
	 * Used for the "press the rent button" prompt and for rent errors -5 and -8. Confirming closes
	 * this screen and opens the web screen on the recharge page.
	 */
	DialogInterface.OnClickListener rechargeListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog,
                            int which) {
			closeActivity();
			Bundle bundle = new Bundle();
			bundle.putString("web_url","https://rental.example/airbike/jsp/account-ac_ui_recharge.jsp");
			bundle.putString("title",getString(R.string.recharge_title));
			AppUiManager.INSTANCE.startActivityByIndex(AppUiManager.ACTIVITY_IDX_WEB,bundle);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        ActivityUtils.applyTheme(this, themeId);
        setContentView(R.layout.bikeinfo);
		
		// Every extra is optional and a missing key keeps its default, so mac stays null and no
		// page loads until startRental supplies one.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("web_url")) {
				webUrl = bundle.getString("web_url");
			}
			if (bundle.containsKey("soure_act")) {
				sourceAct = bundle.getInt("soure_act");
			}
			if (bundle.containsKey("title")) {
				title = bundle.getString("title");
			}
			if (bundle.containsKey("rent")) {
				rent = (Rent) bundle.getSerializable("rent");
			}
			if (bundle.containsKey("MAC")) {
				mac = bundle.getString("MAC");
			}
			if (bundle.containsKey("keySource")) {
				keySource = bundle.getString("keySource");
			}
		}
		// The handler must exist before startRental or onBleConnectFail can post message 100 to
		// it.
		initHandler();
		initViews();
		ReceiverUtil.register(this, cmdReceiver, "com.velletor.dc.action.CMD");
		// The service is told not to disconnect after the record here; the OK button sets this
		// back to true just before it sends the unlock command.
		if (BikeServiceHolder.service != null) {
			try {
				BikeServiceHolder.service.setDisconnectAfterRecord(false);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	
	private Toolbar mToolbar;
	private void initViews() {
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		if (mToolbar != null) {
			setSupportActionBar(mToolbar);
		}
		initToolbar();
		toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
		toolbarTitle.setText("车辆详情");
		
		cancelButton = (Button) findViewById(R.id.btnCancel);
		cancelButton.setOnClickListener(this);
		cancelButton.setEnabled(false);
		okButton = (Button) findViewById(R.id.btnOK);
		okButton.setOnClickListener(this);
		okButton.setEnabled(false);// 默认禁止点击，等到租车信息返回后放开

		final ProgressBar progressBar = (ProgressBar) findViewById(R.id.mProgressBar);
		final Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.progress_bar_alpha);
		progressBar.setMax(100);

		waitLayout = (LinearLayout) findViewById(R.id.layWait);
		webContainer = (RelativeLayout) findViewById(R.id.lay_web);
		webView = (WebView) findViewById(R.id.webView);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setSupportZoom(true);

		// Any progress report marks the page as loaded. Below 100 the bar is shown and updated; at
		// 100 it runs the fade animation and is hidden.
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				Log.i("BikeInfoActivity", "$$$$$$$web open:"+newProgress);
				 webLoaded = true;
				if (newProgress < 100) {
					if (progressBar.getVisibility() == View.GONE) {
						progressBar.setVisibility(View.VISIBLE);
					}
					progressBar.setProgress(newProgress);
				} else {
					progressBar.setProgress(100);
					progressBar.startAnimation(animation);
					progressBar.setVisibility(View.GONE);
				}
			}
		});
		
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		
		if(StringUtils.isNotEmpty(mac))
        {
	        webView.loadUrl(baseUrl + mac);
        }

		
		rentState = -1;
	}

    /**
     * Reset is used after a user close, while finishBleOperation only pauses. Both do nothing when
     * BikeServiceHolder.service is null and only print a RemoteException.
     */
    private void cancelBleOperation() {
		if (BikeServiceHolder.service != null) {
			try {
				BikeServiceHolder.service.reset();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	private void finishBleOperation() {
		if (BikeServiceHolder.service != null) {
			try {
				BikeServiceHolder.service.pause();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

    private void initHandler() {
		// Message 100 is the only code handled: it shows a toast for a Bluetooth connection
		// failure and closes the screen.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					switch (msg.what) {
					case 100:
						AppUiManager.INSTANCE.showToast("蓝牙连接失败");
						closeActivity();
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * Result code 0 means the lock opened, and the screen closes with RESULT_OK and an empty
	 * result string. Any other code sets rentState 3 and shows a confirm dialog. Confirming closes
	 * with RESULT_CANCELED and result "-1". Cancelling keeps the screen, so OK can retry the
	 * unlock.
	 */
	public void onUnlockResult(int resultCode) {
		DialogHelper.dismissProgress();
		waitLayout.setVisibility(View.GONE);
		if (resultCode == 0) {
			DialogHelper.showToast(this, "自行车开锁成功");
			rentState = 4;
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("result", "");
			intent.putExtras(bundle);
			setResult(Activity.RESULT_OK, intent);
			closeActivity();
		} else {
			AppUiManager.INSTANCE.showConfirmDialog(this, null,
					"自行车开锁失败，请重试", new DialogCallback() {
						@Override
						public void onCancel(Dialog dialog) {
							dialog.cancel();
						}

						@Override
						public void onConfirm(Dialog dialog) {
							dialog.cancel();
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putString("result", "-1");
							intent.putExtras(bundle);
							setResult(Activity.RESULT_CANCELED, intent);
							closeActivity();
						}
					}, R.string.confirm);
			rentState = 3;
		}
	}

	/**
	 * Time of the last accepted OK click in milliseconds, used for the one-second debounce in
	 * onClick.
	 */
	private long lastClickTime = 0;

	/**
	 * A missing mac or keySource is handled like a connection failure: rentState returns to -1 and
	 * message 100 closes the screen.
	 */
	public void startRental(String mac, String keySource) {

        Log.e("BikeInfoActivity", "---#$#$#$$#$ doCMD41");
        if ((null == mac) || (mac.length() == 0) ||
                (null == keySource) || (keySource.length() == 0)) {
			rentState = -1;
			Message msg = new Message();
			msg.what = 100;
			handler.sendMessage(msg);
			return;
		}
		waitLayout.setVisibility(View.GONE);
		AppUiManager.INSTANCE.dismissBleDialog();
        BikeInfoActivity.this.mac = mac;
        BikeInfoActivity.this.keySource = keySource;
        if(!webLoaded) {
            webView.loadUrl(baseUrl + mac);
        }
        // The rent request carries the time in whole seconds, e.g. 12,345,678 ms becomes 12345.
        int currentTime = (int) (System.currentTimeMillis()
                / 1000);
        try {
            apiClient.rent(activityId, mac, keySource,
                    currentTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	/**
	 * The user picks from carList, and bleCallback passes the chosen index to the service's
	 * selectDevice.
	 */
	public void showCarListDialog(String[] carList) {
		AppUiManager.INSTANCE.dismissBleDialog();
		rentState = -1;
		AppUiManager.INSTANCE.showCarListDialog(this, carList, bleCallback);
	}

	public void onBleConnectFail() {
		rentState = -1;
		Message msg = new Message();
		msg.what = 100;
		handler.sendMessage(msg);
	}


	/**
	 * Enables cancel once connected; OK stays disabled until a rent reply arrives.
	 */
	public void onBleConnected() {
        Log.e("BikeInfoActivity", "---#$#$#$$#$ doCMD412");
		waitLayout.setVisibility(View.GONE);
		cancelButton.setEnabled(true);
		cancelButton.setOnClickListener(this);
	}

	public void onBleTimeout() {
        Log.e("BikeInfoActivity", "doCMD43");
        AppUiManager.INSTANCE.showToast("蓝牙自动断开");
		closeActivity();
	}

	public void onRentFailed() {
        Log.e("BikeInfoActivity", "doCMD44");
        AppUiManager.INSTANCE.showToast("蓝牙异常");
		closeActivity();
	}

	public void onRentStopped() {
		if (!MyApplication.keepBikeInfo) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("result", "-2");
			intent.putExtras(bundle);
			setResult(Activity.RESULT_CANCELED, intent);
			closeActivity();
		}
	}

	public void closeActivity() {
		finished = true;
		finish();
	}

    @Override
    public void onBackPressed() {
		closedByUser = true;
		closeActivity();
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCancel:
			closedByUser = true;
			closeActivity();
			break;
		case R.id.btnOK:
			// Clicks less than 1000 ms after the last accepted one are dropped. A click 500 ms
			// later is ignored, while one 1200 ms later proceeds and restarts the timer.
			long currentTime = System.currentTimeMillis();
			if((currentTime-lastClickTime)>=1000){
				lastClickTime=currentTime;
			} else{
				return;
			}
			// At -1 there is no rent yet, so the user is prompted. At 1 the rent request failed,
			// so it is sent again. At 2 or 3 the rent was granted or the unlock failed, so the
			// unlock is sent with the Rent's server time, trade id, keys and encryption key. At 4
			// nothing happens.
			if (rentState == -1) {
				DialogHelper.showConfirm(this, "租车失败，请按自行车上的租车按钮", rechargeListener);
			} else if (rentState < 2) {
				int currentTime2 = (int) (System.currentTimeMillis()
						/ 1000);
				try {
					apiClient.rent(activityId, mac, keySource,
							currentTime2);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (rentState < 4) {
				DialogHelper.showProgress(this, "正在开锁中...");
				okButton.setEnabled(false);
				try {
                    // Set to true just before unlocking, undoing the false set in onCreate.
                    BikeServiceHolder.service.setDisconnectAfterRecord(true);
                    BikeServiceHolder.service.sendOpenBike(rent.getServerTime(),
                            rent.getTradeId(), rent.getKeys(), rent.getEncryptionKey());
				} catch (RemoteException e) {
					// On failure the progress is dismissed and OK is enabled again, so the user
					// can retry.
					e.printStackTrace();
					DialogHelper.dismissProgress();
					okButton.setEnabled(true);
				}
			}
			break;
		}
	}

	/**
	 * On timeout the dialog closes and the service is paused. On select, the chosen list index
	 * goes to selectDevice.
	 */
	DialogListCallback bleCallback = new DialogListCallback() {
		@Override
		public void onTimeout(Dialog dialog) {
			if (dialog != null) {
				dialog.cancel();
			}
			try {
				BikeServiceHolder.service.pause();
			} catch (RemoteException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onSelect(Dialog dialog, int selectItem) {
			if (dialog != null) {
				dialog.cancel();
			}
			try {
				BikeServiceHolder.service.selectDevice(selectItem);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

	};

    @Override
    protected void onDestroy() {
		Log.e("BikeInfoActivity", "onDestroy closeType:"+closedByUser);
        // User exits reset the Bluetooth operation. Other exits, such as an unlock result, a
        // timeout or an error, only pause it.
        if (closedByUser) {
	        cancelBleOperation();
        } else {
	        finishBleOperation();
        }
        DialogHelper.dismissProgress();		
		ReceiverUtil.unregister(this,cmdReceiver);
		// The WebView is detached from its container before it is cleared and destroyed, then set
		// to null.
		if (webView != null) {
			webContainer.removeView(webView);
			webView.removeAllViews();
			webView.clearHistory();
			webView.destroy();
			webView = null;
		}

		super.onDestroy();
	}

	@Subscribe
	public void onHttpResponseListener(HttpEvent.HttpResponseEvent event){
		DialogHelper.dismissProgress();
		Object obj = event.response;
		// A response carrying a view id other than this activityId is ignored and changes nothing
		// here.
		if ((obj instanceof RData) && (((RData) obj).getViewId() != activityId)) {
			return;
		}
		if (obj instanceof RetData) {
			RetData data = (RetData) obj;
			// A non-zero result is an error. Request code 202 marks a failed rent request and sets
			// rentState 1, so OK retries it. For 202, results -5 and -8 get a confirm dialog
			// leading to recharge and other results get an auto tip. Errors from other requests
			// get a toast.
			if (data.getResult() != 0) {
				if (data.getReqCode() == 202) {
					rentState = 1;
					if ((data.getResult() == -5) || (data.getResult() == -8)) {
						DialogHelper.showConfirm(this,
								appService.getErrorMessage(data.getResult()), rechargeListener);
					} else {
						DialogHelper.showDismissableAutoTip(this, appService.getErrorMessage(data.getResult()));
					}
				} else {
					DialogHelper.showToast(this, appService.getErrorMessage(data.getResult()));
				}
			}
		} else if (obj instanceof RRent) {
			// A successful rent reply stores the Rent that the unlock command needs, sets
			// rentState 2, records the mac in MyApplication.rentMac and enables both buttons.
			RRent data = (RRent) obj;
			rent = data.getRent();
			rentState = 2;
            MyApplication.rentMac = mac;
			cancelButton.setEnabled(true);
			okButton.setEnabled(true);
			okButton.setOnClickListener(this);
		} else if (obj instanceof ErrorData) {
			DialogHelper.dismissProgress();
			DialogHelper.showToast(this, ((ErrorData) obj).getInfo());
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The toolbar home item counts as a user close, like back and cancel.
			case android.R.id.home:
				closedByUser = true;
				closeActivity();
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}
}
