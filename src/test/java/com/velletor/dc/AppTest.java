package com.velletor.dc;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.EditText;

import com.squareup.otto.Subscribe;
import com.velletor.dc.activity.HomeActivity;
import com.velletor.dc.activity.LoginActivity;
import com.velletor.dc.dialog.BikeServiceHolder;
import com.velletor.dc.dialog.LocationHolder;
import com.velletor.dc.dialog.DialogHelper;
import com.velletor.dc.event.HttpEvent;
import com.velletor.dc.service.BluetoothLeService;
import com.velletor.dc.stub.BackendStub;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests that run the app against the backend stand-in: the stand-in starts once per
 * class and the app's dc.server setting points at it; the app's static state is cleared per test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static BackendStub backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new BackendStub();
        backend.start();
        System.setProperty("dc.server", backend.url());
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        System.clearProperty("dc.server");
        backend.shutdown();
    }

    @Before
    public void clearAppState() {
        MyApplication.userInfo = null;
        MyApplication.rentStatus = 0;
        MyApplication.bikeType = 0;
        MyApplication.bikeId = null;
        MyApplication.lastTradeTime = null;
        MyApplication.rentStartTime = 0;
        BikeServiceHolder.service = null; // a BLE service bound in an earlier test outlives it
        LocationHolder.location = null;
    }

    /** DialogHelper keeps its dialogs in static fields, which outlive a test's looper: close them while it runs. */
    @After
    public void closeDialogs() {
        DialogHelper.dismissProgress();
        DialogHelper.dismissConfirm();
        DialogHelper.dismissDialog();
        DialogHelper.cancelAutoDismiss();
    }

    /** The app's HTTP replies, once registered on its bus (Otto reads @Subscribe from the registered object's own class). */
    public static class Replies extends ArrayList<Object> {
        @Subscribe
        public void onReply(HttpEvent.HttpResponseEvent event) {
            add(event.response);
        }
    }

    /** Runs the main looper until the condition holds; replies come from OkHttp's threads. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The next activity the app started (waiting for it; the system's permission prompts are passed over), launched and resumed. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Class<T> type) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
                while (app.peekNextStartedActivity() != null
                        && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(app.peekNextStartedActivity().getAction())) {
                    app.getNextStartedActivity();
                }
                return app.peekNextStartedActivity() != null;
            }
        });
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " but got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Registers the phone, logs in with it on the login screen and returns the home screen that opens. */
    protected static HomeActivity home(String phone) throws Exception {
        register(phone);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.etPhone)).setText(phone);
        login.findViewById(R.id.btnLogin).performClick();
        return next(HomeActivity.class);
    }

    /** Registers the phone through the login screen with the SMS code; returns the login screen. */
    protected static LoginActivity register(final String phone) throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.etPhone)).setText(phone);
        login.findViewById(R.id.btnCode).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return backend.captchaFor(phone) != null;
            }
        });
        ((EditText) login.findViewById(R.id.etCode)).setText(backend.captchaFor(phone));
        login.findViewById(R.id.btnRegister).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return MyApplication.userInfo != null && phone.equals(MyApplication.userInfo.getAccountid());
            }
        });
        return login;
    }

    /** Home with its permissions granted, the binder of this BLE service bound and its receivers bridged. */
    public static ActivityController<HomeActivity> grantedHome(BluetoothLeService service) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLeService.class),
                service.onBind(new Intent()));
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        for (String name : new String[]{"registReceiver", "commReceiver", "cmdReceiver", "returnReceiver"}) {
            bridge(home.get(), ReflectionHelpers.<BroadcastReceiver>getField(home.get(), name));
        }
        return home;
    }

    /**
     * Android hands a receiver registered at run time the context that registered it, and the app's receivers act
     * only when that is the activity; Robolectric hands them the sender's. While it stays registered, each broadcast
     * the receiver listens to is also handed to it with the activity as the context.
     */
    protected static void bridge(final Activity activity, final BroadcastReceiver receiver) {
        final Application app = RuntimeEnvironment.getApplication();
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.broadcastReceiver != receiver) continue;
            app.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    for (ShadowApplication.Wrapper r : shadowOf(app).getRegisteredReceivers()) {
                        if (r.broadcastReceiver == receiver) {
                            receiver.onReceive(activity, intent);
                            return;
                        }
                    }
                }
            }, w.intentFilter);
        }
    }
}
