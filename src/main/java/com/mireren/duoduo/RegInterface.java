/*
 * Bridges page JavaScript to RegActivity: exposed as window.android, its onCloseView finishes the
 * owning activity.
 */
package com.mireren.duoduo;

import android.webkit.JavascriptInterface;

/**
 * 界面操作
 *
 * window.android.onCloseView();//关闭当前界面
 */
public class RegInterface {
    RegActivity mActivity;

    RegInterface(RegActivity activity) {
        this.mActivity = activity;
    }

    // 供JS调用需要此注解
    @JavascriptInterface
    //关闭当前界面
    public void onCloseView(){
        mActivity.onCloseView();
    }
}
