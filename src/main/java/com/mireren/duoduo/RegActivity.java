/*
 * Shows a full-screen, portrait WebView registration page and runs a WeChat sign-in. The page
 * comes from MainActivity.HTTPPATH and carries the saved device id. Pages call back through
 * RegInterface, which is exposed to them as "android". loginWX sends the WeChat auth request after
 * one second, and sendCode turns the returned code into a token. getWXUserInfo then builds a
 * profile map, and checkUserInfo posts it to the server and finishes the activity when the server
 * answers with code 0. The static regActivity and mContext point at the most recently created
 * instance.
 */
package com.mireren.duoduo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.mireren.duoduo.dy.DeviceIdUtils;
import com.mireren.duoduo.tools.CallBack;
import com.mireren.duoduo.utils.OKHttpInterface;
import com.mireren.duoduo.utils.Utils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import me.jessyan.autosize.AutoSize;
import me.jessyan.autosize.AutoSizeCompat;
import me.jessyan.autosize.internal.CustomAdapt;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class RegActivity extends AppCompatActivity implements CustomAdapt {
    private static final String TAG= "RegActivity";
    /**
     * Set in onCreate and used by the WebView client to start external ACTION_VIEW intents.
     */
    public static  Activity mContext;
    public WebView webView;


    private  IWXAPI api;
    /**
     * Assigned at the very start of onCreate; getWXUserInfo passes it to DeviceIdUtils from a
     * network callback, so it must already be set.
     */
    public static RegActivity regActivity = null;
    @Override
    protected void onStart() {
        super.onStart();
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "WrongConstant", "InvalidWakeLockTag"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        regActivity = this;

        StatusBarUtil.setTransparent(this);
        // The existing note's reason: Android throws if a window feature is requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//需要在setContentView之前调用
        Window window = getWindow();
        // 沉浸式并使内容为全屏
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //导航栏颜色也可以正常设置
            window.setNavigationBarColor(Color.BLACK);
        }

        // setSystemUiVisibility replaces the flags instead of adding to them, so the
        // hide-navigation and light-navigation flags set above are dropped. The window ends with
        // LIGHT_STATUS_BAR | LAYOUT_FULLSCREEN.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//透明状态栏
        setContentView(R.layout.activity_signin);

        // The same app id must be registered before loginWX calls sendReq on this api; true asks
        // the SDK to check the app signature.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        api.registerApp("YOUR_WX_APP_ID");
        mContext=this;

        // Needs MainActivity.mainActivity to exist already. The saved device id goes in as openId,
        // so after a logout has cleared it the query ends in "openId=" with nothing after it.
        String upUrl=MainActivity.HTTPPATH+"?s=/RegPhone&openId="+MainActivity.mainActivity.saveIMEI;

        bindEvent(upUrl);

    }

    /**
     * Configures the WebView, exposes RegInterface, loads upUrl and installs the navigation, error
     * and download handlers.
     */
    private void bindEvent(String upUrl) {
        webView = this.findViewById(R.id.webView);
        //WebView加载web资源
        WebSettings settings =  webView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // The first load skips the cache; shouldOverrideUrlLoading switches to LOAD_DEFAULT only
        // when the start URL is loaded again.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);


        webView.getSettings().setAllowFileAccess(true);
        //允许JS自动打开窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLoadsImagesAutomatically(true);// 设置这个属性 让图片自动加载
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setDomStorageEnabled(true);
        // 1024*1024*8 = 8388608 bytes, an 8 MiB app cache stored in the app's cache directory.
        webView.getSettings().setAppCacheMaxSize(1024*1024*8);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(appCachePath);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);

        webView.getSettings().setJavaScriptEnabled(true);

        //在Java中封装一个JS的接口供JS调用
        webView.addJavascriptInterface(new RegInterface(this), "android");

        webView.loadUrl(upUrl);

        //不保存密码
        webView.getSettings().setSavePassword(false);
        // 是否应该显示滚动条
        webView.setHorizontalScrollBarEnabled(false);//水平不显示
        webView.setVerticalScrollBarEnabled(false); //垂直不显示
        // The top byte is alpha 0, so the background is fully transparent and the activity's
        // layout shows through.
        webView.setBackgroundColor(0x00000002);

        //设置Web视图
        webView.setWebViewClient(new WebViewClient() {

            // The last URL that started loading, except the local error page. The client uses it
            // to recognise a reload of the failed page.
            private String startUrl;

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Example: a server page fails and 404.html starts loading; that start is skipped,
                // so startUrl still holds the server URL.
                if(!url.contains("404.html")){
                    startUrl = url;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable(){
                    @Override
                    public void run() {
                    }
                },1000);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Any reported load error swaps the content for the bundled error page; startUrl
                // keeps the URL that failed.
                webView.loadUrl("file:///android_asset/404.html");
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView handle a null URL itself.
                if (url == null) {
                    return false;
                }
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    // A link back to the page that failed, for instance a retry on the error page,
                    // reloads it with normal caching. The event is consumed so the WebView does
                    // not load it a second time.
                    if (startUrl != null && startUrl.equals(url)) {
                        view.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                        view.loadUrl(url);

                        return true;
                    }

                    // 只有本站页面留在这里 (带 android 接口), 其他网站交给浏览器
                    if (Uri.parse(MainActivity.HTTPPATH).getHost().equals(Uri.parse(url).getHost())) {
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                }

                // Non-http schemes and pages on other hosts go to whatever app handles
                // ACTION_VIEW. If no app can, the exception is swallowed, and true is still
                // returned, so the WebView never loads them.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    //do nothing
                }
                return true;
            }
        });
        ZpWebChromeClient zpWebChromeClient = new ZpWebChromeClient();
        //需要调用该方法
        webView.setWebChromeClient(zpWebChromeClient);
        // Downloads are handed to an external app through ACTION_VIEW; a missing handler is only
        // logged.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                //当有文件下载的时候，会回调该接口。调用系统浏览器进行下载
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        //为文件选择器设置回调接口
        zpWebChromeClient.setOpenFileChooserCallBack(new ZpWebChromeClient.OpenFileChooserCallBack() {
            @Override
            public void openFileChooserCallBack(ValueCallback<Uri> uploadFile,
                                                String acceptType) {
            }

            //Android 5.0版本后回调接口
            @Override
            public void showFileChooserCallBack(ValueCallback<Uri[]> uploadFile,
                                                WebChromeClient.FileChooserParams fileChooserParams) {
            }
        });

        //为window.open设置回调接口
        zpWebChromeClient.setCreateWindowCallBack(new ZpWebChromeClient.CreateWindowCallBack() {
            @Override
            public void onCreateWindow(WebView view, boolean isDialog,
                                       boolean isUserGesture, Message resultMsg) {
            }
        });

    }


    //关闭页面-------------------------------------------------------------------
    public void onCloseView(){
        finish();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() returning the latest intent when the activity is reused.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Density is re-converted only for landscape; onCreate requests portrait.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            AutoSize.autoConvertDensityOfGlobal(this);
        }
    }


    /**
     * 屏幕适配
     */
    @Override
    public Resources getResources() {
        // The second call converts against a 667 dp design size based on height (false),
        // overriding the global conversion just applied.
        AutoSizeCompat.autoConvertDensityOfGlobal(super.getResources());//如果没有自定义需求用这个方法
        AutoSizeCompat.autoConvertDensity(super.getResources(), 667, false);//如果有自定义需求就用这个方法
        return super.getResources();
    }


    @Override
    public float getSizeInDp() {
        // Read by AutoSize through CustomAdapt: a 640 dp design size, measured on height because
        // isBaseOnWidth returns false.
        return 640;
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }





    /**
     * A non-null timer means an auth request is still pending; run() clears both fields once the
     * request has been sent.
     */
    Timer timer;
    TimerTask timerTask;
    public void loginWX() {
        // Repeat calls within the one-second window are ignored, so only one SendAuth request goes
        // out.
        if (timer != null) {
            return; // 上一次授权请求还在等待
        }
        // 延迟1秒发起微信授权请求
        timerTask = new TimerTask() {
                @Override
                public void run() {

                    // Runs on the Timer thread. The snsapi_userinfo scope is what later lets
                    // getWXUserInfo read the profile.
                    final SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_demo_test";
                    api.sendReq(req);
                    // Cancelling the timer from inside its own task is allowed, and nulling the
                    // fields reopens loginWX. The guard is cleared only after sendReq returns.
                    timer.cancel();
                    timer = null;
                    timerTask.cancel();
                    timerTask = null;
                }
            };
        timer= new Timer();
        timer.schedule(timerTask, 1000);
        }





    /**
     * Exchanges a WeChat authorization code for an access token on a new thread. A successful
     * reply goes on to getWXUserInfo, while a reply without access_token or openid throws
     * JSONException and shows a failure toast.
     */
    public void sendCode(String code) {
        try {
            // The outer try only covers creating and starting the thread; network and parse errors
            // are handled in the callback.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String url = "https://api.weixin.qq.com/sns/oauth2/access_token?" +
                            "appid=" + "YOUR_WX_APP_ID" +
                            "&secret=" +  "YOUR_WX_APP_SECRET" +
                            "&code=" + code +
                            "&grant_type=authorization_code";
                    OKHttpInterface.getInstance().httpGet(url, new CallBack() {
                        @Override
                        public void accept(String retJSON) {
                            try {
                                Log.v("微信登录", "access_token response received");
                                JSONObject obj = new JSONObject(retJSON);

                                String token = obj.getString("access_token");
                                String openId = obj.getString("openid");
                                getWXUserInfo(token, openId);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Utils.Toast(RegActivity.this, "微信登录失败，请重试");
                            }
                        }
                    });
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Fetches the WeChat profile for the token, adds device identifiers, hands everything to
     * checkUserInfo and stores the openid locally.
     */
    public void getWXUserInfo(final String token, final String OPENID) {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String url = "https://api.weixin.qq.com/sns/userinfo?" +
                            "access_token=" + token +
                            "&openid=" + OPENID;

                    OKHttpInterface.getInstance().httpGet(url, new CallBack() {
                        @SuppressLint("WrongConstant")
                        @Override
                        public void accept(String retJSON) {
                            try {
                                Log.v("微信用户信息", retJSON);

                                // Uses the static regActivity as the Context, so it must still
                                // point at a live instance.
                                String imei=DeviceIdUtils.getDeviceId(regActivity);
                                JSONObject obj = new JSONObject(retJSON);

                                String openid = obj.getString("openid");
                                String nickname = obj.getString("nickname");
                                String headimgurl = obj.getString("headimgurl");
                                // Android's getString turns a numeric field into text, so a sex of
                                // 1 arrives as "1".
                                String sex = obj.getString("sex");

                                String msaOAID = DeviceIdUtils.getMsaOAID(regActivity);
                                int verSDK = Build.VERSION.SDK_INT;

                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("openid", openid);
                                map.put("nickname", nickname);
                                // Encoded once here; FormBody encodes again on sending, so the
                                // server receives the once-encoded form, e.g. "a/b:c" becomes
                                // "a%2Fb%3Ac". SetingActivity decodes the stored "headimage" with
                                // URLDecoder.
                                headimgurl = URLEncoder.encode(headimgurl);
                                map.put("headimgurl", headimgurl);
                                map.put("sex", sex);
                                map.put("imei", imei);
                                map.put("msaOAID", msaOAID);
                                // Stored as an Integer because checkUserInfo casts this entry back
                                // to int.
                                map.put("verSDK", verSDK);

                                 checkUserInfo(map);

                                String openId=obj.getString("openid");

                                // Clearing is fine here because checkUserInfo copies every value
                                // out of the map before it starts its asynchronous POST.
                                map.clear();
                                // Saved whatever the server later answers; SetingActivity's logout
                                // writes this same key back to an empty string.
                                SharedPreferences.Editor sharedPreferences=getSharedPreferences("saveOpenId",Context.MODE_APPEND).edit();
                                sharedPreferences.putString("openId", openId);
                                sharedPreferences.commit();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Utils.Toast(RegActivity.this, "微信登录失败，请重试");
                            }
                        }
                    });
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 改变状态栏图标和文字颜色的方法
     * @param isBlackIcon 是否黑色
     */
    public void changStatusIconCollor(boolean isBlackIcon) {
        // Only API 23 and above support dark status-bar icons, so earlier versions are left
        // untouched. Only the LIGHT_STATUS_BAR bit changes and the other flags are kept. Example:
        // FULLSCREEN|LIGHT with false leaves just FULLSCREEN, which gives light icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            if (decorView != null) {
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

    /**
     * Expects String values for every key except verSDK, an Integer, as built by getWXUserInfo.
     * The values are read synchronously before the request is sent.
     */
    public void checkUserInfo(Map<String, Object> map) {

        String openid = (String) map.get("openid");
        String nickname = (String) map.get("nickname");
        String headimgurl = (String) map.get("headimgurl");
        String sex = (String) map.get("sex");
        String imei = (String) map.get("imei");
        String msaOAID = (String) map.get("msaOAID");
        String verSDK = String.valueOf((int) map.get("verSDK"));

        // No phone number is known in the WeChat flow, so "0" is sent and activeIP is left empty.
        String phoneNum = String.valueOf(0);

        String url =MainActivity.HTTPPATH+ "?s=/UserInfo/login";
        final FormBody body = new FormBody.Builder()
                .add("openId", openid)
                .add("nickname", nickname)
                .add("headImage", headimgurl)
                .add("sex", sex)
                .add("IMEI", imei)
                .add("msaOAID", msaOAID)
                .add("verSDK", verSDK)
                .add("phoneNum", phoneNum)
                .add("activeIP", "")
                .build();

        OKHttpInterface.getInstance().sendPost(url, body, new CallBack() {
            @Override
            public void accept(String retJSON) {
                try {
                    Log.i("返回值", retJSON);
                    JSONObject obj = new JSONObject(retJSON);
                    // A reply without an int "code" throws JSONException, which is only logged, so
                    // the activity stays open.
                    int code= obj.getInt("code");
                    if(code == 0){
                        jumpHome();
                    }else if(code == -1){
                        new Handler().postDelayed(new Runnable(){
                            @Override
                            public void run() {
                            }
                        },500);
                    }else if(code == -2){
                        new Handler().postDelayed(new Runnable(){
                            @Override
                            public void run() {
                            }
                        },500);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Finishing returns to whatever activity lies underneath.
     */
    public void jumpHome() {
        finish();
    }

    /**
     * 处理返回按钮：切到后台而不关闭
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (handleBackKey(keyCode, event)) return true;
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Only KEYCODE_BACK is consumed, and it moves the whole task to the background instead of
     * finishing or going back in WebView history. Every other key reaches the default handling.
     */
    private boolean handleBackKey(int keyCode, KeyEvent event) {

        if (keyCode != KeyEvent.KEYCODE_BACK)
            return false;

        moveTaskToBack(true);
        return true;
    }


}
