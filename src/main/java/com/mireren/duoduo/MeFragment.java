/*
 * Shows the player's profile tab, with avatar, nickname, balance and referrer, all read from
 * GameRecord's shared game data. onCreateView inflates the layout, and inintData binds the views
 * and sends taps to the host MainActivity for settings, cash-out or invite. updateInfo fills the
 * texts and loads the avatar on the UI thread. Both inintData and updateInfo hand containerOne to
 * MainActivity.mainActivity.containerTow.
 */
package com.mireren.duoduo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mireren.duoduo.progress.RoundRecImageView;
import com.mireren.duoduo.tools.GameRecord;
import com.mireren.duoduo.utils.AudioPlay;

import java.net.URLDecoder;

import org.json.JSONException;

/**
 * 个人信息界面
 */
@SuppressLint("ValidFragment")
public class MeFragment extends Fragment {

    /**
     * The no-argument constructor (the system's re-creation) leaves this null until
     * onCreateView takes it from the host.
     */
    private MainActivity mainActivity;
    public ViewGroup containerOne;
    private TextView nickname;
    private FrameLayout frameCash;
    private LinearLayout linearInvite;
    private TextView inviName;
    private TextView labMoney;
    private RoundRecImageView ivOnePhoto;
    private FrameLayout frameFriend;
    private ImageView shareimg;

    /**
     * Screen size read in inintData; the height is then replaced by a fixed 250.
     */
    int width;
    int height;

    public MeFragment() {
    }

    /**
     * Keeps the given host right away, before any view exists.
     */
    @SuppressLint("ValidFragment")
    public MeFragment(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * Player id from the game data; it stays 0 if no data is loaded or the value cannot be read as
     * an int.
     */
    int userId = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_me, container, false);
        // The cast expects the host to be a MainActivity; any other host throws ClassCastException
        // here.
        mainActivity = (MainActivity) getActivity();
        // The views must be bound here, before updateInfo writes to them.
        inintData(view);
        return view;
    }

    public void inintData(View view) {
        if (GameRecord.getInstance().getGameData() != null) {
            try {
                userId = GameRecord.getInstance().getGameData().getInt("userid");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        containerOne = view.findViewById(R.id.containerOne);
        nickname = view.findViewById(R.id.nickname);
        linearInvite = view.findViewById(R.id.linearInvite);
        inviName = view.findViewById(R.id.inviName);
        labMoney = view.findViewById(R.id.labMoney);
        ivOnePhoto = view.findViewById(R.id.ivOnePhoto);
        frameCash = view.findViewById(R.id.frameCash);
        frameFriend = view.findViewById(R.id.frameFriend);
        shareimg = view.findViewById(R.id.shareimg);

        ivOnePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioPlay.getInstance(mainActivity).onAudio(mainActivity);
                // The avatar and nickname go through the static MainActivity reference, while the
                // invite taps below use this fragment's mainActivity field.
                MainActivity.mainActivity.onJumpSet();
            }
        });

        nickname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioPlay.getInstance(mainActivity).onAudio(mainActivity);
                MainActivity.mainActivity.onJumpSet();
            }
        });
        frameCash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioPlay.getInstance(mainActivity).onAudio(mainActivity);
                MainActivity.mainActivity.onCashOut();
            }
        });
        frameFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioPlay.getInstance(mainActivity).onAudio(mainActivity);
                // All three invite views (friend frame, invite row, share image) lead to the same
                // onInvite call.
                mainActivity.onInvite();
            }
        });
        linearInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioPlay.getInstance(mainActivity).onAudio(mainActivity);
                mainActivity.onInvite();
            }
        });
        shareimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioPlay.getInstance(mainActivity).onAudio(mainActivity);
                mainActivity.onInvite();
            }
        });

        WindowManager windowManager = (WindowManager) mainActivity.getSystemService(Context.WINDOW_SERVICE);
        width = windowManager.getDefaultDisplay().getWidth();
        height = windowManager.getDefaultDisplay().getHeight();
        // The display height read just above is replaced by a fixed 250.
        height = 250;

        // The host receives this fragment's container here and again in each updateInfo.
        MainActivity.mainActivity.containerTow = containerOne;
    }

    /**
     * The body runs on the UI thread through MainActivity, so callers may be on any thread. A
     * JSONException from a missing key stops the updates at that point and leaves the later fields
     * as they were. Any other failure is caught by the outer block.
     */
    public void updateInfo() {
        MainActivity.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    MainActivity.mainActivity.containerTow = containerOne;
                    if (GameRecord.getInstance().getGameData() != null) {
                        try {
                            labMoney.setText(GameRecord.getInstance().getGameData().getString("money"));
                            // A nickname that is empty or only spaces falls back to the id; for
                            // example, userid 1024 shows "id:1024".
                            if (GameRecord.getInstance().getGameData().getString("nickname").trim().equals("")) {
                                nickname.setText("id:" + GameRecord.getInstance().getGameData().getString("userid"));
                            } else {
                                nickname.setText(GameRecord.getInstance().getGameData().getString("nickname"));
                            }
                            // An empty code or "0" means no referrer and shows the official one;
                            // any other code such as "5531" shows as 推荐人:5531.
                            if (GameRecord.getInstance().getGameData().getString("invitationcode").equals("") || GameRecord.getInstance().getGameData().getString("invitationcode").equals("0")) {
                                inviName.setText("推荐人:官方");
                            } else {
                                inviName.setText("推荐人:" + GameRecord.getInstance().getGameData().getString("invitationcode"));
                            }
                            // This already runs on the UI thread, so runOnUiThread executes the
                            // block at once instead of queuing it; its own catch keeps an avatar
                            // failure from undoing the texts set above.
                            MainActivity.mainActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (!GameRecord.getInstance().getGameData().getString("headimage").equals("")) {
                                            // The stored URL was encoded once at sign-in, so it
                                            // is decoded once. A literal "null" string is skipped.
                                            String headImage = URLDecoder.decode(GameRecord.getInstance().getGameData().getString("headimage"));
                                            if (!headImage.equals("null")) {
                                                // Glide ties the image request to the main
                                                // activity's lifecycle.
                                                Glide.with(MainActivity.mainActivity).load(headImage).into(ivOnePhoto);
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    Log.i("", "");
                }
            }
        });
        // This runs on the calling thread right away, not in the posted block, so the flag is
        // cleared even before the texts update.
        if (ShotApplication.isStart) {
            ShotApplication.isStart = false;
        }
    }
}
