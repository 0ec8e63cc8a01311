/*
 * Drives the activity tab's web page and the JavaScript object it registers under "android",
 * checking what each bridge call visibly does: which screen it starts, what it copies or saves,
 * which server actions it hits, and what URL ends up on the page. Each test first calls the
 * inherited launch(), then reaches the bridge through the tab's WebView shadow. Results are read
 * from Robolectric shadows (toasts, media scanner, last loaded URL) and from the test server's
 * request records. The last test also sends HTTPS through a local proxy and clears those JVM-wide
 * properties in finally, so later tests connect directly.
 */
package com.mireren.duoduo;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.net.InetAddress;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The 活动 tab's page and its "android" bridge and the WeChat calls. */
public class BridgeTest extends MainLaunchBase {

    /**
     * Looked up again on every call rather than stored, so a condition polled by waitFor always
     * reads the page's current state.
     */
    private ShadowWebView page() {
        return shadowOf((WebView) tab(MoneyFragment.class).findViewById(R.id.webView));
    }

    /**
     * Whatever object was registered under the JavaScript name "android"; the cast throws
     * ClassCastException if it is some other type.
     */
    private WebAppInterface bridge() {
        return (WebAppInterface) page().getJavascriptInterface("android");
    }

    // 活动 loads the server's Activity page with the bridge; its calls open MainActivity's screens.
    @Test
    public void activityPageOpensScreens() throws Exception {
        launch();
        main.findViewById(R.id.layout_study).performClick();
        // The exact URL the tab must load, e.g. HTTPPATH + "?s=/Activity&userId=" + uid; waitFor
        // compares it with equals, so extra parameters would make it time out.
        String activityUrl = MainActivity.HTTPPATH + "?s=/Activity&userId=" + uid;
        waitFor("Activity page", () -> activityUrl.equals(page().getLastLoadedUrl()));
        WebAppInterface android = bridge();
        String news = server.url() + "?s=/News&userId=" + uid;
        // The URL and title must come through unchanged as the "url" and "titleName" extras of the
        // started WebViewActivity.
        android.onCurrency(news, "阅读赚钱");
        Intent web = assertScreen(WebViewActivity.class);
        assertEquals(news, web.getStringExtra("url"));
        assertEquals("阅读赚钱", web.getStringExtra("titleName"));
        android.onPersonal();
        assertScreen(SetingActivity.class);
        android.jumpLogIn();
        assertScreen(RegActivity.class);
        // onExit is expected to lead to the sign-in screen as well, so RegActivity is asserted a
        // second time.
        android.onExit();
        assertScreen(RegActivity.class);
        android.onShare();
        assertScreen(ShareActivity.class);
        // Called on the activity itself, not through the bridge; the started screen's "postId"
        // extra must equal Constant.HALFSCREEN.
        main.jumpHalfScreen();
        assertEquals(Constant.HALFSCREEN, assertScreen(UnifiedInterstitialActivity.class).getStringExtra("postId"));
    }

    // Channel, version, IMEI (none here: the OAID) and 复制.
    @Test
    public void activityPageInfoAndCopy() throws Exception {
        // commit() rather than apply(), so the value is written before launch() reads it; with no
        // IMEI here, getIMEI is expected to return this same OAID.
        RuntimeEnvironment.getApplication().getSharedPreferences("Constant", Context.MODE_PRIVATE)
                .edit().putString("oaid", "oaid-7").commit();
        launch();
        WebAppInterface android = bridge();
        assertEquals("official", android.getChannelId());
        // Polled because the version arrives with the update check's reply, not at launch.
        waitFor("version from the update check", () -> "1.0.0".equals(android.getVersionName()));
        assertEquals("oaid-7", android.getOAID());
        assertEquals("oaid-7", android.getIMEI());
        android.onCopy(uid);
        ClipboardManager clip = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("" + uid, clip.getText().toString());
        assertEquals("复制成功!", ShadowToast.getTextOfLatestToast());
    }

