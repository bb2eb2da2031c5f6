/*
 * Keeps one process-wide reference to the running Application and a set of static fields for the
 * logged-in user and the current rental, so any screen can read them without passing them around.
 * It also builds the AppComponent once, in onCreate.
 */
package com.velletor.dc;

import android.app.Application;

import com.velletor.dc.beans.User;
import com.velletor.dc.di.AppComponent;

/**
 * 应用入口，保存全局状态并创建依赖组件
 */
public class MyApplication extends Application {

    /**
     * Assigned in onCreate, so getInstance returns null until the framework has created the
     * application.
     */
    private static MyApplication instance;

    // 当前用户
    public static User userInfo;
    public static String token, phone, avatar, realName;
    public static long userId;

    // 租车状态
    public static int rentStatus, bikeType, unlockState, tradeState, recordState, refreshType;
    public static String bikeId, lastTradeTime, rentMac;
    public static long rentStartTime;
    public static boolean recordLocked, gpsEnabled, keepBikeInfo, isCheckingUpdate;

    private AppComponent appComponent;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the component is built, so anything reached through getInstance while the
        // component is created already sees this object.
        instance = this;
        appComponent = new AppComponent();
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }
}
