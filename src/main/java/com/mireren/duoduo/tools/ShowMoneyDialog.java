/*
 * Shows a won amount with a yuan suffix and one button. Tapping it passes confirm=true to the
 * listener, which must dismiss the dialog itself. With no listener, the dialog dismisses directly.
 */
package com.mireren.duoduo.tools;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mireren.duoduo.R;

/**
 * 抽中金额弹窗，按钮确认提现
 */
public class ShowMoneyDialog extends Dialog {

    public ShowMoneyDialog(Context context, int themeResId, String price, final OnCloseListener listener) {
        super(context, themeResId);
        setContentView(R.layout.dialog_show_money);
        ((TextView) findViewById(R.id.dialog_money)).setText(price + "元");
        // Only the submit button is wired, so nothing ever reports confirm=false.
        findViewById(R.id.dialog_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(ShowMoneyDialog.this, true);
                } else {
                    dismiss();
                }
            }
        });
    }

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }
}
