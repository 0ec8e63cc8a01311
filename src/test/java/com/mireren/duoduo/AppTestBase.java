package com.mireren.duoduo;

import android.Manifest;
import android.support.v4.content.FileProvider;

import com.mireren.duoduo.tools.GameRecord;
import com.mireren.duoduo.tools.ManageActivity;
import com.mireren.duoduo.utils.AdRule;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.GameServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests: the stand-in game server on 127.0.0.1 with HTTPPATH pointed at it, the app's
 * statics put back (they outlive a test in one JVM), and a bounded wait.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected GameServer server;

    @Before
    public void startServer() throws Exception {
        server = new GameServer(0);
        server.start();
        MainActivity.HTTPPATH = server.url();
        ShotApplication.loadNum = 0;
        MainActivity.isForeground = false; // else onResume loads nothing
        GameRecord record = GameRecord.getInstance();
        record.setGameData(null);
        record.setJsonObject(null);
        record.setCashJson(null);
        record.setCpaJson(null);
        record.setFunJson(null);
        record.setIsCount(false);
        AdRule.getInstance().isResume = false;
        AdRule.getInstance().setIsLoad(true);
        for (String name : new String[] {"AgreementActivity", "CashActivity", "UnifiedInterstitialActivity"}) {
            ManageActivity.getInstance().removeActivity(name);
        }
        // granted, so that no permission request is the first started activity
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.INTERNET, Manifest.permission.WAKE_LOCK);
        Field roots = FileProvider.class.getDeclaredField("sCache"); // roots cached from an earlier test's storage
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void stopServer() {
        server.stop();
        MainActivity.isForeground = false;
    }

    /** Idles the main looper until the condition holds; fails after 15 s. */
    protected static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }
}
