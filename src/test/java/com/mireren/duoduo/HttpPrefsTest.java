/*
 * Tests two utilities. The first is OKHttpInterface's callback for a malformed URL, for a port
 * with nothing listening and for a working server. The second is SPUtil's round trip of five value
 * types and of a key that was never stored. The HTTP callbacks may arrive on other threads, so
 * each one writes its own slot of an AtomicReferenceArray, and the test waits until all three
 * slots are non-null before it compares them.
 */
package com.mireren.duoduo;

import android.content.Context;

import com.mireren.duoduo.utils.OKHttpInterface;
import com.mireren.duoduo.utils.SPUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicReferenceArray;

import okhttp3.FormBody;

import static org.junit.Assert.*;

/** Rules: OKHttpInterface answers "" on any failure; SPUtil gives the stored value in the default's type. */
public class HttpPrefsTest extends AppTestBase {

    @Test
    public void okHttpGivesEmptyTextOnFailure() throws Exception {
        int closed;
        // Port 0 asks the system for a free port; the socket closes at the end of the try, so that
        // port has no listener when the POST is sent.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closed = s.getLocalPort();
        }
        AtomicReferenceArray<String> got = new AtomicReferenceArray<>(3);
        OKHttpInterface http = OKHttpInterface.getInstance();
        http.httpGet("not a url", s -> got.set(0, s));
        http.sendPost("http://127.0.0.1:" + closed + "/subjectgame/", new FormBody.Builder().add("a", "1").build(), s -> got.set(1, s));
        // This request goes to the server from AppTestBase, so it is the one case that expects a
        // real JSON body instead of "".
        http.sendPost(server.url() + "?s=/Statistics/add", new FormBody.Builder().add("type", "1").build(), s -> got.set(2, s));
        waitFor("three answers", () -> got.get(0) != null && got.get(1) != null && got.get(2) != null);
        assertEquals("bad URL", "", got.get(0));
        assertEquals("refused", "", got.get(1));
        assertEquals("{\"code\":0,\"msg\":\"ok\"}", got.get(2));
    }

    @Test
    public void spUtilKeepsTypes() {
        Context c = RuntimeEnvironment.getApplication();
        SPUtil.put(c, "s", "文本");
        SPUtil.put(c, "i", 7);
        SPUtil.put(c, "b", true);
        SPUtil.put(c, "f", 1.5f);
        // 1L << 40 is 1099511627776, which is beyond int range, so a long that was narrowed on the
        // way would fail the match.
        SPUtil.put(c, "l", 1L << 40);
        assertEquals("文本", SPUtil.get(c, "s", ""));
        assertEquals(7, SPUtil.get(c, "i", 0));
        assertEquals(true, SPUtil.get(c, "b", false));
        assertEquals(1.5f, SPUtil.get(c, "f", 0f));
        assertEquals(1L << 40, SPUtil.get(c, "l", 0L));
        // Nothing was stored under "missing", so the default 3L is returned, still as a Long.
        assertEquals(3L, SPUtil.get(c, "missing", 3L));
    }
}
