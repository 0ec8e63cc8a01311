/*
 * Tests the cash-out screen against two servers: the base test server for a user with real right
 * answers, and a local MockWebServer whose onCheck replies are taken one per tap, so that
 * successive taps on the start button land in different branches. Before each test a download task
 * is already stored in GameRecord, and after each test the mock is shut down if one was started.
 * Results are read from the selected state of the eight light views, the latest dialog and toast,
 * and the servers' request records.
 */
package com.mireren.duoduo;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.support.design.widget.BottomSheetDialog;
import android.widget.TextView;

import com.mireren.duoduo.tools.CashOverDialog;
import com.mireren.duoduo.tools.GameRecord;
import com.mireren.duoduo.tools.ManageActivity;
import com.mireren.duoduo.tools.ShowMoneyDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.math.BigInteger;
import java.net.InetAddress;
import java.security.MessageDigest;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The cash screen, and CashActivity.onState's branches. */
public class CashActivityTest extends AppTestBase {
    /**
     * Amounts in the order the labels labCash1 to labCash8 show them; index 5 is "10".
     */
    private static final String[] PRICES = {"0.3", "0.5", "1", "2", "5", "10", "20", "50"};
    /**
     * LIGHTS[i] highlights amount i; after a draw exactly one of them must be selected.
     */
    private static final int[] LIGHTS = {R.id.linearCash1, R.id.linearCash2, R.id.linearCash3, R.id.linearCash4,
            R.id.linearCash5, R.id.linearCash6, R.id.linearCash7, R.id.linearCash8};
    /**
     * Set only by tests that need their own server, otherwise null, which is why stopMock checks
     * it.
     */
    private MockWebServer mock;

    @Before
    public void resetRecord() throws Exception {
        // a download task already known: no request leaves 127.0.0.1
        GameRecord.getInstance().setCashDownJson(new JSONObject("{\"data\":[{\"adid\":\"1\",\"pagename\":\"x.y\",\"downurl\":\"z\"}]}"));
    }

    @After
    public void stopMock() throws Exception {
        if (mock != null) mock.shutdown();
    }

