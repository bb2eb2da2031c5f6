/*
 * Stores the account id and a downloaded apk path in the application's private "account"
 * SharedPreferences. Each getter returns null until its matching save method has run.
 */
package com.velletor.dc.dialog;

import android.content.Context;
import android.content.SharedPreferences;

import com.velletor.dc.MyApplication;

/**
 * 账户号和安装包路径, 保存在 SharedPreferences
 */
public class AccountUtils {

    private static final String PREFS = "account";
    private static final String KEY_ACCOUNT_ID = "accountId";
    private static final String KEY_APK_PATH = "apkPath";

    /**
     * Looked up on each call through MyApplication.getInstance, so these methods work only once
     * the application object exists.
     */
    private static SharedPreferences prefs() {
        return MyApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * A fresh id; it is not saved.
     */
    public static String createAccountId() {
        // Callers must pass the result to saveAccountId for getAccountId to return it later.
        return StringUtils.generateId();
    }

    public static String getAccountId() {
        return prefs().getString(KEY_ACCOUNT_ID, null);
    }

    public static void saveAccountId(String accountId) {
        // apply writes to disk in the background, but getAccountId sees the new value at once.
        prefs().edit().putString(KEY_ACCOUNT_ID, accountId).apply();
    }

    public static String getApkPath() {
        return prefs().getString(KEY_APK_PATH, null);
    }

    public static void saveApkPath(String apkPath) {
        prefs().edit().putString(KEY_APK_PATH, apkPath).apply();
    }
}
