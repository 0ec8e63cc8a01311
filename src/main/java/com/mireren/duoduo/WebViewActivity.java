/*
 * Shows the page from the "url" extra in a NewsWebview with JavaScript and DOM storage on, the
 * inner bridge exposed as "android", and the "titleName" extra in the header. The WebViewClient
 * sends non-http(s) links to other apps, reloads when a link targets the page that most recently
 * started, and replaces load errors with a bundled 404 page. After enough small scroll steps and
 * more than 15 seconds since creation, checkOver posts the user id on a worker thread, and the
 * handler then shows a message on the main thread. Back moves through web history before
 * finishing.
 */
package com.mireren.duoduo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.mireren.duoduo.commom.HttpUtil;
import com.mireren.duoduo.tools.NewsWebview;
import com.mireren.duoduo.utils.Utils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class WebViewActivity extends AppCompatActivity {

    private NewsWebview webView;
    private AppCompatActivity mActivity;
    /**
     * Static reference to the latest instance; onDestroy clears it only while it still points at
     * the instance being destroyed, so an older instance cannot erase a newer one's reference.
     */
    public static Activity mContext;
    private Date date;
    private int countNum;
    /**
     * Set just before the request thread starts, so the news-task request goes out at most once
     * per instance.
     */
    private boolean isOver;
    private int userId;
    private int totalLenght;
    private String titleName;
    /**
     * Built with the no-argument constructor while the activity is constructed on the main thread,
     * so it is bound to the main looper; checkOver's worker sends what 1 here to show the message
     * on that thread.
     */
    private Handler mUpdateProgressHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Utils.showMsg(mActivity, mContext, "读新闻也赚钱，一篇10知识分，多读多得");
                    break;
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "WrongConstant", "InvalidWakeLockTag"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparent(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // API 21 and up gets a transparent status bar over a full-screen layout; API 19 and 20
        // fall back to the translucent-status flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Turns on hardware acceleration; the visibility call after it replaces the LAYOUT_STABLE
        // value set above with full-screen plus light-status-bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // 全屏布局，状态栏使用深色图标
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // 设置为竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_new_webview);
        mContext = this;
        mActivity = this;
        date = new Date();
        countNum = 0;
        totalLenght = 0;
        isOver = false;
        //获取从上一个activity传递过来的url信息
        Intent i = getIntent();
        String url = i.getStringExtra("url");
        // Missing extras give userId 1 and a null url or titleName.
        userId = i.getIntExtra("userId", 1);
        titleName = i.getStringExtra("titleName");
        webView = findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        //设置JavaScript可用
        settings.setJavaScriptEnabled(true);
        //设置JavaScript自动打开窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // settings 的设计
        settings.setUseWideViewPort(true);
        //自适应设置
        settings.setLoadWithOverviewMode(true);
        //隐藏原生的缩放控件
        settings.setBuiltInZoomControls(false);    //设置内置的缩放控件。若为false，则该WebView不可缩放
        //隐藏原生的缩放控件
        settings.setDisplayZoomControls(false);
        settings.setDomStorageEnabled(true);
        webView.addJavascriptInterface(new WebAppInsideInterface(), "android");
        //加载url
        webView.loadUrl(url);
        webView.getSettings().setSavePassword(false);
        //加载状态
        webView.setWebViewClient(new WebViewClient() {
            // URL of the last page that began loading, excluding the 404 page, so after an error
            // it still holds the address that failed.
            private String startUrl;

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (!url.contains("404.html")) {
                    startUrl = url;
                }
            }

            @Override
            public void onPageFinished(WebView view, String s) {
                super.onPageFinished(view, s);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Swaps the failed page for the bundled error page; onPageStarted skips that URL,
                // so startUrl keeps the failing address.
                webView.loadUrl("file:///android_asset/404.html");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url == null) {
                    return false;
                }
                boolean isHttp = url.startsWith("http:");
                boolean isHttps = url.startsWith("https:");
                // Any other scheme, such as tel: or mailto:, is offered to the system with
                // ACTION_VIEW; a failure to start it is ignored, and returning true keeps the
                // WebView from loading it.
                if (!isHttp && !isHttps) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        mContext.startActivity(intent);
                    } catch (Exception e) {
                    }
                    return true;
                }
                // A link to the URL that most recently started loading is reloaded with the
                // default cache mode and consumed.
                if (startUrl != null && startUrl.equals(url)) {
                    view.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                    view.loadUrl(url);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        ZpWebChromeClient zpWebChromeClient = new ZpWebChromeClient();

        webView.setWebChromeClient(zpWebChromeClient);

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // The download URL is handed to whatever activity handles ACTION_VIEW; if none can
                // start, the error is only printed.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        zpWebChromeClient.setOpenFileChooserCallBack(new ZpWebChromeClient.OpenFileChooserCallBack() {
            @Override
            public void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType) {
            }

            @Override
            public void showFileChooserCallBack(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            }
        });
        zpWebChromeClient.setCreateWindowCallBack(new ZpWebChromeClient.CreateWindowCallBack() {
            @Override
            public void onCreateWindow(WebView webView1, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            }
        });

        // Finishes on any touch event that reaches the button; returning false leaves the event
        // unconsumed.
        findViewById(R.id.TitleBackBtn).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                finish();
                return false;
            }
        });

        TextView titleText = findViewById(R.id.titleName);
        titleText.setText(titleName);
        titleText.setTextSize(18);

        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Destroys the WebView and nulls the field before finishing, so onDestroy skips
                // its own WebView cleanup.
                if (webView != null) {
                    webView.stopLoading();
                    webView.clearHistory();
                    webView.clearCache(true);
                    webView.destroy();
                    webView = null;
                }
                finish();
            }
        });
        webViewScroolChangeListener();
    }

    /**
     * Counts a scroll step when the vertical change between callbacks is more than 10 and less
     * than 100 pixels in either direction: oldt 250 to t 300 gives 50 and counts, while a jump of
     * 150 or a nudge of 8 does not. From the 100th counted step on, every scroll calls checkOver
     * until isOver is set.
     */
    private void webViewScroolChangeListener() {
        webView.setOnCustomScroolChangeListener(new NewsWebview.ScrollInterface() {
            @Override
            public void onSChanged(int l, int t, int oldl, int oldt) {
                int webViewContentHeight = webView.getContentHeight();
                float currentWebViewScale = webView.getScale();
                int webViewHeight = webView.getHeight();
                webView.getScrollY();
                int distance = t - oldt;
                // 小幅滚动计为一次阅读动作
                if (Math.abs(distance) < 100 && Math.abs(distance) > 10) {
                    countNum++;
                }

                if (countNum >= 100 && !isOver) {
                    checkOver();
                }
            }

        });
    }

    /**
     * If more than 15 whole seconds have passed since creation, isOver is set before the worker
     * thread starts, so later scroll events stop calling in; otherwise nothing changes and the
     * next scroll tries again. The worker posts userId to the tasknews endpoint, then signals the
     * handler.
     */
    public void checkOver() {
        long seconds = calDateDifferent(date, new Date());
        // Strictly greater: 15999 ms truncates to 15 seconds and is not enough, 16000 ms is.
        if (seconds > 15 && !isOver) {
            isOver = true;
            try {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, Object> maps = new HashMap<>();
                        maps.put("userId", userId);
                        HttpUtil.post(MainActivity.HTTPPATH + "?s=Update/tasknews", null, maps);
                        maps.clear();
                        mUpdateProgressHandler.sendEmptyMessage(1);
                    }
                }).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Whole seconds from start to end, truncated toward zero by long division, so 2500 ms gives 2
     * and -2500 ms gives -2; a null date throws inside the try, and 0 is returned.
     */
    public static long calDateDifferent(Date startDate, Date endDate) {
        long result = 0;
        try {
            long diff = endDate.getTime() - startDate.getTime();
            result = diff / 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed on ACTION_DOWN and routed through onBackPressed, so web history
        // is used first.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                onBackPressed();
                //已经消费本次返回事件了
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The WebView is detached from its parent first, so it is no longer in the view tree
            // when destroy runs.
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            webView.destroy();
            // Deletes Web Storage data for every origin in the app, not only for the page shown
            // here.
            WebStorage.getInstance().deleteAllData();
        }
        if (mContext == this) {
            mContext = null;
        }

        super.onDestroy();
    }

    /**
     * Goes back one page when the WebView has history, otherwise finishes the activity.
     */
    @Override
    public void onBackPressed() {
        //如果是返回事件,判断是否可以后退,若可以,返回网页上一页
        if (webView.canGoBack()) {
            //后退
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
