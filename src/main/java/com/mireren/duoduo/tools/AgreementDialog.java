/*
 * A common dialog for the user agreement and privacy policy, with a submit and a cancel button.
 * Their texts can be set through chained setters, and tapping outside doesn't close it.
 */
package com.mireren.duoduo.tools;

import android.content.Context;
import android.widget.TextView;

import com.mireren.duoduo.R;

/**
 * 用户协议与隐私政策弹窗：同意(true) / 不同意(false)
 */
public class AgreementDialog extends CommomDialog {

    public AgreementDialog(Context context, int themeResId, String content, OnCloseListener listener) {
        super(context, themeResId, content, listener);
        // Turned off so the user must press one of the two buttons.
        setCanceledOnTouchOutside(false);
    }

    /**
     * Overrides only to return this type, so calls can be chained with the button setters.
     */
    @Override
    public AgreementDialog setTitle(String title) {
        super.setTitle(title);
        return this;
    }

    public AgreementDialog setPositiveButton(String name) {
        getSubmitTxt().setText(name);
        return this;
    }

    public AgreementDialog setNegativeButton(String name) {
        ((TextView) findViewById(R.id.dialog_cancel)).setText(name);
        return this;
    }

    public TextView getContentTxt() {
        return findViewById(R.id.dialog_content);
    }

    public TextView getSubmitTxt() {
        return findViewById(R.id.dialog_submit);
    }
}
