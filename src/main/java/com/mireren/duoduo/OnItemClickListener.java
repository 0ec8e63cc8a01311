/*
 * Callback pair that a list adapter calls with the row view and its adapter position, for taps and
 * long presses.
 */
package com.mireren.duoduo;

import android.view.View;

/**
 * 列表项点击回调
 */
public interface OnItemClickListener {
    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);
}
