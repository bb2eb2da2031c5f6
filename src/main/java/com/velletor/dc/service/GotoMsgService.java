/*
 * Runs when a push message is clicked. If the app's package is at the top of one of up to 20
 * running tasks, that task's top activity is brought to the front. Otherwise the "url" extra is
 * opened with an ACTION_VIEW intent. The service stops itself after either path and returns
 * START_NOT_STICKY.
 */
package com.velletor.dc.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import java.util.List;

public class GotoMsgService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle bundle = intent.getExtras();
        Log.i("sean2", "$$$$$$Msg Click");
        // Without extras nothing is launched, and the service just stops.
        if (bundle != null){
            String url = bundle.getString("url");
            PackageManager manager = getPackageManager();
            //获取应用的启动Intent
            String packageName = "com.velletor.dc";
            Intent launchApp = manager.getLaunchIntentForPackage(packageName);
            String className = null;

            //去获取系统最新运行的任务栈
            ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

            // At most 20 tasks are returned, with the most recent first.
            List<ActivityManager.RunningTaskInfo> taskStack = activityManager.getRunningTasks(20);
            int size = taskStack.size();

            for (int i = 0; i < size; i++) {
                // The first task whose top activity is in this package is used, and later tasks
                // are not checked.
                if (packageName.equals(taskStack.get(i).topActivity.getPackageName())) {
                    className = taskStack.get(i).topActivity.getClassName();
                    // Pointing the launch intent at the task's current top activity reopens the
                    // app where it was instead of at its default launcher activity.
                    launchApp.setAction(Intent.ACTION_MAIN);
                    launchApp.addCategory(Intent.CATEGORY_LAUNCHER);
                    //设置其正常的启动模式
                    try {
                        launchApp.setComponent(new ComponentName(this, Class.forName(className)));
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                    launchApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                            | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(launchApp);
                    stopSelf();
                    // The system will not restart this service after it stops.
                    return START_NOT_STICKY;
                }
            }
            //应用未在运行的任务中，打开消息链接
            try {
                // A null or malformed url, or no activity to handle it, makes this block throw;
                // the exception is caught and logged so the service still stops.
                Uri uri = Uri.parse(url);
                Intent intent1 = new Intent(Intent.ACTION_VIEW, uri);
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                        | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached after the url is opened or when there were no extras.
        stopSelf();
        return START_NOT_STICKY;
    }

}
