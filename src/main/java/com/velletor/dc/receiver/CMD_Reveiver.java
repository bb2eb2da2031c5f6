/*
 * Dispatches command broadcasts to the activity that receives them. The Context is checked against
 * HomeActivity and BikeInfoActivity, and the integer "CMD" extra picks which activity method runs.
 * The MAC, key source, result code or MAC list are read from other extras as a command needs them.
 * Each activity gets commands only while it is still live: HomeActivity through its hidden flag,
 * and BikeInfoActivity through its finished flag plus the framework's finishing and destroyed
 * checks. The same code can map to different methods in the two activities, and unknown codes are
 * ignored.
 */
package com.velletor.dc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.velletor.dc.activity.BikeInfoActivity;
import com.velletor.dc.activity.HomeActivity;

public class CMD_Reveiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // If the context is neither activity, the broadcast does nothing.
        if (context instanceof HomeActivity) {//首页

            HomeActivity homeActivity = (HomeActivity) context;

            if (!homeActivity.hidden) {
                Bundle bundle = intent.getExtras();
                // getInt yields 0 when CMD is absent, and 0 matches no case, so such a broadcast
                // does nothing.
                int cmd = bundle.getInt("CMD");
                switch (cmd) {
                    case 41://开锁
                        String mac = bundle.getString("MAC");
                        String keySource = bundle.getString("keySource");
                        homeActivity.unlockBike(mac, keySource);
                        break;
                    case 400:
                        homeActivity.onBluetoothConnectFailed();
                        break;
                    case 42://返还锁
                        int code = bundle.getInt("code");
                        homeActivity.onUnlockResult(code);
                        break;
                    case 412:
                        homeActivity.onBleConnected();
                        break;
                    case 402:
                        homeActivity.showReturnPanel();
                        break;
                    case 413://紧急开锁
                        // Code 413 makes the same unlock call as 41, but passes null MAC and key
                        // source instead of reading extras.
                        homeActivity.unlockBike(null, null);
                        break;
                    // These five codes share one outcome here: each hides the return panel.
                    case 40:
                    case 43:
                    case 44:
                    case 401:
                    case 403:
                        homeActivity.hideReturnPanel();
                        break;
                    case 45:
                        homeActivity.showGpsTipIfDisabled();
                        break;
                }
            }

        } else if (context instanceof BikeInfoActivity) {

            BikeInfoActivity bikeInfoActivity = (BikeInfoActivity) context;

            // The broadcast is handled only if the activity's own finished flag is false and the
            // framework reports it neither finishing nor destroyed.
            if (!bikeInfoActivity.finished && !bikeInfoActivity.isFinishing() && !bikeInfoActivity.isDestroyed()) {

                Bundle bundle = intent.getExtras();
                int cmd = bundle.getInt("CMD");
                switch (cmd) {
                    case 41://开锁
                        String mac = bundle.getString("MAC");
                        String keySource = bundle.getString("keySource");
                        bikeInfoActivity.startRental(mac, keySource);
                        break;
                    case 42://返还锁
                        int code = bundle.getInt("code");
                        bikeInfoActivity.onUnlockResult(code);
                        break;
                    case 412:
                        bikeInfoActivity.onBleConnected();
                        break;
                    case 413://紧急开锁
                        bikeInfoActivity.startRental(null, null);
                        break;
                    case 410:
                        // Only code 410 reads the "list" string array, which is passed to the
                        // dialog as is and is null if the extra is missing.
                        String[] macList = bundle.getStringArray("list");
                        bikeInfoActivity.showCarListDialog(macList);
                        break;
                    case 43:
                        bikeInfoActivity.onBleTimeout();
                        break;
                    case 44:
                        bikeInfoActivity.onRentFailed();
                        break;
                    // Here all four codes report a BLE connect failure. In HomeActivity, 400
                    // reports a connect failure while 40, 401 and 403 hide the return panel.
                    case 40:
                    case 400:
                    case 401:
                    case 403:
                        bikeInfoActivity.onBleConnectFail();
                        break;
                    // Here code 45 calls onRentStopped, while HomeActivity maps the same code to
                    // showGpsTipIfDisabled.
                    case 45:
                        bikeInfoActivity.onRentStopped();
                        break;
                }
            }
        }
    }
}
