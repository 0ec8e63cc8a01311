/*
 * Builds a titled confirm/cancel dialog with scrollable content. Both buttons share one click
 * handler, which tells the listener which button was pressed, or simply dismisses when no listener
 * is set.
 */
package com.mireren.duoduo.tools;

import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.mireren.duoduo.R;

/**
 * 通用弹窗：标题、内容、确定/取消
 */
public class CommomDialog extends Dialog implements View.OnClickListener {
    private TextView titleTxt;
    private OnCloseListener listener;

    public CommomDialog(Context context, int themeResId, String content, OnCloseListener listener) {
        super(context, themeResId);
        this.listener = listener;
        setContentView(R.layout.dialog_commom);
        titleTxt = findViewById(R.id.dialog_title);
        TextView contentTxt = findViewById(R.id.dialog_content);
        contentTxt.setText(content);
        // Without a movement method, content taller than the view could not be scrolled.
        contentTxt.setMovementMethod(new ScrollingMovementMethod());
        findViewById(R.id.dialog_submit).setOnClickListener(this);
        findViewById(R.id.dialog_cancel).setOnClickListener(this);
    }

    /**
     * Returns this so the call can be chained before show().
     */
    public CommomDialog setTitle(String title) {
        titleTxt.setText(title);
        return this;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // Any view other than the submit button, here the cancel button, yields confirm=false,
            // and the listener must dismiss the dialog itself.
            listener.onClick(this, v.getId() == R.id.dialog_submit);
        } else {
            dismiss();
        }
    }

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }
}
