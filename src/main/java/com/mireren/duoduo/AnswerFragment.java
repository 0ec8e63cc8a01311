/*
 * Runs a quiz round against the server. updateInfo finds the player's id: it uses the saved
 * preference, or else registers through regUserInfo using a cached login reply or fresh device
 * ids. requestUserInfo then stores the player data in GameRecord and, while no countdown has
 * finished, starts loadSubject and loadClock together. Two flags guard taps: isClock turns true
 * only when the countdown runs out, and isClick blocks a second tap until the answer request's
 * reply arrives. clickAnswer posts the chosen answer with an MD5 keycode and hands the reply to
 * the host's jumpInside.
 */
package com.mireren.duoduo;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.donkingliang.imageselector.utils.MD5Utils;
import com.mireren.duoduo.dy.DeviceIdUtils;
import com.mireren.duoduo.tools.CallBack;
import com.mireren.duoduo.tools.GameRecord;
import com.mireren.duoduo.utils.AudioPlay;
import com.mireren.duoduo.utils.CheckFile;
import com.mireren.duoduo.utils.OKHttpInterface;
import com.mireren.duoduo.utils.Utils;

import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment showing one question with two answers and a 5-second countdown. Answers are accepted
 * only after the countdown ends. The system re-creates fragments through the no-arg constructor,
 * so onCreateView takes mainActivity from the host. The click listeners use the static
 * MainActivity.mainActivity.
 */
@SuppressLint("ValidFragment")
public class AnswerFragment extends Fragment{
    private TextView labmoney;
    private TextView topicNum;
    private TextView topicYesNum;
    private TextView subject;
    private TextView labtips;
    private TextView labspeed;
    private TextView labanswer1;
    private TextView labanswer2;
    private FrameLayout frameanswer1;
    private FrameLayout frameanswer2;
    /**
     * Public because inintData hands this container to the host as its bannerContainer.
     */
    public ViewGroup containerOne;
    private LinearLayout linearRed;
    private LinearLayout linearClock;

    private TextView labCashNum;
    private ImageView linearCash;
    private ProgressBar mTaskScoreBar;
    private ImageView invitefriend;
    private String firstHome;
    /**
     * The last question payload that updateSubject parsed. It is null until a question loads, and
     * clickAnswer uses that null to decide to reload instead of answering.
     */
    private JSONObject jsonObject;
    private Timer timer;          //定时器
    private TimerTask timerTask;  //定时任务
    private ImageView imgClockNum;
    private MainActivity mainActivity;
    /**
     * Set by an answer tap before clickAnswer runs, so rapid taps send one request. It is cleared
     * when the tap is rejected, when no question is loaded, when the answer reply arrives, and in
     * updateInfo.
     */
    private boolean isClick;
    private ImageView receivemoneygif;
    /**
     * Countdown value shown as a digit image. It runs 5 down to 0, and loadClock sets it back to 5
     * after it drops below 0.
     */
    private int clockNum;
    /**
     * True only after a full countdown. clickAnswer consumes it by setting it false, so each
     * countdown allows at most one answer.
     */
    private boolean isClock;
    /**
     * Body of the pending answer request, released when the reply is handled.
     */
    private FormBody formBodyUser;

    public AnswerFragment(){

    }
    /**
     * Stores the host, but onCreateView replaces it with getActivity() whichever constructor was
     * used.
     */
    public AnswerFragment(MainActivity mainActivity){
        this.mainActivity= mainActivity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it to container itself.
        View view = inflater.inflate(R.layout.activity_answer, container,false);
        mainActivity= (MainActivity) getActivity();
        inintData(view);
        return view;
    }


