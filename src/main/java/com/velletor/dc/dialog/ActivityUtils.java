package com.velletor.dc.dialog;

import android.app.Activity;
import android.content.pm.PackageManager;

public class ActivityUtils {

    /**
     * The theme the manifest gives the activity (or the application's), 0 if none.
     */
    public static int getThemeId(Activity activity) {
        try {
            return activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).getThemeResource();
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Must run before setContentView to affect the inflated views.
     */
    public static void applyTheme(Activity activity, int themeId) {
        if (themeId != 0) {
            activity.setTheme(themeId);
        }
    }
}
