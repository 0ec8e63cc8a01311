/*
 * Shows either the privacy policy or the user agreement, read from a bundled asset text file, with
 * a cancel button that closes the page.
 */
package com.mireren.duoduo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.mireren.duoduo.tools.ManageActivity;

import java.io.IOException;

/**
 * 隐私政策(index 0) / 用户协议(index 1)
 */
public class AgreementActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_xieyi_yinsi_style);
        // A missing index extra defaults to 0, so it selects the privacy policy; any other value
        // selects the agreement.
        boolean privacy = getIntent().getIntExtra("index", 0) == 0;
        ((TextView) findViewById(R.id.tv_title)).setText(privacy ? "隐私政策" : "用户协议");
        String content = "";
        try {
            // If the asset can't be opened, content stays empty and the page shows a blank body
            // instead of crashing.
            content = MainActivity.getString(getAssets().open(privacy ? "privacy.txt" : "agreement.txt"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.tv_content)).setText(content);
        // Cancel only finishes the activity; the marker is removed in onDestroy.
        findViewById(R.id.tv_cancle).setOnClickListener(v -> finish());
    }

    @Override
    protected void onDestroy() {
        // 移除标记，设置页才能再次打开
        ManageActivity.getInstance().removeActivity("AgreementActivity");
        super.onDestroy();
    }
}
