/*
 * Briefly makes itself a foreground service with a bare notification, id 201. After one second on
 * a background thread it leaves the foreground, cancels that notification and stops itself. It
 * cannot be bound, since onBind returns null.
 */
package com.velletor.dc.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

import com.velletor.dc.R;

public class CancelForegroundService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Notification.Builder mBuilder = new Notification.Builder(this);
        mBuilder.setSmallIcon(R.drawable.logo);
        Notification notification = mBuilder.build();
        // Id 201 must match the cancel call below so that the same notification is removed.
        startForeground(201,notification);//关联我们的服务
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The sleep runs off the main thread, so onStartCommand returns at once while the
                // service stays in the foreground for about one second.
                SystemClock.sleep(1000);
                stopForeground(true);
                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                notificationManager.cancel(201);
                stopSelf();
            }
        }).start();
        // Returns the base Service's default start mode.
        return super.onStartCommand(intent, flags, startId);
    }
}
