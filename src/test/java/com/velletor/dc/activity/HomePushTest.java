/*
 * Drives the push flow without the push SDK. Home is built through AppTest.grantedHome, the
 * services it started are run by hand, and payloads are fed straight to the app's GTIntentService
 * subclass. One test checks that the client id reaches the backend as the account's push token,
 * with terminal info. The other checks each push type (the return tip with its evaluation page,
 * rent and return states reaching Home through onNewIntent, and a plain notice) and that tapping
 * the notification brings Home forward through GotoMsgService.
 */
package com.velletor.dc.activity;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.igexin.sdk.GTIntentService;
import com.velletor.dc.AppTest;
import com.velletor.dc.MyApplication;
import com.velletor.dc.R;
import com.velletor.dc.dialog.AppUiManager;
import com.velletor.dc.service.BluetoothLeService;
import com.velletor.dc.service.GeIntentService;
import com.velletor.dc.service.GotoMsgService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomePushTest extends AppTest {

    /** Home (AppTest.grantedHome) for a registered phone. */
    private static ActivityController<HomeActivity> grantedHome(String phone) throws Exception {
        register(phone);
        // Calls register first, so the account exists before a freshly created BluetoothLeService
        // is handed to AppTest's grantedHome overload.
        return grantedHome(Robolectric.buildService(BluetoothLeService.class).create().get());
    }

    /** Runs the next service of this type the app started, with the intent it was started with. */
    private static Intent runStartedService(Class<? extends android.app.Service> type) {
        Application app = RuntimeEnvironment.getApplication();
        // Drains the queue of started services. Entries of other types are consumed and dropped,
        // so a later call cannot find them, and the test fails if none match.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (type.getName().equals(i.getComponent().getClassName())) {
                // Creates the service with the original intent and runs onStartCommand with flags
                // 0 and start id 1.
                Robolectric.buildService(type, i).create().startCommand(0, 1);
                return i;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " started");
    }

    /** The push SDK hands a pushed message to the app's GTIntentService. */
    private static void push(String json) {
        // The JSON is passed as payload bytes under GTIntentService.EXTRA_PAYLOAD, the way the SDK
        // would deliver a message.
        Robolectric.buildService(GeIntentService.class, new Intent().putExtra(GTIntentService.EXTRA_PAYLOAD, json.getBytes()))
                .create().startCommand(0, 1);
    }

    private static Notification notification() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Every shown push is looked up under the one PLAYING_NOTIFY_ID, so each call returns the
        // latest notification posted with that id.
        return shadowOf(nm).getNotification(AppUiManager.PLAYING_NOTIFY_ID);
    }

    @Test
    public void grantedHomeRegistersForPushAndSendsTheClientIdWithTerminalInfo() throws Exception {
        final String phone = "13800138101";
        grantedHome(phone);
        // The client id is taken from the intent Home used to start GeIntentService.
        String cid = runStartedService(GeIntentService.class).getStringExtra(GTIntentService.EXTRA_CLIENT_ID);
        // The token upload is asynchronous, so the test polls until the backend holds one for this
        // phone.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return backend.tokenOf(phone) != null;
            }
        });
        JsonObject token = backend.tokenOf(phone);
        assertEquals(cid, token.get("pushId").getAsString());
        // terminalInfo arrives as a JSON string inside the token, so it is parsed a second time
        // below.
        assertEquals(1, token.get("pushType").getAsInt());
        JsonObject info = JsonParser.parseString(token.get("terminalInfo").getAsString()).getAsJsonObject();
        assertEquals("1.0", info.get("appVersion").getAsString());
        assertTrue(info.has("language") && info.has("hardware") && info.has("software"));
    }

    @Test
    public void pushesOpenTheEvaluationPageOrSetTheRentStateAndTheirNotificationOpensTheApp() throws Exception {
        ActivityController<HomeActivity> home = grantedHome("13800138102");
        Application app = RuntimeEnvironment.getApplication();
        // Cleared so that each getNextStartedActivity below returns the activity started by the
        // push just sent.
        shadowOf(app).clearNextStartedActivities();
        // AppUiManager keeps its NotificationManager for the process; Robolectric gives each test a new application
        ReflectionHelpers.setField(AppUiManager.INSTANCE, "notificationManager", null);

        // type 1: the return tip, then 600 ms later (a java.util.Timer) the evaluation page
        push("{\"title\":\"还车成功\",\"type\":\"1\",\"extra\":{\"url\":\"http://h.example/eval\"}}");
        // The tip dialog is checked straight after the push; the evaluation page is read
        // afterwards through next().
        assertEquals(app.getString(R.string.returncarsuccess),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvTip)).getText().toString());
        WebActivity web = next(WebActivity.class);
        assertEquals("http://h.example/eval", web.getIntent().getStringExtra("web_url"));
        assertEquals(app.getString(R.string.carevaluation), web.getIntent().getStringExtra("title"));
        assertEquals("还车成功", notification().extras.getString(Notification.EXTRA_TITLE));

        // type 3 (rented) and type 2 (returned) come back to Home through onNewIntent
        push("{\"title\":\"租车成功\",\"type\":\"3\",\"extra\":{\"bikeId\":\"B1CE00000002\"}}");
        // Hands the intent that the push started straight to Home's onNewIntent.
        home.get().onNewIntent(shadowOf(app).getNextStartedActivity());
        // rentStatus 1 means rented and the bike number is shown; the type 2 push below sets it
        // back to 0.
        assertEquals(1, MyApplication.rentStatus);
        assertEquals("B1CE00000002", ((TextView) home.get().findViewById(R.id.tvBikeNo)).getText().toString());
        assertEquals("租车成功", notification().extras.getString(Notification.EXTRA_TITLE));
        push("{\"title\":\"还车完成\",\"type\":\"2\",\"extra\":{\"bikeId\":\"B1CE00000002\"}}");
        home.get().onNewIntent(shadowOf(app).getNextStartedActivity());
        assertEquals(0, MyApplication.rentStatus);
        assertEquals("还车完成", notification().extras.getString(Notification.EXTRA_TITLE));

        // tapping the notification while Home is the top of the app's task brings Home to the front
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, HomeActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        // Sending the content intent starts GotoMsgService, and running that service is what
        // starts the activity checked next.
        notification().contentIntent.send();
        runStartedService(GotoMsgService.class);
        Intent front = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), front.getComponent().getClassName());
        // FLAG_ACTIVITY_REORDER_TO_FRONT must be set, so the existing Home is brought forward
        // rather than a new one stacked on top.
        assertNotEquals(0, front.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        // a notice with no extra is shown too
        push("{\"title\":\"系统通知\",\"type\":\"4\"}");
        assertEquals("系统通知", notification().extras.getString(Notification.EXTRA_TITLE));
    }
}
