package com.ayl.deviceinfo.util;

import android.content.Context;
import android.net.TrafficStats;
import android.util.Log;

/**
 * Stand-in for the deviceinfo library's network speed meter (not served by any registry here):
 * samples the app's received bytes once a second on a daemon thread and logs the rate when it
 * changes. One sampler per process.
 */
public class NetWorkSpeedUtils {

    private static Thread sampler;
    private final int uid;

    public NetWorkSpeedUtils(Context context) {
        uid = context.getApplicationInfo().uid;
    }

    public void startShowNetSpeed() {
        synchronized (NetWorkSpeedUtils.class) {
            if (sampler != null) {
                return;
            }
            sampler = new Thread(new Runnable() {
                @Override
                public void run() {
                    long last = rxBytes();
                    long lastSpeed = -1;
                    try {
                        while (true) {
                            Thread.sleep(1000);
                            long now = rxBytes();
                            long speed = Math.max(0, now - last) / 1024;
                            last = now;
                            if (speed != lastSpeed) {
                                Log.d("NetWorkSpeed", speed + " kb/s");
                                lastSpeed = speed;
                            }
                        }
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
            }, "NetWorkSpeed");
            sampler.setDaemon(true);
            sampler.start();
        }
    }

    private long rxBytes() {
        long bytes = TrafficStats.getUidRxBytes(uid);
        if (bytes == TrafficStats.UNSUPPORTED) {
            bytes = TrafficStats.getTotalRxBytes();
        }
        return bytes == TrafficStats.UNSUPPORTED ? 0 : bytes;
    }
}
