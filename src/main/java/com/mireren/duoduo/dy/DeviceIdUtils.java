/*
 * Static shortcuts that forward device id and OAID lookups to the running MainActivity instance.
 */
package com.mireren.duoduo.dy;

import android.content.Context;

import com.mireren.duoduo.MainActivity;

/**
 * 设备标识：交给 MainActivity 的同名方法
 */
public class DeviceIdUtils {

    public static String getDeviceId(Context context) {
        // MainActivity.mainActivity must already be set when this is called.
        return MainActivity.mainActivity.getDeviceId(context);
    }

    public static String getMsaOAID(Context context) {
        return MainActivity.mainActivity.getMsaOAID(context);
    }
}
