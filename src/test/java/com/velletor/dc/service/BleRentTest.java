package com.velletor.dc.service;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.velletor.dc.AppTest;
import com.velletor.dc.MyApplication;
import com.velletor.dc.R;
import com.velletor.dc.activity.CaptureActivity;
import com.velletor.dc.activity.CompleteActivity;
import com.velletor.dc.activity.ForegiftActivity;
import com.velletor.dc.activity.HomeActivity;
import com.velletor.dc.callback.DialogListCallback;
import com.velletor.dc.dialog.AppUiManager;
import com.velletor.dc.dialog.BikeServiceHolder;
import com.velletor.dc.dialog.LocationHolder;
import com.velletor.dc.stub.LockStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Renting and returning a bike over BLE: HomeActivity, BluetoothLeService, the lock stand-in and the backend. */
public class BleRentTest extends AppTest {
    private static int phones;
    private LockStub lock;
    private BleTestRig rig;
    private HomeActivity home;

    @Before
    public void openHome() throws Exception {
        rig = new BleTestRig();
        register(String.format("1390000%04d", ++phones));
        payDeposit();
        home = rig.startHome();
        // the trade status reply arms the panels; opening, Home's map asked GetBike (which seeds the bikes)
        waitUntil(() -> BikeServiceHolder.service != null && home.findViewById(R.id.layBle).hasOnClickListeners());
    }

    @After
    public void closeHome() {
        rig.close();
    }

    /** Rent by scan, then return; each test takes a seeded bike of its own (the backend lives for the class). */
    @Test
    public void rentByScanShowsTheRentedPanelAndTheReturnBringsTheHomePanelBack() throws Exception {
        lock = new LockStub("B1CE00000001");
        scan(lock.id);
        waitNearLock(-80, lock::isOpen); // -80: only the scanned text lets the app take a lock this weak
        assertRented();
        String clock = text(R.id.tv_distancetime);
        waitUntil(() -> !clock.equals(text(R.id.tv_distancetime)));

        // the rider locks the bike; the lock's return record is pulled, uploaded and deleted on the lock
        lock.lock();
        waitNearLock(-50, () -> !lock.hasRecord());
        // the refreshed trade status reports no rent (only the uploaded return record ends it at the backend)
        waitUntil(() -> "".equals(MyApplication.bikeId));
        assertEquals(View.VISIBLE, home.findViewById(R.id.layHome).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.layRent).getVisibility());
        assertEquals(0, MyApplication.rentStatus);
    }

    @Test
    public void aLockErrorCodeShowsItsMessage() throws Exception {
        lock = new LockStub("B1CE00000002");
        lock.openResult = -2;
        scan(lock.id);
        waitNearLock(-80, () -> ShadowToast.showedToast("电池电量不足"));
        assertFalse(lock.isOpen());
        assertEquals(View.VISIBLE, home.findViewById(R.id.layHome).getVisibility());
    }

    @Test
    public void rentOverBluetoothFromTheBlePanelWithoutAScan() throws Exception {
        // with a GPS fix the status query carries the location (two writes the lock joins)
        AMapLocation fix = new AMapLocation("gps");
        fix.setLongitude(121.518863);
        fix.setLatitude(29.867828);
        LocationHolder.location = fix;
        lock = new LockStub("B1CE00000003");
        home.findViewById(R.id.layBle).performClick();
        waitNearLock(-50, lock::isOpen);
        assertRented();
    }

    /** Several locks nearby list their bikes; a list shown again replaces the first one's timeout, which fires once. */
    @Test
    public void aCarListShownAgainTimesOutOnce() throws Exception {
        AtomicInteger timeouts = new AtomicInteger();
        DialogListCallback callback = new DialogListCallback() {
            public void onSelect(Dialog dialog, int index) {
            }

            public void onTimeout(Dialog dialog) {
                timeouts.incrementAndGet();
            }
        };
        String[] bikes = {"bike:B1CE00000001", "bike:B1CE00000002"};
        AppUiManager.INSTANCE.showCarListDialog(home, bikes, callback);
        AppUiManager.INSTANCE.showCarListDialog(home, bikes, callback);
        Thread.sleep(6000);
        assertEquals(1, timeouts.get());
    }

    @Test
    public void bluetoothOffAsksToEnableItAndNoBleSupportShowsTheErrorTip() throws Exception {
        shadowOf(rig.adapter).setEnabled(false);
        home.findViewById(R.id.layBle).performClick();
        ShadowActivity.IntentForResult ask = startedForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.intent.getAction());
        assertEquals(5, ask.requestCode);
        shadowOf(rig.adapter).setEnabled(true);
        shadowOf(home).receiveResult(ask.intent, Activity.RESULT_OK, null);
        waitUntil(rig::scanning);

        shadowOf(rig.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        home.findViewById(R.id.layBle).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && "蓝牙连接失败，请重试".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvMsg)).getText().toString()));
    }

    /** The scan panel opens the scanner, whose text comes back to Home as "result". */
    private void scan(String text) throws Exception {
        home.findViewById(R.id.layCode).performClick();
        ShadowActivity.IntentForResult capture = startedForResult();
        assertEquals(CaptureActivity.class.getName(), capture.intent.getComponent().getClassName());
        shadowOf(home).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtra("result", text));
    }

    /** The lock keeps advertising, as a lock does, to whatever scan the app runs, until the condition holds. */
    private void waitNearLock(int rssi, Callable<Boolean> condition) throws Exception {
        waitUntil(() -> {
            rig.advertise(lock, rssi);
            return condition.call();
        });
    }

    private void assertRented() throws Exception {
        waitUntil(() -> home.findViewById(R.id.layRent).getVisibility() == View.VISIBLE);
        assertTrue(ShadowToast.showedToast("自行车开锁成功"));
        assertEquals(lock.id, text(R.id.tvBikeNo));
    }

    private ShadowActivity.IntentForResult startedForResult() throws Exception {
        waitUntil(() -> shadowOf(home).peekNextStartedActivityForResult() != null);
        return shadowOf(home).getNextStartedActivityForResult();
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /** The 99.00 deposit through the deposit screen's alipay order, which the test marks paid. */
    private static void payDeposit() throws Exception {
        ForegiftActivity pay = Robolectric.setupActivity(ForegiftActivity.class);
        waitUntil(() -> ((TextView) pay.findViewById(R.id.tvForegift)).getText().toString().contains("99.00"));
        pay.findViewById(R.id.btnPay).performClick();
        waitUntil(() -> backend.lastOrderId() != null && backend.markPaid(backend.lastOrderId()));
        waitUntil(() -> { // the order's reply moves on to the completion screen
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next != null && CompleteActivity.class.getName().equals(next.getComponent().getClassName());
        });
        pay.finish();
    }
}
