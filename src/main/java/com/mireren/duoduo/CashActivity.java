/*
 * Runs a withdrawal screen with eight prize slots. The slots are filled from a cash-info request
 * made on creation. Pressing start asks the server whether this user may withdraw now. Based on
 * the reply it shows a bottom sheet of unfinished tasks, shows a toast with the reason, or runs a
 * timed highlight animation. The animation stops on the slot whose number the server chose, then a
 * money dialog opens and its button posts the cash order. The GameRecord singleton carries the
 * state shared with other screens: the check reply (cash JSON), the download-offer reply and the
 * "counted" flag. A second path downloads an offered APK with notification progress, reports the
 * download and launches the installer. Order matters: loadData must fill cashInfoJson before start
 * does anything, and sendCheck stores the cash JSON before onState reads it.
 */
package com.mireren.duoduo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.databinding.DataBindingUtil;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mireren.duoduo.databinding.ActivityCashBinding;
import com.mireren.duoduo.tools.CallBack;
import com.mireren.duoduo.tools.CashOverDialog;
import com.mireren.duoduo.tools.GameRecord;
import com.mireren.duoduo.tools.ManageActivity;
import com.mireren.duoduo.tools.OnNavigationStateListener;
import com.mireren.duoduo.tools.ProgressDialog;
import com.mireren.duoduo.tools.ShowMoneyDialog;
import com.mireren.duoduo.utils.AudioPlay;
import com.mireren.duoduo.utils.DownloadFilesGameTask;
import com.mireren.duoduo.utils.OKHttpInterface;
import com.mireren.duoduo.utils.PxUtils;
import com.mireren.duoduo.utils.StatisticsTools;
import com.mireren.duoduo.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.function.Consumer;

