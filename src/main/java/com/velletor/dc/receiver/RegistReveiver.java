/*
 * Asks HomeActivity to send app info for any broadcast it receives, without checking the action,
 * but only when the receiving context is a HomeActivity.
 */
package com.velletor.dc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velletor.dc.activity.HomeActivity;

/**
 * 广播接收者。
 */
public class RegistReveiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context instanceof HomeActivity) {
            ((HomeActivity) context).sendAppInfo();
        }
    }
}
