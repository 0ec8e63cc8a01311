/*
 * Shows a cash-out amount with a yuan suffix and one confirm button. The button reports
 * confirm=true to the listener, which then has to close the dialog. When no listener is given, the
 * dialog dismisses itself.
 */
package com.mireren.duoduo.tools;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mireren.duoduo.R;

/**
 * 提现成功弹窗
 */
public class CashOverDialog extends Dialog {

    public CashOverDialog(Context context, int themeResId, String price, final OnCloseListener listener) {
        super(context, themeResId);
        setContentView(R.layout.dialog_cash_over);
        ((TextView) findViewById(R.id.dialog_money)).setText(price + "元");
        findViewById(R.id.dialog_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open here, so closing it is the listener's job.
                if (listener != null) {
                    listener.onClick(CashOverDialog.this, true);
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
