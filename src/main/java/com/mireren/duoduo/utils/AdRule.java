/*
 * Picks which ad follows an answer, and blocks further ads while one is pending or in front, using
 * two flags on the shared instance.
 */
package com.mireren.duoduo.utils;

import com.mireren.duoduo.tools.CallBackRule;

/** 答题后的广告规则 */
public class AdRule {
    private static AdRule instance;
    /** 广告页在前台 */
    public boolean isResume = false;
    private boolean isLoad = true;

    public static synchronized AdRule getInstance() {
        if (instance == null) {
            instance = new AdRule();
        }
        return instance;
    }

    public void setIsLoad(boolean isLoad) {
        this.isLoad = isLoad;
    }

    /** num: 0 全屏广告, 1 视频, 2 视频后全屏; arg: 答对 1, 答错 0 */
    public void showAnswerAd(int answerNum, boolean isWin, CallBackRule callBack) {
        if (!isLoad || isResume) {
            return;
        }
        // The allowance is one-shot: each accepted call clears it, so setIsLoad(true) is needed
        // before the next ad. For example, answerNum 7 gives num 1 and leaves isResume false.
        isLoad = false;
        int num = answerNum % 3;
        if (num != 1) {
            isResume = true;
        }
        callBack.accept(num, isWin ? 1 : 0);
    }
}
