/*
 * Passes a WebView's file-chooser and new-window requests to callbacks the hosting page installs.
 * When a callback isn't set, the request falls back to the default WebChromeClient behaviour, or
 * gets an immediate null answer on the older chooser path.
 */
package com.mireren.duoduo;

import android.net.Uri;
import android.os.Message;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 把文件选择与 window.open 交给页面设置的回调
 */
public class ZpWebChromeClient extends WebChromeClient {

    /**
     * Both callbacks stay null until their setters are called and can be replaced at any time.
     */
    private OpenFileChooserCallBack mOpenFileChooserCallBack;
    private CreateWindowCallBack mCreateWindowCallBack;

    // Android 5.0 及以上
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        if (mOpenFileChooserCallBack == null) {
            // The default implementation returns false, so WebView cancels the chooser itself.
            return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }
        mOpenFileChooserCallBack.showFileChooserCallBack(filePathCallback, fileChooserParams);
        // Returning true hands ownership of filePathCallback to the callback, which must call
        // onReceiveValue once, even with null on cancel.
        return true;
    }

    // Android 4.1 - 4.4 (系统隐藏方法)
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        if (mOpenFileChooserCallBack != null) {
            mOpenFileChooserCallBack.openFileChooserCallBack(uploadMsg, acceptType);
        } else {
            // Answering null releases the pending upload, so the page's file input isn't left
            // waiting.
            uploadMsg.onReceiveValue(null);
        }
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        if (mCreateWindowCallBack == null) {
            // The default returns false, so no new window is opened.
            return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }
        mCreateWindowCallBack.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        // Returning true means the callback must deliver a new WebView through resultMsg's
        // WebViewTransport and send the message.
        return true;
    }

    public void setOpenFileChooserCallBack(OpenFileChooserCallBack callBack) {
        mOpenFileChooserCallBack = callBack;
    }

    public void setCreateWindowCallBack(CreateWindowCallBack callBack) {
        mCreateWindowCallBack = callBack;
    }

    /**
     * One method per chooser path: single Uri for the hidden older entry point, a Uri array for
     * onShowFileChooser.
     */
    public interface OpenFileChooserCallBack {
        void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType);

        void showFileChooserCallBack(ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams);
    }

    public interface CreateWindowCallBack {
        void onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg);
    }
}
