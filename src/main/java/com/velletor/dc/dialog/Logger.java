/*
 * Writes debug messages to the Android log under the given tag.
 */
package com.velletor.dc.dialog;

import android.util.Log;

/**
 * 日志
 */
public class Logger {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
