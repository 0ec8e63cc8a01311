/*
 * Shows a full-screen, portrait-only result panel after a quiz answer. The panel reads a JSON
 * string from the "str" intent extra and fills its labels, background and sound for a wrong answer
 * (answer == 0) or a win. A one-second Timer counts down five seconds on the "next" label. When
 * the countdown ends, the label becomes clickable and showAdTask may ask AdRule whether to open an
 * interstitial or to flag a video ad. Other components drive the rest of the flow through
 * addVideoAD, sendHttp, jumpNext and videoClose; static fields let them reach the live instance,
 * and onDestroy stops both timers and clears those statics.
 */
package com.mireren.duoduo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.mingle.widget.ShapeLoadingDialog;
import com.mireren.duoduo.tools.CallBack;
import com.mireren.duoduo.tools.CallBackRule;
import com.mireren.duoduo.tools.GameRecord;
import com.mireren.duoduo.tools.ManageActivity;
import com.mireren.duoduo.tools.ShapeLoading;
import com.mireren.duoduo.utils.AdRule;
import com.mireren.duoduo.utils.AudioPlay;
import com.mireren.duoduo.utils.OKHttpInterface;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import me.jessyan.autosize.AutoSize;
import me.jessyan.autosize.AutoSizeCompat;
import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.internal.CustomAdapt;

import org.json.JSONException;
import org.json.JSONObject;

public class InsideWebViewActivity extends AppCompatActivity implements CustomAdapt {
    private static final String TAG = "InsideWebViewActivity";
    /**
     * Static handle to the live instance, used by other classes; onDestroy clears it only while it
     * still points to this instance.
     */
    public static InsideWebViewActivity insideWebViewActivity;
    public static Activity mContext;
    private int width, height;//屏幕宽高
    private Switch rewardCallbackSwitch;
    private Timer timerShiping;
    private TimerTask timerTaskShip;
    public boolean isClickShipin = false;
    private String postId;
    private ViewGroup container;
    private LinearLayout linearBg;
    private LinearLayout linearBtn;
    private LinearLayout linearNext;
    private LinearLayout linearPlay;
    private TextView labdesc;
    private TextView labsmall;
    private TextView labsmallmoney;
    private TextView labthree;
    private TextView labBtn;
    private TextView labNext;
    private ShapeLoadingDialog shapeLoadingDialog;
    /**
     * Becomes true only after the five-second countdown finishes; until then the next-label click
     * returns at once.
     */
    private boolean isClick;
    private boolean videoCached;
    /**
     * Count of countdown ticks, starting at 0; the tick that sees it reach 5 ends the countdown.
     */
    private int runNum;
    private Timer timer;
    private TimerTask timerTask;
    private JSONObject jsonObject;
    private boolean adLoaded;
    public boolean isRuleAd = false;
    private boolean isClickButton = false;
    private FrameLayout frameCash;
    /**
     * adType chooses the request in sendHttp: 0 sends the revive call, any other value sends the
     * reward call; jumpNext refreshes money only for 1.
     */
    private int userId, adType;
    /**
     * Base reward that sendHttp multiplies by 3 to 5; addVideoAD leaves it unchanged when passed
     * "0".
     */
    private double gold;
    private boolean isWin;
    String mUrl = "";
    /**
     * Guards against closing twice: once set, the next-label click no longer calls onClose.
     */
    private boolean isBtnClick;
    /**
     * Set by videoClose so the next label cannot close the activity while the delayed finish is
     * pending.
     */
    private boolean isVideoClose;
    private FrameLayout frametitle;
    private FrameLayout frameclose;
    private boolean isPreloadVideo;
    /**
     * Shared by every instance because it is static; onDestroy sets it to null for all of them.
     */
    private static Handler handler = new Handler();
    private long startTime = 0;

