/*
 * Sends a GET to the statistics endpoint with the channel id and type; the reply, or "" on
 * failure, is ignored.
 */
package com.mireren.duoduo.utils;

import android.net.Uri;

import com.mireren.duoduo.MainActivity;

/** 统计上报: type 0 视频广告打开, 1 插屏展示, 2 CPA 下载完成 */
public class StatisticsTools {
    private static StatisticsTools instance;

    public static synchronized StatisticsTools getInstance() {
        if (instance == null) {
            instance = new StatisticsTools();
        }
        return instance;
    }

    public void sendStatistics(String channelId, int type) {
        // Uri.encode stops characters such as & in the channel id from splitting the query.
        OKHttpInterface.getInstance().httpGet(MainActivity.HTTPPATH + "?s=/Statistics/add&channelid="
                + Uri.encode(channelId) + "&type=" + type, result -> { });
    }
}
