/*
 * Global slots for the last location fix, its city and login data.
 */
package com.velletor.dc.dialog;

import com.amap.api.location.AMapLocation;

/**
 * 最近一次定位和登录数据
 */
public class LocationHolder {
    public static AMapLocation location;
    public static String city;
    // 登录请求包, session 过期时用它重新登录
    public static String sessionData;
}