    @Override
    protected void onStart() {
        super.onStart();
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "WrongConstant", "InvalidWakeLockTag"})
    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        insideWebViewActivity = this;

        // requestWindowFeature must run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setNavigationBarColor(Color.BLACK);
        }
        // setSystemUiVisibility replaces the whole flag set chosen above, so only
        // layout-fullscreen and light-status-bar remain, and changStatusIconCollor(false) then
        // removes the light-status-bar flag.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        changStatusIconCollor(false);
        setContentView(R.layout.activity_inside_webview);
        isBtnClick = false;
        // The stored userid is only a starting value; addVideoAD overwrites it with the id it is
        // given.
        if (GameRecord.getInstance().getGameData() != null) {
            try {
                userId = GameRecord.getInstance().getGameData().getInt("userid");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        isVideoClose = false;
        isClick = false;
        mContext = this;
        isClickShipin = false;
        MainActivity.isClickShipin = false;
        container = this.findViewById(R.id.container);
        labdesc = this.findViewById(R.id.labdesc);
        labsmall = this.findViewById(R.id.labsmall);
        labsmallmoney = this.findViewById(R.id.labsmallmoney);
        labthree = this.findViewById(R.id.labthree);
        labBtn = findViewById(R.id.labBtn);
        labNext = findViewById(R.id.labNext);
        linearBg = findViewById(R.id.linearBg);
        linearBtn = findViewById(R.id.linearBtn);
        linearNext = findViewById(R.id.linearNext);
        linearPlay = findViewById(R.id.linearPlay);
        frameCash = findViewById(R.id.frameCash);
        frametitle = findViewById(R.id.frametitle);
        frameclose = findViewById(R.id.frameclose);
        // Close button: stops the countdown timer first, so no tick runs showAdTask or rewrites
        // labels after finish, then plays the click sound and closes.
        frameclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (timerTask != null) {
                    timerTask.cancel();
                    timerTask = null;
                }
                if (timer != null) {
                    timer.cancel();
                }
                timer = null;
                isBtnClick = true;
                AudioPlay.getInstance(InsideWebViewActivity.mContext).onAudio(InsideWebViewActivity.mContext);
                AdRule.getInstance().setIsLoad(true);
                onClose();
            }
        });
        // An empty listener makes the view clickable, so taps on it are consumed and do nothing.
        frameCash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // Closes only after the countdown (isClick), only while no video-close is pending, and
        // only once (isBtnClick).
        labNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isClick) {
                    return;
                }
                if (isVideoClose) {
                    return;
                }
                if (!isBtnClick) {
                    isBtnClick = true;
                    AudioPlay.getInstance(InsideWebViewActivity.mContext).onAudio(InsideWebViewActivity.mContext);
                    AdRule.getInstance().setIsLoad(true);
                    onClose();
                }
            }
        });
        linearPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });


        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        wm.getDefaultDisplay().getHeight();
        // A missing or malformed "str" extra makes the JSONObject constructor throw, so the labels
        // keep their layout text and no countdown timer is started.
        final String values = getIntent().getStringExtra("str");
        postId = Constant.CSJGAMEVIODPOSTID;
        this.width = width;
        try {
            jsonObject = new JSONObject(values);
            labNext.setText(jsonObject.getString("awardsTips"));
            // answer == 0 is the wrong-answer layout: the amount labels are hidden and the button
            // offers a video revive; any other value shows "+money" in red and the running total.
            if (jsonObject.getInt("answer") == 0) {
                labdesc.setText("很遗憾，答错了");
                labdesc.setTextColor(mContext.getResources().getColor(R.color.black));
                labdesc.setVisibility(View.GONE);
                labsmall.setVisibility(View.GONE);
                labsmallmoney.setVisibility(View.GONE);
                labthree.setVisibility(View.GONE);
                labsmall.setText("再答对");
                labsmallmoney.setText(jsonObject.getString("tipsNum"));
                labthree.setText("道题,可提现");
                labBtn.setText("看视频复活");
                linearBg.setBackgroundResource(R.drawable.game_bg_pass_fail);
                AudioPlay.getInstance(mContext).onAudioLost(mContext);
                linearPlay.setBackgroundResource(R.drawable.game_icon_btn4);
            } else {
                isWin = true;
                labdesc.setText("+" + jsonObject.getString("money"));
                labdesc.setTextColor(mContext.getResources().getColor(R.color.Red));
                labsmall.setText("我的知识分:");
                labsmallmoney.setText(jsonObject.getString("allMoney"));
                labthree.setText("");
                labBtn.setText("看视频3~5倍奖励");
                linearBg.setBackgroundResource(R.drawable.game_dialog_bg_unity_open_red_packet);
                AudioPlay.getInstance(mContext).onAudioWin(mContext);
            }
            // The task runs on the Timer thread, so every label change is posted with
            // runOnUiThread. With period 1000 and delay 0, ticks with runNum 0..4 show 5s down to
            // 1s, and the tick with runNum 5, about five seconds in, ends the countdown.
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    if (runNum >= 5) {
                        isClick = true;
                        // Runs from the Timer thread; showAdTask posts its own UI work.
                        showAdTask();
                        // 关闭按钮可能同时在 UI 线程清空这两个字段
                        cancel();
                        timerTask = null;
                        // Reading the field once into a local keeps the null check and cancel() on
                        // the same reference.
                        Timer t = timer;
                        if (t != null) {
                            t.cancel();
                        }
                        timer = null;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (jsonObject.getInt("answer") == 0) {
                                        labNext.setText("下一题，继续闯关");
                                    } else {
                                        labNext.setText("领奖，开始闯关");
                                    }
                                } catch (Exception e) {
                                    Log.i("", "");
                                }
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Guards against showing "0s" or a negative count.
                                    if (5 - runNum > 0) {
                                        labNext.setText((5 - runNum) + "s");
                                    }
                                } catch (Exception e) {
                                    Log.i("", "");
                                }
                            }
                        });
                    }
                    runNum++;
                }
            };
            timer = new Timer();
            // No delay, so the first tick (runNum 0) runs at once, followed by one tick per
            // second.
            timer.schedule(timerTask, 0, 1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the MTA_CHANNEL meta-data value from the manifest; returns the empty string only when
     * the package lookup throws NameNotFoundException.
     */
    public String getChannelId() {
        String name = "";
        try {
            PackageManager packageManager = this.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            name = applicationInfo.metaData.getString("MTA_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * On API 23 and above, sets the light-status-bar flag (dark icons) when true and clears it
     * (light icons) when false, keeping every other visibility flag.
     */
    public void changStatusIconCollor(boolean statusFontIsDark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View view = getWindow().getDecorView();
            if (view != null) {
                int oldUi = view.getSystemUiVisibility();
                if (statusFontIsDark) {
                    oldUi |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    oldUi &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                view.setSystemUiVisibility(oldUi);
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
        // Passing 0 for both animations turns off the transition when the activity leaves the
        // foreground.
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
        // Unregisters this activity from ManageActivity, then stops the video-close timer and the
        // countdown timer, so neither runs against a destroyed activity.
        ManageActivity.getInstance().removeActivity(TAG);
        if (timerTaskShip != null) {
            timerTaskShip.cancel();
            timerTaskShip = null;
        }
        if (timerShiping != null) {
            timerShiping.cancel();
            timerShiping = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
        }
        timerTask = null;
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        if (jsonObject != null) {
            jsonObject = null;
        }
        if (handler != null) {
            handler = null;
        }
        // Clears the statics only when they still refer to this instance, so destroying an older
        // copy does not clear a newer one.
        if (insideWebViewActivity == this) {
            insideWebViewActivity = null;
            mContext = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void hideSoftInput() {
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(
                            getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Both video duration getters return 0 when the intent has no such extra.
     */
    private int getMinVideoDuration() {
        return getIntent().getIntExtra("minVideoDuration", 0);
    }

    private int getMaxVideoDuration() {
        return getIntent().getIntExtra("maxVideoDuration", 0);
    }

    /**
     * Removes this activity's entry from ManageActivity before finishing it, as every close path
     * here does.
     */
    public void onClose() {
        ManageActivity.getInstance().removeActivity(TAG);
        finish();
    }

    /**
     * Shows the loading dialog and records the reward type, amount and user for a later sendHttp.
     * glodtext "0" leaves gold as it was; a non-numeric glodtext or userid throws
     * NumberFormatException.
     */
    public void addVideoAD(String userid, int type, String glodtext, String action) {
        ShapeLoading.getInstance().showLoading(mContext);
        if (!glodtext.equals("0")) {
            gold = Double.parseDouble(glodtext);
        }
        adType = type;
        isClickButton = true;
        userId = Integer.parseInt(userid);
    }

    /**
     * Blocks the next label, then schedules a single run about 1000 ms later that clears both
     * video-close timer fields and finishes the activity on the UI thread; calling it again
     * cancels any earlier pending run first.
     */
    public void videoClose() {
        isVideoClose = true;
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
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        ManageActivity.getInstance().removeActivity(TAG);
                        finish();
                    }
                });
            }
        };
        timerShiping = new Timer();
        timerShiping.schedule(timerTaskShip, 1000);
    }

    public void sendHttp() {
        // Restarts the AutoSize configuration before building the request URL.
        AutoSizeConfig.getInstance().restart();
        if (adType == 0) {
            mUrl = MainActivity.HTTPPATH + "?s=/Subject/resurrection&userId=" + userId;
        } else {
            // nextFloat() is in [0, 1), so times 3 and cast to int gives 0, 1 or 2, and adding 3
            // gives 3, 4 or 5. For example 0.7 → 2.1 → 2 → 5, and gold 0.5 gives money 2.5.
            int multiple = (int) (new Random().nextFloat() * 3) + 3; // 3~5 倍
            double money = gold * multiple;
            mUrl = MainActivity.HTTPPATH + "?s=/Subject/onReceive&userId=" + userId + "&money=" + money;
            System.out.println();
        }
        // The reply body is ignored; any response clears mUrl and calls jumpNext, and an exception
        // inside the callback is only printed.
        OKHttpInterface.getInstance().httpGet(mUrl, new CallBack() {
            @Override
            public void accept(String data) {
                try {
                    mUrl = null;
                    jumpNext();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Only the reward request (adType 1) refreshes the displayed money on MainActivity; a revive
     * request changes nothing here.
     */
    public void jumpNext() {
        if (adType == 1) {
            MainActivity.mainActivity.updateMoney();
        }
    }

    public void jumpHalfScreen() {
        //跳转到全屏广告
        if (!ManageActivity.getInstance().isActivity("UnifiedInterstitialActivity")) {
            ManageActivity.getInstance().addActivity("UnifiedInterstitialActivity");
            Random ran = new Random();
            int num = (ran.nextInt(100));
            Intent intent = new Intent(InsideWebViewActivity.this, UnifiedInterstitialActivity.class);
            intent.putExtra("postId", Constant.HALFSCREEN);
            // Sends a random type of 0 or 1 to the interstitial, chosen by the parity of a number
            // in 0..99.
            intent.putExtra("type", num % 2);
            startActivity(intent);
        }
    }


    /**
     * Runs from the countdown's final tick. It asks AdRule only when the stored answernum is above
     * 5, and a missing answernum key only prints the JSONException.
     */
    public void showAdTask() {
        try {
            if (GameRecord.getInstance().getGameData() != null) {
                int rNum = GameRecord.getInstance().getGameData().getInt("answernum");
                if (rNum > 5) {
                    AdRule.getInstance().showAnswerAd(rNum, isWin, new CallBackRule() {
                        @Override
                        public void accept(int num, int arg) {
                            try {
                                isRuleAd = true;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // A callback value of 0 opens the interstitial; any
                                            // other value flags a video ad on this activity and
                                            // MainActivity, and 2 also opens the interstitial.
                                            if (num == 0) {
                                                //展示全屏广告
                                                jumpHalfScreen();
                                            } else {
                                                //展示视频广告
                                                isClickShipin = true;
                                                MainActivity.isClickShipin = true;
                                                if (num == 2) {
                                                    //展示全屏
                                                    jumpHalfScreen();
                                                }
                                            }
                                        } catch (Exception e) {
                                            Log.i("", "");
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                Log.i("", "");
                            }
                        }
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a change to landscape re-applies the global AutoSize density; a change to portrait
        // keeps the current one.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            AutoSize.autoConvertDensityOfGlobal(this);
        }
    }

    @Override
    public Resources getResources() {
        // Density is re-adapted every time resources are fetched, against a 667 dp design height,
        // since false means the height is used rather than the width.
        AutoSizeCompat.autoConvertDensityOfGlobal(super.getResources());
        AutoSizeCompat.autoConvertDensity(super.getResources(), 667f, false);
        return super.getResources();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 屏蔽返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }

    @Override
    public float getSizeInDp() {
        // AutoSize design size in dp; because isBaseOnWidth returns false, AutoSize applies it to
        // the screen height.
        return 640;
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }
}