    /**
     * Binds views, resets the tap and countdown flags, wires listeners and starts timer1. It loads
     * no question; that arrives later through updateInfo or requestUserInfo.
     */
    public void inintData(View view){
        firstHome= MainActivity.HTTPPATH+"?s=/Game";
        containerOne= view.findViewById(R.id.bannerContainer);
        // A fresh view starts locked, with no tap pending and no countdown finished, and shows
        // digit 5.
        isClick= false;
        isClock= false;
        clockNum= 5;
        labmoney= view.findViewById(R.id.money);
        topicNum= view.findViewById(R.id.topicNum);
        topicYesNum= view.findViewById(R.id.topicYesNum);
        subject= view.findViewById(R.id.subject);
        labtips= view.findViewById(R.id.labtips);
        labspeed= view.findViewById(R.id.labspeed);
        labanswer1= view.findViewById(R.id.labanswer1);
        labanswer2= view.findViewById(R.id.labanswer2);
        labCashNum= view.findViewById(R.id.labCashNum);
        linearCash= view.findViewById(R.id.btnCash);
        imgClockNum= view.findViewById(R.id.clockNum);
        mTaskScoreBar= view.findViewById( R.id.mTaskScoreBar);
        frameanswer1= view.findViewById(R.id.frameanswer1);
        frameanswer2= view.findViewById(R.id.frameanswer2);
        linearRed= view.findViewById(R.id.linearRed);
        linearClock= view.findViewById(R.id.linearClock);
        invitefriend= view.findViewById(R.id.invitefriend);
        receivemoneygif= view.findViewById(R.id.receivemoneygif);
        linearClock.setVisibility(View.VISIBLE);

        // Animated gift image loaded through Glide with the RESOURCE disk cache strategy.
        RequestOptions requestOptions= new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(this).load(R.drawable.receive_money_gif).apply(requestOptions).into(receivemoneygif);
        imgClockNum.setBackgroundResource(R.drawable.num_5);

        linearCash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioPlay.getInstance(MainActivity.mainActivity).onAudio(MainActivity.mainActivity);
                MainActivity.mainActivity.onCashOut();  //提现
            }
        });
        linearRed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioPlay.getInstance(MainActivity.mainActivity).onAudio(MainActivity.mainActivity);
                MainActivity.mainActivity.jumpMe();   //跳转领取红包
            }
        });
        // Index 0 for the first answer and 1 for the second; clickAnswer sends it as clickType.
        frameanswer1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioPlay.getInstance(MainActivity.mainActivity).onAudio(MainActivity.mainActivity);
                if(!isClick){
                    isClick= true;
                    clickAnswer(0);   //回答问题
                }
            }
        });
        frameanswer2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioPlay.getInstance(MainActivity.mainActivity).onAudio(MainActivity.mainActivity);
                if(!isClick){
                    isClick= true;
                    clickAnswer(1);   //回答问题
                }
            }
        });
        invitefriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioPlay.getInstance(MainActivity.mainActivity).onAudio(MainActivity.mainActivity);
                MainActivity.mainActivity.onShare();
            }
        });
        // Opens an installed partner app only when both GameRecord configs exist, adawaken equals
        // 1 and isCpaOpen finds an installed entry. Otherwise it cashes out. Example: adawaken 0
        // leads to onCashOut. If isCpaOpen returns true but the second package check fails, the
        // tap does nothing.
        receivemoneygif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioPlay.getInstance(MainActivity.mainActivity).onAudio(MainActivity.mainActivity);
                try {
                    if(GameRecord.getInstance().getCpaJson()!=null&&GameRecord.getInstance().getFunJson()!=null){
                        if(GameRecord.getInstance().getFunJson().getInt("adawaken")==1){
                            if(isCpaOpen()){  //有cpa
                                // cpaJson is read here only after isCpaOpen on the line above has
                                // just filled it with the picked entry.
                                if(MainActivity.checkApkExist(MainActivity.mainActivity, cpaJson.getString("pagename"))){
                                    GameRecord.getInstance().setIsCount(true);
                                    MainActivity.adid= cpaJson.getString("adid");
                                    MainActivity.mainActivity.openApp(cpaJson.getString("downurl"));
                                }
                            }else{  //无cpa
                                MainActivity.mainActivity.onCashOut();  //提现
                            }
                        }else{
                            MainActivity.mainActivity.onCashOut();  //提现
                        }
                    }else{
                        MainActivity.mainActivity.onCashOut();  //提现
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Shares the banner container with the host activity.
        MainActivity.mainActivity.bannerContainer= containerOne;
        timer1= new Timer();
        // One-shot timer: after 1000 ms its task only cancels and clears timer1 and timerTask1.
        // release also cancels them if they are still set.
        timerTask1= new TimerTask() {
            @Override
            public void run() {
                if(timer1!=null){
                    timer1.cancel();
                    timer1= null;
                }
                if(timerTask1!=null){
                    timerTask1.cancel();
                    timerTask1= null;
                }
            }
        };
        timer1.schedule(timerTask1, 1000);
    }

    /**
     * 提交答题结果
     * @param type  点击结果 0 or 1
     */
    public void clickAnswer(final int type){
        // Before the countdown ends, the tap is refused with a toast and isClick is cleared so a
        // later tap can try again.
        if(!isClock){
            Utils.Toast(mainActivity, "看清楚题目再答题！");
            isClick= false;
            return;
        }
        // Clearing isClock first means a second tap in the same round hits the guard above. It
        // also lets requestUserInfo, which only reloads while isClock is false, restart the
        // question and clock in the null branch below.
        isClock= false;  //重置时钟状态
        if(jsonObject==null){  //题目没有加载成功: 重新加载题目和时钟
            isClick= false;
            requestUserInfo();
            return;
        }
        // Nothing is sent unless the player data from requestUserInfo is in GameRecord.
        if(GameRecord.getInstance().getGameData()!=null){
            try {  //解析游戏数据
                final int userid= GameRecord.getInstance().getGameData().getInt("userid");
                int sdkversion= Build.VERSION.SDK_INT;
                int taskid= jsonObject.getJSONObject("data").getInt("positionid");
                // The keycode source is Constant.keyAppsecret followed by saveIMEI, the SDK level,
                // userid and taskid as decimal text. For example, SDK 28, userid 12 and taskid 7
                // append "28127". The MD5 hex of that string is lowercased.
                String keyAppsecret= Constant.keyAppsecret + MainActivity.mainActivity.saveIMEI +sdkversion+userid+taskid;
                final String key= MD5Utils.md5(keyAppsecret).toLowerCase();
                System.out.println("keycode="+key);
                // tipsNum and money come from the question payload, not from the player data.
                formBodyUser = new FormBody.Builder()
                        .add("userId", userid+"")
                        .add("clickType", type+"")
                        .add("taskId", taskid+"")
                        .add("tipsNum", jsonObject.getInt("tipsNum")+"")
                        .add("myMoney", jsonObject.getString("money")+"")
                        .add("channelid", mainActivity.getChannelId()+"")
                        .add("keycode", key+"")
                        .build();
                // The reply is handled on the UI thread. isClick is cleared only there, so taps
                // stay blocked while the request is in flight. The raw reply goes to the host's
                // jumpInside with Constant.CSJCHAPIN1.
                OKHttpInterface.getInstance().sendPost(MainActivity.HTTPPATH + "?s=/Subject/getSubect", formBodyUser, new CallBack() {
                    @Override
                    public void accept(final String result) {  //请求成功回调参数
                        try {
                            MainActivity.mainActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        isClick= false;
                                        formBodyUser= null;
                                        mainActivity.jumpInside(result, Constant.CSJCHAPIN1);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } catch (com.alibaba.fastjson.JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * 更新游戏信息
     */
    public void updateInfo(){
        // Unlocks taps, then reads the saved id from the "saveImei" preferences, with "" as the
        // default.
        isClick= false;
        SharedPreferences preferences= MainActivity.mainActivity.getSharedPreferences("saveImei", 33554432);
        MainActivity.mainActivity.saveIMEI= preferences.getString("imei","");
        // Three paths. With a saved id, only requestUserInfo runs. Without one, it registers using
        // the channel-named cache file if it has content, or else using fresh device ids.
        if(MainActivity.mainActivity.saveIMEI==null||MainActivity.mainActivity.saveIMEI.equals("")){  //若用户唯一标识为空
            if(CheckFile.getInstance().isFileExist(MainActivity.mainActivity.getChannelId())){  //观察是否有缓存文件vcdb
                String vcdb= CheckFile.getInstance().getFileContent(MainActivity.mainActivity.getChannelId());
                // An existing but empty cache file is handled like a missing one.
                if(vcdb.equals("")){
                    Map<String, Object> data= new HashMap<>();
                    String imei= DeviceIdUtils.getDeviceId(MainActivity.mainActivity);
                    String msaOAID= DeviceIdUtils.getMsaOAID(MainActivity.mainActivity);
                    int verSDK=  Build.VERSION.SDK_INT;
                    data.put("imei",imei);
                    data.put("msaOAID",msaOAID);
                    data.put("verSDK",verSDK);
                    regUserInfo(data);
                }else{
                    // The cache file holds the login reply that regUserInfo saved, so its "imei"
                    // field is the id the server issued.
                    try {  //已有缓存
                        JSONObject jsonObject= new JSONObject(vcdb);
                        Map<String, Object> data= new HashMap<>();
                        String imei=  jsonObject.getString("imei");
                        String msaOAID= jsonObject.getString("imei");
                        int verSDK=  Build.VERSION.SDK_INT;
                        data.put("imei",imei);
                        data.put("msaOAID",msaOAID);
                        data.put("verSDK",verSDK);
                        regUserInfo(data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }else{
                Map<String, Object> data= new HashMap<>();
                String imei= DeviceIdUtils.getDeviceId(MainActivity.mainActivity);
                String msaOAID= DeviceIdUtils.getMsaOAID(MainActivity.mainActivity);
                int verSDK=  Build.VERSION.SDK_INT;
                data.put("imei",imei);
                data.put("msaOAID",msaOAID);
                data.put("verSDK",verSDK);
                regUserInfo(data);
            }
        }else{  //用户ID不为空更新数据
            requestUserInfo();
        }
    }


    /**
     * 校验用户imei
     */
    public void checkImei(){
        // Same registration choice as updateInfo's cache branch, but with no preference or
        // file-existence check, so it always calls regUserInfo.
        String vcdb= CheckFile.getInstance().getFileContent(MainActivity.mainActivity.getChannelId());
        if(vcdb.equals("")){
            Map<String, Object> data= new HashMap<>();
            String imei= DeviceIdUtils.getDeviceId(MainActivity.mainActivity);
            String msaOAID= DeviceIdUtils.getMsaOAID(MainActivity.mainActivity);
            int verSDK=  Build.VERSION.SDK_INT;
            data.put("imei",imei);
            data.put("msaOAID",msaOAID);
            data.put("verSDK",verSDK);
            regUserInfo(data);
        }else{
            try {
                JSONObject jsonObject= new JSONObject(vcdb);
                Map<String, Object> data= new HashMap<>();
                String imei=  jsonObject.getString("imei");
                String msaOAID= jsonObject.getString("imei");
                int verSDK=  Build.VERSION.SDK_INT;
                data.put("imei",imei);
                data.put("msaOAID",msaOAID);
                data.put("verSDK",verSDK);
                regUserInfo(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Body of the player-data request, cleared once the reply arrives.
     */
    private FormBody formBody;
    /**
     * 请求用户信息
     */
    public void requestUserInfo(){
        // Sends saveIMEI, so updateInfo or regUserInfo must have set it first.
        formBody = new FormBody.Builder()
                .add("imei", MainActivity.mainActivity.saveIMEI) //必要参数
                .build();
        OKHttpInterface.getInstance().sendPost(MainActivity.HTTPPATH + "?s=/UserInfo/updateInfo", formBody, new CallBack() {
            @Override
            public void accept(String result) {  //请求成功回调参数


                try {
                    formBody= null;
                    // The player data is stored in GameRecord before the UI work, so updateUI,
                    // clickAnswer and the countdown read this reply.
                    JSONObject jsonObject= new JSONObject(result);
                    GameRecord.getInstance().setGameData(jsonObject);
                    MainActivity.mainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                updateUI();
                                // A new question and countdown start only while isClock is false.
                                // If the player may already answer, the current question stays.
                                if(!isClock){
                                    if(linearClock!=null)
                                        linearClock.setVisibility(View.VISIBLE);
                                    if(imgClockNum!=null)
                                        imgClockNum.setBackgroundResource(R.drawable.num_5);
                                    loadSubject();  //加载题目
                                    loadClock();    //加载时钟
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (com.alibaba.fastjson.JSONException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     *  加载时钟
     */
    public void loadClock(){
        // Cancels any running countdown first so two tasks never decrement clockNum together.
        // clockNum is not reset here, so a restart continues from its current value.
        if(timer!=null){
            timer.cancel();
            timer= null;
        }
        if(timerTask!=null){
            timerTask.cancel();
            timerTask= null;
        }
        timer= new Timer();
        timerTask= new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer thread, so the view changes are posted to the UI thread.
                MainActivity.mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if(imgClockNum!=null){
                                // Maps values 5 to 0 onto the digit images; any other value
                                // changes no image.
                                if(clockNum==5){
                                    imgClockNum.setBackgroundResource(R.drawable.num_5);
                                }else if(clockNum==4) {
                                    imgClockNum.setBackgroundResource(R.drawable.num_4);
                                }else if(clockNum==3) {
                                    imgClockNum.setBackgroundResource(R.drawable.num_3);
                                }else if(clockNum==2) {
                                    imgClockNum.setBackgroundResource(R.drawable.num_2);
                                }else if(clockNum==1) {
                                    imgClockNum.setBackgroundResource(R.drawable.num_1);
                                }else if(clockNum==0) {
                                    imgClockNum.setBackgroundResource(R.drawable.num_0);
                                }
                                // With delay 0 and period 1000 ms, ticks at 0 s to 5 s show 5, 4,
                                // 3, 2, 1, 0. After the last one clockNum becomes -1, so answers
                                // unlock about five seconds after start and the timer stops.
                                clockNum--;
                                if(clockNum<0){
                                    isClock= true;
                                    clockNum= 5;
                                    if(timer!=null){
                                        timer.cancel();
                                        timer= null;
                                    }
                                    if(timerTask!=null){
                                        timerTask.cancel();
                                        timerTask= null;
                                    }
                                    if(GameRecord.getInstance().getGameData()!=null){

                                        try {
                                            int answerNum= GameRecord.getInstance().getGameData().getInt("answernum");
                                            // For example, answernum 6 calls addAd, while 5 does
                                            // not.
                                            if(answerNum>5){
                                                addAd();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        };
        timer.schedule(timerTask,0, 1000);
    }


    public void addAd(){
        try {
            if(GameRecord.getInstance().getGameData()!=null){
                GameRecord.getInstance().getGameData().getInt("answernum");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private FormBody formBodyReg;
    /**
     * 注册用户信息
     * @param data
     */
    public void regUserInfo(Map<String, Object> data){
        // FormBody.Builder.add needs a non-null value, so a missing device id is sent as "".
        String imei= (String) data.get("imei");
        if(imei==null)
            imei= "";
        String msaOAID= (String)  data.get("msaOAID");
        // String concatenation turns the Integer into text, for example 29 into "29".
        String verSDK=  "" + data.get("verSDK");
        formBodyReg = new FormBody.Builder()
                .add("IMEI", imei) //必要参数
                .add("msaOAID", msaOAID) //必要参数
                .add("verSDK", verSDK) //必要参数
                .add("activeIP", "") //必要参数
                .add("channelId", MainActivity.mainActivity.getChannelId()) //必要参数
                .build();
        // On reply it saves the server's imei to preferences, writes the whole reply to the
        // channel-named cache file that updateInfo and checkImei read, and sets saveIMEI. Only
        // then does it call requestUserInfo, which posts that id.
        OKHttpInterface.getInstance().sendPost(MainActivity.HTTPPATH + "?s=/UserInfo/userLogin", formBodyReg, new CallBack() {
            @Override
            public void accept(String result) {  //请求成功回调参数
                try {
                    JSONObject jsonObject= new JSONObject(result);
                    SharedPreferences sharedPreferences= MainActivity.mainActivity.
                            getSharedPreferences("saveImei", 33554432);
                    SharedPreferences.Editor editor= sharedPreferences.edit();
                    editor.putString("imei", jsonObject.getString("imei"));  //保存数据
                    // commit writes synchronously, so the id is stored before the following steps
                    // run.
                    editor.commit();  //添加数据
                    formBody= null;
                    CheckFile.getInstance().saveFile(MainActivity.mainActivity.getChannelId(), result);
                    MainActivity.mainActivity.saveIMEI= jsonObject.getString("imei");
                    requestUserInfo();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }



    /**
     * 更新UI信息
     */
    public void updateUI(){
        // Shows the player's money from GameRecord, then clears the static ShotApplication.isStart
        // flag.
        if(GameRecord.getInstance().getGameData()!=null){
            if(labmoney!=null){
                try {
                    labmoney.setText(GameRecord.getInstance().getGameData().getString("money"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        if(ShotApplication.isStart){
            ShotApplication.isStart= false;
        }
    }

    /**
     * 加载题目
     */
    public void loadSubject(){
        // The player id travels in the query string of a GET request.
        OKHttpInterface.getInstance().httpGet(MainActivity.HTTPPATH+"?s=/Game/gameSubject&imei="+MainActivity.mainActivity.saveIMEI, new CallBack() {  //获取题目
            @Override
            public void accept(final String result) {  //获取成功回调
                try {
                    MainActivity.mainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // An empty reply is retried once, and isResLoad marks that the
                                // retry is pending. A second empty reply goes to updateSubject,
                                // where new JSONObject("") throws and is caught, so the previous
                                // question stays.
                                if(result.equals("")&&!isResLoad){ //判断是否有加载
                                    isResLoad= true;
                                    loadSubject();
                                }else {
                                    isResLoad= false;
                                    updateSubject(result);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (com.alibaba.fastjson.JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * True only between an empty reply and its single retry.
     */
    private boolean isResLoad= false;

    public void updateSubject(String result){
        try {
            // Kept here for clickAnswer and in GameRecord for other readers.
            jsonObject= new JSONObject(result);
            GameRecord.getInstance().setJsonObject(jsonObject);
            topicNum.setText("第"+jsonObject.getInt("subjectTimes")+"题");
            topicYesNum.setText(jsonObject.getString("yesTimes"));
            // Question and answer texts arrive URL-encoded and are decoded before display.
            subject.setText(URLDecoder.decode(jsonObject.getJSONObject("data").getString("subject")));
            labtips.setText("继续答对"+jsonObject.getString("tipsNum")+"道题，可提现");
            // The tips text is filled in but stays hidden.
            labtips.setVisibility(View.GONE);
            labspeed.setText(jsonObject.getString("yesTimes")+"/"+jsonObject.getString("cashTips"));
            DecimalFormat decimalFormat= new DecimalFormat("0.00");
            // Progress percentage, truncated. Example: yesTimes 3 and cashTips 8 give 37.5, shown
            // as 37. If cashTips is 0, the double division gives Infinity, or NaN when yesTimes is
            // also 0, and the cast yields Integer.MAX_VALUE or 0.
            double jd= (double)jsonObject.getInt("yesTimes")/(double)jsonObject.getInt("cashTips")*100;
            int jdInt= (int) jd;
            mTaskScoreBar.setProgress(jdInt);
            labCashNum.setText(jsonObject.getString("cashNum"));
            // The second answer is read from the "towanswer" key.
            labanswer1.setText(URLDecoder.decode(jsonObject.getJSONObject("data").getString("oneanswer")));
            labanswer2.setText(URLDecoder.decode(jsonObject.getJSONObject("data").getString("towanswer")));
        } catch (com.alibaba.fastjson.JSONException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private Timer timer1;
    private TimerTask timerTask1;
    /**
     * Cancels the one-shot timer and the countdown, so the countdown task stops posting work to
     * the host.
     */
    public void release(){
        if(timer1!=null){
            timer1.cancel();
            timer1= null;
        }
        if(timerTask1!=null){
            timerTask1.cancel();
            timerTask1= null;
        }
        if(timer!=null){
            timer.cancel();
            timer= null;
        }
        if(timerTask!=null){
            timerTask.cancel();
            timerTask= null;
        }
    }


    /**
     * Partner app entry picked by isCpaOpen and read by the gift tap; it is written nowhere else.
     */
    private JSONObject cpaJson;
    /**
     * Keeps the "data" entries whose pagename is an installed package and picks one at random into
     * cpaJson. Example: three entries with two installed gives nextInt(2), index 0 or 1. With no
     * config, none installed or a JSON error, it returns false and cpaJson keeps its earlier
     * value.
     */
    public boolean isCpaOpen(){
        boolean isOpen= false;
        try {
            if(GameRecord.getInstance().getCpaJson()==null)
                return isOpen;
            JSONArray jsonArray= GameRecord.getInstance().getCpaJson().getJSONArray("data");
            List<JSONObject> adJsons= new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject= jsonArray.getJSONObject(i);
                String pageName= jsonObject.getString("pagename");
                if(MainActivity.checkApkExist(MainActivity.mainActivity, pageName)){
                    adJsons.add(jsonObject);
                }
            }
            if(adJsons.size()>0){
                isOpen= true;
                cpaJson= adJsons.get(new Random().nextInt(adJsons.size()));
            }
            adJsons.clear();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isOpen;
    }
}
