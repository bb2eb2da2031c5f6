package com.velletor.dc.service;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.pm.PackageManager;

import com.velletor.dc.AppTest;
import com.velletor.dc.activity.HomeActivity;
import com.velletor.dc.stub.LockStub;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric glue for the BLE tests: Bluetooth on with LE, the service bound to HomeActivity with a real binder,
 * a LockStub advertised to the app's LE scan and reached over the GATT shadows (fff0 / fff6 with one descriptor).
 */
public class BleTestRig {
    private static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    private static final UUID CHAR = UUID.fromString("0000fff6-0000-1000-8000-00805f9b34fb");
    private static final UUID CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    final Application app = RuntimeEnvironment.getApplication();
    final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private ServiceController<BluetoothLeService> service;
    private ActivityController<HomeActivity> home;

    BleTestRig() throws Exception {
        // BluetoothLeService keeps these in statics, which outlive the previous test's service.
        setStatic("bleState", 0);
        setStatic("connecting", false);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        shadowOf(adapter).setEnabled(true);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    private static void setStatic(String name, Object value) throws Exception {
        Field f = BluetoothLeService.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** HomeActivity started (AppTest.grantedHome) with the binder of a created BluetoothLeService. */
    HomeActivity startHome() {
        service = Robolectric.buildService(BluetoothLeService.class).create();
        home = AppTest.grantedHome(service.get());
        return home.get();
    }

    boolean scanning() {
        return !shadowOf(adapter).getLeScanCallbacks().isEmpty();
    }

    /** The lock shows up in the running LE scan; the app's connectGatt reaches it and the link comes up. */
    void advertise(final LockStub lock, int rssi) {
        BluetoothDevice device = adapter.getRemoteDevice(lock.address());
        shadowOf(device).setName(lock.name());
        shadowOf(device).setGattConnectionInterceptor(gatt -> {
            BluetoothGattService s = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            BluetoothGattCharacteristic ch = new BluetoothGattCharacteristic(CHAR,
                    BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                    BluetoothGattCharacteristic.PERMISSION_WRITE);
            ch.addDescriptor(new BluetoothGattDescriptor(CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
            s.addCharacteristic(ch);
            shadowOf(gatt).addDiscoverableService(s);
            shadowOf(gatt).allowCharacteristicNotification(ch);
            lock.attach(gatt, ch, shadowOf(gatt).getGattCallback());
            shadowOf(gatt).setGattCallback(lock);
            // The link is reported a moment later, as the stack does, and for this gatt only (as
            // simulateGattConnectionChange does for each gatt of the device, the closed ones of earlier links
            // too); connect() or notifyConnection() would make the shadow call back on the app's disconnect().
            new Thread(() -> {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
                lock.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
            }).start();
        });
        for (BluetoothAdapter.LeScanCallback cb : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            cb.onLeScan(device, rssi, new byte[0]);
        }
    }

    /** Ends the screen and the service, which cancel their timers (they run on real threads). */
    void close() {
        if (home != null) home.pause().stop().destroy();
        if (service != null) service.destroy();
    }
}
