/*
 * Hosts the server's Activity page in a WebView, with the user id in the query string. A
 * JavaScript bridge named "android" is exposed to the page. Two methods can be called from any
 * thread: updateInfo and updateReceive. Each posts to a main-thread handler, which reloads the
 * page or pushes a reply into its updateReceive function. The WebView is destroyed and cleared
 * when the view goes away, so later posts do nothing.
 */
package com.mireren.duoduo;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mireren.duoduo.tools.GameRecord;

import org.json.JSONObject;

/**
 * 活动页：服务器的 Activity 页面，JS 通过 "android" 调用 MainActivity
 */
@SuppressLint("ValidFragment")
public class MoneyFragment extends Fragment {

    /**
     * Null when the fragment is made with the no-arg constructor; the bridge then falls back to
     * the static MainActivity.mainActivity.
     */
    private MainActivity mainActivity;
    private WebView webView;
    /**
     * Bound to the main looper because WebView calls must run on the UI thread, whatever thread
     * the update methods are called from.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public MoneyFragment() {
    }

    @SuppressLint("ValidFragment")
    public MoneyFragment(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    // 当前用户id，没有游戏数据时为 0
    static int userId() {
        JSONObject data = GameRecord.getInstance().getGameData();
        // optInt yields 0 when "userid" is absent or not numeric, so the URL still builds, with
        // userId=0.
        return data == null ? 0 : data.optInt("userid", 0);
    }

    private String getUrl() {
        return MainActivity.HTTPPATH + "?s=/Activity&userId=" + userId();
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_money, container, false);
        webView = view.findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Any load error swaps in the bundled 404 page.
                view.loadUrl("file:///android_asset/404.html");
            }
        });
        webView.addJavascriptInterface(new WebAppInterface(mainActivity != null ? mainActivity : MainActivity.mainActivity), "android");
        webView.loadUrl(getUrl());
        return view;
    }

    // 按当前用户重新加载，任意线程可调用
    public void updateInfo() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The view may be destroyed between posting and running, so a null WebView is
                // skipped.
                if (webView != null) {
                    webView.loadUrl(getUrl());
                }
            }
        });
    }

    // 把领取结果交给页面的 updateReceive
    public void updateReceive(String reply) {
        // JSONObject.quote wraps and escapes the reply as a JavaScript string literal, so a reply
        // like a"b becomes "a\"b" and can't break the call.
        final String js = "javascript:updateReceive(" + JSONObject.quote(reply) + ")";
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    webView.loadUrl(js);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            // Nulling the field after destroy keeps the queued runnables from touching a dead
            // WebView.
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
