package com.velletor.dc.dialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class StringUtils {

    public static final String EMPTY = "";

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /**
     * Not null and not blank.
     */
    public static boolean isValid(String s) {
        return s != null && s.trim().length() > 0;
    }

    /**
     * True when the text is a number equal to 0, e.g. "0" or "0.00".
     */
    public static boolean isZero(String s) {
        try {
            return Double.parseDouble(s) == 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The rent start time of day, e.g. "08:05".
     */
    public static String formatTimeOfDay(long startMillis) {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(startMillis));
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" from the server becomes "MM-dd HH:mm"; other text is returned unchanged.
     */
    public static String formatTime(String time) {
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(time);
            return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(date);
        } catch (Exception e) {
            return time;
        }
    }

    public static String generateId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
