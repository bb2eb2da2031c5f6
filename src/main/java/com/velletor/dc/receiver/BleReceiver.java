/*
 * Receives system and app broadcasts and acts on the action string. Boot completion and the app's
 * own service-destroy action both start BluetoothLeService. A connectivity change logs whether an
 * active network is connected, and the alarm action is logged. Bluetooth state changes and user
 * unlock are matched but do nothing, and any other action is ignored.
 */
package com.velletor.dc.receiver;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.velletor.dc.dialog.Logger;
import com.velletor.dc.service.BluetoothLeService;

/**
 * 广播接收者。
 */
public class BleReceiver extends BroadcastReceiver {

    private final String tag = BleReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // Each branch calls equals on the constant, so a null action falls through every branch
        // without throwing.
        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {

        } else if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            //开机启动
            context.startService(new Intent(context.getApplicationContext(), BluetoothLeService.class));

        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            //网络变化
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // If no ConnectivityManager is returned, the change is dropped without logging.
            if (manager != null) {
                NetworkInfo networkInfo = manager.getActiveNetworkInfo();
                // A null NetworkInfo means there is no active network, so it is logged as NONE,
                // the same as a network that exists but is not connected.
                if (networkInfo != null && networkInfo.isConnected()) {
                    Logger.d(tag, "CONNECTED");
                } else {
                    Logger.d(tag, "NONE");
                }
            }
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            //解锁

        } else if ("com.velletor.dc.bleservice.destroy".equals(action)) {
            //启动服务
            context.startService(new Intent(context.getApplicationContext(), BluetoothLeService.class));

        } else if ("com.velletor.dc.bleservice.alarm".equals(action)) {
            Logger.d(tag, "alarm");
        }
    }
}
