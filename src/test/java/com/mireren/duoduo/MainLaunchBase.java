/*
 * Base class for tests that need a running MainActivity. launch() builds it, waits until
 * GameRecord holds both the user data and a question object, and keeps the user id. It then drains
 * every screen start queued during start-up, so a later assertScreen sees only the starts the test
 * caused. next() idles the main looper before it takes the next started intent from the
 * application's queue. weChatRefusals() counts failed SDK log entries, and tab() returns a tab
 * fragment's view.
 */
package com.mireren.duoduo;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.mireren.duoduo.tools.GameRecord;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity launched against the stand-in server, its user and first question loaded. */
public abstract class MainLaunchBase extends AppTestBase {
    protected MainActivity main;
    protected int uid;

    protected void launch() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("user and question", () -> GameRecord.getInstance().getGameData() != null
                && GameRecord.getInstance().getJsonObject() != null);
        uid = GameRecord.getInstance().getGameData().getInt("userid");
        while (next() != null) ; // e.g. the permission request
    }

    /** The next screen asked for, or null. */
    protected static Intent next() {
        // Idling first lets any posted startActivity calls run before the queue is read.
        ShadowLooper.idleMainLooper();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static Intent assertScreen(Class<?> screen) {
        Intent in = next();
        assertNotNull("expected " + screen.getSimpleName(), in);
        assertEquals(screen.getName(), in.getComponent().getClassName());
        return in;
    }

    /** Requests the WeChat SDK refused (no WeChat app here). */
    protected static int weChatRefusals() {
        int n = 0;
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10")) {
            // Only messages under that tag that start with "sendReq failed" are counted; other log
            // lines from the SDK are ignored.
            if (l.msg.startsWith("sendReq failed")) n++;
        }
        return n;
    }

    /** The view of MainActivity's tab of that class. */
    protected View tab(Class<? extends Fragment> type) {
        // The first fragment of a matching type wins; its view is whatever getView() returns at
        // that moment.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        // An AssertionError fails the test like an assertion does.
        throw new AssertionError("no " + type.getSimpleName());
    }
}
