/*
 * Keeps at most one loading dialog alive, always working on the main thread. Each showLoading call
 * dismisses the previous dialog and builds a new one for the given context. Because the singleton
 * holds the dialog, repeated calls replace it rather than stacking dialogs.
 */
package com.mireren.duoduo.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mingle.widget.ShapeLoadingDialog;

/**
 * 加载中弹窗
 */
public class ShapeLoading {
    private static ShapeLoading instance;
    private ShapeLoadingDialog shapeLoadingDialog;

    public static synchronized ShapeLoading getInstance() {
        if (instance == null) {
            instance = new ShapeLoading();
        }
        return instance;
    }

    public void showLoading(final Context context) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                // Dismiss can throw if the old dialog's window is already gone. The error is only
                // logged, so the new dialog is still shown.
                try {
                    if (shapeLoadingDialog != null) {
                        shapeLoadingDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                shapeLoadingDialog = new ShapeLoadingDialog.Builder(context).loadText("加载中...").build();
                shapeLoadingDialog.show();
            }
        };
        // 弹窗只能在主线程创建
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
