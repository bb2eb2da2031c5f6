/*
 * Returns a device id that stays the same across calls, preferring the system ANDROID_ID.
 */
package com.velletor.dc.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

public class DeviceUtils {

    /**
     * ANDROID_ID, or else an id made once and kept in SharedPreferences.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // This fallback runs only when ANDROID_ID is null or empty. The generated UUID is stored
        // under "deviceId" in the "device" prefs, so later calls return that same value.
        if (StringUtils.isEmpty(id)) {
            SharedPreferences prefs = context.getSharedPreferences("device", Context.MODE_PRIVATE);
            id = prefs.getString("deviceId", null);
            if (id == null) {
                id = StringUtils.generateId();
                prefs.edit().putString("deviceId", id).apply();
            }
        }
        return id;
    }
}