    // The page's downloadAPK downloads the file and asks Android to install it.
    @Test
    public void activityPageDownloadsApk() throws Exception {
        launch();
        bridge().downloadAPK(server.url() + "duoduo-1.0.0.apk");
        Intent[] install = new Intent[1];
        // A one-element array lets the lambda keep the intent it took, since a lambda may only
        // capture effectively final locals and each next() call takes a new item.
        waitFor("install asked", () -> (install[0] = next()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals(1, server.count("duoduo-1.0.0.apk"));
        // 32 * 1024 = 32768 bytes, the full file saved under datiwan on external storage.
        assertEquals(32 * 1024, new File(Environment.getExternalStorageDirectory(), "datiwan/duoduo-1.0.0.apk").length());
    }

    // loadImage saves the picture and tells the media scanner; a missing picture fails.
    @Test
    public void saveImage() throws Exception {
        launch();
        bridge().loadImage(server.url() + "share.png");
        waitFor("saved", () -> "图片已保存到相册".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, ShadowMediaScannerConnection.getSavedPaths().size());
        File saved = new File(ShadowMediaScannerConnection.getSavedPaths().iterator().next());
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), saved.getParentFile());
        assertTrue(saved.length() > 0);
        // The server has no image at this URL, so the latest toast must change from the success
        // text to the failure text.
        bridge().loadImage(server.url() + "?s=/NoSuchImage");
        waitFor("failed", () -> "图片保存失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    // onReceive hands the server's reply to the page; onTaskReceive posts AdMoney/onReceive and reloads it.
    @Test
    public void rewardCalls() throws Exception {
        launch();
        main.onReceive(7);
        // String.valueOf turns a null URL (nothing loaded yet) into "null", so startsWith cannot
        // throw while polling.
        waitFor("reply on the page", () -> String.valueOf(page().getLastLoadedUrl()).startsWith("javascript:updateReceive("));
        assertTrue(page().getLastLoadedUrl().contains("领取成功"));
        // The argument 7 must reach the server as pointId "7".
        assertEquals("7", server.lastParams("Activity/onReceive").get("pointId"));
        assertEquals("" + uid, server.lastParams("Activity/onReceive").get("userId"));
        main.onTaskReceive();
        String activityUrl = MainActivity.HTTPPATH + "?s=/Activity&userId=" + uid;
        waitFor("page reloaded", () -> activityUrl.equals(page().getLastLoadedUrl()));
        assertEquals(1, server.count("AdMoney/onReceive"));
        assertEquals("" + uid, server.lastParams("AdMoney/onReceive").get("userId"));
    }

    // WeChat not installed: share, picture share, pay and WeChat sign-in send nothing; the order gets no reply.
    @Test
    public void weChatCallsSendNothing() throws Exception {
        // Every request, the proxy CONNECT included, gets 403, so no order reply ever reaches the
        // app.
        MockWebServer gateway = new MockWebServer(); // stands for the pay gateway, through a proxy on 127.0.0.1
        gateway.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setResponseCode(403);
            }
        });
        gateway.start(InetAddress.getByName("127.0.0.1"), 0);
        // Standard JVM proxy properties; they apply to every HTTPS connection made in this JVM
        // until cleared in finally.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "" + gateway.getPort());
        try {
            launch();
            WebAppInterface android = bridge();
            android.shapeWX(server.url() + "?s=/Share&userId=" + uid, "一起答题赚钱", "答对题目就能提现", "" + uid, 1);
            android.shapeImage(server.url() + "share.png", 2);
            android.shapeImage(server.url() + "?s=/NoSuchImage", 2); // no picture came: nothing to share
            android.weixinPay(1, uid, "1", "答题会员");
            // takeRequest returns null after 10 s, so assertNotNull proves the order request was
            // tried; its request line must show a CONNECT to the pay host on port 443.
            RecordedRequest order = gateway.takeRequest(10, TimeUnit.SECONDS);
            assertNotNull(order);
            assertEquals("CONNECT pay.example:443 HTTP/1.1", order.getRequestLine());
            RegActivity reg = Robolectric.buildActivity(RegActivity.class).setup().get();
            reg.loginWX();
            // Exactly four WeChat calls must have been refused, and next() returning null shows
            // none of the calls started a screen.
            waitFor("the SDK got all 4 requests and sent none", () -> weChatRefusals() == 4);
            assertNull(next());
        } finally {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
            gateway.shutdown();
        }
    }
}
