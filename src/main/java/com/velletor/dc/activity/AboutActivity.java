/*
 * Shows the about screen with the app version and a progress button for updating. A static handler
 * turns message codes 0 to 4 into the button's text and progress. It reads its strings through the
 * static app reference that onCreate sets, so messages must only arrive after onCreate. Clicking
 * the button either starts an update check by raising MyApplication.isCheckingUpdate or shows a
 * toast that a check is running. The downloaded package path is reloaded in onResume and written
 * back in onStop.
 */
package com.velletor.dc.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velletor.dc.MyApplication;
import com.velletor.dc.R;
import com.velletor.dc.dialog.AccountUtils;
import com.velletor.dc.dialog.AppUiManager;
import com.velletor.dc.dialog.AppUtil;
import com.velletor.dc.dialog.StringUtils;
import com.velletor.dc.widget.ProgressButton;

public class AboutActivity extends ExActivity implements
	ProgressButton.OnProgressButtonClickListener{
	private static ProgressButton progressButton;
	private static MyApplication app;
	private static String apkPath="";
	/**
	 * Code 1 carries the progress as an Integer in msg.obj. Codes 0, 2, 3 and 4 reset the progress
	 * to zero and change only the label. Other codes are ignored.
	 */
	private static Handler updateHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					progressButton.setProgress(0);
					progressButton.setText(getResourceString(R.string.update_newest));
					progressButton.refresh();
					break;
				case 1:
					int progress=(Integer)msg.obj;
					progressButton.setText(getResourceString(R.string.update_progress));
					progressButton.setProgress(progress);
					progressButton.refresh();
					break;
				case 2:
					progressButton.setProgress(0);
					progressButton.setText(getResourceString(R.string.update_stop));
					progressButton.refresh();
					break;
				case 3:
					progressButton.setProgress(0);
					progressButton.setText(getResourceString(R.string.update_success));
					progressButton.refresh();
					break;
				case 4:
					progressButton.setProgress(0);
					progressButton.setText(getResourceString(R.string.update_fail));
					progressButton.refresh();
					break;
				default:
					break;
			}
		}
	};
	/**
	 * Resolves through the static application reference, which stays null until onCreate runs.
	 */
	private static String getResourceString(int id){
		return app.getResources().getString(id);
	}
	private void initViews(){
	((ImageView) findViewById(R.id.btnLeft)).setOnClickListener(new View.OnClickListener() {
			  @Override
			  public void onClick(View v) {
				  finish();
			  }
		  });
		((TextView)findViewById(R.id.tvTitle)).setText(getString(R.string.about_title));
		((TextView) findViewById(R.id.tv_about_versioncode)).setText(AppUiManager.INSTANCE.getVersionName());
		progressButton = (ProgressButton) findViewById(R.id.progressButton);
		progressButton.setOnProgressButtonClickListener(this);
	}
	@Override
	public void onProgressButtonClick() {
		// When a package path is stored, a check starts only if that package's version code is not
		// higher than the installed one. For example, stored 12 against installed 10 leaves the
		// flag false. With no stored path a check always starts.
		if(!MyApplication.isCheckingUpdate) {
			if(!StringUtils.isEmpty(apkPath)) {
				int apkLocCode = AppUtil.getApkLocCode(app, apkPath);
				int apkCode = AppUiManager.INSTANCE.getVersionCode();
				Log.e("DownloadCallback", "apkLocCode:" + apkLocCode + "|apkCode:" + apkCode);
				if (apkLocCode <= apkCode) {
					MyApplication.isCheckingUpdate = true;
				}
			}else{
				MyApplication.isCheckingUpdate = true;
			}
		}else{
			AppUiManager.INSTANCE.showToast("检测更新中");
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_ui_about);
		app = MyApplication.getInstance();
		initViews();
	}
	@Override
	protected void onResume() {
		super.onResume();
		apkPath = AccountUtils.getApkPath();
		Log.e("AbountActivity", "onResume : " + apkPath);
	}

	@Override
	protected void onStop() {
		Log.e("AbountActivity", "onStop : " + apkPath);
		// An empty path is never saved, so a path stored earlier is not overwritten by an empty
		// one.
		if(!StringUtils.isEmpty(apkPath)) {
			AccountUtils.saveApkPath(apkPath);
		}
		super.onStop();
	}
}