import me.jessyan.autosize.AutoSize;
import me.jessyan.autosize.AutoSizeCompat;
import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.internal.CancelAdapt;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CashActivity extends Activity implements CancelAdapt {
    /**
     * Static handle to the live instance, used as a Context by click listeners, the download
     * handler and the install thread. onDestroy clears it only while it still points to this
     * instance, so a newer instance keeps its handle.
     */
    public static Activity mContext;
    private CashActivity cashActivity;
    private ActivityCashBinding binding;
    private static final String TAG = "CashActivity";
    /**
     * Set back to zero whenever the video tile on the task sheet is tapped.
     */
    private int videoLoadNum;
    /**
     * The repeating tick task and timer behind the highlight animation in start(). Both are
     * cancelled when the target slot is reached or in onDestroy.
     */
    private TimerTask timerTask;
    private Timer timer;
    /**
     * Tick counter for start(). It picks the animation speed: every tick below 24, every second
     * tick below 32, then every third tick.
     */
    private int num;
    /**
     * The slot that is highlighted next, kept in the range 0–7 by the modulo-8 step. The start
     * click sets it back to 0 before each run.
     */
    private int index;
    /**
     * The server's cash-info reply, holding the "data" slot list, the chosen "item" and "orderId".
     * It is null until loadData returns, and while it is null the start button does nothing.
     */
    private JSONObject cashInfoJson;
    /**
     * Target slot for the animation, taken from the chosen item's "numid" in onState.
     */
    private int count;
    /**
     * Blocks a second start while a check or animation is in progress. Every early exit in
     * sendCheck and onState clears it, and the delayed task in showCash clears it after the
     * animation.
     */
    private boolean isStart;
    /**
     * One-shot timer that waits one second after the animation stops before the money dialog
     * opens.
     */
    private TimerTask timerTask1;
    private Timer timer1;
    /**
     * Request body shared by sendCash, sendClickAd and onSendCPA. Each one builds a new body
     * before it posts.
     */
    private FormBody formBody;
    private boolean mHasShowDownloadActive = false;
    ShowMoneyDialog commomDialog;
    private CashOverDialog cashOverDialog;
    /**
     * Video-tap counter. onState sets it to zero before an animation, and the video tile
     * increments it.
     */
    private int videoNum;
    private static Handler handler = new Handler();
    private BottomSheetDialog selectDialog;
    /**
     * Content view of the task bottom sheet. It is kept so updateTips can relabel the same views
     * after a resume or an ad-click reply.
     */
    private View viewTips;
    /**
     * Early-return guard checked at the top of both tile click handlers on the task sheet.
     */
    private boolean isTipsClick;
    private boolean adClick = false;
    boolean isClick = false;
    /**
     * The install offer chosen at random by isCpaOpen. When it is set, downAndOpen and updateTips
     * use it instead of the first entry of the download JSON.
     */
    private JSONObject cpaJson;
    /**
     * Taken from the launching intent's "index" extra (0 when absent) and sent with the cash-info
     * request.
     */
    private int taskId;
    /**
     * Layout params last given to linearBox by updateUILayer.
     */
    private LinearLayout.LayoutParams params;

    @Override
    protected void onStart() {
        super.onStart();
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "WrongConstant", "InvalidWakeLockTag"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Transparent status bar plus a portrait, title-less, edge-to-edge window.
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparent(this);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        mContext = this;
        cashActivity = this;
        videoNum = 0;
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setNavigationBarColor(Color.BLACK);
        }
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        changStatusIconCollor(false);
        // Starts from a clean state on every open: no ad-click mark, slot 0, no target, not
        // running. The cash JSON is also cleared so onResume does not draw the sheet from an old
        // check.
        Constant.isAdClickNum = false;
        index = 0;
        count = 0;
        binding = DataBindingUtil.setContentView(this, R.layout.activity_cash);
        isStart = false;
        GameRecord.getInstance().setCashJson(null);
        {
            // Both close buttons play the click sound and remove "CashActivity" from the
            // ManageActivity registry before finishing.
            binding.btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AudioPlay.getInstance(CashActivity.mContext).onAudio(CashActivity.mContext);
                    ManageActivity.getInstance().removeActivity("CashActivity");
                    finish();
                }
            });
            binding.TitleBackBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AudioPlay.getInstance(CashActivity.mContext).onAudio(CashActivity.mContext);
                    ManageActivity.getInstance().removeActivity("CashActivity");
                    finish();
                }
            });
            // Ignored while a run is active or before the slot data has arrived. Otherwise isStart
            // is set first, so repeated taps during the network check are dropped.
            binding.linearStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isStart) {
                        return;
                    }
                    if (cashInfoJson == null) {
                        return;
                    }
                    AudioPlay.getInstance(CashActivity.mContext).onAudio(CashActivity.mContext);
                    isStart = true;
                    index = 0;
                    sendCheck();
                }
            });
        }
        // The extra must be read before loadData, because loadData puts taskId in the query.
        taskId=getIntent().getIntExtra("index",0);
        loadData();
        // Only when the device reports a navigation bar is the listener asked. If it then says no
        // bar is showing, the box layout is adjusted on the UI thread, where view changes must
        // run.
        if (Utils.checkDeviceHasNavigationBar(this)) {
            Utils.isNavigationBarExist(this, new OnNavigationStateListener() {
                @Override
                public void onNavigationState(final boolean hasNavigationBar, final int navigationBarHeight) {
                    if (!hasNavigationBar) {
                       cashActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                try {
                                    updateUILayer(navigationBarHeight);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                       }
                }
            });
        }
    }
    /**
     * Replaces linearBox's params with a centred, full-height box with 20dp side margins and a
     * 10dp bottom margin. Its weight depends on the bar height: for example a height of 0 gives
     * 8.1, and 48 gives 7.2. Any exception is swallowed, so a missing view just leaves the old
     * layout.
     */
    public void updateUILayer(int navigationBarHeight){
        try {
            if (params != null) {
                params = null;
            }
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (navigationBarHeight < 30) {
                params.weight = 8.1f;
            } else {
                params.weight = 7.2f;
            }
            params.gravity = Gravity.CENTER;
            params.setMargins(PxUtils.dpToPx(this, 20), 0, PxUtils.dpToPx(this, 20), PxUtils.dpToPx(this, 10));
            binding.linearBox.setLayoutParams(params);
        }catch (Exception e){

        }
    }

    /**
     * On API 23 and above, true sets LIGHT_STATUS_BAR (dark icons on a light bar) and false clears
     * it. All other visibility flags keep their values, and older versions are left unchanged.
     */
    public void changStatusIconCollor(boolean bDark) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                View decorView = getWindow().getDecorView();
                if (decorView != null) {
                    int vis = decorView.getSystemUiVisibility();
                    if (bDark) {
                        vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    } else {
                        vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    }
                    decorView.setSystemUiVisibility(vis);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Sends the eligibility request for the stored user id. With no game data, or a user id of 0,
     * isStart is cleared and nothing is sent. The channel id goes along so the server can answer
     * per channel.
     */
    public void sendCheck() {
        try {
            int userId = 0;
            if (GameRecord.getInstance().getGameData() != null) {
                userId = GameRecord.getInstance().getGameData().getInt("userid");
            }
            if (userId == 0) {
                isStart = false;
                return;
            }
            OKHttpInterface.getInstance().httpGet(MainActivity.HTTPPATH + "?s=/CashOutInfo/onCheck&userId=" + userId+"&channelid="+getChannelId(), new CallBack() {
                @Override
                public void accept(final String result) {
                    try {
                        // An empty reply means the request produced nothing usable, so the guard
                        // is released here. Parsing and onState run on the UI thread because
                        // onState may show dialogs and toasts.
                        if (result.equals("")) {
                            isStart = false;
                            return;
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    // The reply is stored in GameRecord before onState runs,
                                    // because onState, the sheet handlers and updateTips all read
                                    // it back from there.
                                    GameRecord.getInstance().setCashJson(jsonObject);
                                    onState();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    isStart = false;
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the stored check reply and picks the next step. A "code" of 0 means tasks may still be
     * open. Any other code is screened for a missing payout account, the daily limit of 5
     * withdrawals and unanswered questions, and only if all three pass does the animation start. A
     * JSONException releases isStart. The method expects the cash JSON to be set, as sendCheck
     * does just before calling it.
     */
    public void onState() {
        try {
            JSONObject jsonObject = GameRecord.getInstance().getCashJson();
            if (jsonObject.getInt("code")==0){
                boolean isTips = false;
                // For channel ids containing that substring, pending ad clicks or videos count as
                // open tasks. For example clickAllnum 3 and clicknum 1 leaves 2, which opens the
                // sheet.
                if (getChannelId().contains("doutoutiao")){
                    if (jsonObject.getJSONObject("task").getInt("clickAllnum")-jsonObject.getJSONObject("task").getInt("clicknum")>0) {
                        isTips=true;
                    }
                    if (jsonObject.getJSONObject("task").getInt("looknum")-jsonObject.getJSONObject("task").getInt("curclick")>0) {
                        isTips=true;
                    }
                }else {
                    // On other channels, unwatched videos or a not-yet-counted install trial open
                    // the sheet.
                    if (jsonObject.getJSONObject("task").getInt("looknum")-jsonObject.getJSONObject("task").getInt("curclick")>0) {
                        isTips=true;
                    }
                    if (!GameRecord.getInstance().getIsCount()) {
                        isTips=true;
                    }
                }
                if (isTips){
                    onShowTips();
                }else {
                    isStart = false;
                    if (jsonObject.getJSONObject("adTask").getInt("winnum")-jsonObject.getJSONObject("adTask").getInt("cunnum")>0) {
                        isStart = false;
                        Utils.Toast(CashActivity.this, "继续答对"+(jsonObject.getJSONObject("adTask").getInt("winnum")-jsonObject.getJSONObject("adTask").getInt("cunnum"))+"道题，可提现");
                    }
                }
            }else {
                // A "pay" of 0 blocks withdrawal before any other check is made.
                if (jsonObject.getInt("pay") == 0) {
                    isStart = false;
                    Utils.Toast(CashActivity.this, "未绑定提现支付宝");
                }else {
                    if (jsonObject.getInt("cashnum")>=5) {
                        isStart = false;
                        Utils.Toast(CashActivity.this, "今日提现次数已满");
                    }else {
                        // Example: winnum 10 and cunnum 7 leaves 3, so the toast asks for 3 more
                        // correct answers and nothing starts.
                        if (jsonObject.getJSONObject("adTask").getInt("winnum")-jsonObject.getJSONObject("adTask").getInt("cunnum")>0) {
                            isStart = false;
                            Utils.Toast(CashActivity.this, "继续答对"+(jsonObject.getJSONObject("adTask").getInt("winnum")-jsonObject.getJSONObject("adTask").getInt("cunnum"))+"道题，可提现");
                        }else {
                            // Every check has passed. The server-chosen slot becomes the stop
                            // target, and start() begins the animation with isStart still held.
                            count = cashInfoJson.getJSONObject("item").getInt("numid");
                            videoNum=0;
                            start();
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            isStart = false;
        }
    }

    /**
     * Builds a new task bottom sheet from the stored cash JSON, dismissing any earlier one first.
     * isStart is released because showing the sheet ends this start attempt.
     */
    public void onShowTips() {
        try {
            if (selectDialog != null) {
                selectDialog.dismiss();
                selectDialog = null;
            }
            isStart = false;
            isTipsClick = false;
            selectDialog = new BottomSheetDialog(CashActivity.this, R.style.Dialog_NoTitle);
            selectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    dialogInterface.dismiss();
                }
            });
            viewTips = LayoutInflater.from(this).inflate(R.layout.dialog_bottom_select, null);
            final ImageView btnCloseView = viewTips.findViewById(R.id.btnClose);
            final TextView labTipsView = viewTips.findViewById(R.id.labTips);
            final TextView labClickView = viewTips.findViewById(R.id.labClick);
            final TextView labClickDescView = viewTips.findViewById(R.id.labClickDesc);
            final TextView labBtnClickView = viewTips.findViewById(R.id.labBtnClick);
            final FrameLayout frameClickView = viewTips.findViewById(R.id.frameClick);
            final TextView labAnswerView = viewTips.findViewById(R.id.labAnswer);
            final TextView labAnswerDescView = viewTips.findViewById(R.id.labAnswerDesc);
            final TextView labBtnAnswerView = viewTips.findViewById(R.id.labBtnAnswer);
            TextView labAnswerDesc1View = viewTips.findViewById(R.id.labAnswerDesc1);
            final FrameLayout frameAnswerView = viewTips.findViewById(R.id.frameAnswer);
            final TextView labVedioView = viewTips.findViewById(R.id.labVedio);
            // Video tile. It does nothing once no videos remain (looknum minus curclick is 0 or
            // less). Otherwise it stops AutoSize adaptation for this activity, pauses audio, sends
            // a statistics event of type 0 for the channel, resets videoLoadNum and increments
            // videoNum.
            frameClickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (isTipsClick) {
                            return;
                        }
                        isTipsClick=false;
                        JSONObject jsonObject = GameRecord.getInstance().getCashJson();
                        if (jsonObject.getJSONObject("task").getInt("looknum")-jsonObject.getJSONObject("task").getInt("curclick")>0) {
                        }else {
                            return;
                        }
                        Random rand = new Random();
                        int adloadNum = rand.nextInt(100);
                        AutoSizeConfig.getInstance().stop(cashActivity);
                        AudioPlay.getInstance(CashActivity.mContext).onPause();
                        StatisticsTools.getInstance().sendStatistics(getChannelId(), 0);
                        videoLoadNum= 0;
                        videoNum++;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            // Answer tile. On the matching channel it opens the interstitial screen while ad
            // clicks remain. On other channels, with no fun JSON or a "btnmoney" of 0, it closes
            // this screen while answers remain. A nonzero "btnmoney" sends the tap to the
            // download/open flow instead.
            frameAnswerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (isTipsClick) {
                            return;
                        }
                        JSONObject jsonObject = GameRecord.getInstance().getCashJson();
                        if (getChannelId().contains("doutoutiao")){
                            if (jsonObject.getJSONObject("task").getInt("clickAllnum")-jsonObject.getJSONObject("task").getInt("clicknum")>0) {
                            }else {
                                return;
                            }
                            Random rand=new Random();
                            int randomNum=rand.nextInt(100);
                            jumpUnifiedInterstitial(randomNum%2);
                        }else {
                            if (GameRecord.getInstance().getFunJson() == null) {
                                if (jsonObject.getJSONObject("adTask").getInt("winnum")-jsonObject.getJSONObject("adTask").getInt("cunnum")>0) {
                                }else {
                                    return;
                                }
                                onCloseThis();
                            } else {
                                if (GameRecord.getInstance().getFunJson().getInt("btnmoney") == 0) {
                                    if (jsonObject.getJSONObject("adTask").getInt("winnum")-jsonObject.getJSONObject("adTask").getInt("cunnum")>0) {
                                    }else {
                                        return;
                                    }
                                    onCloseThis();
                                }else {
                                    downAndOpen();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            // First fill of the sheet. Answer count labels are hidden and button text depends on
            // what remains. For example looknum 5 and curclick 2 sets "(2/5)" with 3 left and the
            // watch label. updateTips later relabels the same views by channel.
            JSONObject jsonObject = GameRecord.getInstance().getCashJson();
            labAnswerView.setVisibility(View.GONE);
            labAnswerDesc1View.setVisibility(View.GONE);
            labVedioView.setText("视频");
            if (jsonObject.getJSONObject("task").getInt("looknum")-jsonObject.getJSONObject("task").getInt("curclick")>0) {
                labBtnClickView.setText("去观看");
            }else {
                labBtnClickView.setText("已完成");
            }
            labClickView.setVisibility(View.GONE);
            labClickDescView.setText("(" + jsonObject.getJSONObject("task").getInt("curclick") + "/" + jsonObject.getJSONObject("task").getInt("looknum") + ")观看");
            labClickView.setText((jsonObject.getJSONObject("task").getInt("looknum")-jsonObject.getJSONObject("task").getInt("curclick")) + "个");
            if (jsonObject.getJSONObject("adTask").getInt("winnum")-jsonObject.getJSONObject("adTask").getInt("cunnum")>0) {
                labBtnAnswerView.setText("去答题");
            }else {
                labBtnAnswerView.setText("已完成");
            }
            labAnswerView.setText((jsonObject.getJSONObject("adTask").getInt("winnum")-jsonObject.getJSONObject("adTask").getInt("cunnum")) + "道");
            labAnswerDescView.setText("(" + jsonObject.getJSONObject("adTask").getInt("cunnum") + "/" + jsonObject.getJSONObject("adTask").getInt("winnum") + ")答对");
            btnCloseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectDialog.dismiss();
                    selectDialog = null;
                }
            });
            // The content must be set before show(). The close button then dismisses the sheet and
            // drops the field.
            selectDialog.setContentView(viewTips);
            selectDialog.show();
        }catch (Exception e){

        }
    }

    /**
     * Keeps only the "data" entries whose "pagename" package is already installed, as
     * checkApkExist reports, and picks one of them at random into cpaJson. Returns true only when
     * at least one matched. With no match cpaJson keeps its previous value. The local index here
     * hides the field of the same name.
     */
    public boolean isCpaOpen() {
        boolean isContent=false;
        try {
            if (GameRecord.getInstance().getCpaJson() != null) {
                JSONArray jsonArray = GameRecord.getInstance().getCpaJson().getJSONArray("data");
                List<JSONObject> appJson = new ArrayList<>();
                for (int i=0;i<jsonArray.length();i++){
                    JSONObject jsonObject=jsonArray.getJSONObject(i);
                    String pagename=jsonObject.getString("pagename");
                    if (MainActivity.checkApkExist(MainActivity.mainActivity,pagename)){
                        appJson.add(jsonObject);
                    }
                }
                if (appJson.size()>0){
                    Random rand=new Random();
                    int index=rand.nextInt(appJson.size());
                    cpaJson= appJson.get(index);
                    isContent = true;
                }
                appJson.clear();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isContent;
    }

    /**
     * The installed offer in cpaJson wins: it sets the counted flag, publishes its "adid" and
     * opens its "downurl". Without cpaJson the first entry of the download JSON is used. An
     * installed package is opened, a URL containing "apk" is downloaded here, and any other URL
     * goes to the browser.
     */
    public void downAndOpen() {
        try {
            if (cpaJson!=null){
                if (MainActivity.checkApkExist(MainActivity.mainActivity,cpaJson.getString("pagename"))){
                    GameRecord.getInstance().setIsCount(true);
                    MainActivity.adid=cpaJson.getString("adid");
                    MainActivity.mainActivity.openApp(cpaJson.getString("downurl"));
                }
            }else {
                JSONObject jsonObject=GameRecord.getInstance().getCashDownJson();
                if (jsonObject == null) {
                    // Returns while the download offer fetched in loadData has not arrived yet. A
                    // later tap can try again.
                    return; // 下载信息还没有返回
                }
                if (MainActivity.checkApkExist(MainActivity.mainActivity, jsonObject.getJSONArray("data").getJSONObject(0).getString("pagename"))) {
                    GameRecord.getInstance().setIsCount(true);
                    MainActivity.mainActivity.openApp(1, jsonObject.getJSONArray("data").getJSONObject(0).getString("pagename"));
                } else {
                    String downUrl = jsonObject.getJSONArray("data").getJSONObject(0).getString("downurl");
                    if (downUrl.contains("apk")) {
                        // The counted flag is not set on this branch. The progress callback sets
                        // it once the download reaches 100.
                        mProgress = 0;
                        downloadAPK(downUrl);
                    } else {
                        GameRecord.getInstance().setIsCount(true);
                        openBrowserUpdate(downUrl);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the URL to whatever app handles ACTION_VIEW for it, normally a browser.
     */
    private void openBrowserUpdate(String apkUrls) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(apkUrls);
        intent.setData(content_url);
        startActivity(intent);
    }
    /**
     * The ManageActivity registry stops a second interstitial from stacking. The name is
     * registered before launch, so taps in quick succession do not start it twice.
     */
    public void jumpUnifiedInterstitial(int index){
        if (!ManageActivity.getInstance().isActivity("UnifiedInterstitialActivity")) {
            ManageActivity.getInstance().addActivity("UnifiedInterstitialActivity");
            Intent unifiedInterstitialIntent = new Intent(CashActivity.this, UnifiedInterstitialActivity.class);
            unifiedInterstitialIntent.putExtra("postId", Constant.HALFSCREEN);
            unifiedInterstitialIntent.putExtra("type", 10);
            startActivity(unifiedInterstitialIntent);
        }
    }
    /**
     * Relabels the sheet from the latest cash JSON. It does nothing before a sheet was ever built
     * or while the JSON is null. tipsNum counts the tasks still open and ends up on labTips; for
     * example one answer task plus one video task shows "2个".
     */
    public void updateTips() {
        try {
            if (viewTips != null) {
                final TextView labBtnAnswerView = viewTips.findViewById(R.id.labBtnAnswer);
                final TextView labAnswerView = viewTips.findViewById(R.id.labAnswer);
                final TextView labAnswerDescView = viewTips.findViewById(R.id.labAnswerDesc);
                final TextView labBtnClickView = viewTips.findViewById(R.id.labBtnClick);
                final TextView labClickView = viewTips.findViewById(R.id.labClick);
                final TextView labClickDescView = viewTips.findViewById(R.id.labClickDesc);
                final TextView labTipsView = viewTips.findViewById(R.id.labTips);
                TextView labAnswerDesc1View = viewTips.findViewById(R.id.labAnswerDesc1);
                final TextView labVedioView = viewTips.findViewById(R.id.labVedio);
                JSONObject jsonObject = GameRecord.getInstance().getCashJson();
                if (jsonObject == null) {
                    return;
                }
                int tipsNum=0;
                // On the matching channel the answer row is reused for ad clicks: remaining
                // clickAllnum minus clicknum, with "(clicknum/clickAllnum)" beside it.
                if (getChannelId().contains("doutoutiao")){
                    if (jsonObject.getJSONObject("task").getInt("clickAllnum")-jsonObject.getJSONObject("task").getInt("clicknum")>0) {
                        labBtnAnswerView.setText( "去点击");
                        tipsNum++;
                    }else {
                        labBtnAnswerView.setText( "已完成");
                    }
                    labAnswerView.setText((jsonObject.getJSONObject("task").getInt("clickAllnum")-jsonObject.getJSONObject("task").getInt("clicknum")) + "个");
                    labAnswerDescView.setText("(" + jsonObject.getJSONObject("task").getInt("clicknum") + "/" + jsonObject.getJSONObject("task").getInt("clickAllnum") + ")展示");
                    if (jsonObject.getJSONObject("task").getInt("looknum")-jsonObject.getJSONObject("task").getInt("curclick")>0) {
                        tipsNum++;
                        labBtnClickView.setText("去点击");
                    }else {
                        labBtnClickView.setText("已完成");
                    }
                    labClickView.setVisibility(View.GONE);
                    labClickView.setText((jsonObject.getJSONObject("task").getInt("looknum")-jsonObject.getJSONObject("task").getInt("curclick")) + "个");
                    labClickDescView.setText("(" + jsonObject.getJSONObject("task").getInt("curclick") + "/" + jsonObject.getJSONObject("task").getInt("looknum") + ")观看");
                    labTipsView.setText(tipsNum + "个");
                }else{
                    // No fun JSON, or a "btnmoney" of 0: the answer row shows remaining correct
                    // answers, for example cunnum 7 of winnum 10 gives "3道" and "(7/10)".
                    if (GameRecord.getInstance().getFunJson() == null) {
                        if (jsonObject.getJSONObject("adTask").getInt("winnum")-jsonObject.getJSONObject("adTask").getInt("cunnum")>0) {
                            labBtnAnswerView.setText( "去答题");
                            tipsNum++;
                        }else {
                            labBtnAnswerView.setText( "已完成");
                        }
                        labAnswerView.setText((jsonObject.getJSONObject("adTask").getInt("winnum")-jsonObject.getJSONObject("adTask").getInt("cunnum")) + "道");
                        labAnswerDescView.setText("(" + jsonObject.getJSONObject("adTask").getInt("cunnum") + "/" + jsonObject.getJSONObject("adTask").getInt("winnum") + ")答对");
                    } else {
                        if (GameRecord.getInstance().getFunJson().getInt("btnmoney") == 0) {
                            if (jsonObject.getJSONObject("adTask").getInt("winnum")-jsonObject.getJSONObject("adTask").getInt("cunnum")>0) {
                                labBtnAnswerView.setText( "去答题");
                                tipsNum++;
                            }else {
                                labBtnAnswerView.setText( "已完成");
                            }
                            labAnswerView.setText((jsonObject.getJSONObject("adTask").getInt("winnum")-jsonObject.getJSONObject("adTask").getInt("cunnum")) + "道");
                            labAnswerDescView.setText("(" + jsonObject.getJSONObject("adTask").getInt("cunnum") + "/" + jsonObject.getJSONObject("adTask").getInt("winnum") + ")答对");
                        } else {
                            // A nonzero "btnmoney" turns the answer row into an install-and-try
                            // task. It counts as open until the counted flag is set, and reads
                            // open or install depending on whether the offer's package is present.
                            if (!GameRecord.getInstance().getIsCount()) {
                                tipsNum++;
                            }
                            labVedioView.setText("视频");
                            if (cpaJson != null) {
                                labAnswerView.setVisibility(View.GONE);
                                labAnswerDesc1View.setVisibility(View.GONE);
                                if (!GameRecord.getInstance().getIsCount()) {
                                    if (MainActivity.checkApkExist(MainActivity.mainActivity,cpaJson.getString("pagename"))){
                                        labBtnAnswerView.setText("打开");
                                        labAnswerDescView.setText("打开任意试玩1分钟");
                                    }else {
                                        labAnswerDescView.setText("下载安装并试玩1分钟");
                                        labBtnAnswerView.setText("安装");
                                    }
                                } else {
                                    labBtnAnswerView.setText( "已完成");
                                    labAnswerDescView.setText( "已完成浏览");
                                }
                            } else {
                                // With no cpaJson the first entry of the download JSON is checked
                                // instead, the same one downAndOpen uses.
                                JSONObject jsonObject1 = GameRecord.getInstance().getCashDownJson();
                                labAnswerView.setVisibility(View.GONE);
                                labAnswerDesc1View.setVisibility(View.GONE);
                                if (!GameRecord.getInstance().getIsCount()) {
                                    if (MainActivity.checkApkExist(MainActivity.mainActivity,jsonObject1.getJSONArray("data").getJSONObject(0).getString("pagename"))){
                                        labBtnAnswerView.setText("打开");
                                        labAnswerDescView.setText("打开任意试玩1分钟");
                                    }else {
                                        labAnswerDescView.setText("下载安装并试玩1分钟");
                                        labBtnAnswerView.setText("安装");
                                    }
                                } else {
                                    labBtnAnswerView.setText( "已完成");
                                    labAnswerDescView.setText( "已完成浏览");
                                }
                            }
                        }
                    }

                    // The video row is refreshed last on every non-matching channel, so tipsNum
                    // includes it before labTips is written.
                    if (jsonObject.getJSONObject("task").getInt("looknum")-jsonObject.getJSONObject("task").getInt("curclick")>0) {
                        tipsNum++;
                        labBtnClickView.setText("去观看");
                    }else {
                        labBtnClickView.setText("已完成");
                    }
                    labClickView.setVisibility(View.GONE);
                    labClickView.setText((jsonObject.getJSONObject("task").getInt("looknum")-jsonObject.getJSONObject("task").getInt("curclick")) + "个");
                    labClickDescView.setText("(" + jsonObject.getJSONObject("task").getInt("curclick") + "/" + jsonObject.getJSONObject("task").getInt("looknum") + ")观看");
                    labTipsView.setText(tipsNum + "个");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * The name is removed from the registry before finishing, so checks made through
     * ManageActivity no longer see this screen.
     */
    public void onCloseThis() {
        if (selectDialog != null) {
            selectDialog.dismiss();
            selectDialog = null;
        }
        ManageActivity.getInstance().removeActivity("CashActivity");
        finish();
    }

    /**
     * Starts a 100 ms tick from no delay. Each highlight step runs updateUI on the UI thread and
     * then advances index modulo 8. Assuming each posted step runs before the next tick, it goes
     * like this from slot 0: ticks 0–23 make 24 steps back to slot 0, and ticks 24–31 make 4 steps
     * to slot 4. After that, ticks 33, 36 and 39 highlight 4, 5 and 6, so a count of 6 stops at
     * tick 39. A count outside 0–7 never matches, and the timer runs until onDestroy.
     */
    public void start() {
        num = 0;
        timerTask = new TimerTask() {
            @Override
            public void run() {
                System.out.println(index);
                if (num < 24) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                updateUI(index);
                                index=(index+1)%8;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else if (num < 32) {
                    if (num % 2 == 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    updateUI(index);
                                    index=(index+1)%8;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } else {
                    if (num % 3 == 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    updateUI(index);
                                    // Both the task and the timer are cancelled before showCash,
                                    // so no further tick moves the highlight off the winning slot.
                                    if (index == count) {
                                        if (timerTask != null) {
                                                timerTask.cancel();
                                                timerTask = null;
                                        }
                                        if (timer != null) {
                                            timer.cancel();
                                            timer = null;
                                        }
                                        showCash();
                                    }
                                    index=(index+1)%8;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
                num++;
                // Extra wrap on the timer thread that keeps index in 0–7 between posted steps.
                if (index>7) {
                    index=0;
                }
            }
        };
        timer = new Timer();
        timer.schedule(timerTask, 0, 100);
    }

    /**
     * Waits 1000 ms after the animation stops. It then releases isStart and cancels its own
     * one-shot timer on the timer thread, and opens the money dialog on the UI thread.
     */
    public void showCash(){
        timerTask1 = new TimerTask() {
            @Override
            public void run() {
                isStart=false;
                if (timer1 != null) {
                    timer1.cancel();
                    timer1 = null;
                }
                if (timerTask1 != null) {
                    timerTask1.cancel();
                    timerTask1 = null;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            showMoneyDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        };
        timer1 = new Timer();
        timer1.schedule(timerTask1, 1000);
    }

    /**
     * Shows the chosen item's "price" in a dialog that an outside touch cannot dismiss, replacing
     * any earlier one. The listener ignores the confirm flag, so either button dismisses the
     * dialog and files the order.
     */
    public void showMoneyDialog(){
        try {
            if (commomDialog!=null){
                commomDialog.dismiss();
                commomDialog=null;
            }
            String price=cashInfoJson.getJSONObject("item").getString("price");
            commomDialog=new ShowMoneyDialog(this,R.style.dialog, price, new ShowMoneyDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                    dialog.dismiss();
                    sendCash();
                }
            });
            commomDialog.show();
            commomDialog.setCanceledOnTouchOutside(false);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Files the withdrawal. It needs a nonzero user id, the "taskid" from the stored check reply
     * and the "orderId" from the cash-info reply. Only a reply "code" of 1 gets a response: the
     * result dialog with the server's price and a toast about pending review. Any other code, or
     * an unparsable reply, ends silently.
     */
    public void sendCash(){
        try {
            int userId = 0;
            if (GameRecord.getInstance().getGameData()!=null){
                try {
                    userId = GameRecord.getInstance().getGameData().getInt("userid");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (userId==0){
                return;
            }
            int taskid=GameRecord.getInstance().getCashJson().getJSONObject("adTask").getInt("taskid");
            int orderId=cashInfoJson.getInt("orderId");
            formBody = new FormBody.Builder()
                    .add("userId", ""+userId)
                    .add("orderId", ""+orderId)
                    .add("taskID", ""+taskid)
                    .add("channelid", ""+getChannelId())
                    .build();
            OKHttpInterface.getInstance().sendPost(MainActivity.HTTPPATH+"?s=/CashOutInfo/cashOrder",formBody, new CallBack() {
                @Override
                public void accept(final String result) {
                    try {
                        formBody=null;
                        final JSONObject jsonObject=new JSONObject(result);
                        if (jsonObject.getInt("code")==1){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        showCashOver(jsonObject.getString("price"));
                                        Utils.Toast(CashActivity.this, "提现成功，请耐心等待审核");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    } catch (com.alibaba.fastjson.JSONException | JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the confirmed amount in a dialog that an outside touch cannot dismiss, replacing any
     * earlier one. Closing only dismisses it.
     */
    public void showCashOver(String price){
        try {
            if (cashOverDialog!=null){
                cashOverDialog.dismiss();
                cashOverDialog=null;
            }
            cashOverDialog=new CashOverDialog(this,R.style.dialog, price, new CashOverDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                    dialog.dismiss();
                }
            });
            cashOverDialog.show();
            cashOverDialog.setCanceledOnTouchOutside(false);
        }catch (Exception e){

        }
    }

    /**
     * Marks exactly one of the eight slot views as selected and clears the other seven, which
     * drives their selected-state look. An index outside 0–7 leaves the current selection as it
     * is.
     */
    public void updateUI(int index){
        if (index==0){
            binding.linearCash1.setSelected(true);
            binding.linearCash2.setSelected(false);
            binding.linearCash3.setSelected(false);
            binding.linearCash4.setSelected(false);
            binding.linearCash5.setSelected(false);
            binding.linearCash6.setSelected(false);
            binding.linearCash7.setSelected(false);
            binding.linearCash8.setSelected(false);
        }else if (index==1){
            binding.linearCash1.setSelected(false);
            binding.linearCash2.setSelected(true);
            binding.linearCash3.setSelected(false);
            binding.linearCash4.setSelected(false);
            binding.linearCash5.setSelected(false);
            binding.linearCash6.setSelected(false);
            binding.linearCash7.setSelected(false);
            binding.linearCash8.setSelected(false);
        }else if (index==2){
            binding.linearCash1.setSelected(false);
            binding.linearCash2.setSelected(false);
            binding.linearCash3.setSelected(true);
            binding.linearCash4.setSelected(false);
            binding.linearCash5.setSelected(false);
            binding.linearCash6.setSelected(false);
            binding.linearCash7.setSelected(false);
            binding.linearCash8.setSelected(false);
        }else if (index==3){
            binding.linearCash1.setSelected(false);
            binding.linearCash2.setSelected(false);
            binding.linearCash3.setSelected(false);
            binding.linearCash4.setSelected(true);
            binding.linearCash5.setSelected(false);
            binding.linearCash6.setSelected(false);
            binding.linearCash7.setSelected(false);
            binding.linearCash8.setSelected(false);
        }else if (index==4){
            binding.linearCash1.setSelected(false);
            binding.linearCash2.setSelected(false);
            binding.linearCash3.setSelected(false);
            binding.linearCash4.setSelected(false);
            binding.linearCash5.setSelected(true);
            binding.linearCash6.setSelected(false);
            binding.linearCash7.setSelected(false);
            binding.linearCash8.setSelected(false);
        }else if (index==5){
            binding.linearCash1.setSelected(false);
            binding.linearCash2.setSelected(false);
            binding.linearCash3.setSelected(false);
            binding.linearCash4.setSelected(false);
            binding.linearCash5.setSelected(false);
            binding.linearCash6.setSelected(true);
            binding.linearCash7.setSelected(false);
            binding.linearCash8.setSelected(false);
        }else if (index==6){
            binding.linearCash1.setSelected(false);
            binding.linearCash2.setSelected(false);
            binding.linearCash3.setSelected(false);
            binding.linearCash4.setSelected(false);
            binding.linearCash5.setSelected(false);
            binding.linearCash6.setSelected(false);
            binding.linearCash7.setSelected(true);
            binding.linearCash8.setSelected(false);
        }else if (index==7){
            binding.linearCash1.setSelected(false);
            binding.linearCash2.setSelected(false);
            binding.linearCash3.setSelected(false);
            binding.linearCash4.setSelected(false);
            binding.linearCash5.setSelected(false);
            binding.linearCash6.setSelected(false);
            binding.linearCash7.setSelected(false);
            binding.linearCash8.setSelected(true);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A non-default font scale calls the getResources override, which puts the default
        // configuration back. Landscape makes AutoSize recompute the global density.
        if (newConfig.fontScale!=1){//非默认值
            getResources();
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            AutoSize.autoConvertDensityOfGlobal(this);
        }
    }

    /**
     * Each resource lookup re-applies AutoSize density, with 667 dp as the design size and false
     * meaning it is based on height. If the system font scale is not 1, the configuration is
     * replaced with defaults, so the user's font size never changes the layout.
     */
    @Override
    public Resources getResources() {
        AutoSizeCompat.autoConvertDensityOfGlobal(super.getResources());
        AutoSizeCompat.autoConvertDensity(super.getResources(), 667, false);
        Resources resources=super.getResources();
        if (resources.getConfiguration().fontScale!=1){
            Configuration configuration=new Configuration();
            configuration.setToDefaults();
            resources.updateConfiguration(configuration,resources.getDisplayMetrics());
        }
        return resources;
    }

    /**
     * Requests the slot list for the stored user id, or 0 when there is no game data, together
     * with taskId. The reply is applied on the UI thread. The download offer is fetched only while
     * none is cached in GameRecord, so later visits reuse it.
     */
    public void loadData() {
        try {
            int userId = 0;
            if (GameRecord.getInstance().getGameData()!=null){
                userId = GameRecord.getInstance().getGameData().getInt("userid");
            }
            OKHttpInterface.getInstance().httpGet(MainActivity.HTTPPATH + "?s=/CashOutInfo/onCashInfo&userId=" + userId+"&index="+taskId,  new CallBack() {
                @Override
                public void accept(final String result) {
                    try {
                        if (result.equals("")) {
                            return;
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject jsonObject=new JSONObject(result);
                                    onUpdata(jsonObject);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Stored off the UI thread without touching views. downAndOpen returns early and
            // updateTips reads it until the reply arrives.
            if (GameRecord.getInstance().getCashDownJson() == null) {
                OKHttpInterface.getInstance().httpGet("https://ssp.example/?s=/Index/Cpd", new CallBack() {
                    @Override
                    public void accept(final String result) {
                        try {
                            if (result.equals("")) {
                                return;
                            }
                            JSONObject jsonObject = new JSONObject(result);
                            GameRecord.getInstance().setCashDownJson(jsonObject);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the reply as cashInfoJson, which enables the start button, and writes each entry's
     * "price" to the label for its "numid". For example numid 2 fills labCash3. Entries with other
     * numid values are skipped, and with a duplicate numid the later entry wins.
     */
    public void onUpdata(JSONObject jsonObject) {
        try {
            if (cashInfoJson!=null){
                cashInfoJson=null;
            }
            cashInfoJson = jsonObject;
            for (int i=0;i<cashInfoJson.getJSONArray("data").length();i++) {
                JSONObject jsonObject1=cashInfoJson.getJSONArray("data").getJSONObject(i);
                if (jsonObject1.getInt("numid")==0){
                    binding.labCash1.setText(""+jsonObject1.getString("price"));
                }else if (jsonObject1.getInt("numid")==1){
                    binding.labCash2.setText(""+jsonObject1.getString("price"));
                }else if (jsonObject1.getInt("numid")==2){
                    binding.labCash3.setText(""+jsonObject1.getString("price"));
                }else if (jsonObject1.getInt("numid")==3){
                    binding.labCash4.setText(""+jsonObject1.getString("price"));
                }else if (jsonObject1.getInt("numid")==4){
                    binding.labCash5.setText(""+jsonObject1.getString("price"));
                }else if (jsonObject1.getInt("numid")==5){
                    binding.labCash6.setText(""+jsonObject1.getString("price"));
                }else if (jsonObject1.getInt("numid")==6){
                    binding.labCash7.setText(""+jsonObject1.getString("price"));
                }else if (jsonObject1.getInt("numid")==7){
                    binding.labCash8.setText(""+jsonObject1.getString("price"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only raises isClick; the arguments are not read.
     */
    public void onShowShipin(int type, String id) {
        isClick = true;
    }
    /**
     * Reads the "MTA_CHANNEL" meta-data of this app. It returns an empty string when the package
     * lookup fails, so checks using contains() on it simply do not match.
     */
    public String getChannelId(){
        String result="";
        try {
            PackageManager pm = this.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(this.getPackageName(),PackageManager.GET_META_DATA);
            result = appInfo.metaData.getString("MTA_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Reports an ad click for the user and channel, and swallows every exception. The reply
     * replaces the stored check reply, and the sheet is relabelled on the UI thread so the new
     * counts show at once. A user id of 0 sends nothing.
     */
    public void sendClickAd(){
        try {
            int userId = 0;
            if (GameRecord.getInstance().getGameData()!=null){
                userId = GameRecord.getInstance().getGameData().getInt("userid");
            }
            if (userId==0){
                return;
            }
            if (formBody!=null){
                formBody=null;
            }
            formBody = new FormBody.Builder()
                    .add("userId", ""+userId)
                    .add("channelid", ""+getChannelId())
                    .build();
            OKHttpInterface.getInstance().sendPost(MainActivity.HTTPPATH+"?s=/CashOutInfo/onAdClick",formBody, new CallBack() {
                @Override
                public void accept(final String result) {
                    try {
                        final JSONObject jsonObject=new JSONObject(result);
                        GameRecord.getInstance().setCashJson(jsonObject);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    updateTips();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (com.alibaba.fastjson.JSONException | JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Same teardown as onCloseThis without touching the sheet: registry entry removed, then
     * finish.
     */
    public void onCloseView() {
        ManageActivity.getInstance().removeActivity("CashActivity");
        finish();
    }
    public void onClickAd(String packName){
    }


    @Override
    protected void onPause() {
        // Turns off the transition animation when leaving this screen.
        overridePendingTransition(0,  0);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Resumes audio and, when a check reply exists, relabels the sheet, for example after
        // returning from a video or an app trial. Here runOnUiThread runs the refresh straight
        // away, because onResume is already on the UI thread.
        AudioPlay.getInstance(this).onResume(this);
        if (GameRecord.getInstance().getCashJson() != null) {
            try {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            updateTips();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Teardown. The timers are cancelled so no tick calls updateUI after the binding is
        // unbound. The download task is cancelled so its progress callback stops, and notification
        // id 1 is removed.
        ManageActivity.getInstance().removeActivity("CashActivity");
        if (binding != null) {
            binding.unbind();
        }
        binding=null;
        if (params!=null){
            params=null;
        }
        if (commomDialog!=null){
            commomDialog=null;
        }
        if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timer1 != null) {
            timer1.cancel();
            timer1 = null;
        }
        if (timerTask1 != null) {
            timerTask1.cancel();
            timerTask1 = null;
        }
        if (cashInfoJson != null) {
            cashInfoJson = null;
        }
        if (selectDialog != null) {
            selectDialog.dismiss();
            selectDialog = null;
        }
        if (handler != null) {
            handler = null;
        }
        if (mUpdateProgressHandler != null) {
            mUpdateProgressHandler = null;
        }
        if (notificationManager != null) {
            notificationManager.cancel(1);// 清除通知
            notificationManager = null;
        }
        if (builder != null) {
            builder = null;
        }
        if (notification != null) {
            notification = null;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (downloadFilesGameTask != null) {
            downloadFilesGameTask.cancel(true); // 之后不再回调进度
            downloadFilesGameTask = null;
        }
        mSavePath = null;
        // Cleared only if no newer instance has replaced it, since the field is static and shared.
        if (mContext == this) {
            mContext = null;
        }
        super.onDestroy();
    }

    // 下载进度条

    private NotificationManager notificationManager;
    /**
     * Full local path of the APK being downloaded. downloadAPKNotificatio sets it and installAPK
     * reads it.
     */
    String mSavePath; // 下载文件路径
    private Notification notification;
    private NotificationCompat.Builder builder;
    private ProgressDialog progressDialog;
    /**
     * File length and bytes received; downloadAPK sets them to zero.
     */
    private int fileLenght;
    private int curLenght;

    /**
     * Last percentage reported by the download task, 0–100, shown by message 6.
     */
    private int mProgress;
    private boolean mIsCancel = false;
    private String apkUrl;
    private DownloadFilesGameTask downloadFilesGameTask;

    /**
     * When true, message 2 skips dismissing the progress dialog and goes straight to install.
     */
    public boolean isSelfApk = false;

    /**
     * 下载APK文件
     */
    public void downloadAPK(final String apkUrls) {
        // Resets the progress state and records the URL, then posts message 5. The handler builds
        // the notification, starts the task and shows the progress dialog.
        mProgress = 0;
        mIsCancel = false;
        fileLenght = 0;
        curLenght = 0;
        apkUrl = apkUrls;
        // 交给 mUpdateProgressHandler 开始下载
        mUpdateProgressHandler.sendEmptyMessage(5);
    }

    /**
     * Main-thread handler for the download. Message 5 starts it and shows a new progress dialog on
     * mContext. Message 6 pushes mProgress into that dialog. Message 2 closes the dialog, unless
     * isSelfApk is set, and installs.
     */
    public Handler mUpdateProgressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 5:
                    initNotification();
                    downloadAPKNotificatio();
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    progressDialog = new ProgressDialog(mContext);
                    progressDialog.show();
                    break;
                case 6:
                    if (progressDialog != null) {
                        progressDialog.setProgress(mProgress);
                    }
                    break;
                case 2:
                    if (!isSelfApk) {
                        updateDownLoadOver();
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    }
                    installAPK();
                    break;
            }
        }

        ;
    };

    public void updateDownLoadOver() {
    }

    /**
     * Drops any earlier notification (id 1) and builds a new one at 0 of 100. It is not posted
     * until the first progress update calls notify.
     */
    private void initNotification() {
        if (notificationManager != null) {
            notificationManager.cancel(1);// 清除通知
            notificationManager = null;
        }
        if (builder != null) {
            builder = null;
        }
        if (notification != null) {
            notification = null;
        }
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        builder = new NotificationCompat.Builder(this);
        builder.setContentTitle("正在更新...")
                .setSmallIcon(R.drawable.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher))
                .setDefaults(Notification.DEFAULT_LIGHTS)
                .setPriority(Notification.PRIORITY_MAX)//设置notification的级别,本处设置为最高
                .setAutoCancel(false)
                .setContentText("下载进度:" + "0%")
                .setProgress(100, 0, false);
        notification = builder.build();
    }

    /**
     * The save path is the external storage directory, then "datiwan", then the last URL segment;
     * for example a URL ending "a/game.apk" gives "datiwan/game.apk". mkdir creates only that one
     * folder level. installAPK opens this same path.
     */
    private void downloadAPKNotificatio() {
        String[] arr = apkUrl.split("/");
        mSavePath = Environment.getExternalStorageDirectory() + "/" + "datiwan" + "/" + arr[arr.length - 1];
        File fileDir = new File(Environment.getExternalStorageDirectory() + "/" + "datiwan");
        if (!fileDir.exists()) {
            fileDir.mkdir();
        }
        // Only Integer values are treated as progress. At 100 the install trial is marked counted,
        // the download is reported and the installer opens, and the notification still shows 100%.
        Consumer<Object> progressChange = o -> {
            if (o instanceof Integer) {
                mProgress = (int) o;
                if (mProgress == 100) {
                    GameRecord.getInstance().setIsCount(true);
                    onSendCPA();
                    installAPK();
                }
                downloadProgress(mProgress);
            }
        };
        if (downloadFilesGameTask != null) {
            downloadFilesGameTask = null;
        }
        downloadFilesGameTask = new DownloadFilesGameTask(progressChange);
        downloadFilesGameTask.execute(apkUrl);
    }

    /**
     * Needs the builder and manager created by initNotification. It posts the update under id 1,
     * the same id onDestroy cancels, then posts message 6 so the dialog follows.
     */
    public void downloadProgress(int currentProgress) {
        builder.setProgress(100, currentProgress, false);//更新进度条的进度,可以同时将标题也更新
        builder.setContentText("下载进度:" + currentProgress + "%");
        notification = builder.build();
        notificationManager.notify(1, notification);//显示更新过进度的通知
        mUpdateProgressHandler.sendEmptyMessage(6);
    }

    /**
     * 安装APK文件
     */
    public void installAPK() {
        // Launches the package installer for mSavePath from a new thread, with NEW_TASK set. From
        // Android N a FileProvider Uri with this app's package plus ".fileprovider" as authority,
        // and a read grant, replaces the file Uri.
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (!isSelfApk) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    }
                    File apkFile = new File(mSavePath);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    //兼容7.0
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Uri contentUri = FileProvider.getUriForFile(mContext, cashActivity.getPackageName() + ".fileprovider", apkFile);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                    } else {
                        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                    }
                    cashActivity.startActivity(intent);
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Posts the "adid" of the first download offer, the entry downAndOpen downloads, and ignores
     * the reply. It then sends a statistics event of type 2 for the channel. Failures, such as a
     * missing download JSON, are only printed.
     */
    public void onSendCPA(){
        try {
            JSONObject jsonObject=GameRecord.getInstance().getCashDownJson();
            String adid=jsonObject.getJSONArray("data").getJSONObject(0).getString("adid");
            if (formBody!=null){
                formBody=null;
            }
            formBody = new FormBody.Builder()
                    .add("adid", adid)
                    .build();
            OKHttpInterface.getInstance().sendPost("http://ssp.example/?s=TaskApi/cpadown", formBody, new CallBack() {
                @Override
                public void accept(final String result) {
                }
            });
            StatisticsTools.getInstance().sendStatistics(cashActivity.getChannelId(),2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
