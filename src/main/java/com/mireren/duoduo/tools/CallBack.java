/*
 * Single-method callback that hands a network reply's text to its caller.
 */
package com.mireren.duoduo.tools;

/**
 * 网络请求回调，返回内容为空串表示无应答
 */
public interface CallBack {
    void accept(String data);
}
