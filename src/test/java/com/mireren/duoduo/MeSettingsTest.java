/*
 * Tests the 我的 tab and SetingActivity on top of launch(). meTab first checks the tab's labels for
 * a fresh user. It then edits GameRecord's user JSON in place and switches tabs away and back so
 * the tab reads the data again, and finally checks the screen each clickable part starts. settings
 * checks the id labels, opens the two agreements through AgreementActivity one at a time, and
 * checks that signing out empties the stored ids.
 */
package com.mireren.duoduo;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mireren.duoduo.tools.GameRecord;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;

/** The 我的 tab and the settings screen. */
public class MeSettingsTest extends MainLaunchBase {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    // Money, nickname or "id:", referrer; avatar/nickname -> settings, 提现 -> cash-out rule, invite parts -> invite.
    @Test
    public void meTab() throws Exception {
        launch();
        main.findViewById(R.id.layout_me).performClick();
        View me = tab(MeFragment.class);
        // A user without a nickname shows "id:" followed by the user id, for example "id:42" for
        // uid 42.
        waitFor("me tab filled", () -> ("id:" + uid).equals(text(me, R.id.nickname)));
        assertEquals("0.00", text(me, R.id.labMoney));
        assertEquals("推荐人:官方", text(me, R.id.inviName));
        JSONObject data = GameRecord.getInstance().getGameData();
        // put() changes the shared user object itself, so the tab can only see the new values by
        // reading GameRecord again.
        data.put("nickname", "小明").put("invitationcode", "8888").put("money", "1.20");
        main.findViewById(R.id.layout_study).performClick();
        // Switching to the study tab and back is what makes the 我的 tab refill from the edited
        // data.
        main.findViewById(R.id.layout_me).performClick();
        waitFor("nickname", () -> "小明".equals(text(me, R.id.nickname)));
        assertEquals("1.20", text(me, R.id.labMoney));
        assertEquals("推荐人:8888", text(me, R.id.inviName));
        for (int id : new int[]{R.id.ivOnePhoto, R.id.nickname}) {
            me.findViewById(id).performClick();
            assertScreen(SetingActivity.class);
        }
        me.findViewById(R.id.frameCash).performClick();
        // The cash frame shows a toast with the rule here, and no screen starts.
        assertEquals("继续答对题3可提现", ShadowToast.getTextOfLatestToast());
        for (int id : new int[]{R.id.linearInvite, R.id.frameFriend, R.id.shareimg}) {
            me.findViewById(id).performClick();
            assertScreen(InvitaActivity.class);
        }
    }

    // Avatar row, nickname, id; the agreements (one at a time); 退出登录 clears the ids and opens sign-in.
    @Test
    public void settings() throws Exception {
        launch();
        main.onPersonal();
        SetingActivity set = Robolectric.buildActivity(SetingActivity.class, assertScreen(SetingActivity.class)).setup().get();
        assertEquals("id:" + uid, text(set.getWindow().getDecorView(), R.id.labNicName));
        assertEquals("" + uid, text(set.getWindow().getDecorView(), R.id.labuserid));

        set.findViewById(R.id.linear1).performClick();
        Intent privacy = assertScreen(AgreementActivity.class);
        // The privacy row passes index 0 in the intent.
        assertEquals(0, privacy.getIntExtra("index", -1));
        ActivityController<AgreementActivity> shown = Robolectric.buildActivity(AgreementActivity.class, privacy).setup();
        View page = shown.get().getWindow().getDecorView();
        assertEquals("隐私政策", text(page, R.id.tv_title));
        // The shown text must equal the privacy.txt asset as read by MainActivity.getString.
        assertEquals(MainActivity.getString(main.getAssets().open("privacy.txt")), text(page, R.id.tv_content));
        set.findViewById(R.id.linear2).performClick();
        // While the privacy page is still open, a click on the agreement row starts nothing.
        assertNull("opens once at a time", next());
        page.findViewById(R.id.tv_cancle).performClick();
        assertTrue(shown.get().isFinishing());
        shown.pause().stop().destroy();
        // Once the first page has finished and been destroyed, the agreement row opens a page
        // again.
        set.findViewById(R.id.linear2).performClick();
        Intent agreement = assertScreen(AgreementActivity.class);
        page = Robolectric.buildActivity(AgreementActivity.class, agreement).setup().get().getWindow().getDecorView();
        assertEquals("用户协议", text(page, R.id.tv_title));
        assertEquals(MainActivity.getString(main.getAssets().open("agreement.txt")), text(page, R.id.tv_content));

        // An openId is seeded so that the sign-out's clearing of it can be seen.
        main.getSharedPreferences("saveOpenId", Context.MODE_PRIVATE).edit().putString("openId", "wx-1").commit();
        set.findViewById(R.id.frameLogin).performClick();
        // The ids are overwritten with "", not removed, because a removed key would give the null
        // default here.
        assertEquals("", main.getSharedPreferences("saveOpenId", Context.MODE_PRIVATE).getString("openId", null));
        assertEquals("", main.getSharedPreferences("saveImei", Context.MODE_PRIVATE).getString("imei", null));
        assertEquals("", main.saveIMEI);
        assertTrue(set.isFinishing());
        assertScreen(RegActivity.class);
    }
}
