/*
 * Opens the ad-reward web page for the current user. It fills the url, userId and titleName extras
 * on its own launch intent, then hands off to WebViewActivity.
 */
package com.mireren.duoduo;

import android.content.Intent;
import android.os.Bundle;

/**
 * 广告奖励页
 */
public class AdMoneyActivity extends WebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int userId = MoneyFragment.userId();
        Intent intent = getIntent();
        intent.putExtra("url", MainActivity.HTTPPATH + "?s=/AdMoney&userId=" + userId);
        intent.putExtra("userId", userId);
        intent.putExtra("titleName", "广告奖励");
        // The extras are written before the superclass onCreate runs.
        super.onCreate(savedInstanceState);
    }
}
