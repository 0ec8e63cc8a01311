/*
 * Download progress dialog whose bar and percent label are updated together; touches outside the
 * dialog do not close it.
 */
package com.mireren.duoduo.tools;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mireren.duoduo.R;

/**
 * 下载进度弹窗
 */
public class ProgressDialog extends Dialog {
    private ProgressBar progressBar;
    private TextView percentTxt;

    public ProgressDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_progress);
        setCanceledOnTouchOutside(false);
        progressBar = findViewById(R.id.dialog_progress_bar);
        percentTxt = findViewById(R.id.dialog_percent);
    }

    // 设置进度 0-100
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        percentTxt.setText(progress + "%");
    }
}
