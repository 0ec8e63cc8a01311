/*
 * Runs the app's main three-tab screen and acts as the hub that fragments and helper classes call
 * back into, through the static mainActivity and mContext references. onCreate sets up the
 * full-screen window, checks permissions, registers the WeChat API, builds three fragments in a
 * ViewPager whose swiping is blocked so that only the bottom tabs change the page, then queues the
 * privacy dialog and an asynchronous version check. Most public methods handle navigation,
 * sharing, payment, cash-out or reward calls, and read the current user from GameRecord before
 * posting to endpoints under HTTPPATH. Downloads run through mUpdateProgressHandler: message 5
 * starts the download with a notification and progress dialog, 6 refreshes the progress and 2
 * installs the APK, while message 4 shows the privacy dialog.
 */
package com.mireren.duoduo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.ayl.deviceinfo.ActivityLifeCycle;
import com.ayl.deviceinfo.util.NetWorkSpeedUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.mireren.duoduo.commom.DonwloadSaveImg;
import com.mireren.duoduo.reward.MainFragment;
import com.mireren.duoduo.tools.AgreementDialog;
import com.mireren.duoduo.tools.CallBack;
import com.mireren.duoduo.tools.CommomDialog;
import com.mireren.duoduo.tools.DataCleanManagerUtils;
import com.mireren.duoduo.tools.GameRecord;
import com.mireren.duoduo.tools.ProgressDialog;
import com.mireren.duoduo.utils.AppUtil;
import com.mireren.duoduo.utils.AudioPlay;
import com.mireren.duoduo.utils.DownloadFilesTask;
import com.mireren.duoduo.utils.OKHttpInterface;
import com.mireren.duoduo.utils.SPUtil;
import com.mireren.duoduo.utils.StatisticsTools;
import com.mireren.duoduo.utils.Utils;
import com.mireren.duoduo.wxpay.MD5Util;
import com.mireren.duoduo.wxpay.ResultOrder;
import com.mireren.duoduo.wxpay.WxOrdersServlet;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.jessyan.autosize.AutoSize;
import me.jessyan.autosize.AutoSizeCompat;
import me.jessyan.autosize.internal.CustomAdapt;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements CustomAdapt {

    /**
     * Base address for every server call in this class; paths are added as query strings, for
     * example firstHome becomes HTTPPATH + "?s=/Game". Because the field is static and public,
     * changing it redirects all of those calls at once.
     */
    public static String HTTPPATH = "http://cpl.example/subjectgame/";

    private static final String TAG = "MainActivity";
    private String APPKEY;
    public String phone;  //用户手机号
    private String channelId;

    public String saveIMEI;

    /**
     * Both are set in onCreate and used by other classes and by this class's own callbacks and
     * threads to reach the activity. They keep pointing at the last created instance until another
     * onCreate replaces them.
     */
    public static Activity mContext;
    public static MainActivity mainActivity;

    //跳转
    private static Handler handler = new Handler();
    private String firstHome;

    public ViewGroup bannerContainer;
    public ViewGroup containerOne;
    public ViewGroup containerTow;


    private String slotId;
    private int taskADId;

    /**
     * Static ad id that onSendCPA reports; while it is null, onSendCPA returns without sending
     * anything.
     */
    public static String adid;

    //消息广播
    public static final String MESSAGE_RECEIVED_ACTION = "com.mireren.duoduo.MESSAGE_RECEIVED_ACTION";
    /**
     * Intent extra keys that MessageReceiver reads for MESSAGE_RECEIVED_ACTION broadcasts.
     */
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    private MessageReceiver mMessageReceiver;

    public static String mDeviceInfo;
    /**
     * Set to true by onResume's first full pass and to false by onPause; while it is true,
     * onResume skips the tab refresh.
     */
    public static boolean isForeground = false;

    public static boolean isClickShipin = false;

    private ArrayList<String> loadHistoryUrls = new ArrayList<String>();

    //用户信息 用户id 任务id  任务广告回调
    private String taskId;
    /**
     * Current user id sent to the server. It is overwritten from GameRecord's "userid" in
     * onTaskReceive and onReceive, parsed from the share argument, and also set by setUserId and
     * addTAAd.
     */
    private int userId;
    private int rewardType;
    private int clickAd;
    /**
     * Index of the visible tab (0 answer, 1 money, 2 me). It is kept in step with the ViewPager by
     * the tab clicks and jumpMe, and onResume reads it to choose which fragment to refresh.
     */
    public int selectId;


    private IWXAPI api;

    private FragmentPagerAdapter mAdapter;
    private ViewPager mViewPager;
    private List<Fragment> mFragments;
    private AnswerFragment answerFragment;
    private MoneyFragment moneyFragment;
    private MeFragment meFragment;
    private boolean isCleck;

    private TextView labMoneyTips;
    private View layout_at, layout_study, layout_me;

    /**
     * On API 23 and higher this sets or clears only the light-status-bar bit, which requests dark
     * icons, and keeps the other visibility flags. On older versions nothing changes.
     */
    public void changStatusIconCollor(boolean isBlackIcon) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            if (decorView != null) {
                // The current flags are read first so that only one bit changes. For example, with
                // LAYOUT_FULLSCREEN | LIGHT_STATUS_BAR set, passing false leaves only
                // LAYOUT_FULLSCREEN.
                int vis = decorView.getSystemUiVisibility();
                if (isBlackIcon) {
                    vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                decorView.setSystemUiVisibility(vis);
            }
        }
    }

    public boolean isNotNet;
    private MainFragment mMainFragment;
    private WindowWebFragment mNewWindowWebFragment;

    private boolean adLoaded;
    private boolean isAdRecord;
    private boolean isPreloadVideo;
    private boolean videoCached;
    private EditText posIdEdt;
    private Switch rewardCallbackSwitch;
    private String weixinJump = "http://t.example/live.php";
    public boolean isRule = false;

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Setup order matters: the window flags come first, then the layout and the ViewPager, then
     * the fragments and tab listeners, and last the dialogs. initDatas needs mViewPager, and the
     * tab listeners need the fragments and views.
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "WrongConstant", "InvalidWakeLockTag", "NewApi"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(null); // 重建时不恢复旧的 Fragment: 页面用下面 initDatas 新建、由本页刷新的 Fragment
        taskId = "";
        isCleck = false;
        mainActivity = this;
        // Channel id comes from the manifest meta-data and is reused later for statistics in
        // onSendCPA.
        channelId = getChannelId();

        String OS = getCurrentOS();
        // If the device brand contains "Sa" or "sa", the activity closes here and none of the
        // setup below runs, so fields such as mViewPager stay null for that instance.
        if (OS.contains("Sa") || OS.contains("sa")) {
            finish();
            return;
        }

        userId = 0;
        firstHome = HTTPPATH + "?s=/Game";
        // versionPath is already set to the same value where it is declared; this assignment
        // repeats it.
        versionPath = HTTPPATH + "?s=/update";

        // 尝试沉浸式
        StatusBarUtil.setTransparent(this);
        //隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        //绘制系统栏背景
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        Window window = getWindow();
        //取消半透明导航栏
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setNavigationBarColor(Color.BLACK);
        }

        //全屏布局
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        //浅色状态栏图标
        uiOptions |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        // After this call the visibility is exactly LAYOUT_FULLSCREEN | LIGHT_STATUS_BAR.
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        changStatusIconCollor(false);

        // The content view must be set before any findViewById call, otherwise mViewPager and the
        // tab views would be null.
        setContentView(R.layout.activity_main);
        mViewPager = findViewById(R.id.id_viewpager);

        mContext = this;


        //获取权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The list is cleared first so that repeated runs do not collect duplicate entries.
            mPermissionList.clear();
            for (int i = 0; i < permissions.length; i++) {
                if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(permissions[i]);
                }
            }
            //申请权限
            if (mPermissionList.size() > 0) {//有权限没有通过，需要申请
                // All entries of permissions are requested, not only the missing ones. The result
                // arrives with code 100, which also equals REQUEST_SELECT_FILE_CODE, so
                // onRequestPermissionsResult shows the "refused" toast when the first entry is
                // denied.
                ActivityCompat.requestPermissions(this, permissions, mRequestCode);
            }
        }

        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        // The api client is used later by share, sharePicture, WeChatPay and onExit, and onDestroy
        // unregisters it and sets it to null.
        api.registerApp("YOUR_WX_APP_ID");

        // Registers an ActivityLifeCycle instance and starts the network speed display. The same
        // instance is unregistered in onDestroy.
        initAllInfo();

        TimerTask task = new TimerTask() {
            public void run() {
            }
        };
        Timer timer = new Timer();
        timer.schedule(task, 100);

        if (ShotApplication.getInstance().getIsDebug()) {
            TimerTask taskfun = new TimerTask() {
                public void run() {
                }
            };
            Timer timerfun = new Timer();
            timerfun.schedule(taskfun, 100);


            TimerTask alert = new TimerTask() {
                public void run() {
                }
            };
            Timer timerAlert = new Timer();
            timerAlert.schedule(alert, 10000);
        }


        // Must run after mViewPager is found and before the tab listeners below, which call
        // setCurrentItem on the adapter that this method installs.
        initDatas();
        // The bottom tab views are looked up only after setContentView; labMoneyTips gets a fixed
        // label.
        labMoneyTips = findViewById(R.id.labMoneyTips);
        layout_at = findViewById(R.id.layout_at);
        layout_me = findViewById(R.id.layout_me);
        layout_study = findViewById(R.id.layout_study);

        selectId = 0;
        labMoneyTips.setText("活动");

        // Each tab click plays the click sound, marks only its own tab as selected, switches the
        // page and records selectId. The page change then fires onPageSelected, which refreshes
        // that fragment.
        layout_at.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioPlay.getInstance(mainActivity).onAudio(mainActivity);
                layout_at.setSelected(true);
                layout_me.setSelected(false);
                layout_study.setSelected(false);
                mViewPager.setCurrentItem(0);
                selectId = 0;
            }
        });

        // Same pattern as the first tab, for page 1.
        layout_study.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioPlay.getInstance(mainActivity).onAudio(mainActivity);
                layout_at.setSelected(false);
                layout_me.setSelected(false);
                layout_study.setSelected(true);
                mViewPager.setCurrentItem(1);
                selectId = 1;
            }
        });

        // Same pattern for page 2; jumpMe repeats these steps without the sound.
        layout_me.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioPlay.getInstance(mainActivity).onAudio(mainActivity);
                layout_at.setSelected(false);
                layout_me.setSelected(true);
                layout_study.setSelected(false);
                selectId = 2;
                mViewPager.setCurrentItem(2);
            }
        });


        // Starting state is the first tab selected on page 0, with background audio playing.
        layout_at.setSelected(true);
        mViewPager.setCurrentItem(0);
        AudioPlay.getInstance(mContext).onAudioBG(mContext);
        GameRecord.getInstance().setIsCount(false);
        // checkAgree only queues message 4, so the privacy dialog appears when the handler runs.
        // checkVer then waits for the network, so if both dialogs appear, the privacy dialog
        // normally comes first.
        checkAgree();
        checkVer();
    }

    // 更新方法
    @SuppressLint("SetJavaScriptEnabled")
    public void updateDownLoadPro(final int num){
    }

    /**
     * Lets fragments switch to the "me" tab in code; the selection state stays the same as a click
     * on layout_me would leave it.
     */
    public void jumpMe(){
        layout_at.setSelected(false);
        layout_me.setSelected(true);
        layout_study.setSelected(false);
        selectId = 2;
        mViewPager.setCurrentItem(2);
    }

    //fragment
    private void initDatas() {
        // The fragments are created here with the activity and kept in a fixed order, so adapter
        // positions 0, 1 and 2 map to answerFragment, moneyFragment and meFragment. onPageSelected
        // and onResume depend on that order.
        mFragments = new ArrayList<>();

        answerFragment = new AnswerFragment(mainActivity);
        moneyFragment = new MoneyFragment(mainActivity);
        meFragment = new MeFragment(mainActivity);
        mFragments.add(answerFragment);
        mFragments.add(moneyFragment);
        mFragments.add(meFragment);


        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }
        };
        mViewPager.setAdapter(mAdapter);
        // Returning true consumes every touch on the pager, so swipes never change pages; only
        // setCurrentItem from the tabs or jumpMe does.
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each page that becomes current reloads its data through updateInfo.
                if (position == 0) {
                    answerFragment.updateInfo();
                } else if (position == 1) {
                    moneyFragment.updateInfo();
                } else if (position == 2) {
                    meFragment.updateInfo();
                }
                mViewPager.setCurrentItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls see the newest launch extras,
        // not the first one.
        setIntent(intent);
    }

    private String APKVERSION;
    private String apkUrl;
    private String versionPath =  HTTPPATH + "?s=/update";
    private String apkPath = "";

    // 版本号比较 true 弹窗显示
    public static boolean isVersion(String serverCode,String locCode){
        // Compares dotted version strings part by part and returns true only when the server
        // version is higher. For example, "1.2.10" against "1.2.9" gives equal, equal, then 10 >
        // 9, so true; "1.3" against "1.2.5" gives true at the second part; "1.2" against "1.2.1"
        // gives false. Both strings need at least two numeric parts, or the parse or array access
        // throws.
        String[] sA = serverCode.split("\\.");
        String[] lA = locCode.split("\\.");
        if(Integer.parseInt(sA[0]) > Integer.parseInt(lA[0])){
            return true;
        } else if(Integer.parseInt(sA[0]) == Integer.parseInt(lA[0])){
            if(Integer.parseInt(sA[1])>Integer.parseInt(lA[1])){
                return true;
            } else if (Integer.parseInt(sA[1]) == Integer.parseInt(lA[1])){
                if(sA.length == 3){  // 本地没有第三位按 0 比较
                    if(Integer.parseInt(sA[2]) > (lA.length == 3 ? Integer.parseInt(lA[2]) : 0)){
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        }
        return false;
    }

    // 版本检测
    private void checkVer(){
        // Fetches the newest version info. The reply is handled on the UI thread because
        // showVersion creates a dialog.
        String path = HTTPPATH + "?s=/Ver/verKey";

        OKHttpInterface.getInstance().httpGet(path, new CallBack() {
            @Override
            public void accept(String str) {
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            // json 对比
                            System.out.println("更新版本："+str);
                            JSONObject jsonObject = new JSONObject(str);
                            // APKVERSION is first filled here, so getVersionName returns null
                            // until this callback has run.
                            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(),0);
                            APKVERSION = pi.versionName;

                            // The check is skipped when the server's "ver" is blank or, after
                            // trimming, equal to the installed versionName. Otherwise isVersion
                            // decides. For example, server "2.0" against local "1.9.3" gives 2 >
                            // 1, so the dialog is shown.
                            if(!jsonObject.getJSONObject("data").getString("ver").trim().equals("") &&
                                    !jsonObject.getJSONObject("data").getString("ver").trim().equals(APKVERSION.trim())){
                                if(isVersion(jsonObject.getJSONObject("data").getString("ver").trim(),APKVERSION.trim())){
                                    // apkPath is stored here because the dialog's confirm handler
                                    // downloads from it later. Any parse error or missing key
                                    // lands in the catch below, and then no dialog appears.
                                    apkPath = jsonObject.getJSONObject("data").getString("path");
                                    // 弹窗
                                    showVersion(jsonObject.getJSONObject("data").getString("contents"));
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    // 版本检测
    public void showVersion(String contents){
        // On confirm, isSelfApk is set before downloadAPK, so the progress handler treats this as
        // the app's own update and skips the ad-download hooks. The dialog is dismissed whether
        // the user confirms or not.
        new CommomDialog(this,R.style.dialog, contents, new CommomDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                if (confirm) {
                    isSelfApk = true;
                    // 下载更新
                    downloadAPK(apkPath);
                }
                dialog.dismiss();
            }
        }).setTitle("更新版本").show();
    }

    // 跳转html
    public void jumpInside(final String str,final String postId){
        // The start is posted through the static handler instead of being run directly. str and
        // postId are passed to InsideWebViewActivity as extras.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Intent in = new Intent(MainActivity.this,InsideWebViewActivity.class);
                in.putExtra("str",str);
                in.putExtra("postId",postId);
                startActivity(in);
            }
        });
    }

    //跳转半屏
    public void jumpHalfScreen(){
        // Opens UnifiedInterstitialActivity with Constant.HALFSCREEN as postId, posted through the
        // static handler.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Intent in = new Intent(MainActivity.this,UnifiedInterstitialActivity.class);
                in.putExtra("postId", Constant.HALFSCREEN);
                startActivity(in);
            }
        });
    }

    //跳转插屏
    public void jumpUnifiedInterstitial(int num){
        // Same target as jumpHalfScreen, but started directly, with an extra "type" value for the
        // interstitial.
        Intent in = new Intent(MainActivity.this, UnifiedInterstitialActivity.class);
        in.putExtra("postId",Constant.HALFSCREEN);
        in.putExtra("type", num);
        startActivity(in);
    }

    /**
     * If the font scale is not 1, calling getResources resets it to the default; a change to
     * landscape re-applies the global AutoSize density.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.fontScale != 1) {
            getResources();
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            AutoSize.autoConvertDensityOfGlobal(this);
        }
    }

    /**
     * Every call re-applies the AutoSize density, height-based with 667 as the design size, and
     * then forces fontScale back to the default. As a result, the system font size setting does
     * not enlarge text in this activity.
     */
    @Override
    public Resources getResources() {
        AutoSizeCompat.autoConvertDensityOfGlobal(super.getResources());
        AutoSizeCompat.autoConvertDensity(super.getResources(), 667, false);
        Resources resources = super.getResources();
        if (resources.getConfiguration().fontScale != 1) {// 非默认值
            Configuration configuration = new Configuration();
            // A default Configuration carries fontScale 1; applying it undoes the user's font
            // scaling on these resources.
            configuration.setToDefaults();// 设置默认
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    // 注册登录
    public void jumpLogIn(){
        startActivity(new Intent(this, RegActivity.class));
    }

    // 手机登录页
    public void jumpRegPhone(){
        startActivity(new Intent(this, RegActivity.class));
    }

    public void jumpAdMoney(){
        startActivity(new Intent(this, AdMoneyActivity.class));
    }

    // 收回键盘
    private void hideSoftInput() {
        // Both the focused view and its window token are checked, because hideSoftInputFromWindow
        // needs a token and there is none when nothing has focus.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void setUserId(int userId){
        this.userId = userId;
    }

    public void onChange(){
    }

    public void onCloseView(){
    }

    // 入账
    public void onTaskReceive(){
        // userId is refreshed from the game data when it exists. If "userid" is missing, the
        // JSONException is caught and the earlier userId is sent. The reply text is not read; the
        // money tab is simply reloaded.
        if(GameRecord.getInstance().getGameData() != null){
            try {
                userId = GameRecord.getInstance().getGameData().getInt("userid");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        String path = HTTPPATH + "?s=/AdMoney/onReceive";

        FormBody.Builder build = new FormBody.Builder();
        build.add("userId",""+ userId);
        build.add("taskADId",""+ taskADId);

        OKHttpInterface.getInstance().sendPost(path, build.build(), new CallBack() {
            @Override
            public void accept(String str) {
                try {
                    moneyFragment.updateInfo();
                } catch (com.alibaba.fastjson.JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 个人页
    public void onPersonal(){
        startActivity(new Intent(this, SetingActivity.class));
    }

    // 退出微信登录
    public void onExit(){
        api.unregisterApp();
        startActivity(new Intent(this, RegActivity.class));
    }

    // 通用页
    public void onCurrency(String url, String titleName){
        // The userId extra comes from MoneyFragment.userId(), not from this activity's userId
        // field.
        Intent in = new Intent(this, WebViewActivity.class);
        in.putExtra("url",url);
        in.putExtra("titleName",titleName);
        in.putExtra("userId", MoneyFragment.userId());
        startActivity(in);
    }

    // 复制
    public void onCopy(int id){
        // The number is copied to the clipboard as its decimal string, for example 1234 becomes
        // "1234".
        onClipboard(id+"");
    }

    public void onClipboard(String source){
        ClipboardManager cmb = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(source);
        Toast.makeText(this,"复制成功!",Toast.LENGTH_LONG).show();
    }

    public void onJumpSet(){
        startActivity(new Intent(this, SetingActivity.class));
    }

    // 跳转微信登录
    public void jumpWeiXin(){
        // Login opens only when no openId is stored; otherwise the call does nothing.
        if(onCheckJumpWeixin()){
            jumpLogIn();
        }
    }

    // 提现
    public void onCashOut() {
        // Decision order: with no game data, a "not met" toast is shown. If cashNum is above 0, or
        // answernum is above 20, the user goes to login when no openId is stored, or else to
        // CashActivity. Otherwise a toast shows cashTips minus yesTimes, for example 30 − 12 = 18
        // more correct answers.
        if(GameRecord.getInstance().getGameData() != null) {
            try {
                int cashNum = 0;
                // When getJsonObject is null, cashNum stays 0 and the remaining-answers toast
                // below is skipped, so only the answernum test can still allow cash-out.
                if(GameRecord.getInstance().getJsonObject() != null){
                    cashNum = GameRecord.getInstance().getJsonObject().getInt("cashNum");
                }

                if (cashNum > 0) {
                    if(onCheckJumpWeixin()){
                        jumpLogIn();
                    }else{
                        startActivity(new Intent(this, CashActivity.class));
                    }
                } else {
                    if(GameRecord.getInstance().getGameData().getInt("answernum") > 20){
                        if(onCheckJumpWeixin()){
                            jumpLogIn();
                        }else{
                            startActivity(new Intent(this, CashActivity.class));
                        }
                    }else{
                        if(GameRecord.getInstance().getJsonObject() != null){
                            int times = GameRecord.getInstance().getJsonObject().getInt("cashTips") - GameRecord.getInstance().getJsonObject().getInt("yesTimes");
                            Utils.Toast(mContext, "继续答对题" + times + "可提现");
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            Utils.Toast(mContext, "未满足提现条件");
        }
    }

    // open_id 是否为空
    //是否有openId
    public boolean onCheckJumpWeixin(){
        // Returns true when the "openId" entry in the "saveOpenId" preferences is missing or
        // empty, which callers read as "not logged in with WeChat". It reads through the static
        // mainActivity, not through this.
        String openId = mainActivity.getSharedPreferences("saveOpenId",
                MODE_APPEND).getString("openId", "");
        if(openId == null || openId.equals("")){
            return true;
        }
        return false;
    }

    // 好友分享
    public void onShare(){
        // Without game data the share screen does not open, and the user gets no message; onInvite
        // follows the same rule.
        if(GameRecord.getInstance().getGameData() == null){
            return;
        }

        startActivity(new Intent(this, ShareActivity.class));
    }

    // 邀请好友
    public void onInvite(){
        if(GameRecord.getInstance().getGameData() == null){
            return;
        }

        startActivity(new Intent(this, InvitaActivity.class));
    }


    //获取运行设备的品牌
    private String getCurrentOS() {
        // Returns the device brand, which onCreate checks, not an OS name or version.
        return Build.BRAND;
    }

    //获取运行设备的机型
    private String getCurrentModel() {
        return Build.MODEL;
    }


    /**
     * Runs from the progress handler's message 2, and only when isSelfApk is false.
     */
    public void updateDownLoadOver(){
        onSendCPA();
    }

    /**
     * Reports a finished download for the static adid, ignores the server reply, then sends
     * statistics event 2 with the channel id. Any exception is caught and printed, so this call
     * never stops the download flow.
     */
    public void onSendCPA(){
        try {
            if(adid == null){
                return;
            }

            FormBody.Builder build = new FormBody.Builder();
            build.add("adid", adid);

            OKHttpInterface.getInstance().sendPost("http://ssp.example/?s=TaskApi/cpadown", build.build(), new CallBack() {
                @Override
                public void accept(String str) {
                }
            });

            StatisticsTools.getInstance().sendStatistics(mainActivity.getChannelId(), 2);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //获取notification
    private NotificationCompat.Builder builder;
    /**
     * builder and notification are created in initNotification and rebuilt in downloadProgress;
     * both use notification id 1.
     */
    private Notification notification;
    // 创建通知栏管理工具
    private NotificationManager notificationManager;
    /* 下载文件大小 */
    private int fileLenght;
    /* 已下载文件大小 */
    private int curLenght;
    /**
     * Used by conversationWrapper's storage permission request; onRequestPermissionsResult calls
     * conversation when this code comes back granted.
     */
    private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 106;


    /* 记录进度条数量 */
    private int mProgress;

    /**
     * 检测app是否安装
     *
     * @param context
     * @param packageName
     * @return
     */
    public static boolean checkApkExist(Context context, String packageName) {
        // A null or empty package name returns false at once. Otherwise getApplicationInfo throws
        // NameNotFoundException for a package that is not installed, and that becomes false.
        if (TextUtils.isEmpty(packageName))
            return false;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 检测应用是否安装
     *
     * @return
     */
    public static boolean checkFacebookExist(Context context, String packageName) {
        // Passes straight to checkApkExist; openApp uses it for any package name.
        return checkApkExist(context, packageName);
    }

    /**
     * Request codes for permission and activity results. REQUEST_SELECT_FILE_CODE has the same
     * value, 100, as mRequestCode, so both share one branch in onRequestPermissionsResult.
     */
    public static final int REQUEST_SELECT_FILE_CODE = 100;
    private static final int REQUEST_FILE_CHOOSER_CODE = 101;
    private static final int SCANNING_REQUEST_CODE = 1;

    private static final int REQUEST_FILE_CAMERA_CODE = 102;
    private static final int REQUEST_CAMERA_CODE = 103;
    private static final int REQUEST_CAMERA_CODE_Tow = 104;
    private static final int REQUEST_CAMERA_CODE_OVER = 105;
    private BottomSheetDialog selectPicDialog;

    private ValueCallback<Uri> mUploadMsg;
    private ValueCallback<Uri[]> mUploadMsgs;
    private File mFileFromCamera;

    /**
     * First tries getDeviceId; a null or empty result falls back to the stored OAID. If
     * getDeviceId throws, getImei is called by reflection, and if that also fails with one of the
     * three caught exceptions, the empty string is returned.
     */
    @SuppressLint("MissingPermission")
    public String getIMEI() {
        TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        String szImei = "";
        try {
            szImei = mTelephonyMgr.getDeviceId();
            if (TextUtils.isEmpty(szImei)) {
                szImei = getMsaOAID(mContext);
            }
        } catch (Exception e) {
            try {
                Class<?> clazz = mTelephonyMgr.getClass();
                Method getImeiMethod = clazz.getMethod("getImei");
                szImei = (String) getImeiMethod.invoke(mTelephonyMgr);
            } catch (NoSuchMethodException e1) {
                e1.printStackTrace();
            } catch (IllegalAccessException e1) {
                e1.printStackTrace();
            } catch (InvocationTargetException e1) {
                e1.printStackTrace();
            }
        }
        return szImei;
    }

    /**
     * The context argument is not used; the value always comes from the application's "Constant"
     * preferences under "oaid", with "" when it is absent.
     */
    public String getMsaOAID(Context context) {
        String oaid = "";
        SharedPreferences pref = ShotApplication.getInstance().getSharedPreferences("Constant", Context.MODE_PRIVATE);
        oaid = pref.getString("oaid", "");
        return oaid;
    }

    //请求权限集合
    String permissions[] = {Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.INTERNET,
            Manifest.permission.WAKE_LOCK};
    /**
     * Filled in onCreate with the entries of permissions that are not yet granted; its size
     * decides whether a request is made.
     */
    List<String> mPermissionList = new ArrayList<>();
    //需要的权限申请，状态码
    private final int mRequestCode = 100;


    /*****************  判断网络相关  ********************/

    public static boolean isConnect(Context context) {
        // Returns true only when an active network exists, reports isConnected, and is in state
        // CONNECTED. Any exception is logged and treated as offline.
        try {

            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (connectivity != null) {
                // 获取网络连接管理的对象
                NetworkInfo info = connectivity.getActiveNetworkInfo();

                if (info != null && info.isConnected()) {
                    if (info.getState() == NetworkInfo.State.CONNECTED) {
                        // 判断当前网络是否已经连接
                        return true;
                    }
                }
            }
        } catch (Exception e) {

            Log.v("error", e.toString());

        }

        return false;

    }

    public void onNetChange(int flag) {
        if (isNetConnect(flag) && isNotNet) {
            String url = loadHistoryUrls.get(loadHistoryUrls.size() - 1);
        }
    }

    /**
     * Flag 1 (Wi-Fi) and flag 0 (mobile) count as connected; any other value, such as -1, returns
     * false.
     */
    public boolean isNetConnect(int flag) {
        boolean connect = false;

        if (flag == 1) return true; // WIFI
        if (flag == 0) return true; // MOBILE
        return connect;
    }

    //微信分享
    public void share(final String url, final String title, String content, final String user, final int shareType){


        // user must be a decimal integer string; otherwise Integer.parseInt throws before anything
        // is sent.
        userId = Integer.parseInt(user);
        //初始化一个WXWebpageObject对象
        WXWebpageObject textObj = new WXWebpageObject();
        textObj.webpageUrl = url;

        //用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(textObj);

        msg.title = title;
        msg.description = content;

        // bmpToByteArray needs a non-null bitmap, so share.png must be present in assets. Passing
        // true recycles the thumbnail after it is converted to bytes.
        Bitmap thumb = getImageFromAssetsFile("share.png");
        msg.thumbData = bmpToByteArray(thumb, true);

        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        //transaction字段用于唯一标识一个请求，必须唯一不能重复
        req.transaction = String.valueOf(System.currentTimeMillis());

        req.message = msg;
        //微信朋友圈传WXSceneTimeline，会话传WXSceneSession，默认传WXSceneSession
        if(shareType == 2){
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }else {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        api.sendReq(req);
    }

    /**
     * 从assets目录中读取图片
     */
    private Bitmap getImageFromAssetsFile(String fileName) {
        // Decodes a bitmap from the assets folder and returns null when the file cannot be opened.
        Bitmap image = null;

        AssetManager am = getResources().getAssets();

        try {

            InputStream is = am.open(fileName);

            image = BitmapFactory.decodeStream(is);

            is.close();

        } catch (IOException e) {

            e.printStackTrace();
        }
        return image;
    }

    /**
     * Encodes as PNG, which is lossless, so the quality value 100 has no effect on size. When
     * needRecycle is true, the bitmap is recycled right after compression, and the caller must not
     * draw or reuse it afterwards.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {

        ByteArrayOutputStream output = new ByteArrayOutputStream();

        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);

        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();

        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }


    /**
     * Builds a request id from the type followed by the current milliseconds, or from the
     * milliseconds alone when type is null.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Becomes non-null once showPrivacy runs, which makes checkAgree return early, so at most one
     * privacy dialog is built per activity instance.
     */
    AgreementDialog commomDialog;
    /**
     * True only for the app's own update (set on confirm in showVersion). Other callers of
     * downloadAPK leave it false, which turns on the ad-download hooks in the handler.
     */
    public boolean isSelfApk;

    // 更新handle
    public Handler mUpdateProgressHandler = new Handler() {
        // The handler is created while the activity is constructed, so it runs on the main thread.
        // Background code such as downloadProgress sends it messages instead of touching the
        // dialogs itself.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 正在下载
                case 1:
                    // Message 1 forwards mProgress to updateDownLoadPro, but only for downloads
                    // other than the app's own update.
                    if (!isSelfApk) {
                        // 设置进度条
                        updateDownLoadPro(mProgress);
                    }
                    break;
                // 下载完成
                case 2:
                    // For downloads other than the app's own update, message 2 reports completion
                    // and closes the dialog here; installAPK runs in both cases.
                    if (!isSelfApk) {
                        updateDownLoadOver();
                        if(progressDialog != null){
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    }
                    installAPK();
                    break;
                // 开始下载
                case 5:

                    // initNotification must run before the download starts, because
                    // downloadProgress uses builder and notificationManager.
                    initNotification();
                    downloadAPKNotificatio();

                    // The progress dialog is created after the download has been started, so
                    // message 6 checks it for null before setting the progress.
                    progressDialog = new ProgressDialog(mContext);
                    progressDialog.show();
                    break;
                case 4:
                    // 显示弹窗
                    showPrivacy();
                    break;
                case 6:
                    if(progressDialog != null){
                        progressDialog.setProgress(mProgress);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    // 初始化通知
    private void initNotification() {

        // Cancels any earlier notification 1 and drops the old objects, then builds a new one at
        // 0% with a maximum of 100. downloadProgress reuses id 1, so each update replaces this
        // single entry.
        if (notificationManager != null) {
            notificationManager.cancel(1);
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
        builder.setContentTitle("正在更新...")// 设置通知栏标题
                .setSmallIcon(R.drawable.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher))
                .setDefaults(Notification.DEFAULT_LIGHTS)
                .setPriority(Notification.PRIORITY_MAX) // 设置该通知优先级
                .setAutoCancel(false)
                .setContentText("下载进度:" + "0" + "%")
                .setProgress(100, 0, false);

        notification = builder.build();
    }

    // 弹窗显示
    public void checkAgree(){
        if(commomDialog != null) return;
        currentVersionCode = AppUtil.getAppVersionCode(this);
        versionCode = (long) SPUtil.get(this, SP_VERSION_CODE, 0l);

        isCheckPrivacy = (boolean) SPUtil.get(this, SP_PRIVACY, false);

        if (!isCheckPrivacy || versionCode != currentVersionCode) {
            // The dialog is raised through handler message 4 rather than directly, so it is built
            // on the next pass of the main loop.
            mUpdateProgressHandler.sendEmptyMessage(4);
        }
    }

    private long currentVersionCode;
    private String SP_VERSION_CODE = "sp_version_code";
    private long versionCode;
    private String SP_PRIVACY = "sp_privacy";
    private boolean isCheckPrivacy = false;

    @SuppressLint("ResourceAsColor")
    private void showPrivacy() {

        // Agreeing stores the current version code and true. Declining stores the version code
        // with false, closes the activity and ends the process, so the dialog comes back on the
        // next launch.
        commomDialog = new AgreementDialog(this, R.style.dialog,
                "感谢您使用!我们非常重视您的个人信息和隐私保护。为了更好地保障您的个人权益，在您使用我们的产品前，请务必审慎阅读《隐私政策》和《用户协议》内的所有条款，尤其是:" +
                        "1.我们对您的个人信息的收集/保存/使用/对外提供/保护等规则条款，以及您的用户权利等条款; 2. 约定我们的限制责任、免责条款; 3.其他以颜色或加粗进行标识的重要条款。" +
                        "如您对以上协议有任何疑问，可通过人工客服与我们联系。您点击\"同意并继续”的行为即表示您已阅读完毕并同意以上协议的全部内容。" +
                        "如您同意以上协议内容，请点击\"同意并继续”，开始使用我们的产品和服务!",
                new AgreementDialog.OnCloseListener() {

                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        dialog.dismiss();
                        if (confirm) {
                            SPUtil.put(MainActivity.this, SP_VERSION_CODE, currentVersionCode);
                            SPUtil.put(MainActivity.this, SP_PRIVACY, true);
                        } else {
                            dialog.dismiss();
                            SPUtil.put(MainActivity.this, SP_VERSION_CODE, currentVersionCode);
                            SPUtil.put(MainActivity.this, SP_PRIVACY, false);
                            MainActivity.this.finish();
                            System.exit(0);
                        }
                    }
                });
        commomDialog.setTitle("用户协议与隐私政策")
                .setPositiveButton("同意并继续")
                .setNegativeButton("不同意")
                .show();


        // The span indices are computed from a copy of the same literal, so this text and the two
        // index expressions below must be edited together, or the links will cover the wrong
        // characters.
        SpannableStringBuilder spanableInfo = new SpannableStringBuilder();
        spanableInfo.append("感谢您使用!我们非常重视您的个人信息和隐私保护。为了更好地保障您的个人权益，在您使用我们的产品前，请务必审慎阅读《隐私政策》和《用户协议》内的所有条款，尤其是:" +
                "1.我们对您的个人信息的收集/保存/使用/对外提供/保护等规则条款，以及您的用户权利等条款; 2. 约定我们的限制责任、免责条款; 3.其他以颜色或加粗进行标识的重要条款。" +
                "如您对以上协议有任何疑问，可通过人工客服与我们联系。您点击\"同意并继续”的行为即表示您已阅读完毕并同意以上协议的全部内容。" +
                "如您同意以上协议内容，请点击\"同意并继续”，开始使用我们的产品和服务!");
        // The span starts at the first "《" and covers 6 characters, which is exactly "《隐私政策》".
        // Tapping it opens privacy.txt through showInfo with 0.
        spanableInfo.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View v) {
                showInfo("隐私政策",0);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
            }
        }, ("感谢您使用!我们非常重视您的个人信息和隐私保护。为了更好地保障您的个人权益，在您使用我们的产品前，请务必审慎阅读《隐私政策》和《用户协议》内的所有条款，尤其是:" +
                "1.我们对您的个人信息的收集/保存/使用/对外提供/保护等规则条款，以及您的用户权利等条款; 2. 约定我们的限制责任、免责条款; 3.其他以颜色或加粗进行标识的重要条款。" +
                "如您对以上协议有任何疑问，可通过人工客服与我们联系。您点击\"同意并继续”的行为即表示您已阅读完毕并同意以上协议的全部内容。" +
                "如您同意以上协议内容，请点击\"同意并继续”，开始使用我们的产品和服务!").indexOf("《"), ("感谢您使用!我们非常重视您的个人信息和隐私保护。为了更好地保障您的个人权益，在您使用我们的产品前，请务必审慎阅读《隐私政策》和《用户协议》内的所有条款，尤其是:" +
                "1.我们对您的个人信息的收集/保存/使用/对外提供/保护等规则条款，以及您的用户权利等条款; 2. 约定我们的限制责任、免责条款; 3.其他以颜色或加粗进行标识的重要条款。" +
                "如您对以上协议有任何疑问，可通过人工客服与我们联系。您点击\"同意并继续”的行为即表示您已阅读完毕并同意以上协议的全部内容。" +
                "如您同意以上协议内容，请点击\"同意并继续”，开始使用我们的产品和服务!").indexOf("《") + 6, 0);

        // The span starts at the last "《" and covers 6 characters, "《用户协议》". Tapping it opens
        // agreement.txt through showInfo with 1.
        spanableInfo.setSpan(new ClickableSpan() {
                                 @Override
                                 public void onClick(View v) {
                                     showInfo("用户协议", 1);
                                 }

                                 @Override
                                 public void updateDrawState(TextPaint ds) {
                                     super.updateDrawState(ds);
                                 }
                             },
                ("感谢您使用!我们非常重视您的个人信息和隐私保护。为了更好地保障您的个人权益，在您使用我们的产品前，请务必审慎阅读《隐私政策》和《用户协议》内的所有条款，尤其是:" +
                        "1.我们对您的个人信息的收集/保存/使用/对外提供/保护等规则条款，以及您的用户权利等条款; 2. 约定我们的限制责任、免责条款; 3.其他以颜色或加粗进行标识的重要条款。" +
                        "如您对以上协议有任何疑问，可通过人工客服与我们联系。您点击\"同意并继续”的行为即表示您已阅读完毕并同意以上协议的全部内容。" +
                        "如您同意以上协议内容，请点击\"同意并继续”，开始使用我们的产品和服务!").lastIndexOf("《"), ("感谢您使用!我们非常重视您的个人信息和隐私保护。为了更好地保障您的个人权益，在您使用我们的产品前，请务必审慎阅读《隐私政策》和《用户协议》内的所有条款，尤其是:" +
                        "1.我们对您的个人信息的收集/保存/使用/对外提供/保护等规则条款，以及您的用户权利等条款; 2. 约定我们的限制责任、免责条款; 3.其他以颜色或加粗进行标识的重要条款。" +
                        "如您对以上协议有任何疑问，可通过人工客服与我们联系。您点击\"同意并继续”的行为即表示您已阅读完毕并同意以上协议的全部内容。" +
                        "如您同意以上协议内容，请点击\"同意并继续”，开始使用我们的产品和服务!").lastIndexOf("《") + 6, 0);

        // LinkMovementMethod is needed for taps to reach the ClickableSpans. The spanned text then
        // replaces the plain text that the dialog was built with.
        commomDialog.getContentTxt().setMovementMethod(LinkMovementMethod.getInstance());
        commomDialog.getContentTxt().setText(spanableInfo, TextView.BufferType.SPANNABLE);
        commomDialog.getSubmitTxt().setTextColor(Color.BLUE);
    }

    /**
     * Loads the asset text into a dialog sized from the screen width. For example, a 1080 px wide
     * screen gives 993 px of width (92%) and 864 px of height (80%).
     */
    public void showInfo(String title, int num){

        String contents = initAssets(num);

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_xieyi_yinsi_style,null);
        ((TextView)view.findViewById(R.id.tv_title)).setText(title);
        ((TextView)view.findViewById(R.id.tv_content)).setText(contents);

        Dialog dialogInfo = new AlertDialog.Builder(this).setView(view).show();

        WindowManager.LayoutParams layoutParams = dialogInfo.getWindow().getAttributes();
        double widthPx = getWindowManager().getDefaultDisplay().getWidth();

        layoutParams.width = (int)(widthPx*0.92);
        layoutParams.height = (int)(widthPx*0.8);

        dialogInfo.getWindow().setAttributes(layoutParams);
        // The window background is made transparent, so only the inflated layout's own background
        // is drawn.
        dialogInfo.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        view.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogInfo.dismiss();
            }
        });

    }

    /**
     * Type 0 reads privacy.txt and any other value reads agreement.txt. On an IOException it
     * returns null, and the dialog's content then stays blank.
     */
    public String initAssets(int type){
        InputStream is = null;
        String contents = null;
        String path = "";
        try {
            if(type == 0){
                path = "privacy.txt";
            }else{
                path = "agreement.txt";
            }
            is = getAssets().open(path);

            contents = getString(is);

        } catch (IOException e) {
            e.printStackTrace();
        }

        return contents;
    }

    /**
     * Reads the stream as UTF-8 line by line and ends each line with "\n", so "a\r\nb" becomes
     * "a\nb\n". The streams are closed only when reading succeeds.
     */
    public static String getString(InputStream inputStream) {
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        BufferedReader reader = new BufferedReader(inputStreamReader);
        StringBuffer sb = new StringBuffer("");
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
            reader.close();
            inputStream.close();
            inputStreamReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    // 0 打开链接，其他 打开或切换到应用
    public void openApp(int num, String pack){
        // Runs on a new thread. With num 0, pack is opened as a URI through ACTION_VIEW. Otherwise
        // a running task for the package is brought to the front, or, if none is found, the
        // installed app is launched; when neither applies, nothing happens.
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if(num == 0){
                        Uri uri = Uri.parse(pack);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        mContext.startActivity(intent);
                    } else {
                        if (mainActivity.isTaskToFront(pack)) {
                            mainActivity.openTaskToFront(pack);
                        } else if (checkFacebookExist(mContext, pack)) {
                            PackageManager packageManager = mContext.getPackageManager();
                            Intent intent = packageManager.getLaunchIntentForPackage(pack);
                            mContext.startActivity(intent);
                        }
                    }
                }
            }).start();
        } catch (Exception e){
        }
    }

    /**
     * Reports the CPA event first, then opens the link in a new task.
     */
    public void openApp(String shortUrl){
        onSendCPA();
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(shortUrl);
        intent.setData(content_url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    // 检查应用是否在运行的任务中
    private boolean isTaskToFront (String packageName){
        // Looks at up to 100 running tasks and matches each task's top activity package against
        // the trimmed name; the first match ends the search.
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        boolean yes = false;
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(100);
        if (tasks != null) {
            for (ActivityManager.RunningTaskInfo task : tasks) {
                if (task.topActivity.getPackageName().equals(packageName.trim())){
                    yes = true;
                    break;
                }
            }
            tasks.clear();
        }
        return yes;
    }

    // 将应用所在任务切到前台
    @SuppressLint("MissingPermission")
    private void openTaskToFront(String packageName){
        // Moves the first task whose top activity belongs to the package to the front; when
        // nothing matches, nothing moves.
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(100);
        if (tasks != null) {
            for (ActivityManager.RunningTaskInfo task : tasks) {
                if (task.topActivity.getPackageName().equals(packageName.trim())) {
                    manager.moveTaskToFront(task.id,0);
                    break;
                }
            }
            tasks.clear();
        }
    }

    /**
     * Unrelated to MessageReceiver.onReceive: it claims point pointId for the current user through
     * a GET request. Only a non-empty reply is passed to moneyFragment.updateReceive.
     */
    public void onReceive(int pointId){
        if(GameRecord.getInstance().getGameData() != null){
            try {
                userId = GameRecord.getInstance().getGameData().getInt("userid");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        OKHttpInterface.getInstance().httpGet(HTTPPATH + "?s=/Activity/onReceive&userId=" + userId + "&pointId=" + pointId, new CallBack() {
            @Override
            public void accept(String str) {
                try {
                    if(!str.equals("")){
                        moneyFragment.updateReceive(str);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //-------------- 返回键 --------------
    private static boolean isExit = false;
    /**
     * Clears the static isExit flag when the delayed message from exit() arrives, which closes the
     * window for a second back press.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };

    /**
     * The back key is handled here and consumed, so onBackPressed is not reached for it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The first press shows a toast and opens a 2000 ms window. A second press inside that window
     * clears the cache, finishes the activity and ends the process. For example, presses at 0 s
     * and 1.5 s exit the app; presses at 0 s and 2.5 s just show the toast again.
     */
    private void exit() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            // 利用handler延迟发送更改状态信息
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            DataCleanManagerUtils.clearAllCache(mContext);
            finish();
            System.exit(0);
        }
    }

    //-------------- 声明周期 -------------------
    @Override
    protected void onResume() {
        // Audio resumes on every call. The current tab is refreshed only when
        // ShotApplication.loadNum is 0 and the activity is not already in the foreground, and
        // loadNum is then incremented, so later resumes return early. Each path calls
        // super.onResume exactly once, as Android requires.
        try{
            AudioPlay.getInstance(this).onResume(this);

            if(ShotApplication.loadNum > 0){
                super.onResume();
                return;
            }

            if(isForeground){
                super.onResume();
                return;
            }

            ShotApplication.loadNum ++;

            isForeground = true;
            isCleck = false;
            if(selectId == 0){
                if(answerFragment != null) {
                    answerFragment.updateInfo();
                }
            }else if(selectId == 1){
                if(moneyFragment != null){
                    moneyFragment.updateInfo();
                }
            }else if(selectId == 2){
                if(meFragment != null){
                    meFragment.updateInfo();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        super.onResume();
    }

    @Override
    protected void onPause() {
        // Clears the foreground flag so that the next onResume can refresh again, and turns off
        // the exit animation.
        isForeground = false;
        overridePendingTransition(0,0);
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the lifecycle callbacks with the same instance that initAllInfo registered,
        // and releases the WeChat API client.
        getApplication().unregisterActivityLifecycleCallbacks(activityLifeCycle);
        if (api != null){
            api.unregisterApp();
            api = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    //获取权限后开始回调
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first grant result is checked. Code 100 covers both onCreate's request and
        // REQUEST_SELECT_FILE_CODE; codes 11003 and 11004 show setting hints; code 106 continues
        // to conversation once storage access is granted.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_SELECT_FILE_CODE:
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "权限已被用户拒绝", Toast.LENGTH_SHORT).show();
                }
                break;
            case 11003:
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "请至权限中心打开本应用的相机访问权限", Toast.LENGTH_LONG).show();
                }
                break;
            case 11004:
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "请至权限中心打开本应用的文件读写权限", Toast.LENGTH_LONG).show();
                }
                break;
            case WRITE_EXTERNAL_STORAGE_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    conversation();
                }
                break;
            default:
                break;
        }
    }

    /**
     * AutoSize CustomAdapt settings: a 640 dp design size measured on height, because
     * isBaseOnWidth is false. getResources applies 667 on its own call.
     */
    @Override
    public float getSizeInDp() {
        return 640;
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    public void onClickAd(){

    }

    public void showAdNew(String desc, String pagePath, int i){
    }


    public void updateMoney(){
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    // task
    public void addTAAd(String slotId,int userId){
        // Only stores the slot and user id in fields.
        this.slotId = slotId;
        this.userId = userId;
    }

    /**
     * Full screen width, with height equal to width / 6.4 rounded. For example, 1080 px wide gives
     * 169 px high.
     */
    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point screenSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(screenSize);
        return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 6.4F));
    }

    /**
     * Returns null until checkVer's callback has stored the installed versionName.
     */
    public String getVersionName() {
        return APKVERSION;
    }

    // 清除WebView数据库及缓存目录
    public void clearAppCache() {
        // Deletes the WebView databases by name, then every file older than the moment of each
        // call in the files, cache and external cache folders. The external folder is included
        // from API 8 on.
        deleteDatabase("webview.db");
        deleteDatabase("webview.db-shm");
        deleteDatabase("webview.db-wal");
        deleteDatabase("webviewCache.db");
        deleteDatabase("webviewCache.db-shm");
        deleteDatabase("webviewCache.db-wal");
        clearCacheFolder(getFilesDir(), System.currentTimeMillis());
        clearCacheFolder(getCacheDir(), System.currentTimeMillis());
        if (isMethodsCompat(Build.VERSION_CODES.FROYO)) {
            clearCacheFolder(getExternalCacheDir(), System.currentTimeMillis());
        }
    }

    // 删除目录中早于curTime修改的文件，返回删除数量
    private int clearCacheFolder(File dir, long curTime) {
        // Recurses first so that a directory is emptied before its own delete is tried. A
        // directory still holding newer files cannot be deleted and is kept. The strict < keeps
        // files modified at exactly curTime. The count includes deleted directories, and any
        // exception stops the walk and returns the count so far.
        int deletedFiles = 0;
        if (dir != null && dir.isDirectory()) {
            try {
                for (File child : dir.listFiles()) {
                    if (child.isDirectory()) {
                        deletedFiles += clearCacheFolder(child, curTime);
                    }
                    if (child.lastModified() < curTime && child.delete()) {
                        deletedFiles++;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deletedFiles;
    }

    /**
     * True when the running SDK level is at least versionCode.
     */
    public static boolean isMethodsCompat(int versionCode) {
        return Build.VERSION.SDK_INT >= versionCode;
    }

    private int resultCut = 0;

    private long startTime = 0;

    // 设置进度弹窗
    private ProgressDialog progressDialog;

    // 准备更新包

    /* 下载保存路径 */
    String mSavePath;

    /* 是否取消更新 */
    private boolean mIsCancel = false;

    /**
     * 下载apk
     *
     * @param url
     */
    public void downloadAPK(String url) {
        // Resets the progress state and remembers the URL, then starts the work through message 5,
        // so the notification and the dialog are created on the main thread.
        mProgress = 0;
        mIsCancel = false;
        fileLenght = 0;
        curLenght = 0;
        apkUrl = url;
        mUpdateProgressHandler.sendEmptyMessage(5);
    }

    /** 下载新版APK **/
    private void downloadAPKNotificatio() {
        // The file name is the text after the last "/". For example, ".../v2.apk" is saved as
        // <external storage>/datiwan/v2.apk. mkdir creates only that one folder level, and
        // installAPK later opens mSavePath.
        String[] file = apkUrl.split("/");
        String fileName = file[file.length-1];
        String path = Environment.getExternalStorageDirectory()+"/";
        String filePath = path + "datiwan/" + fileName;

        mSavePath = filePath;
        File buildDir = new File(path+"datiwan");
        if (!buildDir.exists()) {
            buildDir.mkdir();
        }

        new DownloadFilesTask().execute(new String[]{apkUrl});
    }

    /**
     * Expects a percentage from 0 to 100 and needs initNotification to have run first. It reposts
     * notification 1 with the new value, then asks the handler (message 6) to update the dialog on
     * the main thread.
     */
    public void downloadProgress(int progress) {

        mProgress = progress;

        builder.setProgress(100, progress, false);
        builder.setContentText("下载进度:" + progress + "%");
        // 向通知栏发出需要立即展示的通知，id保证通知的唯一性
        notification = builder.build();
        notificationManager.notify(1, notification);

        // 设置进度条
        mUpdateProgressHandler.sendEmptyMessage(6);
    }


    /**
     * 安装下载好的APK
     */
    public void installAPK() {
        // Builds the install intent on a background thread. From API 24 on, the file must be
        // shared through a FileProvider content URI with a read grant, and the authority
        // packageName + ".fileprovider" must match the provider declared in the manifest; older
        // versions use a file URI.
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

                    File apkfile = new File(mSavePath);
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Uri contentUri = FileProvider.getUriForFile(MainActivity.mContext, mainActivity.getPackageName() + ".fileprovider", apkfile);
                        i.setDataAndType(contentUri, "application/vnd.android.package-archive");
                        mainActivity.startActivity(i);
                    } else{
                        i.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
                        mainActivity.startActivity(i);
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Side length, in pixels, of the square thumbnail that sharePicture attaches.
     */
    private static final int THUMB_SIZE = 150;
    public static final int COMPRESS_MIN_WIDTH = 675, COMPRESS_MIN_HEIGHT = 900;

    public static final int IMAGE_COMPRESS_SIZE_DEFAULT = 400;

    /**
     * The signature string lists appid, noncestr, package, partnerid, prepayid and timestamp in
     * alphabetical order, then appends &key=, and is MD5-hashed and upper-cased. The PayReq below
     * must carry the same nonce, prepay id and timestamp (in seconds) that were signed, or the
     * signature will not match.
     */
    public void WeChatPay(ResultOrder result) {

        String appId = "YOUR_WX_APP_ID";
        String partnerid = "YOUR_WX_PARTNER_ID";
        String nonce_str = "" + result.getNonce_str();
        long timestamp = System.currentTimeMillis() / 1000;

        String wxKey = "YOUR_WX_PAY_KEY";
        String paySign = "appid=" + appId +
                "&noncestr=" + nonce_str +
                "&package=Sign=WXPay" +
                "&partnerid=" + partnerid +
                "&prepayid=" + result.getPrepay_id() +
                "&timestamp=" + timestamp +
                "&key=" + wxKey;


        String sign = MD5Util.MD5Encode(paySign, null);
        String newSign = sign.toUpperCase();

        String prepayId = result.getPrepay_id();
        String random_str = result.getNonce_str();
        String time = timestamp + "";

        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = partnerid;
        req.prepayId = prepayId;
        req.nonceStr = random_str;
        req.timeStamp = time;
        req.packageValue = "Sign=WXPay";
        req.sign = newSign;
        api.sendReq(req);
    }

    /**
     * Like the two-argument version, but it never recycles the bitmap and returns null if closing
     * the stream throws.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp) {
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();

            bmp.compress(Bitmap.CompressFormat.PNG, 100, output);

            byte[] result = output.toByteArray();

            output.close();

            return result;

        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Blocking HTTP download with a 6 second connect timeout, returning null on any failure.
     * Android does not allow network calls on the main thread, so it must run on a background
     * thread.
     */
    public Bitmap getImageInputStream(final String imgURL) {
        Bitmap bmp = null;

        try {
            URL url = new URL(imgURL);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(6000);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            InputStream is = conn.getInputStream();
            bmp = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bmp;
    }

    public void loadImage(String url) {
        new DonwloadSaveImg().donwloadImg(mContext, url);
    }

    /**
     * Calls getImageInputStream directly, so shapeImage itself must be called off the main thread.
     * Type 2 shares to the timeline and any other value to a chat.
     */
    public void shapeImage(final String src, int type) {

        Bitmap bmp = getImageInputStream(src);
        if (bmp == null) {
            return; // 图片下载失败, 没有可分享的
        }
        sharePicture(bmp, type);
    }

    /**
     * The thumbnail is scaled from the full bitmap before that bitmap is recycled; swapping those
     * two steps would scale an already recycled bitmap.
     */
    private void sharePicture(Bitmap bitmap, int type) {
        WXImageObject imgObj = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;


        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        bitmap.recycle();
        msg.thumbData = bmpToByteArray(thumbBmp);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("imgshareappdata");
        req.message = msg;

        if (type == 2) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        api.sendReq(req);
    }

    /**
     * Builds the order from price, type, name and mobile, then passes it straight to WeChatPay for
     * signing and sending.
     */
    public void weixinPay(int price, int typeId, String orderName, String mobile) {

        ResultOrder result = WxOrdersServlet.doExc(price, typeId, orderName, mobile);
        WeChatPay(result);
    }

    private String sdCardPath = Environment.getExternalStorageDirectory().getPath();

    /**
     * When the JSON does not parse, customer keeps its earlier value. Without storage permission
     * the request is made with code 106 and conversation runs from onRequestPermissionsResult once
     * access is granted; otherwise conversation runs right away.
     */
    public void conversationWrapper(String str) {
        try {
            customer = new JSONObject(str);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                //请求读取文件的权限
                if (ContextCompat.checkSelfPermission(mainActivity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(mainActivity, new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
                } else {
                    conversation();
                }
            }
        });
    }

    private JSONObject customer;

    private void conversation() {
    }

    /**
     * Reads through the static mainActivity, so it throws if no MainActivity has been created yet.
     */
    public static String getAppKey() {
        return mainActivity.APPKEY;
    }

    /**
     * Up to API 28 this returns the telephony device id; above that, it returns the OAID stored in
     * the "Constant" preferences, or "" when none is stored.
     */
    @SuppressLint("MissingPermission")
    public String getDeviceId(Context context) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return manager.getDeviceId();
        } else {
            return ShotApplication.getInstance().getSharedPreferences("Constant", Context.MODE_PRIVATE).getString("oaid", "");
        }
    }

    /**
     * Reads the MTA_CHANNEL entry from the application's manifest meta-data; "" is returned only
     * when the package lookup fails.
     */
    public String getChannelId() {
        try {
            PackageManager pm = getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            String msg = appInfo.metaData.getString("MTA_CHANNEL");
            return msg;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    private ActivityLifeCycle activityLifeCycle;

    /**
     * The created callbacks object is kept in activityLifeCycle so that onDestroy can unregister
     * the same instance.
     */
    private void initAllInfo() {
        getApplication().registerActivityLifecycleCallbacks(activityLifeCycle = new ActivityLifeCycle());
        new NetWorkSpeedUtils(getApplicationContext()).startShowNetSpeed();
    }

    public String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * Handles only MESSAGE_RECEIVED_ACTION broadcasts, reading the message and extras strings; any
     * exception is ignored.
     */
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                    String messge = intent.getStringExtra(KEY_MESSAGE);
                    String extras = intent.getStringExtra(KEY_EXTRAS);
                    StringBuilder showMsg = new StringBuilder();
                    showMsg.append("message : " + messge + "\n");
                }
            } catch (Exception e) {
            }
        }
    }
}
