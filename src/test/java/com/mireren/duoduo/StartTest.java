/*
 * Tests MainActivity's start-up against the AppTestBase server. It covers first registration with
 * its 32-character token and the reuse of that token on the next start, and the privacy consent
 * dialog with its two links. It also covers an update from a server reporting 1.0.1 through
 * download and install intent, the three tabs, and the back-key warning. The last cases are the
 * user brought back from the external cache file after the app's preferences are cleared, and the
 * ordering rule of isVersion. Tests that launch a second time first reset
 * MainActivity.isForeground and ShotApplication.loadNum, because these static fields outlive the
 * destroyed activity.
 */
package com.mireren.duoduo;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mireren.duoduo.tools.AgreementDialog;
import com.mireren.duoduo.tools.CommomDialog;
import com.mireren.duoduo.tools.GameRecord;
import com.mireren.duoduo.utils.SPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import server.GameServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity: start, privacy consent, update check, tabs, back key, user restored from the cache file. */
public class StartTest extends AppTestBase {

    private static ActivityController<MainActivity> launch() {
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** The shown dialog of that class (latest first), or null. */
    private static <T extends Dialog> T shown(Class<T> type) {
        // The scan runs from the newest dialog to the oldest, so the latest showing dialog is
        // returned. The class must match exactly, so a subclass does not count.
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            Dialog d = ShadowDialog.getShownDialogs().get(i);
            if (d.getClass() == type && d.isShowing()) return type.cast(d);
        }
        return null;
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    // Registers, keeps the token, loads the user; the privacy dialog and the update check at start.
    @Test
    public void startRegistersLoadsUserAndChecksVersion() throws Exception {
        ActivityController<MainActivity> c = launch();
        MainActivity a = c.get();
        // Waiting for the money text as well as the user data makes sure the screen has been
        // filled, not only the record.
        waitFor("user loaded", () -> GameRecord.getInstance().getGameData() != null
                && ((TextView) a.findViewById(R.id.money)).getText().length() > 0);
        assertEquals(3, ((ViewPager) a.findViewById(R.id.id_viewpager)).getAdapter().getCount());
        assertTrue(a.findViewById(R.id.layout_at).isSelected());
        assertEquals("活动", ((TextView) a.findViewById(R.id.labMoneyTips)).getText().toString());
        assertEquals(1, server.count("UserInfo/userLogin"));
        assertEquals("35", server.lastParams("UserInfo/userLogin").get("verSDK"));
        assertEquals("official", server.lastParams("UserInfo/userLogin").get("channelId"));
        String token = a.getSharedPreferences("saveImei", Context.MODE_PRIVATE).getString("imei", "");
        // The token stored under saveImei has 32 characters and is the value sent as imei when the
        // user is loaded.
        assertEquals(32, token.length());
        assertEquals(token, server.lastParams("UserInfo/updateInfo").get("imei"));
        assertEquals("0.00", ((TextView) a.findViewById(R.id.money)).getText().toString());
        // first start: the privacy dialog; the update check ran and the same version shows nothing
        assertNotNull(shown(AgreementDialog.class));
        // The app's version "1.0.0" matches what the server reports, which is why no CommomDialog
        // is expected.
        waitFor("version checked", () -> "1.0.0".equals(a.getVersionName()));
        assertEquals(1, server.count("Ver/verKey"));
        assertNull(shown(CommomDialog.class));

        // the next start keeps the token: no new registration, the same user loaded
        c.pause().stop().destroy();
        // Both static fields are reset so the next launch goes through start-up again in the same
        // process.
        MainActivity.isForeground = false;
        ShotApplication.loadNum = 0;
        MainActivity b = launch().get();
        // A second updateInfo call with userLogin still at 1 shows that the stored token was
        // reused and no new registration was made.
        waitFor("user reloaded", () -> server.count("UserInfo/updateInfo") == 2);
        assertEquals(1, server.count("UserInfo/userLogin"));
        assertEquals(token, b.saveIMEI);
    }

    // The consent dialog, its two links, agreeing stores it, the next start asks no more.
    @Test
    public void privacyConsent() throws Exception {
        ActivityController<MainActivity> c = launch();
        MainActivity a = c.get();
        AgreementDialog d = shown(AgreementDialog.class);
        assertNotNull(d);
        assertEquals("用户协议与隐私政策", text(d, R.id.dialog_title));
        // The content is a Spanned holding the two links in text order, privacy first and then the
        // agreement.
        Spanned content = (Spanned) d.getContentTxt().getText();
        ClickableSpan[] links = content.getSpans(0, content.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        String[][] want = {{"《隐私政策》", "隐私政策", "privacy.txt"}, {"《用户协议》", "用户协议", "agreement.txt"}};
        for (int i = 0; i < 2; i++) {
            ClickableSpan link = links[i];
            // The link's own text is cut out by its span range.
            assertEquals(want[i][0], content.subSequence(content.getSpanStart(link), content.getSpanEnd(link)).toString());
            link.onClick(d.getContentTxt());
            Dialog info = ShadowDialog.getLatestDialog();
            assertEquals(want[i][1], text(info, R.id.tv_title));
            // The asset is read from the source tree as UTF-8, and both sides are trimmed, so only
            // surrounding whitespace may differ.
            String text = new String(Files.readAllBytes(Paths.get("src/main/assets", want[i][2])), "UTF-8");
            assertEquals(text.trim(), text(info, R.id.tv_content).trim());
            info.findViewById(R.id.tv_cancle).performClick();
            assertFalse(info.isShowing());
        }

        // Agreeing stores sp_privacy as true and sp_version_code as the long 1.
        d.findViewById(R.id.dialog_submit).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(d.isShowing());
        assertEquals(true, SPUtil.get(a, "sp_privacy", false));
        assertEquals(1L, SPUtil.get(a, "sp_version_code", 0L));

        c.pause().stop().destroy();
        // Only dialogs shown after this count are checked, so the dialogs of the first launch are
        // left out.
        int before = ShadowDialog.getShownDialogs().size();
        launch();
        ShadowLooper.idleMainLooper();
        for (Dialog shownLater : ShadowDialog.getShownDialogs().subList(before, ShadowDialog.getShownDialogs().size())) {
            assertFalse(shownLater instanceof AgreementDialog);
        }
    }

    // A newer server version: "更新版本", confirm, download with progress, the installer is asked.
    @Test
    public void updateDownloadsAndInstalls() throws Exception {
        // This server reports "1.0.1", which is newer than the app's "1.0.0", so an update is
        // offered.
        GameServer newer = new GameServer(0, "1.0.1");
        newer.start();
        try {
            MainActivity.HTTPPATH = newer.url();
            MainActivity a = launch().get();
            waitFor("update dialog", () -> shown(CommomDialog.class) != null);
            CommomDialog d = shown(CommomDialog.class);
            assertEquals("更新版本", text(d, R.id.dialog_title));
            assertTrue(text(d, R.id.dialog_content).contains("1.0.1"));
            d.findViewById(R.id.dialog_submit).performClick();
            assertFalse(d.isShowing());

            // The download runs off the main thread, so the test waits; peek leaves the intent in
            // the queue for the get on the next line.
            waitFor("install intent", () -> shadowOf(a).peekNextStartedActivity() != null);
            Intent install = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The URI must come from the app's file provider for the saved apk; only the path
            // segment in between is left free.
            assertTrue(install.getData().toString(), install.getData().toString()
                    .matches("content://com\\.mireren\\.duoduo\\.fileprovider/.*/duoduo-1\\.0\\.1\\.apk"));
            File apk = new File(Environment.getExternalStorageDirectory(), "datiwan/duoduo-1.0.1.apk");
            // 32 * 1024 is 32768 bytes, the whole body; a count of 1 on the next line means it was
            // fetched once.
            assertEquals(32 * 1024, apk.length());
            assertEquals(1, newer.count("duoduo-1.0.1.apk"));
            // progress: the dialog and the notification reached 100 %
            Dialog progress = shown(com.mireren.duoduo.tools.ProgressDialog.class);
            assertEquals(100, ((ProgressBar) progress.findViewById(R.id.dialog_progress_bar)).getProgress());
            assertEquals("100%", text(progress, R.id.dialog_percent));
            // The download's notification is looked up under id 1.
            Notification n = shadowOf((NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
            assertEquals(100, n.extras.getInt(Notification.EXTRA_PROGRESS));
        } finally {
            // Stopping in finally frees the second server's port even when an assertion fails.
            newer.stop();
        }
    }

    // Each tab shows its page and refreshes its data.
    @Test
    public void tabsSwitchAndRefresh() throws Exception {
        MainActivity a = launch().get();
        waitFor("user loaded", () -> GameRecord.getInstance().getGameData() != null);
        int uid = GameRecord.getInstance().getGameData().getInt("userid");
        ViewPager pager = a.findViewById(R.id.id_viewpager);

        a.findViewById(R.id.layout_study).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(a.findViewById(R.id.layout_study).isSelected());
        assertFalse(a.findViewById(R.id.layout_at).isSelected());
        ShadowLooper.idleMainLooper();
        WebView web = pager.findViewById(R.id.webView);
        // The study tab loads HTTPPATH followed by "?s=/Activity&userId=" and the id, for example
        // "...?s=/Activity&userId=5" for uid 5.
        assertEquals(MainActivity.HTTPPATH + "?s=/Activity&userId=" + uid, shadowOf(web).getLastLoadedUrl());

        a.findViewById(R.id.layout_me).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(a.findViewById(R.id.layout_me).isSelected());
        assertEquals("0.00", ((TextView) pager.findViewById(R.id.labMoney)).getText().toString());
        assertEquals("id:" + uid, ((TextView) pager.findViewById(R.id.nickname)).getText().toString());
        assertEquals("推荐人:官方", ((TextView) pager.findViewById(R.id.inviName)).getText().toString());

        // With this count as the baseline, returning to the answer tab must add exactly one
        // updateInfo call.
        int loads = server.count("UserInfo/updateInfo");
        a.findViewById(R.id.layout_at).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertTrue(a.findViewById(R.id.layout_at).isSelected());
        waitFor("answer tab refreshed", () -> server.count("UserInfo/updateInfo") == loads + 1);
    }

    // The first back press warns and the app stays; after 2 s the warning is armed again.
    @Test
    public void firstBackPressWarns() throws Exception {
        MainActivity a = launch().get();
        // A true result means the key was consumed, so the activity does not finish.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // isExit is a private static field, so it is read by reflection and getBoolean takes null.
        Field isExit = MainActivity.class.getDeclaredField("isExit");
        isExit.setAccessible(true);
        assertTrue(isExit.getBoolean(null));
        // Two seconds of looper time let the delayed reset run, which sets isExit back to false.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(isExit.getBoolean(null));
    }

    // Rule: with the app's preferences cleared, the user comes back from the cache file (vcdb).
    @Test
    public void userRestoredFromCacheFile() throws Exception {
        ShotApplication.getInstance().getSharedPreferences("Constant", Context.MODE_PRIVATE)
                .edit().putString("oaid", "device-A").commit();
        ActivityController<MainActivity> c = launch();
        waitFor("registered", () -> GameRecord.getInstance().getGameData() != null);
        int uid = GameRecord.getInstance().getGameData().getInt("userid");
        String token = c.get().saveIMEI;
        assertEquals("device-A", server.lastParams("UserInfo/userLogin").get("IMEI"));
        c.pause().stop().destroy();

        // the app's own data cleared (the device id with it); the external cache file stays
        for (String prefs : new String[]{"saveImei", "Constant", "share_data"}) {
            // Clearing these three files removes the token and the oaid, while GameRecord is
            // nulled and the statics are reset below, so only the external cache file is left.
            ShotApplication.getInstance().getSharedPreferences(prefs, Context.MODE_PRIVATE).edit().clear().commit();
        }
        GameRecord.getInstance().setGameData(null);
        MainActivity.isForeground = false;
        ShotApplication.loadNum = 0;
        MainActivity b = launch().get();
        waitFor("user restored", () -> GameRecord.getInstance().getGameData() != null);
        // The second registration sends the old token as IMEI, and the same uid comes back.
        assertEquals(2, server.count("UserInfo/userLogin"));
        assertEquals(token, server.lastParams("UserInfo/userLogin").get("IMEI"));
        assertEquals(token, b.saveIMEI);
        assertEquals(uid, GameRecord.getInstance().getGameData().getInt("userid"));
    }

    // Rule: MainActivity.isVersion, true when the server's version is newer.
    @Test
    public void isVersionComparesNumerically() {
        assertTrue(MainActivity.isVersion("2.0.0", "1.9.9"));
        assertFalse(MainActivity.isVersion("1.9.9", "2.0.0"));
        // The parts are compared as numbers: 10 > 9 gives true, where comparing "10" and "9" as
        // strings would give false.
        assertTrue(MainActivity.isVersion("1.10.0", "1.9.0"));
        assertFalse(MainActivity.isVersion("1.1.0", "1.2.0"));
        assertTrue(MainActivity.isVersion("1.0.10", "1.0.9"));
        assertFalse(MainActivity.isVersion("1.0.0", "1.0.1"));
        // Equal versions give false, so only a strictly newer server version counts.
        assertFalse(MainActivity.isVersion("1.0.0", "1.0.0"));
        assertTrue(MainActivity.isVersion("1.1", "1.0"));
        assertFalse(MainActivity.isVersion("1.0", "1.0"));
        assertTrue(MainActivity.isVersion("1.0.1", "1.0"));   // a missing patch counts as 0
    }
}
