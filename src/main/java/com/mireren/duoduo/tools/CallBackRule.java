package com.mireren.duoduo.tools;

/**
 * 广告规则回调：num 广告类型，arg 附加参数
 */
public interface CallBackRule {
    void accept(int num, int arg);
}
