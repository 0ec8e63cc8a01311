/*
 * Default application and placement identifiers for the ad setup, held as compile-time string
 * constants.
 */
package com.mireren.duoduo.reward;

/**
 * 广告配置默认值（占位值）
 */
public class Constants {
    public static final String app_id = "YOUR_APP_ID";
    public static final String app_key = "YOUR_APP_KEY";
    public static final String splash_placement_id = "YOUR_SPLASH_PLACEMENT_ID";
    public static final String reward_placement_id = "YOUR_REWARD_PLACEMENT_ID";
    public static final String fullScreen_placement_id = "YOUR_FULLSCREEN_PLACEMENT_ID";
}
