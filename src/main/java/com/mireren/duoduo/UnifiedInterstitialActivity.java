/*
 * Shows a full-screen, portrait-locked screen from the activity_unified layout and sends one
 * statistics event with the manifest channel id when it is created. The "type" intent extra
 * decides whether isSendClick is set. videoClose arms a one-second Timer whose task unregisters
 * the activity from ManageActivity and finishes it on the UI thread; onDestroy cancels that same
 * timer pair and clears AdRule's isResume flag. sendClick posts the saved user id and the channel
 * id to the cash-click endpoint and stores the reply in GameRecord. AutoSize converts density to a
 * 667 dp height on every getResources call, while the CustomAdapt methods report a 640 dp height
 * basis.
 */
package com.mireren.duoduo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.mireren.duoduo.tools.CallBack;
import com.mireren.duoduo.tools.GameRecord;
import com.mireren.duoduo.tools.ManageActivity;
import com.mireren.duoduo.utils.AdRule;
import com.mireren.duoduo.utils.AudioPlay;
import com.mireren.duoduo.utils.OKHttpInterface;
import com.mireren.duoduo.utils.StatisticsTools;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import me.jessyan.autosize.AutoSize;
import me.jessyan.autosize.AutoSizeCompat;
import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.internal.CustomAdapt;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class UnifiedInterstitialActivity extends AppCompatActivity implements CustomAdapt {

    private static final String TAG = "UnifiedInterstitialActivity";
    /**
     * Timer and task for the one pending delayed close; videoClose and onDestroy cancel and null
     * both, so at most one close is scheduled.
     */
    private Timer timerShiping;
    private TimerTask timerTaskShip;
    private boolean isVideoClose;
    private long startTime = 0;
    private FormBody formBody;
    private boolean mHasShowDownloadActive = false;
    private String currentPosId;
    private boolean isError;
    private boolean isSendClick = false;
    private boolean isAdRequesting = false;


    @Override
    protected void onStart() {
        super.onStart();
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "WrongConstant", "InvalidWakeLockTag"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparent(this);

        // Must run before setContentView, because a window feature request after content is added
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        // 取消导航栏半透明
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // Hides the navigation area from layout and asks for dark navigation icons, but the later
        // setSystemUiVisibility call replaces this whole value, and changStatusIconCollor(false)
        // then clears the light-status-bar bit, so on API 23 and up the status bar ends with light
        // icons.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // 设置Android 手机虚拟按键背景色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setNavigationBarColor(Color.BLACK);
        }
        // 全屏布局，状态栏使用深色图标
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // 设置为竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //设置透明状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // 状态栏图标设为浅色
        changStatusIconCollor(false);

        setContentView(R.layout.activity_unified);
        // Per-launch state is reset before reading the extras; 10 is the only type value that
        // turns isSendClick on.
        isError = false;
        isSendClick = false;
        int index = getIntent().getIntExtra("type", 0);
        if (index == 10) {
            isSendClick = true;
        }

        int randomNumber = new Random().nextInt(100);
        // Stops AutoSize's automatic adaptation for this activity; the explicit conversion in
        // getResources still runs on each call.
        AutoSizeConfig.getInstance().stop(this);
        StatisticsTools.getInstance().sendStatistics(getChannelId(), 1);
    }

    /**
     * Finishes the screen one second after the call; any earlier close timer is cancelled first,
     * so repeated calls restart the delay instead of stacking. The task runs on the Timer thread,
     * clears both timer fields, then switches to the UI thread to unregister from ManageActivity
     * and call finish.
     */
    public void videoClose() {
        isVideoClose = true;
        MainActivity.isClickShipin = false;
        if (timerTaskShip != null) {
            timerTaskShip.cancel();
            timerTaskShip = null;
        }
        if (timerShiping != null) {
            timerShiping.cancel();
            timerShiping = null;
        }
        timerTaskShip = new TimerTask() {
            @Override
            public void run() {
                if (timerTaskShip != null) {
                    timerTaskShip.cancel();
                    timerTaskShip = null;
                }
                if (timerShiping != null) {
                    timerShiping.cancel();
                    timerShiping = null;
                }
                UnifiedInterstitialActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ManageActivity.getInstance().removeActivity("UnifiedInterstitialActivity");
                        finish();
                    }
                });
            }
        };
        timerShiping = new Timer();
        timerShiping.schedule(timerTaskShip, 1000);
    }

    /**
     * Reads MTA_CHANNEL from this package's manifest meta-data; if the lookup throws
     * NameNotFoundException, the empty string set at the start is returned.
     */
    public String getChannelId() {
        String channelId = "";
        PackageManager pm;
        ApplicationInfo ai;
        try {
            pm = getPackageManager();
            ai = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            channelId = bundle.getString("MTA_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channelId;
    }

    /**
     * Sets or clears only the light-status-bar bit and keeps the other visibility bits; true gives
     * dark icons, false light ones. Below API 23, where that flag does not exist, nothing changes.
     */
    public void changStatusIconCollor(boolean darkIcon) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            if (decorView != null) {
                int vis = decorView.getSystemUiVisibility();
                if (darkIcon) {
                    vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                decorView.setSystemUiVisibility(vis);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void onPause() {
        // Passing 0 and 0 turns off the transition animation when leaving this screen.
        overridePendingTransition(0, 0);
        super.onPause();
    }

    @Override
    protected void onResume() {
        AudioPlay.getInstance(this).onResume(this);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The catch keeps an exception during cleanup from skipping super.onDestroy.
        try {
            ManageActivity.getInstance().removeActivity("UnifiedInterstitialActivity");
            if (timerTaskShip != null) {
                timerTaskShip.cancel();
                timerTaskShip = null;
            }
            if (timerShiping != null) {
                timerShiping.cancel();
                timerShiping = null;
            }
            AdRule.getInstance().isResume = false;
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //切换成横屏
            AutoSize.autoConvertDensityOfGlobal(this);
        }
    }

    @Override
    public Resources getResources() {
        // Runs on every resource lookup: the global conversion comes first, then a conversion to a
        // 667 dp basis measured by height (third argument false), which overrides it.
        AutoSizeCompat.autoConvertDensityOfGlobal(super.getResources());//如果没有自定义需求用这个方法
        AutoSizeCompat.autoConvertDensity(super.getResources(), 667, false);//如果有自定义需求就用这个方法
        return super.getResources();
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    @Override
    public float getSizeInDp() {
        return 640;
    }

    /**
     * Missing game data, a JSON error or a stored id of 0 all leave userid at 0, and the method
     * returns without a request.
     */
    public void sendClick() {
        int userid = 0;
        if (GameRecord.getInstance().getGameData() != null) {
            try {
                userid = GameRecord.getInstance().getGameData().getInt("userid");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (userid == 0) {
            return;
        }

        if (formBody != null) {
            formBody = null;
        }
        // Example: userid 42 gives the field userId=42; a null channel id becomes the text "null"
        // through string concatenation.
        formBody = new FormBody.Builder()
                .add("userId", "" + userid)
                .add("channelid", "" + getChannelId())
                .build();
        // The callback clears formBody, parses the reply and saves it as the cash data; if parsing
        // throws, the error is printed and GameRecord keeps its earlier value.
        OKHttpInterface.getInstance().sendPost(MainActivity.HTTPPATH + "?s=/CashOutInfo/onCashClick", formBody, new CallBack() {
            @Override
            public void accept(String json) {
                try {
                    formBody = null;
                    GameRecord.getInstance().setCashJson(new JSONObject(json));
                } catch (com.alibaba.fastjson.JSONException | JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
