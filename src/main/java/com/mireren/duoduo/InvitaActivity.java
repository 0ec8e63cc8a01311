/*
 * Shows the invite-rewards screen: a full-screen, portrait-only page with a header, a one-column
 * list of invite records loaded page by page from the server, and buttons to close, cash out and
 * share. onCreate sets up the window and binding, builds the list in initFilterBureau, then
 * requests page 0. loadData shows a loading dialog and sends the request. The server reply reaches
 * mUpdateProgressHandler as a message; the handler appends the rows to lists, passes the whole
 * list to the adapter and hides the dialog. Scrolling to the bottom moves indexPage forward until
 * an empty page marks the adapter as ended. ManageActivity's name registry keeps CashActivity and
 * the interstitial from opening twice, and this screen's name is cleared from it on close and on
 * destroy.
 */
package com.mireren.duoduo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Switch;

import com.mingle.widget.ShapeLoadingDialog;
import com.mireren.duoduo.adapter.FilterInviteAdapter;
import com.mireren.duoduo.commom.DensityUtil;
import com.mireren.duoduo.databinding.ActivityInvitaBinding;
import com.mireren.duoduo.databinding.InviteRankBinding;
import com.mireren.duoduo.tools.CallBack;
import com.mireren.duoduo.tools.GameRecord;
import com.mireren.duoduo.tools.ManageActivity;
import com.mireren.duoduo.utils.AudioPlay;
import com.mireren.duoduo.utils.OKHttpInterface;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.AutoSize;
import me.jessyan.autosize.AutoSizeCompat;
import me.jessyan.autosize.internal.CustomAdapt;
import me.jingbin.library.ByRecyclerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvitaActivity extends AppCompatActivity implements CustomAdapt {

    private ActivityInvitaBinding binding;
    private ShapeLoadingDialog shapeLoadingDialog;
    /**
     * Static handle to the live instance, used as the context for sounds, dialogs and intents; set
     * in onCreate and cleared in onDestroy only if it still points at this instance.
     */
    public static Activity mContext;
    private FilterInviteAdapter adapter;
    private Switch rewardCallbackSwitch;
    private boolean videoCached;
    private boolean adLoaded;
    /**
     * Zero-based page of records last requested; set to 0 in onCreate and raised by one on each
     * load-more that is not at the end.
     */
    private int indexPage;
    private int indexMaxPage;
    private String TAG = "InvitaActivity";
    /**
     * Every record received so far across all pages; each new page is appended here and the whole
     * list is handed to the adapter.
     */
    List<JSONObject> lists = new ArrayList<>();

    @Override
    @SuppressLint("ResourceAsColor")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparent(this);
        // A window feature request has to come before the content view is set further down, or the
        // framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window=getWindow();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        // Let the window draw the system bar backgrounds
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The navigation bar colour can only be set from API 21 on, so older devices keep their
        // default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setNavigationBarColor(Color.BLACK);
        }
        mContext = this;
        indexPage = 0;
        // This replaces the flags set above instead of adding to them, and
        // changStatusIconCollor(false) then clears the light-status-bar bit, so the net visibility
        // is LAYOUT_FULLSCREEN alone.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // 强制为竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        changStatusIconCollor(false);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_invita);
        binding.btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioPlay.getInstance(mContext).onAudio(mContext);
                // The name is dropped from the registry before finishing; onDestroy removes it
                // again for exits that bypass these buttons.
                ManageActivity.getInstance().removeActivity("InvitaActivity");
                finish();
            }
        });
        binding.TitleBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioPlay.getInstance(mContext).onAudio(mContext);
                ManageActivity.getInstance().removeActivity("InvitaActivity");
                finish();
            }
        });
        binding.frameCash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioPlay.getInstance(mContext).onAudio(mContext);
                onCashOut();
            }
        });
        binding.invitestartbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioPlay.getInstance(mContext).onAudio(mContext);
                // Sharing is delegated to the main screen through its static reference, not
                // through this activity.
                MainActivity.mainActivity.onShare();
            }
        });

        if (GameRecord.getInstance().getGameData() != null) {
            try {
                // A missing "invitationmoney" key throws JSONException, which is caught, leaving
                // the label with its layout text.
                binding.labdesc.setText("" + GameRecord.getInstance().getGameData().getString("invitationmoney") + "元");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The adapter must exist before the first page is requested, because the reply handler
        // writes into it.
        initFilterBureau();
        loadData(indexPage);
    }

    /**
     * Reads the "MTA_CHANNEL" string from the application's manifest meta-data; if the package
     * lookup fails it returns an empty string.
     */
    public String getChannelId() {
        String channel;
        try {
            PackageManager packageManager = getPackageManager();
            channel = packageManager.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getString("MTA_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            channel = "";
        }
        return channel;
    }

    public void onCashOut() {
        // The name is registered before the activity starts, so repeated taps open only one
        // CashActivity.
        if (!ManageActivity.getInstance().isActivity("CashActivity")) {
            ManageActivity.getInstance().addActivity("CashActivity");
            startActivity(new Intent(InvitaActivity.this, CashActivity.class));
        }
    }

    /**
     * On API 23 and above, true sets the light-status-bar flag (dark icons) and false clears it,
     * keeping all other visibility bits; below API 23 nothing changes.
     */
    public void changStatusIconCollor(boolean setDark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            if (decorView != null) {
                int vis = decorView.getSystemUiVisibility();
                if (setDark) {
                    vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                decorView.setSystemUiVisibility(vis);
            }
        }
    }

    /**
     * The URL takes its page number from the indexPage field, not from the page argument; the
     * shown callers pass indexPage, so the two match. With no game data, no request is sent.
     */
    public void loadData(int page) {
        showLoading();
        try {
            if (GameRecord.getInstance().getGameData() != null) {
                String userid = GameRecord.getInstance().getGameData().getString("userid");
                OKHttpInterface.getInstance().httpGet(MainActivity.HTTPPATH + "?s=/InviCash/getRecord&userId=" + userid + "&page=" +
                        indexPage, new CallBack() {
                    @Override
                    public void accept(final String jsonString) {
                        try {
                            // The raw body is stored and also sent with the message, so each page
                            // is handled with its own response even when two overlap.
                            InvitaActivity.this.jsonString = jsonString;
                            // 10001 is the only message code mUpdateProgressHandler acts on.
                            mUpdateProgressHandler.obtainMessage(10001, jsonString).sendToTarget();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the list to the adapter through the list view's message queue, so it can be called
     * from any thread; an adapter failure is logged and ignored.
     */
    public void resetLoad(final List<JSONObject> lists) {
        if (binding.derecyclerView == null) {
            return;
        }
        binding.derecyclerView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    adapter.resetLoad(lists);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * After the first call the field is null, so repeated calls do nothing.
     */
    public void hideDialog() {
        if (shapeLoadingDialog != null) {
            shapeLoadingDialog.hide();
            shapeLoadingDialog.dismiss();
            shapeLoadingDialog = null;
        }
    }

    /**
     * Runs on the UI thread and dismisses any dialog already shown before building a new one, so
     * only one loading dialog is kept at a time; it stays up until hideDialog runs after a reply.
     */
    public void showLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (shapeLoadingDialog != null) {
                        shapeLoadingDialog.hide();
                        shapeLoadingDialog.dismiss();
                        shapeLoadingDialog = null;
                    }
                    shapeLoadingDialog = new ShapeLoadingDialog.Builder(mContext).loadText("加载中...").build();
                    shapeLoadingDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private InviteRankBinding headerBinding;

    public void initFilterBureau() {
        // The header is inflated against the list's parent only for its layout parameters, not
        // attached there, and is later added as the list's header view.
        headerBinding = DataBindingUtil.inflate(LayoutInflater.from(this), R.layout.invite_rank, (ViewGroup) binding.derecyclerView.getParent(), false);
        // One span in the vertical direction makes the grid a single-column list.
        binding.derecyclerView.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false));
        getWindowManager().getDefaultDisplay().getWidth();
        binding.derecyclerView.addItemDecoration(new GridSpacingItemDecoration(1, 10, true));
        adapter = new FilterInviteAdapter(this, new CallBack() {
            @Override
            public void accept(String bureau) {
            }
        });
        DensityUtil.formatHeight(headerBinding.viewHeader, 0);
        binding.derecyclerView.addHeaderView(headerBinding.getRoot());

        // 点击每一项的回调
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A tap only forwards the position to the adapter's refreshBureau; long presses do
                // nothing.
                adapter.refreshBureau(position);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
        binding.derecyclerView.setAdapter(adapter);
        Log.e("---ContentHeight:  ", "" + (0 - DensityUtil.dip2px(this, 40)));
        binding.derecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private int totalDy;

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                System.out.println();
            }
        });

        // 上拉加载
        binding.derecyclerView.setOnLoadMoreListener(new ByRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // isEnd becomes true once a page comes back with an empty data array. For example,
                // pages 0 and 1 hold rows and page 2 is empty, so the next pull ends the footer
                // instead of asking for page 3.
                if (adapter.isEnd()) {
                    binding.derecyclerView.loadMoreEnd();
                    return;
                }
                indexPage++;
                loadData(indexPage);
                // This is called right after the request is sent, not when the reply lands; the
                // rows arrive later through the handler.
                binding.derecyclerView.loadMoreComplete();
                // 加载完数据设置为不加载状态，将加载进度收起来
            }
        }, 1000);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            AutoSize.autoConvertDensityOfGlobal(this);
        }
    }

    @Override
    public Resources getResources() {
        // Both calls run on every resource lookup, and the second one's density applies last,
        // scaling the screen height (false means not width-based) to 667 dp.
        AutoSizeCompat.autoConvertDensityOfGlobal(super.getResources());//如果没有自定义需求用这个方法
        AutoSizeCompat.autoConvertDensity(super.getResources(), 667, false);//如果有自定义需求就用这个方法
        return super.getResources();
    }

    /**
     * Opens the interstitial screen once at a time, with the same registry guard as onCashOut,
     * passing the half-screen slot id and the caller's type.
     */
    public void jumpUnifiedInterstitial(int type) {
        if (!ManageActivity.getInstance().isActivity("UnifiedInterstitialActivity")) {
            ManageActivity.getInstance().addActivity("UnifiedInterstitialActivity");
            Intent intent = new Intent(mContext, UnifiedInterstitialActivity.class);
            intent.putExtra("postId", Constant.HALFSCREEN);
            intent.putExtra("type", type);
            startActivity(intent);
        }
    }

    @Override
    protected void onPause() {
        // Zero animation resources remove the transition when this screen is left or covered.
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
        // Cleared here as well so the registry does not keep the name when the screen is finished
        // without the close buttons.
        ManageActivity.getInstance().removeActivity("InvitaActivity");
        if (shapeLoadingDialog != null) {
            shapeLoadingDialog.dismiss();
            shapeLoadingDialog = null;
        }
        handler = null;
        adapter = null;
        if (binding != null) {
            binding.unbind();
        }
        // Once binding is null, a late server reply is dropped by the handler's check.
        binding = null;
        if (mContext == this) {
            mContext = null;
        }
        if (headerBinding != null) {
            headerBinding.unbind();
            headerBinding = null;
        }
        super.onDestroy();
    }

    private String jsonString;
    /**
     * Built without a looper argument while the activity is constructed on the main thread, so its
     * messages are handled on the main thread. Message 10001 carries one raw JSON reply.
     */
    public Handler mUpdateProgressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10001: {
                    final String jsonString = (String) msg.obj;
                    // The screen may have closed (binding released) before the response came.
                    if (binding == null || binding.derecyclerView == null) {
                        return;
                    }
                    binding.derecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // A missing or null "data" leaves the list unchanged. An empty
                                // array marks the end. Otherwise every object is appended and the
                                // adapter is reset with the full list. A parse failure hides
                                // the dialog too.
                                JSONObject data = new JSONObject(jsonString);
                                if (!data.isNull("data")) {
                                    if (data.getJSONArray("data").length() == 0) {
                                        adapter.setIsEnd(true);
                                    } else {
                                        JSONArray array = data.getJSONArray("data");
                                        for (int i = 0; i < array.length(); i++) {
                                            JSONObject object = array.getJSONObject(i);
                                            lists.add(object);
                                        }
                                        resetLoad(lists);
                                    }
                                }
                                hideDialog();
                            } catch (Exception e) {
                                e.printStackTrace();
                                hideDialog();
                            }
                        }
                    });
                    break;
                }
                default:
                    break;
            }
        }
    };
    private static Handler handler = new Handler();
    private boolean mHasShowDownloadActive = false;

    /**
     * AutoSize reads these through CustomAdapt: this activity is scaled by screen height, with a
     * design height of 640 dp.
     */
    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    @Override
    public float getSizeInDp() {
        return 640;
    }
}
