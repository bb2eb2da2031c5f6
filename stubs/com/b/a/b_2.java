// Stand-in for the runtime-permission helper (obfuscated com.b.a.b, not served by any registry):
// a singleton that checks Android runtime permissions, requests the missing ones and reports the
// outcome to the c_2 callback once the activity hands on onRequestPermissionsResult.
package com.b.a;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class b_2 {

    private static final int REQUEST_CODE = 1;
    private static final b_2 instance = new b_2();

    /** Callbacks waiting for a result, keyed by the permissions asked. */
    private final Map<List<String>, c_2> pending = new HashMap<>();

    public static b_2 a() {
        return instance;
    }

    public void a(Activity activity, String[] permissions, c_2 callback) {
        for (String permission : permissions) {
            if (!a(activity, permission)) {
                pending.put(Arrays.asList(permissions), callback);
                ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
                return;
            }
        }
        callback.a();
    }

    public void a(String[] permissions, int[] grantResults) {
        c_2 callback = pending.remove(Arrays.asList(permissions));
        if (callback == null) {
            return;
        }
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                callback.a(permissions[i]);
                return;
            }
        }
        callback.a();
    }

    public boolean a(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
