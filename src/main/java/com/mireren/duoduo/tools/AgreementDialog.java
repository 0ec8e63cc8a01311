package com.mireren.duoduo.tools;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mireren.duoduo.R;

/**
 * 用户协议与隐私政策弹窗：同意(true) / 不同意(false)
 */
public class AgreementDialog extends Dialog implements View.OnClickListener {
    private TextView titleTxt;
    private TextView contentTxt;
    private TextView submitTxt;
    private TextView cancelTxt;
    private OnCloseListener listener;

    public AgreementDialog(Context context, int themeResId, String content, OnCloseListener listener) {
        super(context, themeResId);
        this.listener = listener;
        setContentView(R.layout.dialog_commom);
        setCanceledOnTouchOutside(false);
        titleTxt = (TextView) findViewById(R.id.dialog_title);
        contentTxt = (TextView) findViewById(R.id.dialog_content);
        submitTxt = (TextView) findViewById(R.id.dialog_submit);
        cancelTxt = (TextView) findViewById(R.id.dialog_cancel);
        contentTxt.setText(content);
        submitTxt.setOnClickListener(this);
        cancelTxt.setOnClickListener(this);
    }

    public AgreementDialog setTitle(String title) {
        titleTxt.setText(title);
        return this;
    }

    public AgreementDialog setPositiveButton(String name) {
        submitTxt.setText(name);
        return this;
    }

    public AgreementDialog setNegativeButton(String name) {
        cancelTxt.setText(name);
        return this;
    }

    public TextView getContentTxt() {
        return contentTxt;
    }

    public TextView getSubmitTxt() {
        return submitTxt;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(this, v.getId() == R.id.dialog_submit);
        } else {
            dismiss();
        }
    }

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }
}
