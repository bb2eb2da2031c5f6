/*
 * Handles the app's refresh broadcast for HomeActivity. The integer "key" extra, 0 through 6,
 * picks which HomeActivity callback runs, and for key 0 a "code" extra is forwarded as the BLE
 * result. Any other action, a context other than HomeActivity, or a key outside 0 to 6 does
 * nothing.
 */
package com.velletor.dc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velletor.dc.activity.HomeActivity;

/**
 * 广播接收者。
 */
public class CommReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        switch (action) {
            case "com.velletor.dc.action.refresh":
                // A missing key defaults to 0, so a refresh broadcast with no extras is treated as
                // a BLE result with code 0.
                int key = intent.getIntExtra("key", 0);

                if (context instanceof HomeActivity) {
                    HomeActivity homeActivity = (HomeActivity) context;

                    if (key == 0) {
                        int code = intent.getIntExtra("code", 0);
                        homeActivity.onBleResult(code);
                    } else if (key == 1) {
                        homeActivity.refreshRentView();
                    } else if (key == 2) {
                        homeActivity.onRefreshStatus();
                    } else if (key == 3) {
                        homeActivity.onReturnBike();
                    } else if (key == 4) {
                        homeActivity.onRecordBikeSuccess();
                    } else if (key == 5) {
                        homeActivity.onRecordBikeError();
                    } else if (key == 6) {
                        homeActivity.hideReturnPanel();
                    }
                }
                break;
        }
    }
}
