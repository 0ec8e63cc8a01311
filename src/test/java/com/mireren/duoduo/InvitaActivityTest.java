/*
 * Drives InvitaActivity along three paths. In the first it is opened from MainActivity with a
 * loaded user, and its list is paged against the AppTestBase server until an empty page ends the
 * paging. In the second the cash button must not open a second CashActivity while one is pending.
 * In the third, a MockWebServer's dispatcher holds each reply until the test releases a permit on
 * gate, so the loading dialog can be seen before and after the reply. The @Before seeds an empty
 * cash-down list.
 */
package com.mireren.duoduo;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.mingle.widget.ShapeLoadingDialog;
import com.mireren.duoduo.tools.GameRecord;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The invite screen; its paging end, its loading dialog and its cash button's guard. */
public class InvitaActivityTest extends AppTestBase {
    /**
     * Only the loading-dialog test creates this; it stays null in the others, which is why the
     * teardown checks for null.
     */
    private MockWebServer mock;
    /**
     * This starts with zero permits, so each dispatch blocks until the test calls release(), and
     * each release lets exactly one reply go.
     */
    private final Semaphore gate = new Semaphore(0);

    @Before
    public void reset() throws Exception {
        GameRecord.getInstance().setCashDownJson(new JSONObject("{\"data\":[]}")); // CashActivity asks nothing outside
    }

    @After
    public void stopMock() throws Exception {
        // 100 permits are more than the three requests any test here sends.
        gate.release(100); // no reply stays held after a failure
        if (mock != null) mock.shutdown();
    }

    @Test
    public void inviteScreenPagesSharesAndCashes() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the user", () -> GameRecord.getInstance().getGameData() != null);
        main.onInvite(); // 我的 tab's invite parts
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(InvitaActivity.class.getName(), open.getComponent().getClassName());
        InvitaActivity a = Robolectric.buildActivity(InvitaActivity.class, open).setup().get();
        assertEquals("9.00元", ((TextView) a.findViewById(R.id.labdesc)).getText().toString());
        RecyclerView list = a.findViewById(R.id.derecyclerView);
        // The first page gives 10 rows.
        waitFor("page 0", () -> rows(list) == 10);

        // the end of the list loads the next page; the empty page after it ends the paging
        scrollToEnd(list);
        // The second page adds 3 rows, for 13 in all.
        waitFor("page 1", () -> rows(list) == 13);
        scrollToEnd(list);
        // The third request asks for page "2" and gets nothing back. The wait ends once that
        // request has been counted and the loading dialog is hidden again.
        waitFor("page 2 handled", () -> server.count("InviCash/getRecord") == 3 && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("2", server.lastParams("InviCash/getRecord").get("page"));
        // Once paging has ended, two more scrolls send no request: the count stays at 3 and the
        // list stays at 13 rows.
        for (int i = 0; i < 2; i++) scrollToEnd(list);
        assertEquals(3, server.count("InviCash/getRecord"));
        assertEquals(13, rows(list));
        // Position 0 is the header, so with 13 rows the last row sits at position 13.
        assertEquals("路人甲", ((TextView) list.getLayoutManager().findViewByPosition(13).findViewById(R.id.nickname)).getText().toString());

        a.findViewById(R.id.invitestartbtn).performClick();
        assertEquals(ShareActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.frameCash).performClick();
        assertEquals(CashActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cashButtonOpensOneCashScreenAtATime() throws Exception {
        // The user data is set directly here, so no MainActivity launch is needed before building
        // InvitaActivity.
        GameRecord.getInstance().setGameData(new JSONObject("{\"userid\":1,\"invitationmoney\":\"0.00\"}"));
        InvitaActivity a = Robolectric.buildActivity(InvitaActivity.class).setup().get();
        a.findViewById(R.id.frameCash).performClick();
        a.findViewById(R.id.frameCash).performClick();
        Intent cash = shadowOf(a).getNextStartedActivity();
        assertEquals(CashActivity.class.getName(), cash.getComponent().getClassName());
        // Two quick clicks record only one CashActivity start; the second click starts nothing.
        assertNull("a second cash screen", shadowOf(a).getNextStartedActivity());

        // the cash screen's close button frees the guard
        ActivityController<CashActivity> c = Robolectric.buildActivity(CashActivity.class, cash).setup();
        // Only after the close click and the destroy below can the button open CashActivity again.
        c.get().findViewById(R.id.btnClose).performClick();
        assertTrue(c.get().isFinishing());
        c.pause().stop().destroy();
        a.findViewById(R.id.frameCash).performClick();
        assertEquals(CashActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loadingDialogShowsUntilTheReply() throws Exception {
        Deque<String> replies = new ArrayDeque<>();
        replies.add("{\"code\":0,\"data\":[{\"nickname\":\"甲\",\"money\":\"1.00\",\"addtime\":\"2024-05-01\"}]}");
        replies.add("<html>502</html>"); // a reply that fails to parse
        mock = new MockWebServer();
        mock.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                // With the timeout, a permit that is never released delays the reply by 10 s but
                // does not hang the server thread.
                gate.tryAcquire(10, TimeUnit.SECONDS); // held until the test has seen the dialog
                synchronized (replies) {
                    // The replies are served in order: the one-row list first, then the unparsable
                    // page, then "{}" for any later request.
                    return new MockResponse().setBody(replies.isEmpty() ? "{}" : replies.poll());
                }
            }
        });
        mock.start(InetAddress.getByName("127.0.0.1"), 0);
        // This points the app's base path at the MockWebServer for the rest of this test.
        MainActivity.HTTPPATH = "http://127.0.0.1:" + mock.getPort() + "/subjectgame/";
        GameRecord.getInstance().setGameData(new JSONObject("{\"userid\":1,\"invitationmoney\":\"0.00\"}"));

        // The first pass expects 1 row from the one-row reply. The second pass expects 0 rows from
        // the unparsable reply, and the dialog must still close in that case.
        for (int rowsAfter = 1; rowsAfter >= 0; rowsAfter--) {
            InvitaActivity a = Robolectric.buildActivity(InvitaActivity.class).setup().get();
            // The dialog is created during setup(), so the latest dialog is the one for this
            // activity's first request.
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading instanceof ShapeLoadingDialog);
            assertTrue("loading shows", loading.isShowing());
            // One permit lets the request that is being held answer.
            gate.release();
            waitFor("loading gone", () -> !loading.isShowing());
            RecyclerView list = a.findViewById(R.id.derecyclerView);
            assertEquals(rowsAfter, rows(list));
        }

        // the screen closes while its request is held: the late reply finds no list and is dropped
        Robolectric.buildActivity(InvitaActivity.class).setup().pause().stop().destroy();
        gate.release();
        // A request count of 3 and no permits left mean the dispatcher has taken the permit for
        // the third request and sent its reply.
        waitFor("the late reply sent", () -> mock.getRequestCount() == 3 && gate.availablePermits() == 0);
        // The sleep gives the reply time to arrive and post its work to the main thread; idling
        // then runs that work, and the test passes if nothing throws.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
    }

    private static int rows(RecyclerView list) {
        return list.getAdapter().getItemCount() - 1; // less the header
    }

    /** Drags the list up a little, then to its end, and lets the load-more delay (1 s) pass. */
    private static void scrollToEnd(RecyclerView list) {
        list.scrollBy(0, -50);
        list.scrollBy(0, 100000);
        // 1100 ms is 100 ms past the 1 s delay, so the load that was posted runs inside this idle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }
}
