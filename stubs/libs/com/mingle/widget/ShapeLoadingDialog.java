package com.mingle.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Stand-in for the ShapeLoading library's loading dialog (not served by any registry here): a
 * dialog, built in code, with a spinner and the loading text.
 */
public class ShapeLoadingDialog extends Dialog {

    private ShapeLoadingDialog(Context context, CharSequence text) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(pad, pad, pad, pad);
        box.addView(new ProgressBar(context));
        TextView label = new TextView(context);
        label.setText(text);
        label.setPadding(0, pad / 2, 0, 0);
        box.addView(label);
        setContentView(box);
    }

    public static class Builder {

        private final Context context;
        private CharSequence text = "";

        public Builder(Context context) {
            this.context = context;
        }

        public Builder loadText(CharSequence text) {
            this.text = text;
            return this;
        }

        public ShapeLoadingDialog build() {
            return new ShapeLoadingDialog(context, text);
        }
    }
}
