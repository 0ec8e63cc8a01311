/*
 * JavaScript bridge whose annotated public methods page scripts can call; it keeps the
 * MainActivity passed to its constructor and forwards most calls to it. getIMEI and getOAID go
 * through the static MainActivity.mainActivity instead, getAppKey through a static method, and
 * getBrand answers from Build.BRAND. The bridge holds no state beyond that activity reference.
 * WebView runs these methods on its own background thread, so view work in the forwarded
 * MainActivity methods has to be posted to the UI thread.
 */
package com.mireren.duoduo;

import android.os.Build;
import android.webkit.JavascriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Javascript 调用本地方法的接口
 */
public class WebAppInterface {
    /**
     * Target of the forwarded calls; package-private and set once by the constructor.
     */
    MainActivity mActivity;

    /**
     * Instantiate the interface and set the context
     */
    WebAppInterface(MainActivity c) {
        mActivity = c;
    }

    /**
     * js调用的方法
     */
    @JavascriptInterface
    public String getIMEI() {
        return MainActivity.mainActivity.getIMEI();
    }

    @JavascriptInterface
    public String getOAID() {
        // Uses the static MainActivity.mContext, not mActivity, as the context for the OAID
        // lookup.
        return MainActivity.mainActivity.getMsaOAID(MainActivity.mContext);
    }

    @JavascriptInterface
    public String getBrand() {
        return Build.BRAND;
    }

    /**
     * Forwards the five share arguments unchanged and in order to mActivity.share.
     */
    @JavascriptInterface
    public void shapeWX(String from, String to, String message, String unionid, int currType) {
        mActivity.share(from, to, message, unionid, currType);
    }

    @JavascriptInterface
    public void shapeImage(String url, int type) {
        mActivity.shapeImage(url, type);
    }

    @JavascriptInterface
    public void setUserId(int userId) {
        mActivity.setUserId(userId);
    }

    @JavascriptInterface
    public String getAppKey() {
        return MainActivity.getAppKey();
    }

    @JavascriptInterface
    public void getCustomer(String userId, String orderid, String price) {
        // Same repacking as the inner bridge: orderid goes under name and price under icon before
        // the JSON text is passed to conversationWrapper.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userId);
            jsonObject.put("name", orderid);
            jsonObject.put("icon", price);
            mActivity.conversationWrapper(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @JavascriptInterface
    public void loadImage(String userId) {
        mActivity.loadImage(userId);
    }


    @JavascriptInterface
    public void showADVideo(final String s, final int type, final String level, final int callBackType) {
    }

    @JavascriptInterface
    public void showBanner(String uid) {
    }

    @JavascriptInterface
    public void addTAAd(String taId, int taType) {
        mActivity.addTAAd(taId, taType);
    }

    @JavascriptInterface
    public String getVersionName() {
        return mActivity.getVersionName();
    }

    @JavascriptInterface
    public void jumpVideoADView(String type, String uid, int subjectType) {
        // Parameters pass through in the same order; on the activity side the method is named
        // showAdNew.
        mActivity.showAdNew(type, uid, subjectType);
    }

    @JavascriptInterface
    public String getChannelId() {
        return mActivity.getChannelId();
    }

    /**
     * Arguments pass through by position; here the third and fourth are named totalfee and title.
     */
    @JavascriptInterface
    public void weixinPay(int payType, int userid, String totalfee, String title) {
        mActivity.weixinPay(payType, userid, totalfee, title);
    }

    @JavascriptInterface
    public String getDeviceBrand() {
        return mActivity.getDeviceBrand();
    }

    @JavascriptInterface
    public void subject(String userid, String taskId, String clickType, String tipsNum, String money, String extra) {
        String curl = MainActivity.HTTPPATH + "?s=/Subject&clickType=" + clickType + "&userId=" + userid + "&taskId=" + taskId + "&tipsNum=" + tipsNum + "&money=" + money;
    }

    @JavascriptInterface
    public void onPersonal() {
        mActivity.onPersonal();
    }

    @JavascriptInterface
    public void onExit() {
        mActivity.onExit();
    }

    @JavascriptInterface
    public void onCurrency(String currencyData, String userid) {
        mActivity.onCurrency(currencyData, userid);
    }

    @JavascriptInterface
    public void onCopy(int userid) {
        mActivity.onCopy(userid);
    }

    @JavascriptInterface
    public void jumpLogIn() {
        mActivity.jumpLogIn();
    }

    @JavascriptInterface
    public void onShare() {
        mActivity.onShare();
    }

    @JavascriptInterface
    public void onClickAd() {
        mActivity.onClickAd();
    }

    @JavascriptInterface
    public void downloadAPK(String downUrl) {
        // Order matters: the flag is cleared before downloadAPK starts, so every download started
        // from the page begins with isSelfApk false.
        mActivity.isSelfApk = false;
        mActivity.downloadAPK(downUrl);
    }

    @JavascriptInterface
    public void onGoto(int channelId, int type, int adType, String userid) {
    }
    @JavascriptInterface
    public void onGotoCSJ(int channelId, int type, int adType, String userid) {
    }


    @JavascriptInterface
    public void onCashOut(String appId, String type) {
    }
}
