/*
 * UI helpers: a toast callable from any thread, plus two navigation bar checks. One check reads
 * system configuration and keys; the other measures the laid-out window.
 */
package com.mireren.duoduo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.mireren.duoduo.tools.OnNavigationStateListener;

public class Utils {

    /** 提示 (任意线程) */
    public static void Toast(final Context context, final String msg) {
        if (context == null) {
            return;
        }
        Runnable show = () -> android.widget.Toast.makeText(context, msg, android.widget.Toast.LENGTH_SHORT).show();
        // Off the main thread, the toast is posted to the main looper, since a Toast needs a
        // looper thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }

    public static void showMsg(AppCompatActivity activity, Activity context, String msg) {
        // Uses the first argument, falling back to the second when the first is null.
        Toast(activity != null ? activity : context, msg);
    }

    /** 设备是否有虚拟导航栏 */
    public static boolean checkDeviceHasNavigationBar(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        // getIdentifier returns 0 when the system resource is absent. In that case the device
        // counts as having a bar only if it has neither a permanent menu key nor a back key.
        if (id > 0) {
            return res.getBoolean(id);
        }
        return !ViewConfiguration.get(context).hasPermanentMenuKey()
                && !KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
    }

    /** 导航栏是否正在显示, 及其高度 (界面布局后回调) */
    public static void isNavigationBarExist(final Activity activity, final OnNavigationStateListener listener) {
        if (activity == null || listener == null) {
            return;
        }
        final View decorView = activity.getWindow().getDecorView();
        decorView.post(() -> {
            Rect rect = new Rect();
            decorView.getWindowVisibleDisplayFrame(rect);
            DisplayMetrics dm = new DisplayMetrics();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
            } else {
                activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            }
            // The bar height is the real display height minus the visible frame's bottom. For
            // example, 2340 - 2214 = 126 gives (true, 126), and max keeps a negative gap at 0.
            int height = Math.max(0, dm.heightPixels - rect.bottom);
            listener.onNavigationState(height > 0, height);
        });
    }
}
