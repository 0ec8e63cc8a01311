/*
 * Receives whether a navigation bar is showing, and its height.
 */
package com.mireren.duoduo.tools;

/**
 * 导航栏状态回调
 */
public interface OnNavigationStateListener {
    void onNavigationState(boolean hasNavigationBar, int navigationBarHeight);
}
