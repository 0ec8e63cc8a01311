/*
 * Reads this app's installed version code. It uses the 64-bit getLongVersionCode on Android P and
 * later, and the int versionCode field on older releases.
 */
package com.mireren.duoduo.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

public class AppUtil {

    /** 当前版本号, 取不到时为 0 */
    public static long getAppVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return info.getLongVersionCode();
            }
            return info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
