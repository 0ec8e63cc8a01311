package com.mireren.duoduo;

/**
 * 应用常量：接口密钥与广告位id（占位值）
 */
public class Constant {
    // 答题 keycode 的密钥，服务器用同一值校验
    public static String keyAppsecret = "YOUR_KEY_APPSECRET";
    // 插屏广告位
    public static String CSJCHAPIN1 = "YOUR_CSJ_CHAPIN1";
    // 半屏插屏广告位
    public static String HALFSCREEN = "YOUR_HALFSCREEN";
    // 激励视频广告位
    public static String CSJGAMEVIODPOSTID = "YOUR_CSJ_GAME_VIDEO_POST_ID";
    // 提现页是否已计过广告点击
    public static boolean isAdClickNum;
}
