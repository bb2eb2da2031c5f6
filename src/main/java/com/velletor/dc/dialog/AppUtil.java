/*
 * Static helpers for opening system screens and map navigation, reading device, locale and package
 * details, and limiting BLE scan restarts through one shared timestamp.
 */
package com.velletor.dc.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.amap.api.services.core.LatLonPoint;

import java.util.Locale;

public class AppUtil {

    private static final long RESCAN_INTERVAL = 60 * 1000L;
    /**
     * Set when the class loads, so shouldRescan also refuses during the first minute after that.
     */
    private static long lastRescan = System.currentTimeMillis();

    /**
     * 打开本应用的系统设置页 (权限)
     */
    public static void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // Needed because the context may not be an Activity, and starting an activity from another
        // context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 用地图应用导航到目的地
     */
    public static void navigateTo(Activity activity, String name, LatLonPoint point) {
        // With no point, the map app searches by name at geo:0,0. With a point, for example
        // latitude 31.2, longitude 121.5 and name "A B", the URI becomes
        // geo:31.2,121.5?q=31.2,121.5(A%20B), which drops a labelled pin.
        Uri uri = point == null ? Uri.parse("geo:0,0?q=" + Uri.encode(name))
                : Uri.parse("geo:" + point.getLatitude() + "," + point.getLongitude()
                + "?q=" + point.getLatitude() + "," + point.getLongitude() + "(" + Uri.encode(name) + ")");
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Gives an empty string rather than null when the package cannot be found.
            return "";
        }
    }

    public static String getHardware() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getSoftware() {
        return "Android " + Build.VERSION.RELEASE;
    }

    /**
     * Version code of the apk file at apkPath, 0 if it cannot be read.
     */
    public static int getApkLocCode(Context context, String apkPath) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * Lets a restart of the BLE scan through at most once a minute.
     */
    public static synchronized boolean shouldRescan() {
        long now = System.currentTimeMillis();
        // Example: with the last restart at 0 ms, a call at 30000 ms returns false. A call at
        // 61000 ms returns true and moves the mark to 61000, so the next one can pass from 121000
        // ms. Because the method is synchronized, two threads cannot both pass within the same
        // minute.
        if (now - lastRescan < RESCAN_INTERVAL) {
            return false;
        }
        lastRescan = now;
        return true;
    }
}
