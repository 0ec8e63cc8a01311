/*
 * Converts dp to pixels using the screen density, and sets a view's layout height, creating layout
 * params if the view has none.
 */
package com.mireren.duoduo.commom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds to nearest. For example, 10dp at density 2.75 is
        // 27.5+0.5=28.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** 设置 View 的布局高度 */
    public static void formatHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            // With no params yet, width defaults to MATCH_PARENT.
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            params.height = height;
        }
        view.setLayoutParams(params);
    }
}
