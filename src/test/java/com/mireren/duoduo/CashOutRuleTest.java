package com.mireren.duoduo;

import android.content.Context;

import com.mireren.duoduo.tools.GameRecord;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;

/** MainActivity.onCashOut's rule. */
public class CashOutRuleTest extends MainLaunchBase {

    @Test
    public void cashOutRule() throws Exception {
        launch();
        JSONObject data = GameRecord.getInstance().getGameData();
        JSONObject question = GameRecord.getInstance().getJsonObject();
        // too few right answers (server: 3 needed, 0 given), 20 answers are not enough either
        data.put("answernum", 20);
        main.onCashOut();
        assertEquals("继续答对题3可提现", ShadowToast.getTextOfLatestToast());
        assertNull(next());
        // allowed (cashNum), not signed in -> sign-in
        question.put("cashNum", 1);
        main.onCashOut();
        assertScreen(RegActivity.class);
        // allowed and signed in (a WeChat openId) -> cash screen
        main.getSharedPreferences("saveOpenId", Context.MODE_PRIVATE).edit().putString("openId", "wx-1").commit();
        main.onCashOut();
        assertScreen(CashActivity.class);
        // allowed by more than 20 answers
        question.put("cashNum", 0);
        data.put("answernum", 21);
        main.onCashOut();
        assertScreen(CashActivity.class);
        // no user data
        GameRecord.getInstance().setGameData(null);
        main.onCashOut();
        assertEquals("未满足提现条件", ShadowToast.getTextOfLatestToast());
        assertNull(next());
    }
}