    @Test
    public void cashOutDrawsAndOrders() throws Exception {
        // Three right answers are recorded on the server before the screen opens, so its check
        // lets the draw go ahead.
        int userId = userWithRightAnswers(3);
        GameRecord.getInstance().setGameData(new JSONObject().put("userid", userId));
        // With index 5, the test expects light 5 to be selected and the dialog to read "10元", from
        // PRICES[5] = "10".
        Intent intent = new Intent().putExtra("index", 5);
        CashActivity a = Robolectric.buildActivity(CashActivity.class, intent).setup().get();
        TextView last = a.findViewById(R.id.labCash8);
        // The amounts arrive asynchronously; the last label reading "50" means all eight have been
        // filled.
        waitFor("the 8 amounts", () -> "50".equals(last.getText().toString()));
        int[] labels = {R.id.labCash1, R.id.labCash2, R.id.labCash3, R.id.labCash4,
                R.id.labCash5, R.id.labCash6, R.id.labCash7, R.id.labCash8};
        for (int i = 0; i < 8; i++) assertEquals(PRICES[i], ((TextView) a.findViewById(labels[i])).getText().toString());

        a.findViewById(R.id.linearStart).performClick();
        waitFor("the drawn amount's dialog", () -> ShadowDialog.getLatestDialog() instanceof ShowMoneyDialog
                && ShadowDialog.getLatestDialog().isShowing());
        for (int i = 0; i < 8; i++) assertEquals("light " + i, i == 5, a.findViewById(LIGHTS[i]).isSelected());
        Dialog money = ShadowDialog.getLatestDialog();
        assertEquals("10元", ((TextView) money.findViewById(R.id.dialog_money)).getText().toString());
        // Exactly one server check for the single tap on start.
        assertEquals(1, server.count("CashOutInfo/onCheck"));

        money.findViewById(R.id.dialog_submit).performClick();
        waitFor("the success toast", () -> "提现成功，请耐心等待审核".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(money.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof CashOverDialog);
        // The order must carry the user id as a string and taskID "1".
        assertEquals(String.valueOf(userId), server.lastParams("CashOutInfo/cashOrder").get("userId"));
        assertEquals("1", server.lastParams("CashOutInfo/cashOrder").get("taskID"));
    }

    @Test
    public void startChecksEachBranch() throws Exception {
        // onCheck bodies in the order the taps will get them; access is synchronized because
        // MockWebServer calls dispatch on its own threads.
        Deque<String> checks = new ArrayDeque<>();
        String task = ",\"task\":{\"looknum\":1,\"curclick\":0,\"clickAllnum\":1,\"clicknum\":0}";
        // code 0 with looknum 1, curclick 0 and cunnum 1 of winnum 3 gives the task sheet with
        // rows "(0/1)观看" and "(1/3)答对".
        checks.add("{\"code\":0,\"pay\":1,\"cashnum\":0" + task + ",\"adTask\":{\"winnum\":3,\"cunnum\":1,\"taskid\":1}}");
        // pay 0: no payout account is bound, so the first message is shown.
        checks.add("{\"code\":1,\"pay\":0,\"cashnum\":0" + task + ",\"adTask\":{\"winnum\":3,\"cunnum\":3,\"taskid\":1}}");
        // cashnum 5 gives the full-for-today message.
        checks.add("{\"code\":1,\"pay\":1,\"cashnum\":5" + task + ",\"adTask\":{\"winnum\":3,\"cunnum\":3,\"taskid\":1}}");
        // cunnum 2 of winnum 3 gives "继续答对1道题", since 3 - 2 = 1 more right answer is needed.
        checks.add("{\"code\":1,\"pay\":1,\"cashnum\":4" + task + ",\"adTask\":{\"winnum\":3,\"cunnum\":2,\"taskid\":1}}");
        checks.add(""); // an empty reply
        // The sixth reply repeats the first, so the tap after the empty reply opens the task sheet
        // again.
        checks.add(checks.getFirst());
        mock = new MockWebServer();
        mock.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Routed by how the s parameter ends; every other action gets {"code":0}.
                String s = request.getRequestUrl().queryParameter("s");
                String body = "{\"code\":0}";
                if (s.endsWith("onCashInfo")) {
                    StringBuilder data = new StringBuilder();
                    // Builds eight comma-separated entries such as
                    // {"numid":0,"price":"0.3"},{"numid":1,"price":"0.5"}.
                    for (int i = 0; i < 8; i++) data.append(i == 0 ? "" : ",").append("{\"numid\":").append(i).append(",\"price\":\"").append(PRICES[i]).append("\"}");
                    body = "{\"code\":0,\"data\":[" + data + "],\"item\":{\"numid\":1,\"price\":\"0.5\"},\"orderId\":7}";
                } else if (s.endsWith("onCheck")) {
                    synchronized (checks) {
                        body = checks.poll();
                    }
                }
                return new MockResponse().setBody(body);
            }
        });
        mock.start(InetAddress.getByName("127.0.0.1"), 0);
        MainActivity.HTTPPATH = "http://127.0.0.1:" + mock.getPort() + "/subjectgame/";
        GameRecord.getInstance().setGameData(new JSONObject().put("userid", 1));
        CashActivity a = Robolectric.buildActivity(CashActivity.class).setup().get();
        TextView last = a.findViewById(R.id.labCash8);
        waitFor("the amounts", () -> "50".equals(last.getText().toString()));

        // unfinished tasks: the task sheet with its two rows; its close button closes it
        a.findViewById(R.id.linearStart).performClick();
        waitFor("the task sheet", () -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("(0/1)观看", text(sheet, R.id.labClickDesc));
        assertEquals("去观看", text(sheet, R.id.labBtnClick));
        assertEquals("(1/3)答对", text(sheet, R.id.labAnswerDesc));
        assertEquals("去答题", text(sheet, R.id.labBtnAnswer));
        // Count taken before the tap, so waitFor sees the one extra request the video row sends.
        int requests = mock.getRequestCount();
        sheet.findViewById(R.id.frameClick).performClick(); // the video row counts an ad opening
        waitFor("Statistics/add", () -> mock.getRequestCount() > requests);
        sheet.findViewById(R.id.btnClose).performClick();
        assertFalse(sheet.isShowing());

        // no pay account, 5 a day, too few right answers: a message each, and the start works again
        String[] toasts = {"未绑定提现支付宝", "今日提现次数已满", "继续答对1道题，可提现"};
        for (String toast : toasts) {
            a.findViewById(R.id.linearStart).performClick();
            waitFor(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
        }
        assertFalse(ShadowDialog.getLatestDialog() instanceof ShowMoneyDialog);
        for (int light : LIGHTS) assertFalse(a.findViewById(light).isSelected());

        // an empty reply leaves the start working; the sheet's answer row sends the user back to answering
        ManageActivity.getInstance().addActivity("CashActivity");
        int sent = mock.getRequestCount();
        a.findViewById(R.id.linearStart).performClick();
        waitFor("the empty reply", () -> mock.getRequestCount() == sent + 1);
        // Each poll taps again until the mock has counted the second request; performClick returns
        // true when a listener ran, so taps keep the condition false, and || stops tapping once
        // the count is reached.
        waitFor("the start taken again", () -> mock.getRequestCount() == sent + 2 || !a.findViewById(R.id.linearStart).performClick());
        waitFor("the task sheet again", () -> ShadowDialog.getLatestDialog() != sheet
                && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.frameAnswer).performClick();
        // The answer row must finish the screen and drop it from ManageActivity.
        assertTrue(a.isFinishing());
        assertFalse(ManageActivity.getInstance().isActivity("CashActivity"));
    }

    // The sheet's download row: before its info has come a tap does nothing; closing the screen mid-download stops its progress.
    @Test
    public void downloadRowBeforeItsInfoAndClosedMidDownload() throws Exception {
        // The main screen is built first and its user data awaited, because the cash screen reads
        // the game data it stores.
        Robolectric.buildActivity(MainActivity.class).setup(); // the screen the cash screen opens from
        waitFor("the user", () -> GameRecord.getInstance().getGameData() != null);
        GameRecord.getInstance().setFunJson(new JSONObject().put("btnmoney", 1));
        ActivityController<CashActivity> c = Robolectric.buildActivity(CashActivity.class).setup();
        TextView last = c.get().findViewById(R.id.labCash8);
        waitFor("the amounts", () -> "50".equals(last.getText().toString()));
        c.get().findViewById(R.id.linearStart).performClick();
        waitFor("the task sheet", () -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog
                && ShadowDialog.getLatestDialog().isShowing());
        View row = ShadowDialog.getLatestDialog().findViewById(R.id.frameAnswer);
        // With no download info, the first tap on the row must do nothing.
        GameRecord.getInstance().setCashDownJson(null); // its request has not come back yet
        row.performClick();
        mock = new MockWebServer(); // a slow download: 32 KB over about a second
        // 32 KB sent in 4096-byte pieces every 100 ms: 8 pieces, about 0.8 s.
        mock.enqueue(new MockResponse().setBody(new Buffer().write(new byte[32 * 1024])).throttleBody(4096, 100, TimeUnit.MILLISECONDS));
        mock.start(InetAddress.getByName("127.0.0.1"), 0);
        GameRecord.getInstance().setCashDownJson(new JSONObject("{\"data\":[{\"adid\":\"1\",\"pagename\":\"x.y\",\"downurl\":\""
                + mock.url("/slow.apk") + "\"}]}"));
        row.performClick();
        // Runs the tap's posted work so the download has started before the screen is torn down.
        ShadowLooper.idleMainLooper(); // the download starts
        // Pause, stop and destroy in lifecycle order while the download is still running.
        c.pause().stop().destroy();
        File apk = new File(Environment.getExternalStorageDirectory(), "datiwan/slow.apk");
        // The file reaching 32768 bytes shows the download finished even with the screen gone.
        waitFor("the download's end", () -> apk.length() == 32 * 1024);
        // Waits and idles again so any late progress or completion callbacks run against the
        // destroyed screen; the test passes if none of them throws.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper(); // its progress reaches no closed screen
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** A stand-in user who has answered n questions right (the bank's first answers: 0, 1, 0, ...). */
    private int userWithRightAnswers(int n) throws Exception {
        // Logs in, then answers n questions through the same HTTP calls the app makes, so the
        // server holds n right answers for the returned user id.
        OkHttpClient http = new OkHttpClient();
        JSONObject login = get(http, "UserInfo/userLogin&IMEI=t3-cash&verSDK=35");
        String token = login.getString("imei");
        int id = login.getInt("userid");
        for (int i = 0; i < n; i++) {
            int task = get(http, "Game/gameSubject&imei=" + token).getJSONObject("data").getInt("positionid");
            // MD5 of keyAppsecret + token + "35" + user id + task id, written as hex; %032x
            // restores leading zeros that BigInteger drops, giving always 32 digits.
            String key = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
                    .digest((Constant.keyAppsecret + token + "35" + id + task).getBytes("UTF-8"))));
            // clickType alternates 0, 1, 0 as i % 2, which must match the bank's first answers,
            // since each reply has to report answer 1.
            JSONObject r = get(http, "Subject/getSubect&userId=" + id + "&clickType=" + (i % 2) + "&taskId=" + task + "&keycode=" + key);
            assertEquals(1, r.getInt("answer"));
        }
        return id;
    }

    private JSONObject get(OkHttpClient http, String action) throws Exception {
        // The action already carries its own & parameters, e.g.
        // "UserInfo/userLogin&IMEI=t3-cash&verSDK=35"; a body that is not JSON makes the
        // JSONObject constructor throw.
        Request req = new Request.Builder().url(server.url() + "?s=" + action).build();
        return new JSONObject(http.newCall(req).execute().body().string());
    }
}
