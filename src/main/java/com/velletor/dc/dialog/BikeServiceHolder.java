/*
 * Global slots for the bound Bluetooth service and the push device id.
 */
package com.velletor.dc.dialog;

import com.velletor.dc.remote.RemoteService;

/**
 * 蓝牙服务和推送设备号
 */
public class BikeServiceHolder {
    public static RemoteService service;
    public static String deviceId;
}
