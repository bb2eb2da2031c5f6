package com.velletor.dc.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The push SDK's service, handed to PushManager.initialize. It does no work of its own.
 */
public class GePushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
