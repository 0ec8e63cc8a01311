/*
 * Settings screen with the same full-screen portrait window setup as the registration screen,
 * built with data binding. It shows the avatar, nickname and user id from GameRecord's game data.
 * Close and back unregister "SetingActivity" from ManageActivity's name registry and finish.
 * Logout clears the stored openId and imei, unregisters the WeChat app and calls
 * MainActivity.jumpLogIn. AgreementActivity and UnifiedInterstitialActivity are opened only when
 * their name is not yet in that registry.
 */
package com.mireren.duoduo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.bumptech.glide.Glide;
import com.mingle.widget.ShapeLoadingDialog;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.mireren.duoduo.databinding.ActivitySetBinding;
import com.mireren.duoduo.tools.GameRecord;
import com.mireren.duoduo.tools.ManageActivity;
import com.mireren.duoduo.utils.AudioPlay;

import java.net.URLDecoder;

import me.jessyan.autosize.AutoSize;
import me.jessyan.autosize.AutoSizeCompat;
import me.jessyan.autosize.internal.CustomAdapt;

public class SetingActivity extends AppCompatActivity implements CustomAdapt {

    /**
     * Latest instance; used by AudioPlay, the loading dialog builder and the interstitial intent.
     */
    public static  Activity mContext;
    private static Handler handler = new Handler();

    private static String TAG = SetingActivity.class.getSimpleName();
    /**
     * Non-null from showLoading until onDestroy dismisses it.
     */
    private ShapeLoadingDialog shapeLoadingDialog;
    private boolean adLoaded,videoCached;

    private ActivitySetBinding binding;
    private boolean mHasShowDownloadActive = false;
    private IWXAPI api;
    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparent(this);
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

        // This replaces the flags set earlier; the next call then clears LIGHT_STATUS_BAR again on
        // API 23+, leaving LAYOUT_FULLSCREEN with light status icons.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
       setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      changStatusIconCollor(false);

        mContext=this;

        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        api.registerApp("YOUR_WX_APP_ID");

        // Must come after requestWindowFeature; every listener below goes through this binding.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_set);

        /////------------------------------------------------------------顶部--------------------------------------------------------------------
        //  x关闭按钮

        binding.btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AudioPlay.getInstance(mContext).onAudio(mContext);


