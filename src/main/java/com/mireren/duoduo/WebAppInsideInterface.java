/*
 * JavaScript bridge for pages shown in WebViewActivity, which registers it under the name
 * "android". Every method except getBrand and the four whose bodies return or do nothing hands the
 * call to the static MainActivity.mainActivity, so that instance must exist before page scripts
 * call in. getBrand reads Build.BRAND directly. Calls come from the page on a WebView background
 * thread, not the UI thread.
 */
package com.mireren.duoduo;

import android.os.Build;
import android.webkit.JavascriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class WebAppInsideInterface {

    @JavascriptInterface
    public String getIMEI() {
        return MainActivity.mainActivity.getIMEI();
    }

    @JavascriptInterface
    public String getBrand() {
        return Build.BRAND;
    }

    @JavascriptInterface
    public void shapeWX(String from, String to, String message, String unionid, int currType) {
        MainActivity.mainActivity.share(from, to, message, unionid, currType);
    }

    @JavascriptInterface
    public void shapeImage(String url, int type) {
        MainActivity.mainActivity.shapeImage(url, type);
    }

    @JavascriptInterface
    public void setUserId(int userId) {
        MainActivity.mainActivity.setUserId(userId);
    }

    @JavascriptInterface
    public String getAppKey() {
        return MainActivity.getAppKey();
    }

    @JavascriptInterface
    public void getCustomer(String userId, String orderid, String price) {
        // Repacks the three strings for conversationWrapper: userId stays userId, orderid is
        // stored under name and price under icon.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userId);
            jsonObject.put("name", orderid);
            jsonObject.put("icon", price);
            MainActivity.mainActivity.conversationWrapper(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public String getVersionName() {
        return MainActivity.mainActivity.getVersionName();
    }

    @JavascriptInterface
    public String getChannelId() {
        return MainActivity.mainActivity.getChannelId();
    }

    @JavascriptInterface
    public void weixinPay(int payType, int userid, String orderid, String price) {
        MainActivity.mainActivity.weixinPay(payType, userid, orderid, price);
    }

    @JavascriptInterface
    public String getDeviceBrand() {
        return MainActivity.mainActivity.getDeviceBrand();
    }

    @JavascriptInterface
    public boolean checkDownloadApk(String path) {
        return false;
    }

    @JavascriptInterface
    public boolean checkPackName(String packageName) {
        return false;
    }

    @JavascriptInterface
    public void installAPK(String apkName) {

    }

    @JavascriptInterface
    public void openAppState() {

    }
}
