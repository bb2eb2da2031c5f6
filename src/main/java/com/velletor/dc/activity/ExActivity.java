/*
 * Base class for the app's screens. onCreate injects the API client, status-text provider and
 * activity registry, and registers with the registry. It also takes the instance hash code as
 * activityId, which response handlers compare with each reply's view id, and makes sure the shared
 * MyApplication.userInfo exists. While resumed, the class listens for rent and return broadcasts
 * and turns them into navigation through AppUiManager. The back key goes to AppUiManager first,
 * and onStop closes a BikeInfoActivity when the screen is off or another app is in front.
 */
package com.velletor.dc.activity;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;

import com.velletor.dc.MyApplication;
import com.velletor.dc.R;
import com.velletor.dc.beans.User;
import com.velletor.dc.dialog.AccountUtils;
import com.velletor.dc.dialog.ActivityUtils;
import com.velletor.dc.dialog.AppUiManager;
import com.velletor.dc.di.ActivityComponent;
import com.velletor.dc.di.ActivityModule;
import com.velletor.dc.event.ActivityHelper;
import com.velletor.dc.http.ApiClient;
import com.velletor.dc.interfaces.StatusTextProvider;
import com.velletor.dc.widget.ReceiverUtil;

import java.util.List;

import javax.inject.Inject;

import org.json.JSONObject;

public class ExActivity extends AppCompatActivity {

    protected Handler handler;
    /**
     * Set to hashCode() in onCreate and passed to apiClient calls, so replies on the shared bus
     * can be matched to this screen.
     */
    protected int activityId = 0;
    /**
     * Read from ActivityUtils in onCreate; subclasses then pass it to applyTheme.
     */
    protected int themeId = 0;
    /**
     * True from onCreate until the first onPause, so loadUserInfo runs only on the resume that
     * follows creation.
     */
    private boolean isResumed = false;

    @Inject
    protected ActivityHelper activityRegistry;

    @Inject
    protected StatusTextProvider appService;

    @Inject
    protected ApiClient apiClient;

    /**
     * Built on first use by getComponent and cached for the life of the activity.
     */
    private ActivityComponent component;

    private void finishIfBikeInfo() {
        if (this instanceof BikeInfoActivity) {
            finish();
        }
    }

    /**
     * 判断当前应用程序处于前台还是后台
     */
    private boolean isAppOnTop() {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        // Compares the package of the top activity in the single most recent task with the app's
        // package name.
        if (tasks.size() > 0 && "com.velletor.dc".equals(tasks.get(0).topActivity.getPackageName())) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isScreenOn() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        return pm.isScreenOn();
    }

    public void openActivity(
            Class<? extends AppCompatActivity> activityClass) {
        startActivity(new Intent(this, activityClass));
    }

    private BroadcastReceiver returnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The rent action opens home with the device MAC and count, with the count defaulting
            // to 1. It is skipped when the receiving context is a BikeInfoActivity.
            if (action.equals("com.velletor.dc.action.rent")) {
                String mac = intent.getStringExtra("MAC");
                int deviceCount = intent.getIntExtra("size", 1);

                if (!(context instanceof BikeInfoActivity)) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("Crop", true);
                    bundle.putString("type", "1");
                    bundle.putString("MAC", mac);
                    bundle.putInt("size", deviceCount);
                    AppUiManager.INSTANCE.startActivityByIndex(AppUiManager.ACTIVITY_IDX_HOME, bundle);
                }
            } else if (action.equals("com.velletor.dc.action.return")) {
                Bundle values = intent.getExtras();
                final String url = values.getString("title");
                // A missing type is treated as "1".
                final String type = values.getString("type", "1");
                final String extra = values.getString("extra");
                /* 如果不在扫码界面 */
                if ("1".equals(type)) {
                    if (!(context instanceof CaptureActivity)) {
                    /* 如果还车提示，还车 */
                        if (context instanceof ExActivity) {
                            ((ExActivity) context).handleReturnUrl(url, extra);
                        }
                    }
                } else {
                    // Every type other than "1" is handled as a rent notification.
                    if (context instanceof ExActivity) {
                        ((ExActivity) context).handleRentAction(url, type, extra);
                    }
                }
            }
        }
    };

    /**
     * 处理租车通知
     */
    public void handleRentAction(final String url, final String type, final String extra) {
        // Crop is always true, and type and extra are forwarded unchanged to the home screen.
        Bundle bundle = new Bundle();
        bundle.putBoolean("Crop", true);
        bundle.putString("type", type);
        bundle.putString("extra", extra);
        AppUiManager.INSTANCE.startActivityByIndex(AppUiManager.ACTIVITY_IDX_HOME, bundle);
    }

    /**
     * 处理跳转网页URL
     */
    public void handleReturnUrl(final String url, final String extra) {
        try {
            // extra must be a JSON object string, and its "url" field is shown in the tip dialog.
            // If it cannot be parsed, the exception is printed and no dialog appears.
            JSONObject json = new JSONObject(extra);
            AppUiManager.INSTANCE.showTipDialog(null, getString(R.string.returncarsuccess), json.optString("url"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty hook that onResume calls only on the first resume after creation. CertifyActivity
     * overrides it to fetch the balance.
     */
    protected void loadUserInfo() {

    }

    protected void initToolbar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        }
    }

    protected MyApplication getApp() {
        return (MyApplication) getApplication();
    }

    public ActivityComponent getComponent() {
        if (component == null) {
            // The activity component is derived from the application component, with a module
            // bound to this activity.
            component = getApp().getAppComponent().plus(new ActivityModule(this));
        }
        return component;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        themeId = ActivityUtils.getThemeId(this);
        // Injection must come before register, which uses the injected activityRegistry.
        getComponent().inject(this);
        activityRegistry.register(this);
        activityId = hashCode();
        isResumed = true;
        // If the shared user is missing or has no account id, a new one is created with a
        // generated account id and a balance of "0.00". This way userInfo and its account id are
        // both set when onCreate returns.
        if (MyApplication.userInfo == null || MyApplication.userInfo.getAccountid() == null) {
            Log.e("tracer5", "@*@*@*@*:::重置数据");
            MyApplication.userInfo = new User();
            MyApplication.userInfo.setAccountid(AccountUtils.createAccountId());
            MyApplication.userInfo.setBalance("0.00");
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the registry registration from onCreate before the base class tears down.
        activityRegistry.unregister(this);
        if (handler != null) {
            handler = null;
        }
        AppUiManager.INSTANCE.unregisterActivity(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed when AppUiManager reports that it handled it; otherwise the default
            // behaviour runs.
            if (AppUiManager.INSTANCE.handleRootBack()) {
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        // The receiver is registered only between onResume and onPause, so only the screen in
        // front handles these broadcasts.
        ReceiverUtil.unregister(this, returnReceiver);
        isResumed = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Records this screen as the current one in AppUiManager on every resume.
        AppUiManager.INSTANCE.setCurrentActivity(this);
        super.onResume();
        ReceiverUtil.register(this, returnReceiver, "com.velletor.dc.action.rent", "com.velletor.dc.action.return");
        if (isResumed) {
            // fetch newest userinfo
            loadUserInfo();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A stopping BikeInfoActivity is finished when the screen is off or another app is in
        // front. Other screens are left running.
        if (!isScreenOn()) {
            Log.i("tracer", "------onStop().isPower");
            finishIfBikeInfo();
        } else if (!isAppOnTop()) {
            Log.i("tracer", "------onStop().isTop");
            finishIfBikeInfo();
        }
    }

}
