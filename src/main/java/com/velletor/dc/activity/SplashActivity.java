/*
 * Decides where the app goes at launch. initData stores the screen width and checks for a saved
 * account id: with none it hides the progress view and jumps to login after one second on a Timer.
 * With one, loadUserInfo sends a login request, and a reply for request 103 either restores the
 * session and opens home or shows the error and opens login. Replies come in through an Otto
 * subscriber and are filtered by activityId. The timer is cancelled in onDestroy, so a pending
 * jump does not fire after the screen is gone.
 */
package com.velletor.dc.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import com.velletor.dc.MyApplication;
import com.velletor.dc.R;
import com.velletor.dc.beans.User;
import com.velletor.dc.database.UserDao;
import com.velletor.dc.database.UserDaoImpl;
import com.velletor.dc.database.model.AccountCache;
import com.velletor.dc.dialog.AccountUtils;
import com.velletor.dc.dialog.AppUiManager;
import com.velletor.dc.dialog.DeviceUtils;
import com.velletor.dc.dialog.DialogHelper;
import com.velletor.dc.dialog.StringUtils;
import com.velletor.dc.event.HttpEvent;
import com.velletor.dc.http.rdata.ErrorData;
import com.velletor.dc.http.rdata.RData;
import com.velletor.dc.http.rdata.RetData;
import com.squareup.otto.Subscribe;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends ExActivity {
    private LinearLayout progressLayout;
    /* ------------------------------------- Tick ------------------------------------- */
    private Timer timer;
    private long startTime = 0;
    /* ------------------------------------- Data ------------------------------------- */
    private String accountId = "";
    private String deviceId = "";

    /**
     * The task runs goLogin on the Timer's background thread after delay milliseconds; timer must
     * already exist, which initData ensures before calling this.
     */
    private void scheduleJump(long delay) {
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                goLogin();
            }
        };
        timer.schedule(task, delay);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_ui_splash);
        // initViews must run first because initData may hide progressLayout.
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            // Cancelling drops a jump still waiting, so no login screen opens after this one is
            // destroyed.
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    private void initViews() {
        progressLayout = (LinearLayout) findViewById(R.id.layProgress);
    }

    private void initData() {
        // 获取屏幕宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Screen width in pixels is kept globally on AppUiManager for other screens to read.
        AppUiManager.widthPixels = dm.widthPixels;
        timer = new Timer();
        // 加载用户信息
        accountId = AccountUtils.getAccountId();
        // An empty account id means no saved login, so the progress indicator is hidden and the
        // login screen follows after 1000 ms.
        if (StringUtils.isEmpty(accountId)) {
            progressLayout.setVisibility(View.GONE);
            scheduleJump(1000);
        }
    }

    private void goLogin() {
        openActivity(LoginActivity.class);
        finish();
    }

    @Override
    protected void loadUserInfo() {
        // Only a saved account triggers the login request; the device id from DeviceUtils is sent
        // with it and kept in deviceId.
        if (!StringUtils.isEmpty(accountId)) {
            deviceId = DeviceUtils.getDeviceId(this);
            try {
                apiClient.userLogin(activityId, accountId, deviceId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The session user is rebuilt from the account id. Token and profile come from the local
     * account table when a row exists. The login screen sets up its session the same way.
     */
    static void restoreSession(Context context, String accountId) {
        MyApplication.userInfo = new User();
        MyApplication.userInfo.setAccountid(accountId);
        // 查询用户
        UserDao userDao = UserDaoImpl.getInstance(context);
        AccountCache account = userDao.findByAccountId(accountId);
        if (account != null) { // 已存在用户
            MyApplication.token = account.token;
            MyApplication.phone = account.phone;
            MyApplication.avatar = account.avatar;
            MyApplication.realName = account.realName;
            // An empty stored user id becomes 0; a non-numeric one throws NumberFormatException
            // out of this method.
            MyApplication.userId = Long.parseLong(StringUtils.isEmpty(account.userId) ? "0" : account.userId);
        } else {
            // With no stored row, a new row holding just the account id is inserted so the next
            // lookup finds it; the global token, phone, avatar, name and user id keep whatever
            // values they held before.
            account = new AccountCache(accountId);
            userDao.insert(account);
        }
    }

    @Subscribe
    public void onHttpResponseListener(HttpEvent.HttpResponseEvent event) {
        Object response = event.response;
        if (response instanceof RData) {
            int viewId = ((RData)response).getViewId();
            // Replies tagged with another screen's activityId are ignored; replies that are not
            // RData skip this check.
            if (viewId != activityId) {
                return;
            }
        }
        if (response instanceof RetData) {
            // 服务器错误码
            DialogHelper.dismissProgress();
            RetData data = (RetData) response;
            int result = data.getResult();
            // Result 0 is success; only request 103 is acted on, restoring the session from the
            // local account table before opening home.
            if (result == 0) {
                int reqCode = data.getReqCode();
                switch (reqCode) {
                    case 103: {
                        restoreSession(this, accountId);
                        // 跳转
                        AppUiManager.INSTANCE.startActivityByIndex(AppUiManager.ACTIVITY_IDX_HOME, null);
                        finish();
                    }
                    break;
                }
            } else {
                // 显示错误
                String errorInfo = appService.getErrorMessage(result);
                DialogHelper.showToast(this, errorInfo);
                int reqCode = data.getReqCode();
                switch (reqCode) {
                    case 103: {
                        AppUiManager.INSTANCE.startActivityByIndex(AppUiManager.ACTIVITY_IDX_LOGIN, null);
                        finish();
                    }
                    break;
                }
            }
        } else if (response instanceof ErrorData) {
            // ErrorData replies show their own info text and, for request 103, also lead to the
            // login screen.
            DialogHelper.dismissProgress();
            ErrorData data = (ErrorData) response;
            DialogHelper.showToast(this, data.getInfo());
            int reqCode = data.getReqCode();
            switch (reqCode) {
                case 103: {
                    AppUiManager.INSTANCE.startActivityByIndex(AppUiManager.ACTIVITY_IDX_LOGIN, null);
                    finish();
                }
                break;
            }
        }
    }
}
