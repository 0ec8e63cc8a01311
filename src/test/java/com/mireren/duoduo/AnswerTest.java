package com.mireren.duoduo;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.mireren.duoduo.tools.CallBackRule;
import com.mireren.duoduo.tools.GameRecord;
import com.mireren.duoduo.tools.ManageActivity;
import com.mireren.duoduo.utils.AdRule;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The answer tab: answering, the result screen, the after-answer ad rule, the red packet. */
public class AnswerTest extends AppTestBase {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, d));
    }

    /** Waits out the countdown; returns the digits it showed, in order. */
    private static List<String> countdown(MainActivity a) throws Exception {
        View clock = a.findViewById(R.id.clockNum);
        List<String> seen = new ArrayList<>();
        waitFor("countdown at 0", () -> {
            String d = a.getResources().getResourceEntryName(shadowOf(clock.getBackground()).getCreatedFromResId());
            if (seen.isEmpty() || !seen.get(seen.size() - 1).equals(d)) seen.add(d);
            return d.equals("num_0");
        });
        return seen;
    }

    /** Opens the result screen from MainActivity's started intent, as Android would (MainActivity paused). */
    private static ActivityController<InsideWebViewActivity> resultScreen(ActivityController<MainActivity> main) throws Exception {
        waitFor("result screen started", () -> shadowOf(main.get()).peekNextStartedActivity() != null);
        Intent in = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(InsideWebViewActivity.class.getName(), in.getComponent().getClassName());
        main.pause();
        return Robolectric.buildActivity(InsideWebViewActivity.class, in).setup();
    }

    // Right answer, next question, wrong answer; the keycode rule and the countdown's refusal.
    @Test
    public void answerRightThenWrong() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = main.get();
        waitFor("question", () -> text(a, R.id.subject).length() > 0);
        assertEquals("第1题", text(a, R.id.topicNum));
        assertEquals("中国的首都是哪座城市？", text(a, R.id.subject));
        assertEquals("北京", text(a, R.id.labanswer1));
        assertEquals("上海", text(a, R.id.labanswer2));
        countdown(a);

        // the right answer (0) is posted with its keycode; the server accepts it
        a.findViewById(R.id.frameanswer1).performClick();
        ActivityController<InsideWebViewActivity> result = resultScreen(main);
        int uid = GameRecord.getInstance().getGameData().getInt("userid");
        Map<String, String> p = server.lastParams("Subject/getSubect");
        assertEquals("" + uid, p.get("userId"));
        assertEquals("0", p.get("clickType"));
        assertEquals("1", p.get("taskId"));
        assertEquals("official", p.get("channelid"));
        assertEquals(md5(Constant.keyAppsecret + a.saveIMEI + Build.VERSION.SDK_INT + uid + 1), p.get("keycode"));
        assertEquals(1, new JSONObject(result.getIntent().getStringExtra("str")).getInt("answer"));

        InsideWebViewActivity r = result.get();
        assertEquals("+0.30", text(r, R.id.labdesc));
        assertEquals("0.30", text(r, R.id.labsmallmoney));
        TextView next = r.findViewById(R.id.labNext);
        waitFor("领奖 button", () -> next.getText().toString().equals("领奖，开始闯关"));
        next.performClick();
        assertTrue(r.isFinishing());
        result.pause();
        main.resume();
        result.stop().destroy();

        // back on the answer tab: the next question loads; a tap during its countdown is refused
        waitFor("question 2", () -> text(a, R.id.topicNum).equals("第2题"));
        a.findViewById(R.id.frameanswer1).performClick();
        assertEquals("看清楚题目再答题！", ShadowToast.getTextOfLatestToast());
        assertEquals("一年有多少个月？", text(a, R.id.subject));
        assertEquals("0.30", text(a, R.id.money));
        List<String> digits = countdown(a);   // 5, 4, ... 0
        assertEquals("num_5", digits.get(0));
        for (int i = 1; i < digits.size(); i++) {
            assertTrue(digits.toString(), digits.get(i).compareTo(digits.get(i - 1)) < 0);
        }
        assertEquals(1, server.count("Subject/getSubect"));
        a.findViewById(R.id.frameanswer1).performClick();   // wrong: 12个 is answer 1
        InsideWebViewActivity wrong = resultScreen(main).get();
        assertEquals(md5(Constant.keyAppsecret + a.saveIMEI + Build.VERSION.SDK_INT + uid + 2),
                server.lastParams("Subject/getSubect").get("keycode"));
        assertEquals("很遗憾，答错了", text(wrong, R.id.labdesc));
        TextView next2 = wrong.findViewById(R.id.labNext);
        waitFor("下一题 button", () -> next2.getText().toString().equals("下一题，继续闯关"));
        next2.performClick();
        assertTrue(wrong.isFinishing());
    }

    // Rule: a question that failed to load (two empty replies) is loaded again by the first tap after the countdown.
    @Test
    public void failedQuestionLoadsAgainOnTap() throws Exception {
        server.failNext("Game/gameSubject", 2);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("two empty replies", () -> server.count("Game/gameSubject") == 2);
        countdown(a);
        a.findViewById(R.id.frameanswer1).performClick();
        waitFor("the question", () -> "中国的首都是哪座城市？".equals(text(a, R.id.subject)));
        assertEquals(0, server.count("Subject/getSubect"));
    }

    // Rule: when Android re-creates MainActivity, the pager shows the tabs it refreshes: the question loads again.
    @Test
    public void answerTabAfterReCreation() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("question", () -> GameRecord.getInstance().getJsonObject() != null);
        main.get().findViewById(R.id.layout_study).performClick(); // the pager then holds all three tabs
        main.recreate();
        waitFor("the question again", () -> "中国的首都是哪座城市？".equals(text(main.get(), R.id.subject)));
    }

    // From 6 answers on the result screen opens the interstitial, which counts itself and closes.
    @Test
    public void resultScreenOpensInterstitialFromSixAnswers() throws Exception {
        GameRecord.getInstance().setGameData(new JSONObject("{\"userid\":1,\"answernum\":6,\"money\":\"0.30\"}"));
        Intent in = new Intent(RuntimeEnvironment.getApplication(), InsideWebViewActivity.class)
                .putExtra("str", "{\"answer\":1,\"money\":\"0.30\",\"allMoney\":\"0.60\",\"tipsNum\":1,\"awardsTips\":\"ok\"}");
        InsideWebViewActivity r = Robolectric.buildActivity(InsideWebViewActivity.class, in).setup().get();
        // after its 5 s the screen asks AdRule: 6 % 3 == 0, a full-screen ad
        waitFor("interstitial started", () -> shadowOf(r).peekNextStartedActivity() != null);
        Intent ad = shadowOf(r).getNextStartedActivity();
        assertEquals(UnifiedInterstitialActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals(Constant.HALFSCREEN, ad.getStringExtra("postId"));
        assertTrue(AdRule.getInstance().isResume);

        ActivityController<UnifiedInterstitialActivity> ui = Robolectric.buildActivity(UnifiedInterstitialActivity.class, ad).setup();
        waitFor("Statistics/add", () -> server.count("Statistics/add") == 1);
        assertEquals("1", server.lastParams("Statistics/add").get("type"));
        assertEquals("official", server.lastParams("Statistics/add").get("channelid"));
        ui.get().videoClose();   // as the ad SDK does when the ad ends
        waitFor("interstitial closes", () -> ui.get().isFinishing());
        ui.pause().stop().destroy();
        assertFalse(AdRule.getInstance().isResume);
        assertFalse(ManageActivity.getInstance().isActivity("UnifiedInterstitialActivity"));

        // closing the result screen allows the next ad; under 6 answers none is shown
        ((TextView) r.findViewById(R.id.labNext)).performClick();
        assertTrue(r.isFinishing());
        GameRecord.getInstance().getGameData().put("answernum", 5);
        r.showAdTask();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(r).peekNextStartedActivity());
        GameRecord.getInstance().getGameData().put("answernum", 6);
        r.showAdTask();
        ShadowLooper.idleMainLooper();
        assertNotNull(shadowOf(r).getNextStartedActivity());
    }

    // Rule: AdRule clears its allowance, num = answerNum % 3, isResume for 0 and 2, arg = isWin.
    @Test
    public void adRule() {
        AdRule rule = AdRule.getInstance();
        int[] got = new int[2];
        CallBackRule cb = (num, arg) -> { got[0] = num; got[1] = arg; };

        got[0] = -1;
        rule.showAnswerAd(6, true, cb);
        assertArrayEquals(new int[]{0, 1}, got);
        assertTrue(rule.isResume);

        got[0] = -1;
        rule.showAnswerAd(7, false, cb);   // allowance used up
        rule.setIsLoad(true);
        rule.showAnswerAd(7, false, cb);   // an ad screen is still in front
        assertEquals(-1, got[0]);

        rule.isResume = false;
        rule.showAnswerAd(7, false, cb);
        assertArrayEquals(new int[]{1, 0}, got);
        assertFalse(rule.isResume);

        rule.setIsLoad(true);
        rule.showAnswerAd(8, true, cb);
        assertArrayEquals(new int[]{2, 1}, got);
        assertTrue(rule.isResume);
    }

    // The red packet goes to cash-out without a CPA configuration (and when no CPA app matches).
    @Test
    public void redPacketGoesToCashOut() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("question", () -> GameRecord.getInstance().getJsonObject() != null);
        View red = a.findViewById(R.id.receivemoneygif);
        red.performClick();
        assertEquals("继续答对题3可提现", ShadowToast.getTextOfLatestToast());

        GameRecord.getInstance().setFunJson(new JSONObject("{\"adawaken\":1}"));
        GameRecord.getInstance().setCpaJson(new JSONObject(
                "{\"data\":[{\"pagename\":\"com.example.notinstalled\",\"adid\":\"1\",\"downurl\":\"http://127.0.0.1:1/x\"}]}"));
        int toasts = ShadowToast.shownToastCount();
        red.performClick();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("继续答对题3可提现", ShadowToast.getTextOfLatestToast());
    }
}