                // Frees the registry name so the settings screen can be opened again; onDestroy
                // removes it too, for exits that bypass these buttons.
                ManageActivity.getInstance().removeActivity("SetingActivity");
                finish();
            }
        });
        //返回按钮
        binding.TitleBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AudioPlay.getInstance(mContext).onAudio(mContext);
                ManageActivity.getInstance().removeActivity("SetingActivity");
                finish();
            }
        });

        binding.frameLogin.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                AudioPlay.getInstance(mContext).onAudio(mContext);
                // The keys are written as empty strings, not removed. commit() is synchronous, so
                // both are cleared before jumpLogIn runs. An empty saveIMEI makes the next
                // registration URL carry an empty openId.
                SharedPreferences.Editor sharedPreferences=getSharedPreferences("saveOpenId",Context.MODE_APPEND).edit();
                sharedPreferences.putString("openId", "");
                sharedPreferences.commit();

                SharedPreferences.Editor sharedPreferences2=getSharedPreferences("saveImei",Context.MODE_APPEND).edit();
                sharedPreferences2.putString("imei", "");
                sharedPreferences2.commit();
                MainActivity.mainActivity.saveIMEI="";
                // Unregisters the WeChat app before MainActivity shows the login screen.
                api.unregisterApp();
                ManageActivity.getInstance().removeActivity("SetingActivity");
                finish();
                MainActivity.mainActivity.jumpLogIn();


            }
        });
        binding.linear1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AudioPlay.getInstance(mContext).onAudio(mContext);
                // Index 0 and linear2's index 1 are passed to AgreementActivity as the "index"
                // extra.
                jumpAgreement(0);
            }
        });

        binding.linear2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AudioPlay.getInstance(mContext).onAudio(mContext);
                jumpAgreement(1);
            }
        });


        // With no game data, the header keeps the layout's defaults.
        if(GameRecord.getInstance().getGameData()!=null){

            try {

                // The server's avatar URL is stored encoded (RegActivity encodes it before
                // posting), so it is decoded here. A JSON null comes back from getString as the
                // text "null" and skips Glide.
                String headImage=URLDecoder.decode(GameRecord.getInstance().getGameData().getString("headimage"));
                 if(!headImage.equals("null")){ Glide.with(this).load(headImage).into(binding.imgHead);}

                // A blank or whitespace-only nickname shows the user id instead, e.g. "   " with
                // userid 1234 becomes "id:1234".
                if(GameRecord.getInstance().getGameData().getString("nickname").trim().equals("")){

                    binding.labNicName.setText("id:"+GameRecord.getInstance().getGameData().getString("userid"));

                }else {

                    binding.labNicName.setText(GameRecord.getInstance().getGameData().getString("nickname"));
                }
                binding.labuserid.setText(GameRecord.getInstance().getGameData().getString("userid"));




            } catch (Exception e) {
                // A missing key stops the fill-in at that point; fields set before it stay, e.g.
                // the avatar loads but the name and id remain as laid out.
                e.printStackTrace();

            }




        }




    }



    // 获取渠道信息
    public String getChannelId() {

        // Returns "" only when the package lookup fails; an absent MTA_CHANNEL key gives null.
        String recvStr = "";
        try {
            ApplicationInfo ai = getPackageManager().getApplicationInfo(
                    getPackageName(), PackageManager.GET_META_DATA);
            recvStr = ai.metaData.getString("MTA_CHANNEL");
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        return recvStr;
    }
    /**
     * 改变状态栏图标和文字颜色的方法
     * @param isBlackIcon 是否黑色
     */
    public void changStatusIconCollor(boolean isBlackIcon) {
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
     * Once "AgreementActivity" is registered, further calls do nothing until something removes
     * that name.
     */
    public void jumpAgreement(int index) {
        if(!ManageActivity.getInstance().isActivity("AgreementActivity")) {
            ManageActivity.getInstance().addActivity("AgreementActivity");

            Intent intent = new Intent(this, AgreementActivity.class);
            intent.putExtra("index",index);
            startActivity(intent);
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void onPause() {
         // Called before super so leaving the screen has no transition animation.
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
        // Covers exits that skip the buttons, such as the system back key.
        ManageActivity.getInstance().removeActivity("SetingActivity");

        if (shapeLoadingDialog != null) {
            shapeLoadingDialog.dismiss();
            shapeLoadingDialog = null;
        }
        if (binding != null) binding.unbind();
        binding = null;
        handler = null;
        super.onDestroy();
    }


    /**
     * Activity 是否已经销毁
     *
     * @param context 当前的Activity
     * @return
     */
    public static boolean isDestroy(Activity context) {
        // Below API 17, isDestroyed() is unavailable, so only null and finishing count there.
        if (context == null || context.isFinishing() ||
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && context.isDestroyed())
        ) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            AutoSize.autoConvertDensityOfGlobal(this);
        }
    }



    /**
     * 屏幕适配
     */
    @Override
    public Resources getResources() {
        // Same conversion as RegActivity: global first, then a 667 dp height-based design size.
        AutoSizeCompat.autoConvertDensityOfGlobal(super.getResources());//如果没有自定义需求用这个方法
        AutoSizeCompat.autoConvertDensity(super.getResources(), 667, false);//如果有自定义需求就用这个方法
        return super.getResources();
    }


    @Override
    public float getSizeInDp() {
        // The design size AutoSize reads through CustomAdapt, measured on height.
        return 640;
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }




    /**
     * Posts to the UI thread, so callers on any thread may use it. An existing dialog is dismissed
     * and replaced, so at most one is shown at a time.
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
                    shapeLoadingDialog = new ShapeLoadingDialog.Builder(mContext)
                            .loadText("加载中...")
                            .build();
                    shapeLoadingDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Registers the name before starting the activity, so repeated taps open only one
     * interstitial; Constant.HALFSCREEN travels as "postId" along with type.
     */
    public void jumpUnifiedInterstitial(int type) {
        if(!ManageActivity.getInstance().isActivity("UnifiedInterstitialActivity")) {
            ManageActivity.getInstance().addActivity("UnifiedInterstitialActivity");
            Intent intent = new Intent(mContext, UnifiedInterstitialActivity.class);
            intent.putExtra("postId", Constant.HALFSCREEN);
            intent.putExtra("type",type);
            startActivity(intent);
        }
    }


}
