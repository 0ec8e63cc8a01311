/*
 * Opens the invite-friends web page for the current user. It fills the url, userId and titleName
 * extras on its launch intent, then hands off to WebViewActivity.
 */
package com.mireren.duoduo;

import android.content.Intent;
import android.os.Bundle;

/**
 * 邀请好友页
 */
public class ShareActivity extends WebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int userId = MoneyFragment.userId();
        Intent intent = getIntent();
        intent.putExtra("url", MainActivity.HTTPPATH + "?s=/Share&userId=" + userId);
        intent.putExtra("userId", userId);
        intent.putExtra("titleName", "邀请好友");
        // The extras are written before the superclass onCreate runs.
        super.onCreate(savedInstanceState);
    }
}
