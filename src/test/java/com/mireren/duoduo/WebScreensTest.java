/*
 * Tests the screens MainActivity opens for sharing, ad money, sign-in and reading. Each test calls
 * a MainActivity method and takes the intent it started from assertScreen. It builds that screen
 * from the intent with Robolectric and checks its WebView through the shadow: the last loaded URL,
 * the title and the JavaScript bridge registered as "android". Server effects are read from the
 * requests the test server recorded, by count or by last parameters.
 */
package com.mireren.duoduo;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.mireren.duoduo.tools.NewsWebview;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Share and ad-money pages, sign-in, the web page that onCurrency opens. */
public class WebScreensTest extends MainLaunchBase {

    /**
     * The shadow records the WebView's loaded URLs, its WebViewClient and its added JavaScript
     * interfaces, so tests inspect pages without rendering them.
     */
    private static ShadowWebView web(android.app.Activity screen) {
        return shadowOf((android.webkit.WebView) screen.findViewById(R.id.webView));
    }

    private static String title(android.app.Activity screen) {
        return ((TextView) screen.findViewById(R.id.titleName)).getText().toString();
    }

    // Both pages load their server page for the user, with the inner bridge; its shapeWX reaches share.
    @Test
    public void shareAndAdMoneyPages() throws Exception {
        launch();
        main.onShare();
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, assertScreen(ShareActivity.class)).setup().get();
        // HTTPPATH is the test server's URL set by AppTestBase, so the page is the server page for
        // the launched user's id.
        assertEquals(MainActivity.HTTPPATH + "?s=/Share&userId=" + uid, web(share).getLastLoadedUrl());
        assertEquals("邀请好友", title(share));
        WebAppInsideInterface inner = (WebAppInsideInterface) web(share).getJavascriptInterface("android");
        // The bridge is called directly, as page script would call it, with the loaded page as the
        // shared link.
        inner.shapeWX(web(share).getLastLoadedUrl(), "一起答题赚钱", "答对题目就能提现", "" + uid, 2);
        assertEquals("share reached the WeChat SDK, which sent nothing", 1, weChatRefusals());
        assertNull(next());
        main.jumpAdMoney();
        AdMoneyActivity ad = Robolectric.buildActivity(AdMoneyActivity.class, assertScreen(AdMoneyActivity.class)).setup().get();
        assertEquals(MainActivity.HTTPPATH + "?s=/AdMoney&userId=" + uid, web(ad).getLastLoadedUrl());
        assertEquals("广告奖励", title(ad));
        assertTrue(web(ad).getJavascriptInterface("android") instanceof WebAppInsideInterface);
    }

    // The RegPhone page for this device, closed by android.onCloseView(); a WeChat profile signs in and closes it.
    @Test
    public void signIn() throws Exception {
        launch();
        main.jumpLogIn();
        RegActivity reg = Robolectric.buildActivity(RegActivity.class, assertScreen(RegActivity.class)).setup().get();
        // The sign-in page is keyed by the device id saveIMEI, passed as openId.
        assertEquals(MainActivity.HTTPPATH + "?s=/RegPhone&openId=" + main.saveIMEI, shadowOf(reg.webView).getLastLoadedUrl());
        WebViewClient pages = shadowOf(reg.webView).getWebViewClient();
        // A false result means the WebView loads a page under HTTPPATH itself; for any other site
        // the client returns true, and next() shows the started intent that carries that URL.
        assertFalse(pages.shouldOverrideUrlLoading(reg.webView, MainActivity.HTTPPATH + "?s=/RegPhone&step=2"));
        assertTrue(pages.shouldOverrideUrlLoading(reg.webView, "https://other.example/news")); // another site: the browser
        assertEquals("https://other.example/news", next().getDataString());
        ((RegInterface) shadowOf(reg.webView).getJavascriptInterface("android")).onCloseView();
        assertTrue(reg.isFinishing());

        // Built without an intent: the WeChat profile path does not depend on the loaded page.
        RegActivity wx = Robolectric.buildActivity(RegActivity.class).setup().get();
        Map<String, Object> profile = new HashMap<>();
        profile.put("openid", "wx-open-1");
        profile.put("nickname", "小明");
        profile.put("headimgurl", "http%3A%2F%2F127.0.0.1%2Fhead.png");
        profile.put("sex", "1");
        profile.put("imei", "imei-1");
        profile.put("msaOAID", "oaid-1");
        profile.put("verSDK", 35);
        // The login request and the finish come later, so waitFor idles the main looper until the
        // screen finishes.
        wx.checkUserInfo(profile);
        waitFor("signed in and closed", wx::isFinishing);
        Map<String, String> sent = server.lastParams("UserInfo/login");
        // The profile keys openid and imei are sent as the parameters openId and IMEI.
        assertEquals("wx-open-1", sent.get("openId"));
        assertEquals("小明", sent.get("nickname"));
        assertEquals("imei-1", sent.get("IMEI"));
    }

    // Title, reading (100 small scrolls and over 15 s) posts Update/tasknews once for the reader; close and back.
    @Test
    public void readingPage() throws Exception {
        // With user 1 taken, the later userId check cannot pass by a default of 1.
        new URL(server.url() + "?s=/UserInfo/userLogin&IMEI=another-phone").openStream().close(); // so the reader is not user 1
        launch();
        assertNotEquals(1, uid);
        String news = server.url() + "?s=/News&userId=" + uid;
        main.onCurrency(news, "阅读赚钱");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, assertScreen(WebViewActivity.class)).setup().get();
        assertEquals("阅读赚钱", title(page));
        assertEquals(news, web(page).getLastLoadedUrl());
        assertTrue(web(page).getJavascriptInterface("android") instanceof WebAppInsideInterface);

        // The private field date holds when the page opened; moving it 16 s back meets the over-15
        // s condition without waiting.
        Field opened = WebViewActivity.class.getDeclaredField("date");
        opened.setAccessible(true);
        opened.set(page, new Date(System.currentTimeMillis() - 16000)); // opened 16 s ago
        NewsWebview view = page.findViewById(R.id.webView);
        int y = 0;
        // 99 scrolls of 20 px each take y to 1980.
        for (int i = 0; i < 99; i++) view.scrollTo(0, y += 20);
        view.scrollTo(0, y += 500); // a big jump is no reading
        // The sleep gives any reward request time to reach the server before the count is read.
        Thread.sleep(300);
        assertEquals("99 small scrolls: no reward", 0, server.count("Update/tasknews"));
        // The 100th small scroll, to y = 2480 + 20 = 2500, meets the count, so the reward is
        // posted and its toast shows.
        view.scrollTo(0, y += 20);
        waitFor("reading message", () -> "读新闻也赚钱，一篇10知识分，多读多得".equals(ShadowToast.getTextOfLatestToast()));
        // Further scrolls post nothing more: the count below is still 1.
        for (int i = 0; i < 5; i++) view.scrollTo(0, y += 20);
        page.findViewById(R.id.btn_close).performClick();
        assertTrue(page.isFinishing());

        // A new page opens now, so its 120 small scrolls come within 15 s and add no request.
        WebViewActivity other = Robolectric.buildActivity(WebViewActivity.class, page.getIntent()).setup().get();
        view = other.findViewById(R.id.webView);
        for (int i = 0; i < 120; i++) view.scrollTo(0, (i + 1) * 20); // under 15 s: no reward
        Thread.sleep(300);
        assertEquals(1, server.count("Update/tasknews"));
        assertEquals("" + uid, server.lastParams("Update/tasknews").get("userId"));
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN, with no ACTION_UP, already finishes the screen.
        other.findViewById(R.id.TitleBackBtn).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(other.isFinishing());
        WebViewActivity third = Robolectric.buildActivity(WebViewActivity.class, page.getIntent()).setup().get();
        third.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)); // no earlier page: back closes it
        assertTrue(third.isFinishing());
    }
}
